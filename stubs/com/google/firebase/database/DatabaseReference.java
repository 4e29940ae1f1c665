// Stand-in for Firebase Realtime Database reference (in-process tree); not the real SDK.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.Map;

public class DatabaseReference extends Query {

    private static final String CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastPush;

    DatabaseReference(String path) {
        super(path.replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(this.path + "/" + path);
    }

    /** A new child whose key sorts by creation time. */
    public DatabaseReference push() {
        long v;
        synchronized (DatabaseReference.class) {
            v = lastPush = Math.max(System.currentTimeMillis() << 12, lastPush + 1);
        }
        // Keys here are 10 characters taken from the time counter alone, whereas SDK push keys are
        // 20 characters with random trailing characters.
        char[] key = new char[10];
        for (int i = 9; i >= 0; i--, v >>>= 6) key[i] = CHARS.charAt((int) (v & 63));
        return child(new String(key));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<Void> setValue(Object value) {
        return FirebaseDatabase.write(path, Collections.singletonMap("", value));
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        return FirebaseDatabase.write(path, update);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
