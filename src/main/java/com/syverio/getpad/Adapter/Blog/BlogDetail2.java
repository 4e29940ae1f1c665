package com.syverio.getpad.Adapter.Blog;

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
import com.syverio.getpad.Model.PostsBlog;
import com.syverio.getpad.R;

import java.util.List;

/**
 * The post itself on the detail screen: image, title, description and text.
 */
public class BlogDetail2 extends RecyclerView.Adapter<BlogDetail2.ImageViewHolder> {

    private Context mContext;
    private List<PostsBlog> mPosts;
    protected boolean bigText;

    public BlogDetail2(Context mContext, List<PostsBlog> mPosts, boolean ischat) {
        this.mContext = mContext;
        this.mPosts = mPosts;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_blog_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        final PostsBlog post = mPosts.get(position);
        try {
            Glide.with(mContext).load(post.getPostimage())
                    .apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(holder.post_image);
            holder.konu.setText(post.getKonu());
            holder.description.setText(post.getDescription());
            holder.info.setText(post.getİnfo());
            if (bigText) {
                holder.info.setTextSize(22);
            }
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public int getItemCount() {
        return mPosts.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView post_image;
        public TextView konu;
        public TextView description;
        public TextView info;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            post_image = itemView.findViewById(R.id.post_image);
            konu = itemView.findViewById(R.id.konu);
            description = itemView.findViewById(R.id.description);
            info = itemView.findViewById(R.id.info);
        }
    }

}
