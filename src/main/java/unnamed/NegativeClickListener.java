package unnamed;

import android.content.DialogInterface;

import com.vellefen.client.view.akun.MenuSupport;

/**
 * Negative button of MenuSupport's clear-cache dialog: closes the dialog.
 */
public final class NegativeClickListener implements DialogInterface.OnClickListener {
    public static final NegativeClickListener INSTANCE = new NegativeClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MenuSupport.dismissDialog(dialogInterface, which);
    }
}
