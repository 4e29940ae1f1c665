// Stand-in for Firebase Realtime Database ValueEventListener; not the real SDK.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
