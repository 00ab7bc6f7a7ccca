/*
 * Shows a maintenance screen whose contact button opens a chat link when either of two messaging
 * app packages is installed, and shows a short toast otherwise. onCreate applies the locale and
 * the status bar styling before inflating the layout. The click reaches the package check through
 * two static helpers.
 */
package com.vellefen.client.view.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.vellefen.client.R;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.LocaleHelper;
import com.google.android.material.button.MaterialButton;

import androidx.appcompat.app.AppCompatActivity;


public final class Maintenance extends AppCompatActivity {
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // This runs before setContentView, so whatever the helper changes is already in place when
      // the layout inflates.
      LocaleHelper.INSTANCE.setLocale(this);
      FunctionManager.Companion companion = FunctionManager.Companion;
      Window window = this.getWindow();
      companion.setStatusBar(window, this, R.drawable.bg_gradient_primary2);
      this.setContentView(R.layout.activity_maintenance);
      ((MaterialButton) this.findViewById(R.id.btnContact)).setOnClickListener(view -> openWhatsApp(this, view));
   }

   // Entry point used by the contact button's click listener.
   public static void openWhatsApp(Maintenance activity, View view) {
      onContactClick(activity, view);
   }

   private static final void onContactClick(Maintenance activity, View view) {
      FunctionManager.Companion companion = FunctionManager.Companion;
      boolean whatsappInstalled = companion.appInstalledOrNot("com.whatsapp", activity);
      boolean whatsappBusinessInstalled = companion.appInstalledOrNot("com.whatsapp.w4b", activity);
      // The standard package is checked first and the business package second. Both branches start
      // the same view intent, so having either app installed is enough.
      if (whatsappInstalled) {
         activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://api.whatsapp.com/send?phone=620000000000")));
      } else if (whatsappBusinessInstalled) {
         activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://api.whatsapp.com/send?phone=620000000000")));
      } else {
         // The duration argument 0 is Toast.LENGTH_SHORT.
         Toast.makeText(activity, "Whatsapp is not installed on your device", 0).show();
      }

   }
}
