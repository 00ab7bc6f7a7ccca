/*
 * Lets the user switch the app language between Indonesian and English. onCreate reads the saved
 * language once and wires two buttons; a button asks for confirmation only when the saved language
 * is the other one. The confirmation dialog is kept in builder, and its confirm button goes
 * through ClickDispatcher kind 1 to confirmLanguageChange. That method saves the choice and
 * restarts the app at SplashScreen.
 */
package com.vellefen.client.view.akun;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.vellefen.client.R;
import com.vellefen.client.SplashScreen;
import com.vellefen.client.helper.LocaleHelper;

import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.internal.Intrinsics;


public final class SettingActivity extends AppCompatActivity {
    /**
     * Dialog built by askLanguageChange; both the cancel and the confirm paths dismiss through
     * this field, so it must be set before either of them runs.
     */
    private SweetAlertDialog builder;

    public SettingActivity() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LocaleHelper.INSTANCE.setLocale(this);
        setContentView(R.layout.activity_ganti_bahasa);
        // Read only once here; both button listeners capture this value, so they compare against
        // the language as it was when the screen was created.
        String str = LocaleHelper.INSTANCE.getSelectedLang(this);
        Log.e("lokal", String.valueOf(str));
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(getString(R.string.ganti_bahasa));
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((LinearLayout) findViewById(R.id.btnIndo)).setOnClickListener(view -> switchToIndonesian(str, this, view));
        ((LinearLayout) findViewById(R.id.btnInggris)).setOnClickListener(view -> switchToEnglish(str, this, view));
    }

    public final void askLanguageChange(String lang) {
        // Any code other than "id" gets the English label; for example "en" selects the inggris
        // string.
        String txt_bahasa = getString(Intrinsics.areEqual(lang, "id") ?  R.string.indonesia : R.string.inggris);
        builder = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        builder.setContentText(getString(R.string.ubah_bahasa_ke)+" "+txt_bahasa+" ?");
        builder.setCancelText(getString(R.string.Tidak));
        builder.setConfirmText(getString(R.string.Ya));
        // Kind 1 makes ClickDispatcher call confirmLanguageChange with this activity, lang and the
        // dialog when confirm is pressed.
        builder.setConfirmClickListener(new ClickDispatcher(this, lang, 1));
        builder.showCancelButton(true);
        builder.setCancelClickListener(dialog -> dismissDialog(this, dialog));
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }



    /**
     * Intrinsics.areEqual accepts null, so a null or unknown saved language makes neither button
     * do anything; tapping the language already in use also does nothing.
     */
    private static final void chooseIndonesian(String localLang, SettingActivity activity, View view) {
        if (Intrinsics.areEqual(localLang, "en")) {
            activity.askLanguageChange("id");
        }
    }


    private static final void chooseEnglish(String localLang, SettingActivity activity, View view) {
        if (Intrinsics.areEqual(localLang, "id")) {
            activity.askLanguageChange("en");
        }
    }

    public static void switchToIndonesian(String str, SettingActivity settingActivity, View view) {
        chooseIndonesian(str, settingActivity, view);
    }

    public static void switchToEnglish(String str, SettingActivity settingActivity, View view) {
        chooseEnglish(str, settingActivity, view);
    }

    public static void dismissDialog(SettingActivity settingActivity, SweetAlertDialog sweetAlertDialog) {
        closeDialog(settingActivity, sweetAlertDialog);
    }

    public static void confirmLanguageChange(SettingActivity settingActivity, String str, SweetAlertDialog sweetAlertDialog) {
        applyLanguage(settingActivity, str, sweetAlertDialog);
    }

    /**
     * Dismisses the dialog held in builder, the one askLanguageChange showed, instead of using the
     * passed dialog.
     */
    private static final void closeDialog(SettingActivity activity, SweetAlertDialog sweetAlertDialog) {
        activity.builder.dismiss();
    }

    /**
     * The language is saved before the restart begins; the task flags clear the back stack, which
     * also removes this screen without a finish call.
     */
    private static final void applyLanguage(SettingActivity activity, String lang, SweetAlertDialog sweetAlertDialog) {
        LocaleHelper.INSTANCE.setSelectedLang(activity, lang);
        Intent intent = new Intent(activity, SplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.builder.dismiss();
    }

    public final SweetAlertDialog getBuilder() {
        return this.builder;
    }

    public final void setBuilder(SweetAlertDialog sweetAlertDialog) {
        this.builder = sweetAlertDialog;
    }
}
