/* Stand-in for Firebase Storage's StorageReference: a file path in the stub backend's file store. */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.stub.Backend;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new StorageReference(path.isEmpty() ? child : path + "/" + child);
    }

    /** Uploads the bytes with PUT /files/{path}, replacing what was there. */
    public UploadTask putBytes(byte[] bytes) {
        UploadTask task = new UploadTask();
        Backend.EXECUTOR.execute(() -> {
            try {
                Backend.call("PUT", "files/" + path, null, bytes, "application/octet-stream");
                UploadTask.TaskSnapshot snapshot = new UploadTask.TaskSnapshot();
                task.progress(snapshot);
                task.source.setResult(snapshot);
            } catch (Exception e) {
                task.source.setException(new FirebaseException("Upload of " + path + " failed: " + e.getMessage(), e));
            }
        });
        return task;
    }

    /** The file's URL on the backend; fails when no file was uploaded there. */
    public Task<Uri> getDownloadUrl() {
        return Backend.task(() -> {
            Backend.call("GET", "files/" + path, null, null, null);
            return Uri.parse(Backend.url("files/" + path).toString());
        }, e -> e instanceof Backend.HttpStatusException && ((Backend.HttpStatusException) e).code == 404
                ? new FirebaseException("Object does not exist at location.", e)
                : new FirebaseException(String.valueOf(e.getMessage()), e));
    }
}
