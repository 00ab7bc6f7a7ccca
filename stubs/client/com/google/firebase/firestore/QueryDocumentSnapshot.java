/* Stand-in for Firebase Firestore's QueryDocumentSnapshot: a document of a query result, which always exists. */
package com.google.firebase.firestore;

import com.google.gson.JsonObject;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(String id, JsonObject data, String key) {
        super(id, data, key);
    }
}
