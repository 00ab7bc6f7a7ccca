/* Stand-in for Firebase Firestore's EventListener: what a snapshot listener is called with. */
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
