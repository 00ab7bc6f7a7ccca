/*
 * Shows the installed app version, tells the user whether a newer one is available, and lets them
 * check again or open the store listing. onCreate reads versionCode and versionName, resets the
 * views to the no-update state, then fills in update details from the VariableManager config list
 * when getToupdate is true, or else from the update stored in SessionManager when its version is
 * higher. btnCheck shows a progress dialog that the user cannot cancel and calls getConfiq.
 * getConfiq fetches config key/value pairs, stores them here and in VariableManager, and compares
 * the version_code entry with verApp. On a newer code it saves the details to the session and
 * shows the update button; every branch of the callback ends by dismissing the dialog, directly or
 * through CheckVersionTimer.
 */
package com.vellefen.client.view.support;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.vellefen.client.R;
import com.vellefen.client.api.GetAPI;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.LocaleHelper;
import com.vellefen.client.helper.SessionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.confiqModel;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.jvm.internal.Intrinsics;


public final class CheckVersion extends AppCompatActivity {
    /**
     * Created in onCreate and used by the fetch callback, so getConfiq only works after onCreate
     * has run.
     */
    private SessionManager session;

    /**
     * Replaced in full by each successful config response.
     */
    private List<confiqModel> confiq = new ArrayList<confiqModel>();


    /**
     * The installed versionCode; it stays 0 if the package lookup fails, so any positive online
     * code then counts as newer.
     */
    private long verApp;

    /**
     * The version number parsed from the session's "app_versi" entry, set only on the session
     * branch of onCreate.
     */
    private int verOnline;

