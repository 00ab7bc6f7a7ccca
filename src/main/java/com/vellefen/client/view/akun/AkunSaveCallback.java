/*
 * Runs once Firestore accepts the profile update. It copies the form's current text and the
 * activity's gender, location and photo URL into the VariableManager singleton, then rewrites the
 * stored session from those values. It finally turns the progress dialog into a success message
 * whose confirm button closes both the dialog and the edit screen.
 */
package com.vellefen.client.view.akun;

import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.vellefen.client.R;
import com.vellefen.client.helper.SessionManager;
import com.vellefen.client.helper.VariableManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class AkunSaveCallback extends Lambda implements Function1 {
    public final AkunEdit this$0;
    public final SweetAlertDialog dialog;

    public AkunSaveCallback(AkunEdit activity, SweetAlertDialog dialog) {
        super(1);
        this.this$0 = activity;
        this.dialog = dialog;
    }

    public final void invoke(Void it) {
        VariableManager variableManager = VariableManager.INSTANCE;
        variableManager.setPelNama(((EditText)this.this$0.findViewById(R.id.txtnama)).getText().toString());
        variableManager.setPelMail(((EditText)this.this$0.findViewById(R.id.txtemail)).getText().toString());
        // Re-adds +62 as the save did, so the session holds the same number as Firestore.
        variableManager.setPelHP("+62" + ((EditText)this.this$0.findViewById(R.id.txthp)).getText());
        variableManager.setPelImage(this.this$0.tUrl);
        variableManager.setPelSex(this.this$0.gender);
        variableManager.setPelAlamat(((EditText)this.this$0.findViewById(R.id.txtalamat)).getText().toString());
        variableManager.setPelLat(this.this$0.latitude);
        variableManager.setPelLong(this.this$0.longitude);
        SessionManager sessionManager = new SessionManager(this.this$0);
        // Password and UID pass through unchanged from VariableManager; only the edited fields
        // differ from the earlier session.
        sessionManager.createLogin(variableManager.getPelAlamat(), true, variableManager.getPelID(), variableManager.getPelMail(), variableManager.getPelPassword(), variableManager.getPelSex(), variableManager.getPelHP(), variableManager.getPelLong(), variableManager.getPelLat(), variableManager.getPelNama(), variableManager.getPelUid(), variableManager.getPelImage());
        this.dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        this.dialog.setContentText(this.this$0.getString(R.string.berhasil_update));
        // Not cancellable, so the confirm button, which also finishes the activity, is the only
        // way out.
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
        SweetAlertDialog dialog = this.dialog;
        AkunEdit activity = this.this$0;
        this.dialog.setConfirmClickListener(clicked -> closeAfterUpdate(dialog, activity, clicked));
    }

    /**
     * Dismisses the dialog, then finishes the activity; the clicked dialog argument is not used.
     */
    static void closeAfterUpdate(SweetAlertDialog dialog, AkunEdit activity, SweetAlertDialog clicked) {
        dialog.dismiss();
        activity.finish();
    }

    @Override
    public Object invoke(Object p1) {
        // Generic entry point: casts the argument and returns Unit.
        this.invoke((Void)p1);
        return Unit.INSTANCE;
    }

}
