/*
 * Stand-in for Firebase Auth (a plain stand-in of the sign-in service, not a rebuild): signs in with a phone
 * credential whose code matches the one PhoneAuthProvider made for that verification; the user is kept in static
 * memory, one stable uid per phone number.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.firebase.stub.Backend;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final Map<String, FirebaseUser> USERS_BY_PHONE = new ConcurrentHashMap<>();
    private static volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null before sign-in and after signOut(). */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Backend.task(() -> {
            PhoneAuthCredential phone = (PhoneAuthCredential) credential;
            String[] sent = PhoneAuthProvider.SENT.get(String.valueOf(phone.verificationId));
            if (sent == null) {
                throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_ID",
                        "The verification ID used to create the phone auth credential is invalid.");
            }
            if (!sent[1].equals(phone.getSmsCode())) {
                throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                        "The sms verification code used to create the phone auth credential is invalid.");
            }
            FirebaseUser user = USERS_BY_PHONE.computeIfAbsent(sent[0],
                    p -> new FirebaseUser(UUID.randomUUID().toString().replace("-", "").substring(0, 28)));
            currentUser = user;
            return () -> user;
        }, e -> e);
    }

    public void signOut() {
        currentUser = null;
    }
}
