/*
 * Base class for lists whose rows pair a text with a user. Subclasses only say how to get each
 * item's text and user id. Every row uses the item_user_text layout with UserAdapter's ViewHolder.
 * On bind the text is set directly, while the name and image are filled by UserAdapter.showUser
 * once the user's record arrives. mContext and mItems are protected so subclasses can read the
 * bound item in their own bind.
 */
package com.syverio.getpad.Adapter.Users;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syverio.getpad.R;

import java.util.List;

/**
 * Rows of a text and the user it belongs to: thoughts, comments, notifications.
 */
public abstract class TextUserAdapter<T> extends RecyclerView.Adapter<UserAdapter.ViewHolder> {

    protected Context mContext;
    protected List<T> mItems;

    protected TextUserAdapter(Context mContext, List<T> mItems) {
        this.mContext = mContext;
        this.mItems = mItems;
    }

    protected abstract String text(T item);

    protected abstract String userid(T item);

    @NonNull
    @Override
    public UserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_user_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserAdapter.ViewHolder holder, int position) {
        // position is below getItemCount(), which is mItems.size(), so the lookup stays in range
        // while the list is changed only together with a notify.
        final T item = mItems.get(position);
        try {
            holder.text.setText(text(item));
            // This call is asynchronous: the username and image fill in after this method has
            // returned.
            UserAdapter.showUser(mContext, holder.username, holder.image_profile, userid(item));
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

}