    /**
     * Expects the caller to have shown the dialog, because every outcome dismisses it; Retrofit on
     * Android runs these callbacks on the main thread, so they can update views directly.
     */
    private final void getConfiq(final SweetAlertDialog dialog) {
        GetAPI.Companion.call().getConfiq().enqueue(new Callback<GetAPI>() {

            @Override
            public void onFailure(Call<GetAPI> call, Throwable t) {
                // A network failure only logs and closes the dialog; the views keep their current
                // state.
                Log.e("FetchData", "error " + t.getMessage());
                dialog.dismiss();
            }

            @Override
            public void onResponse(Call<GetAPI> call, Response<GetAPI> response) {
                // Only HTTP 200 is read; any other status just closes the dialog.
                if (response.code() == 200) {
                    ArrayList configList = new ArrayList();
                    // Each result map becomes a confiqModel; String.valueOf turns a missing field
                    // into the text "null" rather than null.
                    for (Map map : response.body().getResult()) {
                        confiqModel model = new confiqModel();
                        model.setId(String.valueOf(map.get("id")));
                        model.setType(String.valueOf(map.get("type")));
                        model.setKey(String.valueOf(map.get("key")));
                        model.setValue(String.valueOf(map.get("value")));
                        configList.add(model);
                    }
                    CheckVersion.this.confiq = configList;
                    // The list is shared through VariableManager so that the getToupdate branch of
                    // onCreate can read it on a later visit.
                    VariableManager.INSTANCE.setConfiq(configList);
                    if (!CheckVersion.this.confiq.isEmpty()) {
                        Iterable<confiqModel> codeSource = CheckVersion.this.confiq;
                        // The three passes each collect the entries for one key; only the first
                        // match of each is used below.
                        ArrayList versionCodes = new ArrayList();
                        for (confiqModel item : codeSource) {
                            if (Intrinsics.areEqual(item.getKey(), "version_code")) {
                                versionCodes.add(item);
                            }
                        }
                        Iterable<confiqModel> nameSource = CheckVersion.this.confiq;
                        ArrayList versionNames = new ArrayList();
                        for (confiqModel item : nameSource) {
                            if (Intrinsics.areEqual(item.getKey(), "version_name")) {
                                versionNames.add(item);
                            }
                        }
                        Iterable<confiqModel> logSource = CheckVersion.this.confiq;
                        ArrayList updateLogs = new ArrayList();
                        for (confiqModel item : logSource) {
                            if (Intrinsics.areEqual(item.getKey(), "log_update")) {
                                updateLogs.add(item);
                            }
                        }
                        // Example: a version_code value of "12" against an installed 11 shows the
                        // update. This requires the value to be numeric, and when an update is
                        // found it also requires version_name and log_update entries, since get(0)
                        // on an empty list throws.
                        if (!versionCodes.isEmpty() && Integer.parseInt(((confiqModel) versionCodes.get(0)).getValue()) > CheckVersion.this.verApp) {
                            ((TextView) CheckVersion.this.findViewById(R.id.txtversibaru)).setText("Update " + ((confiqModel) versionNames.get(0)).getValue());
                            // From API 24 fromHtml takes a flags argument; older versions use the
                            // one-argument form.
                            if (Build.VERSION.SDK_INT >= 24) {
                                ((TextView) CheckVersion.this.findViewById(R.id.txtlogs)).setText(Html.fromHtml(((confiqModel) updateLogs.get(0)).getValue(), 63));
                            } else {
                                ((TextView) CheckVersion.this.findViewById(R.id.txtlogs)).setText(Html.fromHtml(((confiqModel) updateLogs.get(0)).getValue()));
                            }
                            // Saves code, name and log to the session, which onCreate reads back
                            // through isUpdate and getUpdatean on later opens.
                            CheckVersion.this.session.createUpdatean(((confiqModel) versionCodes.get(0)).getValue(), ((confiqModel) versionNames.get(0)).getValue(), ((confiqModel) updateLogs.get(0)).getValue());
                            ((LinearLayout) CheckVersion.this.findViewById(R.id.viewButton)).setVisibility(View.VISIBLE);
                            ((LinearLayout) CheckVersion.this.findViewById(R.id.viewCheck)).setVisibility(View.GONE);
                            dialog.dismiss();
                        } else {
                            // Also reached when the config has no version_code entry at all.
                            Toast.makeText(CheckVersion.this.getApplicationContext(), "No Update Available", 0).show();
                            dialog.dismiss();
                        }
                    } else {
                        // An empty config list gets a two-second delay before the same no-update
                        // toast and dismissal.
                        new CheckVersionTimer(CheckVersion.this, dialog).start();
                        Log.e("CEKUPDATE", "gagal cek update");
                    }
                } else {
                    // Any status other than 200 just closes the dialog without changing the views.
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so the inflated layout and getString use it.
        LocaleHelper.INSTANCE.setLocale(this);
        FunctionManager.Companion.setStatusBar(getWindow(), this, R.drawable.bg_gradient_primary2);
        setContentView(R.layout.activity_about);
        // Created before the session branch below and before any fetch callback can use it.
        this.session = new SessionManager(getApplicationContext());
        try {
            // Looks up this app's own package to learn the installed version.
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The int versionCode is widened to long for the comparisons.
            this.verApp = pinfo.versionCode;
            ((TextView) findViewById(R.id.txtversi)).setText("Version " + pinfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.txtversibaru)).setText("No Update");
        ((TextView) findViewById(R.id.txtlogs)).setText(getString(R.string.pembaruan_belumtersedia));
        ((LinearLayout) findViewById(R.id.viewButton)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.viewCheck)).setVisibility(View.VISIBLE);
        // This branch trusts the flag and shows the update without comparing versions; it requires
        // VariableManager's config to hold version_name and log_update entries.
        if (VariableManager.INSTANCE.getToupdate()) {
            Iterable<confiqModel> confiq = VariableManager.INSTANCE.getConfiq();
            ArrayList verName = new ArrayList();
            for (confiqModel item : confiq) {
                if (Intrinsics.areEqual(item.getKey(), "version_name")) {
                    verName.add(item);
                }
            }
            Iterable<confiqModel> logSource = VariableManager.INSTANCE.getConfiq();
            ArrayList isLogs = new ArrayList();
            for (confiqModel item : logSource) {
                if (Intrinsics.areEqual(item.getKey(), "log_update")) {
                    isLogs.add(item);
                }
            }
            ((TextView) findViewById(R.id.txtversibaru)).setText("Update " + ((confiqModel) verName.get(0)).getValue());
            if (Build.VERSION.SDK_INT >= 24) {
                ((TextView) findViewById(R.id.txtlogs)).setText(Html.fromHtml(((confiqModel) isLogs.get(0)).getValue(), 63));
            } else {
                ((TextView) findViewById(R.id.txtlogs)).setText(Html.fromHtml(((confiqModel) isLogs.get(0)).getValue()));
            }
            ((LinearLayout) findViewById(R.id.viewButton)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.viewCheck)).setVisibility(View.GONE);
        } else if (this.session.isUpdate()) {
            // Holds the values saved by createUpdatean: "app_versi" is parsed as the version
            // number, "app_kode" is shown after "Update " and "app_logs" is shown as the log.
            HashMap<String, String> updatean = this.session.getUpdatean();
            // Integer.parseInt throws if the stored value is not numeric.
            this.verOnline = Integer.parseInt(((String) updatean.get("app_versi")));
            VariableManager.INSTANCE.setUpdate_versi(updatean.get("app_kode"));
            VariableManager.INSTANCE.setUpdate_log(updatean.get("app_logs"));
            // Example: a stored 15 against an installed 14 shows the update button; at 14 or lower
            // the default no-update views stay.
            if (this.verOnline > this.verApp) {
                ((TextView) findViewById(R.id.txtversibaru)).setText("Update " + VariableManager.INSTANCE.getUpdate_versi());
                if (Build.VERSION.SDK_INT >= 24) {
                    ((TextView) findViewById(R.id.txtlogs)).setText(Html.fromHtml(VariableManager.INSTANCE.getUpdate_log(), 63));
                } else {
                    ((TextView) findViewById(R.id.txtlogs)).setText(Html.fromHtml(VariableManager.INSTANCE.getUpdate_log()));
                }
                ((LinearLayout) findViewById(R.id.viewButton)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.viewCheck)).setVisibility(View.GONE);
            }
        }
        ((MaterialButton) findViewById(R.id.btnCheck)).setOnClickListener(view -> checkUpdate(this, view));
        ((MaterialButton) findViewById(R.id.btnUpdate)).setOnClickListener(view -> openPlayStore(this, view));
        ((MaterialButton) findViewById(R.id.btnBatal)).setOnClickListener((v) -> {

        });
    }

    /**
     * Used as the btnCheck click listener; the view argument is unused.
     */
    private static final void checkUpdate(CheckVersion checkVersion, View view) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(checkVersion, 5);
        sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        sweetAlertDialog.setContentText("Loading");
        // The user cannot dismiss the dialog, so it closes only through the getConfiq callbacks or
        // CheckVersionTimer.
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.show();
        checkVersion.getConfiq(sweetAlertDialog);
    }

    /**
     * Opens the store page through ACTION_VIEW, so any app that handles the link can take it, then
     * closes this screen.
     */
    private static final void openPlayStore(CheckVersion checkVersion, View view) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.vellefen.client"));
        checkVersion.startActivity(intent);
        checkVersion.finish();
    }
}
