package com.syverio.getpad.Adapter.Notification;

import android.content.Context;

import com.syverio.getpad.Adapter.Users.TextUserAdapter;
import com.syverio.getpad.Model.Notification;

import java.util.List;

/**
 * Notifications: the text and the user it is about.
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

}
