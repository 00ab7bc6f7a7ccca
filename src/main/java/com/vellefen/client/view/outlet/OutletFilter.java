/*
 * Shows a bottom sheet where the user sets outlet filters and stores each choice directly in
 * VariableManager as it changes. On OK it asks the host OutletList to apply them and then removes
 * itself. onCreateView first restores the radio buttons and checkboxes from the stored values and
 * only then attaches listeners, so the restore does not write back. Type choices map to codes "1"
 * to "5", rating choices to "1" or "2", and an empty stored string means no filter.
 */
package com.vellefen.client.view.outlet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vellefen.client.R;
import com.vellefen.client.helper.VariableManager;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;

import kotlin.jvm.internal.Intrinsics;

public final class OutletFilter extends BottomSheetDialogFragment {

    /**
     * Removes this sheet through the activity's fragment manager. The null check is needed because
     * requireActivity throws when the fragment is not attached.
     */
    private final void exitbottomsheet() {
        if (OutletFilter.this.getActivity() != null) {
            FragmentManager fm = OutletFilter.this.requireActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(OutletFilter.this);
            ft.commit();
        }
    }

    /**
     * Maps the checked radio id to a type code. Any other id, such as -1 when the group is
     * cleared, leaves the stored type unchanged.
     */
    private static void selectTypeFilter(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio1:
                VariableManager.INSTANCE.setFilterType("1");
                break;
            case R.id.radio2:
                VariableManager.INSTANCE.setFilterType("2");
                break;
            case R.id.radio3:
                VariableManager.INSTANCE.setFilterType("3");
                break;
            case R.id.radio4:
                VariableManager.INSTANCE.setFilterType("4");
                break;
            case R.id.radio5:
                VariableManager.INSTANCE.setFilterType("5");
                break;
        }
    }

    /**
     * Rating uses the same mapping, but with only two buttons, so only "1" or "2" is ever written
     * here.
     */
    private static void selectRatingFilter(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rating1:
                VariableManager.INSTANCE.setFilterRating("1");
                break;
            case R.id.rating2:
                VariableManager.INSTANCE.setFilterRating("2");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sheet_filter, container, false);

        // A stored value of "3" checks only radio3, and an empty value unchecks all five. Any
        // other code leaves the layout's defaults untouched.
        if (!Intrinsics.areEqual(VariableManager.INSTANCE.getFilterType(),"")) {
            if (Intrinsics.areEqual(VariableManager.INSTANCE.getFilterType(),"1")) {
                ((RadioButton)view.findViewById(R.id.radio1)).setChecked(true);
            }
            if (Intrinsics.areEqual(VariableManager.INSTANCE.getFilterType(),"2")) {
                ((RadioButton)view.findViewById(R.id.radio2)).setChecked(true);
            }
            if (Intrinsics.areEqual(VariableManager.INSTANCE.getFilterType(),"3")) {
                ((RadioButton)view.findViewById(R.id.radio3)).setChecked(true);
            }
            if (Intrinsics.areEqual(VariableManager.INSTANCE.getFilterType(),"4")) {
                ((RadioButton)view.findViewById(R.id.radio4)).setChecked(true);
            }
            if (Intrinsics.areEqual(VariableManager.INSTANCE.getFilterType(),"5")) {
                ((RadioButton)view.findViewById(R.id.radio5)).setChecked(true);
            }
        } else {
            ((RadioButton)view.findViewById(R.id.radio1)).setChecked(false);
            ((RadioButton)view.findViewById(R.id.radio2)).setChecked(false);
            ((RadioButton)view.findViewById(R.id.radio3)).setChecked(false);
            ((RadioButton)view.findViewById(R.id.radio4)).setChecked(false);
            ((RadioButton)view.findViewById(R.id.radio5)).setChecked(false);
        }

        // Rating is restored by the same rule, with two buttons.
        if (!Intrinsics.areEqual(VariableManager.INSTANCE.getFilterRating(),"")) {
            if (Intrinsics.areEqual(VariableManager.INSTANCE.getFilterRating(),"1")) {
                ((RadioButton)view.findViewById(R.id.rating1)).setChecked(true);
            }
            if (Intrinsics.areEqual(VariableManager.INSTANCE.getFilterRating(),"2")) {
                ((RadioButton)view.findViewById(R.id.rating2)).setChecked(true);
            }
        } else {
            ((RadioButton)view.findViewById(R.id.rating1)).setChecked(false);
            ((RadioButton)view.findViewById(R.id.rating2)).setChecked(false);
        }

        ((CheckBox) view.findViewById(R.id.diskon)).setChecked(VariableManager.INSTANCE.getFilterDiskon());
        ((CheckBox) view.findViewById(R.id.kilat)).setChecked(VariableManager.INSTANCE.getFilterKilat());

        ((RadioGroup)view.findViewById(R.id.radiojk)).setOnCheckedChangeListener(OutletFilter::selectTypeFilter);
        ((RadioGroup)view.findViewById(R.id.radioRating)).setOnCheckedChangeListener(OutletFilter::selectRatingFilter);

        ((CheckBox) view.findViewById(R.id.diskon)).setOnClickListener(v ->
                VariableManager.INSTANCE.setFilterDiskon(((CheckBox) view.findViewById(R.id.diskon)).isChecked())
        );
        ((CheckBox) view.findViewById(R.id.kilat)).setOnClickListener(v -> {
            // A CheckBox toggles before its click listener runs, so the state read here is already
            // the new one.
            VariableManager.INSTANCE.setFilterKilat(((CheckBox) view.findViewById(R.id.kilat)).isChecked());
        });

        ((MaterialButton)view.findViewById(R.id.btnOK)).setOnClickListener(v -> {
            ((OutletList) getContext()).applyFilter();
            // The cast above requires the sheet to be shown from an OutletList. The filter is
            // applied first, and only then is the sheet removed.
            exitbottomsheet();
        });

        return view;
    }

    /**
     * Only delegates to the superclass. The fragment keeps no view references in fields, so there
     * is nothing to release.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
