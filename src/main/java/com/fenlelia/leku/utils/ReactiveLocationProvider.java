package com.fenlelia.leku.utils;

import android.content.Context;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import unnamed.CancellableContinuation;
import unnamed.ContextCompat;
import unnamed.Continuation;
import unnamed.ContinuationIntrinsics;
import unnamed.CoroutineDispatcher;
import unnamed.Dispatchers;

/**
 * Uses the {@link FusedLocationProviderClient} to fetch the last know location.
 */

public final class ReactiveLocationProvider {
    private final Context context;

    /**
     * Suspends until one of the listeners below resumes the continuation. Failure and cancellation
     * both resume with null, so callers get a null location rather than an exception.
     */
    public final Object getLastKnownLocation(Continuation completion) {
        CancellableContinuation cancellable = new CancellableContinuation(ContinuationIntrinsics.intercepted(completion));
        // Returns null at once, without calling the fused provider, only when neither coarse nor
        // fine location permission is granted. Either one alone is enough to query.
        if (ContextCompat.checkSelfPermission(this.getContext(), "android.permission.ACCESS_COARSE_LOCATION") != 0 && ContextCompat.checkSelfPermission(this.getContext(), "android.permission.ACCESS_FINE_LOCATION") != 0) {
            CoroutineDispatcher dispatcher = Dispatchers.dispatcher;
            cancellable.resumeWith(null);
        } else {
            LocationServices.getFusedLocationProviderClient(this.getContext()).getLastLocation().addOnCompleteListener(new OnCompleteListener() {
                public final void onComplete(Task task) {
                    CoroutineDispatcher dispatcher = Dispatchers.dispatcher;
                    // A null result from the task is passed on as is.
                    cancellable.resumeWith(task.getResult());
                }
            }).addOnCanceledListener(new OnCanceledListener() {
                public final void onCanceled() {
                    CoroutineDispatcher dispatcher = Dispatchers.dispatcher;
                    cancellable.resumeWith(null);
                }
            }).addOnFailureListener(new OnFailureListener() {
                public final void onFailure(Exception it) {
                    CoroutineDispatcher dispatcher = Dispatchers.dispatcher;
                    cancellable.resumeWith(null);
                }
            });
        }

        return cancellable.getResult();
    }

    public final Context getContext() {
        return this.context;
    }

    public ReactiveLocationProvider(Context context) {
        this.context = context;
    }
}
