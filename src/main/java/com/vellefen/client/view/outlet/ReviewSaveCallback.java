/*
 * Handles a successful review save started by OutletPenilaian. It turns the loading dialog into a
 * success message whose confirm button ends the flow. Confirming sends a push notification to the
 * outlet through SenderFcm, dismisses the dialog and removes the review sheet. It then clears
 * VariableManager's transaction list and starts MainActivity.
 */
package com.vellefen.client.view.outlet;

import android.content.Intent;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.vellefen.client.MainActivity;
import com.vellefen.client.R;
import com.vellefen.client.fcm.SenderFcm;
import com.vellefen.client.helper.VariableManager;
import com.google.firebase.firestore.DocumentReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * A Kotlin one-argument function, arity 1 passed to super. saveReview calls it from the Firestore
 * success listener.
 */
final class ReviewSaveCallback extends Lambda implements Function1 {
    public final SweetAlertDialog dialog;
    public final OutletPenilaian sheet;

    @Override
    public Object invoke(Object p1) {
        // The generic entry casts the Firestore result to DocumentReference and returns Unit, as
        // Function1 requires.
        this.invoke((DocumentReference)p1);
        return Unit.INSTANCE;
    }

    public final void invoke(DocumentReference it) {
        SweetAlertDialog alertDialog = this.dialog;
        OutletPenilaian penilaian = this.sheet;
        alertDialog.changeAlertType(2);
        alertDialog.setContentText(penilaian.getString(R.string.penilaian_berhasil));
        // With both cancel paths turned off, the confirm button is the only way to leave the
        // dialog.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setConfirmClickListener(clicked -> {
            // Notify the outlet about the new review, then return to the main screen
            SenderFcm.Companion companion = SenderFcm.Companion;
            VariableManager manager = VariableManager.INSTANCE;
            // Targets the outlet id with a title "[outlet name] Penilaian Baru" and a body naming
            // the customer. The remaining arguments are fixed values.
            companion.send(manager.getNilai_id_outlet(), "[" + manager.getNilai_nama_outlet() + "] Penilaian Baru", "Pelanggan " + manager.getPelNama() + " baru saja memberikan penilaian untukmu, Cek sekarang!", "", "News", "", "0");
            alertDialog.dismiss();
            penilaian.exitbottomsheet();
            // exitbottomsheet only schedules the removal, so the sheet is still attached here and
            // getContext and startActivity can use it.
            Intent intent = new Intent(penilaian.getContext(), MainActivity.class);
            manager.getTransaksilist().clear();
            penilaian.startActivity(intent);
        });
    }

    /**
     * Both the dialog and the sheet come from saveReview, the same pair that showFailure updates
     * on error.
     */
    public ReviewSaveCallback(final SweetAlertDialog dialog, final OutletPenilaian sheet) {
        super(1);
        this.dialog = dialog;
        this.sheet = sheet;
    }

}
