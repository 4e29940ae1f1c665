/*
 * Turns on Firebase Realtime Database disk persistence when the app process starts.
 */
package com.syverio.getpad;

import android.app.Application;

import com.google.firebase.database.FirebaseDatabase;

public class DatabaseAPI extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Must precede any other use of this database instance, or Firebase throws.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);

    }
}
