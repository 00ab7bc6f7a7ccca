/*
 * Two-second countdown that CheckVersion starts when the fetched config list is empty; when it
 * finishes it shows a "No Update Available" toast and dismisses the progress dialog it was given.
 */
package com.vellefen.client.view.support;

import android.os.CountDownTimer;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

final class CheckVersionTimer extends CountDownTimer {
    final CheckVersion version;
    final SweetAlertDialog dialog;

    public final void onFinish() {
        Toast.makeText(version.getApplicationContext(), "No Update Available", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }

    CheckVersionTimer(CheckVersion version, SweetAlertDialog dialog) {
        // Counts down 2000 ms in 1000 ms ticks, and onTick does nothing.
        super(2000,1000);
        this.version = version;
        this.dialog = dialog;
    }

    public final void onTick(long j) {
    }
}
