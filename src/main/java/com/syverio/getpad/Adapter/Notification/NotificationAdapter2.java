package com.syverio.getpad.Adapter.Notification;

import android.content.Context;

import com.syverio.getpad.Model.Notification;

import java.util.List;

/**
 * The "Notificationss" list: the same rows as NotificationAdapter.
 */
public class NotificationAdapter2 extends NotificationAdapter {

    /**
     * Adds no behaviour; rows, binding and counts all come from NotificationAdapter.
     */
    public NotificationAdapter2(Context mContext, List<Notification> mNotifications) {
        super(mContext, mNotifications);
    }

}
