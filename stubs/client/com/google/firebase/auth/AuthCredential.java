/* Stand-in for Firebase Auth's AuthCredential: the proof a sign-in is made with. */
package com.google.firebase.auth;

public abstract class AuthCredential {
    AuthCredential() {
    }
}
