// Stand-in for Firebase Auth: starts signed in as the local user named by the system property
// "getpad.uid" (default "localuser"); not the real SDK.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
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
    }

    /** Signs in again as the given uid (for tests). */
    public void signInForTests(String uid) {
        user = new FirebaseUser(uid);
    }

    public interface AuthStateListener {

        void onAuthStateChanged(FirebaseAuth auth);
    }
}
