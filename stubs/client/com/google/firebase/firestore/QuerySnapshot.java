/* Stand-in for Firebase Firestore's QuerySnapshot: the documents a query matched, in the backend's order. */
package com.google.firebase.firestore;

import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
    private final List<QueryDocumentSnapshot> documents;
    /** The matched documents as the backend answered them, to tell whether a listener's new read differs. */
    final String key;

    QuerySnapshot(List<QueryDocumentSnapshot> documents, String key) {
        this.documents = documents;
        this.key = key;
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return documents.iterator();
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }
}
