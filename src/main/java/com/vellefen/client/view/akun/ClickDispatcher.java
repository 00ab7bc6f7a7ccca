package com.vellefen.client.view.akun;

import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Generic confirm-click listener for SweetAlertDialog. The meaning of first and second depends on
 * kind.
 * Built with one target, it is the row click listener of AkunActivity: kind 0 history, 1
 * packages, 2 balances.
 */
public final class ClickDispatcher implements SweetAlertDialog.OnSweetClickListener, View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public ClickDispatcher(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public ClickDispatcher(Object first, int kind) {
        this(first, null, kind);
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AkunActivity.openRiwayat((AkunActivity) this.first, view);
                return;
            case 1:
                AkunActivity.openPaket((AkunActivity) this.first, view);
                return;
            default:
                AkunActivity.openSaldo((AkunActivity) this.first, view);
                return;
        }
    }

    // kind selects which screen's handler receives the click
    @Override
    public final void onClick(SweetAlertDialog sweetAlertDialog) {
        switch (this.kind) {
            case 0:
                // For kind 0, first is the dialog and second is the AkunEdit screen.
                AkunSaveCallback.closeAfterUpdate((SweetAlertDialog) this.first, (AkunEdit) this.second, sweetAlertDialog);
                return;
            // Every kind other than 0 is treated as a language change: first is the
            // SettingActivity and second is the language code.
            default:
                SettingActivity.confirmLanguageChange((SettingActivity) this.first, (String) this.second, sweetAlertDialog);
                return;
        }
    }
}
