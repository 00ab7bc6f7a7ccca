/* Stand-in for Firebase Storage's UploadTask: an upload to the stub backend's file store (see StorageReference.putBytes). */
package com.google.firebase.storage;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    /** The state of an upload, handed to progress and completion listeners. */
    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }

    UploadTask() {
    }
}
