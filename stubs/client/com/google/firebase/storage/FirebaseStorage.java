/* Stand-in for Firebase Storage: a client of the stub backend's file store (/files/...). */
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** The root of the file store. */
    public StorageReference getReference() {
        return new StorageReference("");
    }
}
