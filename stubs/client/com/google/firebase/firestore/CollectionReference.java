/* Stand-in for Firebase Firestore's CollectionReference: a collection of the stub backend's document store. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class CollectionReference extends Query {
    CollectionReference(String path) {
        super(path, new ArrayList<>(), 0);
    }

    public DocumentReference document(String documentPath) {
        if (documentPath == null) throw new NullPointerException("Provided document path must not be null.");
        return new DocumentReference(FirebaseFirestore.checkPath(path + "/" + documentPath, 0));
    }

    /** Adds a document with a new id (made by the backend). */
    public Task<DocumentReference> add(Object data) {
        JsonElement body = FirebaseFirestore.GSON.toJsonTree(data);
        return FirebaseFirestore.task(() -> {
            JsonObject document = FirebaseFirestore.request("POST", "store/" + path, null, body);
            return new DocumentReference(path + "/" + document.get("id").getAsString());
        });
    }
}
