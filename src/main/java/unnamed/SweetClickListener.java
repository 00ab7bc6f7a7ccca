package unnamed;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.vellefen.client.view.akun.SettingActivity;

/**
 * Cancel button of SettingActivity's language dialog (kind 2): closes the dialog.
 */
public final class SweetClickListener implements SweetAlertDialog.OnSweetClickListener {
    public final SettingActivity activity;
    public final int kind;

    public SweetClickListener(SettingActivity activity, int i) {
        this.activity = activity;
        this.kind = i;
    }

    @Override
    public final void onClick(SweetAlertDialog sweetAlertDialog) {
        SettingActivity.dismissDialog(this.activity, sweetAlertDialog);
    }
}
