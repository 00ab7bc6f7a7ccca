/*
 * Stand-in for Firebase Auth's PhoneAuthProvider: verifyPhoneNumber makes a 6-digit code, logs it as the SMS it
 * would send (android.util.Log and System.out), keeps it in static memory and calls onCodeSent on the main looper.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.FirebaseException;
import com.google.firebase.stub.Backend;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Verification id -> {phone number, code sent}. */
    static final Map<String, String[]> SENT = new ConcurrentHashMap<>();

    /** A token that lets the caller ask for the code to be sent again. */
    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    /** Told when the code has been sent, or when verification completed or failed. */
    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken forceResendingToken) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    /** The timeout only bounds SMS auto-retrieval, which the stand-in never does. */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks, ForceResendingToken forceResendingToken) {
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
            Backend.postMain(() -> callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect: " + phoneNumber)));
            return;
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        String verificationId = UUID.randomUUID().toString();
        SENT.put(verificationId, new String[]{phoneNumber, code});
        String sms = "SMS to " + phoneNumber + ": your code is " + code;
        Log.i("FirebaseAuth", sms);
        System.out.println(sms);
        Backend.postMain(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }
}
