/*
 * Binds each PostsBlog in the list to one item_blog_detail row. Glide loads the post image with a
 * placeholder, then konu, description and info are set. The protected bigText flag switches the
 * row between its normal and enlarged form: when set, info grows to 22 and both the font-size and
 * edit buttons are hidden. Both buttons pass the post on by writing "postid" (and, for edit,
 * "categoryDraft") into the "PREFS" shared preferences before starting the next activity. The
 * Intents they start carry no extras.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.syverio.getpad.FragmentManagerCategoryBlog.Manager.DetailFragmentActivityBigText;
import com.syverio.getpad.Model.PostsBlog;
import com.syverio.getpad.R;
import com.syverio.getpad.Write.Edit.ImageDescriptionPage1DescriptionActivity;

import java.util.List;

/**
 * The post itself on the detail screen: image, title, description and text, with ways to the
 * big-text view and, for the post's publisher, to the edit pages.
 */
public class BlogDetail2 extends RecyclerView.Adapter<BlogDetail2.ImageViewHolder> {

    private Context mContext;
    private List<PostsBlog> mPosts;
    /**
     * BlogDetailBiggText sets this to true in its constructor; this class never writes it, so it
     * stays false here. It is read on every bind, so it has to be set before any row is bound.
     */
    protected boolean bigText;

    public BlogDetail2(Context mContext, List<PostsBlog> mPosts, boolean ischat) {
        this.mContext = mContext;
        // Keeps the caller's list itself rather than a copy, so the caller's later changes show up
        // after a notify call.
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
        // A NullPointerException anywhere below, for example from getCurrentUser() returning null
        // in the edit check, is logged and ends the bind early, leaving the rest of a recycled row
        // as it was.
        try {
            Glide.with(mContext).load(post.getPostimage())
                    .apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(holder.post_image);
            holder.konu.setText(post.getKonu());
            holder.description.setText(post.getDescription());
            holder.info.setText(post.getİnfo());
            // bigText is fixed for the adapter's lifetime, so every row in one adapter gets the
            // same size and no branch to restore the layout size is needed.
            if (bigText) {
                holder.info.setTextSize(22);
            }
            // The enlarged view hides the button that leads to the big-text screen, since the rows
            // are already showing it.
            holder.font_size.setVisibility(bigText ? View.GONE : View.VISIBLE);
            holder.font_size.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = mContext.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit();
                    editor.putString("postid", post.getPostid());
                    // apply() writes to disk in the background but updates the in-memory
                    // preferences at once, so the activity started next already sees the new
                    // postid.
                    editor.apply();

                    mContext.startActivity(new Intent(mContext, DetailFragmentActivityBigText.class));
                }
            });
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = mContext.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit();
                    editor.putString("postid", post.getPostid());
                    // The edit pages get the post's category alongside its id, through the same
                    // preferences file.
                    editor.putString("categoryDraft", post.getCategory());
                    editor.apply();

                    mContext.startActivity(new Intent(mContext, ImageDescriptionPage1DescriptionActivity.class));
                }
            });
            // Edit shows only in the normal view, and only when the signed-in user's uid equals
            // the post's publisher. With nobody signed in, getCurrentUser() is null, the exception
            // is caught above and the button keeps its earlier visibility.
            holder.edit.setVisibility(!bigText && FirebaseAuth.getInstance().getCurrentUser().getUid().equals(post.getPublisher())
                    ? View.VISIBLE : View.GONE);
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
        public ImageView font_size;
        public ImageView edit;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            post_image = itemView.findViewById(R.id.post_image);
            konu = itemView.findViewById(R.id.konu);
            description = itemView.findViewById(R.id.description);
            info = itemView.findViewById(R.id.info);
            font_size = itemView.findViewById(R.id.font_size);
            edit = itemView.findViewById(R.id.edit);
        }
    }

}
