/*
 * Feeds TextUserAdapter each notification's text and the id of the user it concerns, then adds a
 * click to each row after the base bind. A notification flagged as a post stores its postid under
 * "postid" in "PREFS" and opens DetailFragmentActivity2 with a bare Intent. Any other notification
 * opens the user's profile through UserAdapter.openProfile. Both branches set the listener on the
 * same itemView, so a recycled row ends up with the handler for its current notification.
 */
package com.syverio.getpad.Adapter.Notification;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.syverio.getpad.Adapter.Users.TextUserAdapter;
import com.syverio.getpad.Adapter.Users.UserAdapter;
import com.syverio.getpad.FragmentManagerCategoryBlog.Manager.DetailFragmentActivity2;
import com.syverio.getpad.Model.Notification;

import java.util.List;

/**
 * Notifications: the text and the user it is about; a tap opens the post or the user's profile.
 */
public class NotificationAdapter extends TextUserAdapter<Notification> {

    public NotificationAdapter(Context mContext, List<Notification> mNotifications) {
        super(mContext, mNotifications);
    }

    @Override
    protected String text(Notification item) {
        return item.getText();
    }

    @Override
    protected String userid(Notification item) {
        return item.getUserid();
    }

    @Override
    public void onBindViewHolder(@NonNull UserAdapter.ViewHolder holder, int position) {
        // The base bind runs first, so the text, name and image are filled even if the click setup
        // below throws.
        super.onBindViewHolder(holder, position);
        // mItems is the base class's list, and position indexes it just as it did in
        // super.onBindViewHolder.
        final Notification notification = mItems.get(position);
        try {
            if (notification.isIspost()) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = mContext.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit();
                        editor.putString("postid", notification.getPostid());
                        editor.apply();

                        mContext.startActivity(new Intent(mContext, DetailFragmentActivity2.class));
                    }
                });
            } else {
                UserAdapter.openProfile(mContext, holder.itemView, notification.getUserid());
            }
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }
    }

}
