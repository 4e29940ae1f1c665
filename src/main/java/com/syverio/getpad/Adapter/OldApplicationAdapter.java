/*
 * Lists past applications in old_application_item rows, showing the nedeni text and the durum text
 * together. A row whose nedeni is null or empty hides both views, and any other row shows both.
 * Visibility is set in both branches, so a recycled row does not keep the state of the row it
 * showed before.
 */
package com.syverio.getpad.Adapter;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.syverio.getpad.Model.OldApplication;
import com.syverio.getpad.R;

import java.util.List;

public class OldApplicationAdapter extends RecyclerView.Adapter<OldApplicationAdapter.ImageViewHolder> {

    private Context mContext;
    private List<OldApplication> mPosts;

    String postid, publisherid;

    private FirebaseUser firebaseUser;
    private boolean ischat;

    public OldApplicationAdapter(Context mContext, List<OldApplication> mPosts) {
        this.mContext = mContext;
        this.mPosts = mPosts;
    }


    @NonNull
    @Override
    public OldApplicationAdapter.ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.old_application_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final OldApplicationAdapter.ImageViewHolder holder, int position) {

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser(); //şuanki kullanıcıyı çekiyoruz.

        final OldApplication post = mPosts.get(position);

        try {
            // Eğer neden yoksa neden ve durum alanlarını gizliyoruz.
            if (post != null && (post.getNedeni() == null || post.getNedeni().equals(""))) {
                holder.nedeni.setVisibility(View.GONE);
                holder.durum.setVisibility(View.GONE);
            } else {
                holder.nedeni.setVisibility(View.VISIBLE);
                holder.nedeni.setText(post.getNedeni());
                // durum is shown only together with a non-empty nedeni. A durum without a nedeni
                // stays hidden.
                holder.durum.setVisibility(View.VISIBLE);
                holder.durum.setText(post.getDurum());
            }
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }



    }

    @Override
    public int getItemCount() {
        // Uses the caller's list directly, so changes to it need an adapter notification.
        return mPosts.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder{

        //old_application_item.xml deki olan idleri buraya da tanıtıyoruz.
        public TextView nedeni;
        public TextView durum;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            // Both views are found once per holder and reused on every bind.
            durum = itemView.findViewById(R.id.durum);
            nedeni = itemView.findViewById(R.id.nedeni);

        }

    }



}
