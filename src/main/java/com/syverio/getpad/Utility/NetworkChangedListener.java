/*
 * Reacts to connectivity broadcasts by asking the ConnectivityManager for the active network. It
 * shows a long toast when there is no active network or the active one is not connected.
 */
package com.syverio.getpad.Utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.syverio.getpad.R;

/**
 * Registered by the screens for connectivity changes; tells the user when the network is gone.
 */
public class NetworkChangedListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network at all; regaining a connection shows
        // nothing.
        if (networkInfo == null || !networkInfo.isConnected()) {
            Toast.makeText(context, R.string.s2_no_network, Toast.LENGTH_LONG).show();
        }
    }
}
