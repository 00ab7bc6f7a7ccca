/*
 * Stores the Storage download URL of an uploaded photo as a string in the activity's tUrl, where
 * the next save and AkunSaveCallback read it.
 */
package com.vellefen.client.view.akun;

import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PhotoUrlCallback extends Lambda implements Function1 {
    public final AkunEdit this$0;

    public PhotoUrlCallback(AkunEdit activity) {
        super(1);
        this.this$0 = activity;
    }

    public final void invoke(Uri uri) {
        this.this$0.tUrl = uri.toString();
    }

    @Override
    public Object invoke(Object p1) {
        this.invoke((Uri)p1);
        return Unit.INSTANCE;
    }

}
