package unnamed;

import android.content.DialogInterface;

import com.vellefen.client.view.akun.MenuSupport;

/**
 * Dialog button listener. Kind 2 is the clear-cache confirmation of MenuSupport.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 2:
                MenuSupport.confirmDeleteCache((MenuSupport) this.target, dialogInterface, which);
                return;
            default:
                throw new IllegalStateException("no dialog handler for kind " + this.kind);
        }
    }
}
