/*
 * Shows one item_tag row per PostsBlog, holding that post's etiket text. A tap writes the post's
 * id under "postid" in the "PREFS" shared preferences and then starts DetailFragmentActivity2 with
 * a bare Intent. The id reaches the detail screen only through those preferences, so it has to be
 * written before the start.
 */
package com.syverio.getpad.Adapter.Tags;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syverio.getpad.FragmentManagerCategoryBlog.Manager.DetailFragmentActivity2;
import com.syverio.getpad.Model.PostsBlog;
import com.syverio.getpad.R;

import java.util.List;

/**
 * A post's tags; tapping them opens the post on the detail screen.
 */
public class TagsDiscover extends RecyclerView.Adapter<TagsDiscover.ViewHolder> {

    private Context mContext;
    private List<PostsBlog> mPosts;

    public TagsDiscover(Context mContext, List<PostsBlog> mPosts, boolean ischat) {
        this.mContext = mContext;
        this.mPosts = mPosts;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Declared final so the click listener below can capture this row's post.
        final PostsBlog post = mPosts.get(position);
        try {
            holder.etiket.setText(post.getEtiket());
            // A new listener is set on each bind, replacing the one from the row's previous post
            // when the view is recycled.
            holder.etiket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = mContext.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit();
                    editor.putString("postid", post.getPostid());
                    // apply() updates the in-memory preferences immediately, so the id is readable
                    // by the time the activity starts, even though the disk write finishes later.
                    editor.apply();

                    mContext.startActivity(new Intent(mContext, DetailFragmentActivity2.class));
                }
            });
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public int getItemCount() {
        return mPosts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView etiket;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            etiket = itemView.findViewById(R.id.etiket);
        }
    }

}
