/* Stand-in for Firebase Auth's AuthResult: what a successful sign-in answers. */
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
