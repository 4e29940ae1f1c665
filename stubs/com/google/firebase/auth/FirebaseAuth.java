// Stand-in for Firebase Auth: starts signed in as the local user named by the system property
// "getpad.uid" (default "localuser"); not the real SDK.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    /**
     * Starts signed in; the real SDK starts signed out unless a session was kept.
     */
    private FirebaseUser user = new FirebaseUser(System.getProperty("getpad.uid", "localuser"));

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return user;
    }

    public String getUid() {
        return user == null ? null : user.getUid();
    }

    public void signOut() {
        user = null;
        for (AuthStateListener l : new ArrayList<>(listeners)) callBack(l);
    }

    /** Calls l now and on every sign-out, on the main looper, until it is removed. */
    public void addAuthStateListener(AuthStateListener l) {
        listeners.add(l);
        callBack(l);
    }

    public void removeAuthStateListener(AuthStateListener l) {
        listeners.remove(l);
    }

    private void callBack(AuthStateListener l) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(l)) l.onAuthStateChanged(this);
        });
    }

    /** Signs in again as the given uid (for tests). */
    public void signInForTests(String uid) {
        user = new FirebaseUser(uid);
    }

    public interface AuthStateListener {

        void onAuthStateChanged(FirebaseAuth auth);
    }
}
