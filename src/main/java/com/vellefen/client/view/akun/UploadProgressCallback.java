/*
 * A single shared listener for upload progress whose typed invoke does nothing, so progress
 * snapshots arrive but are never shown.
 */
package com.vellefen.client.view.akun;

import com.google.firebase.storage.UploadTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class UploadProgressCallback extends Lambda implements Function1 {
    public static final UploadProgressCallback INSTANCE = new UploadProgressCallback();

    public UploadProgressCallback() {
        super(1);
    }

    /**
     * Empty body: each snapshot is dropped.
     */
    public final void invoke(UploadTask.TaskSnapshot it) {
    }

    @Override
    public Object invoke(Object p1) {
        this.invoke((UploadTask.TaskSnapshot)p1);
        return Unit.INSTANCE;
    }

}
