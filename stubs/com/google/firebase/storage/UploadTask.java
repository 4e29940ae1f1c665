// Stand-in for Firebase Storage UploadTask; not the real SDK.
package com.google.firebase.storage;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    UploadTask() {
    }

    public static class TaskSnapshot {

        TaskSnapshot() {
        }
    }
}
