package com.syverio.getpad.Adapter.Comment;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syverio.getpad.Adapter.Users.UserAdapter;
import com.syverio.getpad.Model.Comment;
import com.syverio.getpad.R;

import java.util.List;

/**
 * The comments of a post, each with its publisher.
 */
public class CommentAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {

    private Context mContext;
    private List<Comment> mComments;

    public CommentAdapter(Context mContext, List<Comment> mComments, String postid) {
        this.mContext = mContext;
        this.mComments = mComments;
    }

    @NonNull
    @Override
    public UserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_user_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserAdapter.ViewHolder holder, int position) {
        final Comment item = mComments.get(position);
        try {
            holder.text.setText(item.getComment());
            UserAdapter.showUser(mContext, holder.username, holder.image_profile, item.getPublisher());
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public int getItemCount() {
        return mComments.size();
    }

}
