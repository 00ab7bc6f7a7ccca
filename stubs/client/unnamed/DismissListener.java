/*
 * Stand-in for the image picker's provider-dialog dismiss listener (com.github.dhaval2404:imagepicker,
 * not served): a plain stand-in; no dismiss listener is set, so it does nothing.
 */
package unnamed;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
