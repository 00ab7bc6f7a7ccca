/*
 * Suspends a coroutine until the fused location provider reports its last known location, bridging
 * a Play services Task into a Kotlin Continuation. getLastKnownLocation wraps the caller's
 * continuation in a SafeContinuation. When neither location permission is granted it resumes that
 * continuation with null at once; otherwise the task listeners resume it with the location or with
 * null.
 */
package com.fenlelia.leku.utils;

import android.content.Context;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import androidx.core.content.ContextCompat;
import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Uses the {@link FusedLocationProviderClient} to fetch the last know location.
 */

public final class ReactiveLocationProvider {
    private final Context context;

    public final Object getLastKnownLocation(Continuation completion) {
        // SafeContinuation resumes at most once; getOrThrow returns the value if it was already
        // resumed, or the suspended marker so the caller waits until a listener resumes it.
        SafeContinuation cancellable = new SafeContinuation(IntrinsicsKt.intercepted(completion));
        // 0 is PERMISSION_GRANTED, so the request is skipped only when both coarse and fine
        // location are denied.
        if (ContextCompat.checkSelfPermission(this.getContext(), "android.permission.ACCESS_COARSE_LOCATION") != 0 && ContextCompat.checkSelfPermission(this.getContext(), "android.permission.ACCESS_FINE_LOCATION") != 0) {
            Result.Companion companion = Result.Companion;
            // This resume happens before getOrThrow, so the method returns null synchronously
            // without suspending.
            cancellable.resumeWith(null);
        } else {
            LocationServices.getFusedLocationProviderClient(this.getContext()).getLastLocation().addOnCompleteListener(new OnCompleteListener() {
                public final void onComplete(Task task) {
                    // A failed or cancelled task has no result; the listeners below resume with null.
                    if (!task.isSuccessful()) {
                        return;
                    }
                    Result.Companion companion = Result.Companion;
                    // A successful task can still hold null when no location is cached.
                    cancellable.resumeWith(task.getResult());
                }
            }).addOnCanceledListener(new OnCanceledListener() {
                public final void onCanceled() {
                    Result.Companion companion = Result.Companion;
                    // Each task outcome reaches exactly one resume: success through onComplete,
                    // cancellation here and failure in the listener below.
                    cancellable.resumeWith(null);
                }
            }).addOnFailureListener(new OnFailureListener() {
                public final void onFailure(Exception it) {
                    Result.Companion companion = Result.Companion;
                    cancellable.resumeWith(null);
                }
            });
        }

        return cancellable.getOrThrow();
    }

    public final Context getContext() {
        return this.context;
    }

    public ReactiveLocationProvider(Context context) {
        this.context = context;
    }
}
