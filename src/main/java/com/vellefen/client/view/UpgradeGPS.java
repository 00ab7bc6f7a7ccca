/*
 * Bottom sheet built from the sheet_upgrade_now layout, whose upgrade button removes the sheet and
 * then finishes the hosting MainActivity, ending that screen.
 */
package com.vellefen.client.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.vellefen.client.MainActivity;
import com.vellefen.client.R;
import com.vellefen.client.custom.CustomSheetDialog;
import com.google.android.material.button.MaterialButton;

import androidx.fragment.app.FragmentTransaction;

public final class UpgradeGPS extends CustomSheetDialog {
    private final void exitbottomsheet() {
        // Skips removal when the sheet is no longer attached, since requireActivity would throw.
        if (getActivity() != null) {
            FragmentManager supportFragmentManager = requireActivity().getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.remove(this);
            transaction.commit();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.sheet_upgrade_now, container, false);
        ((MaterialButton) dialogView.findViewById(R.id.btnUpgrade)).setOnClickListener(view -> onUpgradeClick(this, view));
        return dialogView;
    }

    public static final void onUpgradeClick(UpgradeGPS upgradeGPS, View view) {
        upgradeGPS.exitbottomsheet();
        // commit only schedules the removal, so the context is still the host here; the cast fails
        // if the sheet is shown from an activity other than MainActivity.
        MainActivity mact = (MainActivity) upgradeGPS.getContext();
        mact.finish();
    }
}
