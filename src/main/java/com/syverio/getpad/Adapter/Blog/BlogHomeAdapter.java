/*
 * Binds blog posts into blog_item_one rows that show a picture and a description. Rows are
 * inflated in onCreateViewHolder and filled in onBindViewHolder from the list passed to the
 * constructor. A tap on the picture saves the post id as "postid" in the "PREFS" preferences and
 * then opens DetailFragmentActivity2 with a plain intent, so that id is the only link to the
 * chosen post. Every step is wrapped on its own, so a NullPointerException in one is logged
 * without skipping the others.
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

public class BlogHomeAdapter extends RecyclerView.Adapter<BlogHomeAdapter.ImageViewHolder> {

    private Context mContext;
    private List<PostsBlog> mPosts;

    private FirebaseUser firebaseUser;
    private boolean ischat;


    public BlogHomeAdapter(Context mContext, List<PostsBlog> mPosts, boolean ischat) {
        this.mContext = mContext;
        this.mPosts = mPosts;
    }


    @NonNull
    @Override
    public BlogHomeAdapter.ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.blog_item_one,parent,false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BlogHomeAdapter.ImageViewHolder holder, final int position) {

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser(); //şuanki kullanıcıyı çekiyoruz.

        // Declared final for capture by the click listener; since the listener is replaced on each
        // bind, a reused holder always points at its current post.
        final PostsBlog post = mPosts.get(position);

        //Glide dış fotoğraf alma kütüphanesi
        try {
            // Glide shows R.drawable.placeholder until the image arrives, which also hides a stale
            // image in a reused view.
            Glide.with(mContext).load(post.getPostimage())
                    .apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(holder.post_image);
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }

        try {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(post.getDescription());
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }

        try {
            holder.post_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The id is written before startActivity, and apply() makes it visible in
                    // memory immediately, so the detail screen can read it as soon as it opens.
                    SharedPreferences.Editor editor = mContext.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit();
                    editor.putString("postid", post.getPostid());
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
            // Fresh slide_in_down animations are attached to both views on each bind, so they
            // replay whenever a row is bound again.
            holder.post_image.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_in_down));
            holder.description.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_in_down));
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }

    }

    @Override
    public int getItemCount() {
        // Counts the caller's list directly; after changing that list the caller has to notify the
        // adapter.
        return mPosts.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder{

        //blog_item_one.xml dosyasındaki kullandığımız alanları burada tanıtıyoruz
        public ImageView post_image;
        public TextView description;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            // The views are found once when the holder is made and reused across every later bind.
            post_image = itemView.findViewById(R.id.post_image);
            description = itemView.findViewById(R.id.description);

        }

    }

}
