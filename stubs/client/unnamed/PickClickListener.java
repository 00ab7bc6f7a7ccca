/*
 * Stand-in for the image picker's provider-dialog row click (com.github.dhaval2404:imagepicker, not
 * served): a plain stand-in. Mode 0 picks the camera, mode 1 the gallery; then the dialog closes.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

public class PickClickListener implements View.OnClickListener {
    private final PickerCallback callback;
    private final DialogInterface dialog;
    private final int mode;

    public PickClickListener(PickerCallback callback, DialogInterface dialog, int mode) {
        this.callback = callback;
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        callback.onResult(mode == 0 ? ImageSource.CAMERA : ImageSource.GALLERY);
        dialog.dismiss();
    }
}
