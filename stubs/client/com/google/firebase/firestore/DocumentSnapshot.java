/* Stand-in for Firebase Firestore's DocumentSnapshot: one document as read from the stub backend. */
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;
import com.google.gson.JsonObject;

public class DocumentSnapshot {
    private final String id;
    private final JsonObject data;
    /** The backend's answer, to tell whether a listener's new read differs from the last. */
    final String key;

    DocumentSnapshot(String id, JsonObject data, String key) {
        this.id = id;
        this.data = data;
        this.key = key;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return id;
    }

    public String getString(String field) {
        return get(field, String.class);
    }

    public Timestamp getTimestamp(String field) {
        return get(field, Timestamp.class);
    }

    /** Fills a model of the app by property name; null when the document does not exist. */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : FirebaseFirestore.GSON.fromJson(data, valueType);
    }

    private <T> T get(String field, Class<T> type) {
        Object value = data == null ? null : FirebaseFirestore.decode(data.get(field));
        if (value != null && !type.isInstance(value)) {
            throw new RuntimeException("Field '" + field + "' is not a " + type.getName());
        }
        return type.cast(value);
    }
}
