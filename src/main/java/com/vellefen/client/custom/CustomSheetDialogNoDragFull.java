package com.vellefen.client.custom;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Bottom sheet that opens at full height, expanded, and cannot be dragged. Back asks backPress()
 * first and closes the sheet only when backPress() did not handle it.
 */
public class CustomSheetDialogNoDragFull extends CustomSheetDialog {

    public CustomSheetDialogNoDragFull() {
        super();
    }

    /**
     * Returns true when back was handled; here it is not, so the sheet closes.
     */
    public boolean backPress() {
        return false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (!backPress()) {
                    super.onBackPressed();
                }
            }
        };
        dialog.setOnShowListener(d -> {
            FrameLayout sheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (sheet != null) {
                sheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                sheet.requestLayout();
            }
            BottomSheetBehavior<FrameLayout> behavior = dialog.getBehavior();
            behavior.setDraggable(false);
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        return dialog;
    }
}
