/*
 * Binds each Mikroblog in the given list to an item_mikroblog row. Glide loads the post image,
 * showing a placeholder until it arrives, and the info and category texts are set directly. The
 * list is held by reference, so the caller edits it and then notifies the adapter. Rows have no
 * click handling.
 */
package com.syverio.getpad.Adapter.Mikroblog;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syverio.getpad.Model.Mikroblog;
import com.syverio.getpad.R;

import java.util.List;

/**
 * A micro-blog post: image, text and category.
 */
public class MikroBlogDetali extends RecyclerView.Adapter<MikroBlogDetali.ImageViewHolder> {

    private Context mContext;
    private List<Mikroblog> mPosts;

    public MikroBlogDetali(Context mContext, List<Mikroblog> mPosts, boolean ischat) {
        this.mContext = mContext;
        this.mPosts = mPosts;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mikroblog, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        // position is below getItemCount(), which is the list size, so get() stays in range as
        // long as the list is not changed without a notify.
        final Mikroblog post = mPosts.get(position);
        // A NullPointerException while binding is logged and skips the steps after it, so the row
        // keeps whatever a previous bind put there.
        try {
            Glide.with(mContext).load(post.getPostimage())
                    .apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(holder.post_image);
            holder.info.setText(post.getİnfo());
            holder.category.setText(post.getCategory());
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public int getItemCount() {
        return mPosts.size();
    }

    /**
     * Finds the three views once per inflated row, so each bind only sets content.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView post_image;
        public TextView info;
        public TextView category;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            post_image = itemView.findViewById(R.id.post_image);
            info = itemView.findViewById(R.id.info);
            category = itemView.findViewById(R.id.category);
        }
    }

}
