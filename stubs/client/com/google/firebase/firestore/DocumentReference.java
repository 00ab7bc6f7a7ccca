/* Stand-in for Firebase Firestore's DocumentReference: one document of the stub backend's document store. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.stub.Backend;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        if (collectionPath == null) throw new NullPointerException("Provided collection path must not be null.");
        return new CollectionReference(FirebaseFirestore.checkPath(path + "/" + collectionPath, 1));
    }

    /** Replaces the document, creating it if missing. */
    public Task<Void> set(Object data) {
        // Data is not checked here; the library rejects null and values that are neither a map nor
        // a custom object before writing.
        JsonElement body = FirebaseFirestore.GSON.toJsonTree(data);
        return FirebaseFirestore.task(() -> {
            FirebaseFirestore.request("PUT", "store/" + path, null, body);
            return null;
        });
    }

    /** Updates the given top-level fields (field, value, field, value...); fails if the document does not exist. */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        if (moreFieldsAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Missing value in call to update(). There must be an even number of arguments that alternate between field names and values");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(field, value);
        // Only String names are taken here; the library also accepts FieldPath objects and reads
        // dots in a name as a nested field path.
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        JsonElement body = FirebaseFirestore.GSON.toJsonTree(data);
        return FirebaseFirestore.task(() -> {
            try {
                FirebaseFirestore.request("PATCH", "store/" + path, null, body);
            } catch (Backend.HttpStatusException e) {
                if (e.code != 404) throw e;
                throw new FirebaseFirestoreException("No document to update: " + path, FirebaseFirestoreException.Code.NOT_FOUND);
            }
            return null;
        });
    }

    public Task<Void> delete() {
        return FirebaseFirestore.task(() -> {
            FirebaseFirestore.request("DELETE", "store/" + path, null, null);
            return null;
        });
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return FirebaseFirestore.listen(this::read, snapshot -> snapshot.key, listener);
    }

    DocumentSnapshot read() throws IOException {
        JsonObject document;
        try {
            document = FirebaseFirestore.request("GET", "store/" + path, null, null);
        } catch (Backend.HttpStatusException e) {
            if (e.code != 404) throw e;
            document = new JsonObject();
        }
        JsonElement exists = document.get("exists");
        JsonElement data = document.get("data");
        boolean found = exists != null && exists.getAsBoolean() && data != null && data.isJsonObject();
        return new DocumentSnapshot(getId(), found ? data.getAsJsonObject() : null, document.toString());
    }
}
