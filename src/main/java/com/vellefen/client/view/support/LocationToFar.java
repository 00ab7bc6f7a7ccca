/*
 * Shows a bottom sheet built on the upgrade layout. It fills the three header lines and the
 * description from string resources and loads a drawable into the image with Glide. Tapping the
 * upgrade button passes through two static helpers to a fragment transaction that removes the
 * sheet from its activity's fragment manager.
 */
package com.vellefen.client.view.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vellefen.client.R;
import com.vellefen.client.custom.CustomSheetDialog;
import com.google.android.material.button.MaterialButton;

import com.bumptech.glide.Glide;


public final class LocationToFar extends CustomSheetDialog {
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.sheet_upgrade_now, container, false);
      ((TextView) view.findViewById(R.id.header1)).setText(this.getString(R.string.LAYANAN));
      ((TextView) view.findViewById(R.id.header2)).setText(this.getString(R.string.TIDAK));
      ((TextView) view.findViewById(R.id.header3)).setText(this.getString(R.string.MENDUKUNG));
      ((TextView) view.findViewById(R.id.desc)).setText(this.getString(R.string.upgrade_untuk_dapat_menggunakan));
      // Glide is given the drawable resource id. requireContext throws IllegalStateException when
      // the fragment is not attached, so this must run while the view is being created for an
      // attached fragment.
      Glide.with(this.requireContext()).load(R.drawable.img_upgrade)
            .into((ImageView) view.findViewById(R.id.imgProses));
      ((MaterialButton) view.findViewById(R.id.btnUpgrade)).setOnClickListener(button -> dismissSheet(this, button));
      return view;
   }

   // Entry point used by the upgrade button's click listener.
   public static void dismissSheet(LocationToFar sheet, View view) {
      onUpgradeClick(sheet, view);
   }

   private static final void onUpgradeClick(LocationToFar sheet, View view) {
      sheet.exitbottomsheet();
   }

   private final void exitbottomsheet() {
      // When the fragment has no activity, for example after it has been detached, the click does
      // nothing. The remove is committed, and the fragment manager carries it out asynchronously
      // rather than within this call.
      if (this.getActivity() != null) {
         FragmentManager fragmentManager = this.requireActivity().getSupportFragmentManager();
         FragmentTransaction transaction = fragmentManager.beginTransaction();
         transaction.remove(this);
         transaction.commit();
      }

   }
}
