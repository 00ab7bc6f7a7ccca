/*
 * Stand-in for the image picker's provider-dialog cancel button (com.github.dhaval2404:imagepicker,
 * not served): a plain stand-in reporting no provider.
 */
package unnamed;

import android.content.DialogInterface;

public class NegativeListener implements DialogInterface.OnClickListener {
    private final PickerCallback callback;

    public NegativeListener(PickerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onResult(null);
    }
}
