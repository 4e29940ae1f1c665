/*
 * Only sets the activity_notifacation layout; whatever the screen shows comes from that layout,
 * with no logic of its own here.
 */
package com.syverio.getpad.FragmentManagerCategoryBlog.Manager;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.syverio.getpad.R;

/**
 * The notifications screen: its layout hosts NotificationFragment.
 */
public class NotifacationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifacation);
    }
}
