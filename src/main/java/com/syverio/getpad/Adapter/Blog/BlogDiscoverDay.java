/*
 * Shows a list of blog posts as cards, each with an image and a description, using the
 * discover_new_item_blog layout. onCreateViewHolder inflates a row, and the holder looks up its
 * two views once. onBindViewHolder then fills those views from the post at that position. Tapping
 * the image stores the post's id under "postid" in the "PREFS" shared preferences and then starts
 * DetailFragmentActivity2. The intent carries no extras, so the id reaches that screen only
 * through those preferences. Each binding step has its own try block, so a null view or field is
 * logged and the remaining steps still run.
 */
package com.syverio.getpad.Adapter.Blog;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.syverio.getpad.FragmentManagerCategoryBlog.Manager.DetailFragmentActivity2;
import com.syverio.getpad.Model.PostsBlog;
import com.syverio.getpad.R;

import java.util.List;

public class BlogDiscoverDay extends RecyclerView.Adapter<BlogDiscoverDay.ImageViewHolder> {

    private Context mContext;
    private List<PostsBlog> mPosts;

    private FirebaseUser firebaseUser;
    private boolean ischat;


    public BlogDiscoverDay(Context mContext, List<PostsBlog> mPosts, boolean ischat) {
        this.mContext = mContext;
        this.mPosts = mPosts;
    }


    @NonNull
    @Override
    public BlogDiscoverDay.ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.discover_new_item_blog,parent,false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BlogDiscoverDay.ImageViewHolder holder, final int position) {

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser(); //şuanki kullanıcıyı çekiyoruz.

        // post1 is final so the click listener below can capture it. Each bind sets a new
        // listener, so a recycled holder always opens the post it was last bound to.
        final PostsBlog post1 = mPosts.get(position);

        //Glide dış fotoğraf alma kütüphanesi
        try {
            // The placeholder drawable shows until Glide finishes loading, so a recycled image
            // view does not keep the previous post's picture while the new one loads.
            Glide.with(mContext).load(post1.getPostimage())
                    .apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(holder.post_image);
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }

        try {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(post1.getDescription());
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }

        try {
            holder.post_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // apply() updates the in-memory preferences at once and writes to disk later,
                    // so the id is already readable when the activity starts on the next line.
                    SharedPreferences.Editor editor = mContext.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit();
                    editor.putString("postid", post1.getPostid());
                    editor.apply();

                    Intent intent = new Intent(mContext, DetailFragmentActivity2.class);
                    mContext.startActivity(intent);

                }
            });
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }

        //animasyonlu resim
        try {
            // A new animation is loaded and attached on every bind, so the slide-in plays each
            // time a row is bound, including recycled rows scrolling back into view.
            holder.post_image.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_in_down));
            holder.description.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_in_down));
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }

    }

    @Override
    public int getItemCount() {
        // The list is kept by reference, not copied, so whoever changes it must notify the adapter
        // for the count and rows to update.
        return mPosts.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder{

        //discover_new_item_blog.xml dosyasındaki kullandığımız alanları burada tanıtıyoruz
        public ImageView post_image;
        public TextView description;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            // Both lookups run once per holder, not once per bind. A missing id leaves the field
            // null, which the binding's try blocks catch.
            post_image = itemView.findViewById(R.id.post_image);
            description = itemView.findViewById(R.id.description);

        }

    }

}
