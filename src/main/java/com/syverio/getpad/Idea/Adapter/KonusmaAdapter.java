package com.syverio.getpad.Idea.Adapter;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syverio.getpad.Adapter.Users.UserAdapter;
import com.syverio.getpad.Model.Post;
import com.syverio.getpad.R;

import java.util.List;

/**
 * Thoughts: the text and its publisher.
 */
public class KonusmaAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {

    private Context mContext;
    private List<Post> mPosts;

    public KonusmaAdapter(Context mContext, List<Post> mPosts, boolean ischat) {
        this.mContext = mContext;
        this.mPosts = mPosts;
    }

    @NonNull
    @Override
    public UserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_user_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserAdapter.ViewHolder holder, int position) {
        final Post item = mPosts.get(position);
        try {
            holder.text.setText(item.getDescription());
            UserAdapter.showUser(mContext, holder.username, holder.image_profile, item.getPublisher());
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public int getItemCount() {
        return mPosts.size();
    }

}
