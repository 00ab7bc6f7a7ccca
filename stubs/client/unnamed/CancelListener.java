/*
 * Stand-in for the image picker's provider-dialog cancel listener (com.github.dhaval2404:imagepicker,
 * not served): a plain stand-in reporting no provider.
 */
package unnamed;

import android.content.DialogInterface;

public class CancelListener implements DialogInterface.OnCancelListener {
    private final PickerCallback callback;

    public CancelListener(PickerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        callback.onResult(null);
    }
}
