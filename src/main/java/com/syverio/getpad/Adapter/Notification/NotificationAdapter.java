package com.syverio.getpad.Adapter.Notification;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syverio.getpad.Adapter.Users.UserAdapter;
import com.syverio.getpad.Model.Notification;
import com.syverio.getpad.R;

import java.util.List;

/**
 * Notifications: the text and the user it is about.
 */
public class NotificationAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {

    private Context mContext;
    private List<Notification> mNotifications;

    public NotificationAdapter(Context mContext, List<Notification> mNotifications) {
        this.mContext = mContext;
        this.mNotifications = mNotifications;
    }

    @NonNull
    @Override
    public UserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_user_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserAdapter.ViewHolder holder, int position) {
        final Notification item = mNotifications.get(position);
        try {
            holder.text.setText(item.getText());
            UserAdapter.showUser(mContext, holder.username, holder.image_profile, item.getUserid());
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public int getItemCount() {
        return mNotifications.size();
    }

}
