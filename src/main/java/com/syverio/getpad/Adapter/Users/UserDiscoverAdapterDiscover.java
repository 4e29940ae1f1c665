/*
 * Turns a list of PostsBlog into user rows for their publishers. Each row uses UserAdapter's
 * ViewHolder and the item_user layout, gets its name and image from UserAdapter.showUser by
 * publisher id, and opens that publisher's profile on tap through UserAdapter.openProfile. Several
 * posts by one publisher give several identical rows, since nothing here merges them.
 */
package com.syverio.getpad.Adapter.Users;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syverio.getpad.Model.PostsBlog;
import com.syverio.getpad.R;

import java.util.List;

/**
 * The publishers of the given posts as user rows; tapping one opens that profile.
 */
public class UserDiscoverAdapterDiscover extends RecyclerView.Adapter<UserAdapter.ViewHolder> {

    private Context mContext;
    private List<PostsBlog> mPosts;

    public UserDiscoverAdapterDiscover(Context mContext, List<PostsBlog> mPosts, boolean ischat) {
        this.mContext = mContext;
        this.mPosts = mPosts;
    }

    @NonNull
    @Override
    public UserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserAdapter.ViewHolder holder, int position) {
        final PostsBlog post = mPosts.get(position);
        try {
            // Only the publisher id is used; the name and image arrive later from the Users
            // record, not from the post.
            UserAdapter.showUser(mContext, holder.username, holder.image_profile, post.getPublisher());
            UserAdapter.openProfile(mContext, holder.itemView, post.getPublisher());
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public int getItemCount() {
        return mPosts.size();
    }

}
