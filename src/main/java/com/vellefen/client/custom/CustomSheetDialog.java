/*
 * A bottom-sheet fragment that applies BottomSheetDialogTheme. getTheme supplies the style and
 * onCreateDialog passes it into the BottomSheetDialog it builds, so subclasses get the styled
 * sheet.
 */
package com.vellefen.client.custom;

import android.app.Dialog;
import android.os.Bundle;

import com.vellefen.client.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class CustomSheetDialog extends BottomSheetDialogFragment {

    public CustomSheetDialog() {
        super();
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireContext throws if the fragment is not attached, so a dialog can only be created
        // once the fragment has been added.
        return new BottomSheetDialog(requireContext(), getTheme());
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
