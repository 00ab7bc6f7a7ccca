/*
 * Splash activity that decides on entry to the app from permissions, remote configuration and the
 * saved session. onCreate records the installed version code, then requests permissions, or on
 * older platforms goes straight to getConfiq; a fully granted permission result also leads to
 * getConfiq. The configuration list from the API drives checkUpdate, which opens the maintenance
 * or update screen or falls through to prosesLoad. If the API call fails, Firebase Remote Config
 * supplies the maintenance flag instead. prosesLoad waits four seconds, subscribes to messaging
 * topics and opens either the login or the main screen, depending on the session.
 */
package com.vellefen.client;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.vellefen.client.api.GetAPI;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.LocaleHelper;
import com.vellefen.client.helper.PermissionManager;
import com.vellefen.client.helper.SessionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.confiqModel;
import com.vellefen.client.view.intro.IntroScreen;
import com.vellefen.client.view.login.LoginActivity;
import com.vellefen.client.view.support.CheckVersion;
import com.vellefen.client.view.support.Maintenance;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.internal.Intrinsics;

public final class SplashScreen extends AppCompatActivity {
    /**
     * Installed version code read in onCreate. It stays 0 if the package lookup fails, so any
     * positive remote version_code then counts as newer.
     */
    private long verApp;
    private long verOnline;
    private long x;
    private PermissionManager permissionManager;
    SessionManager session;
    /**
     * Configuration entries from the last successful API call. The list starts empty, which makes
     * checkUpdate go straight to prosesLoad.
     */
    private List<confiqModel> confiq = new ArrayList<>();

    public SplashScreen() {
        super();
        // Loads the native library named keys at construction, before any activity callback runs.
        System.loadLibrary("keys");
    }

    private final void getConfiq() {
        // The request is asynchronous and its callbacks choose the next step: a 200 response goes
        // through checkUpdate, any other status goes straight to prosesLoad, and a transport
        // failure falls back to checkFirebaseRemote.
        GetAPI.Companion.call().getConfiq().enqueue(new Callback<GetAPI>() {
            @Override
            public void onResponse(Call<GetAPI> call, Response<GetAPI> response) {
                if (response.code() == 200) {
                    ArrayList<confiqModel> lstConfiq = new ArrayList<confiqModel>();
                    // Each result item becomes one confiqModel; String.valueOf turns a missing
                    // field into the text "null" rather than a null reference.
                    for (Map<String, Object> item : response.body().getResult()) {
                        confiqModel defaultData = new confiqModel();
                        defaultData.setId(String.valueOf(item.get("id")));
                        defaultData.setType(String.valueOf(item.get("type")));
                        defaultData.setKey(String.valueOf(item.get("key")));
                        defaultData.setValue(String.valueOf(item.get("value")));
                        lstConfiq.add(defaultData);
                    }
                    // The list is kept here for checkUpdate and is also shared through
                    // VariableManager.
                    confiq = lstConfiq ;
                    VariableManager.INSTANCE.setConfiq(lstConfiq);
                    checkUpdate();
                } else {
                    Log.e("CEKUPDATE", "gagal cek update");
                    prosesLoad();
                }
            }

            @Override
            public void onFailure(Call<GetAPI> call, Throwable t) {
                Log.e("FetchData", "error " + t.getMessage());
                Log.e("CEKUPDATE", "gagal cek update");
                checkFirebaseRemote();
            }
        });


    }

    private final void checkUpdate() {
        if(!confiq.isEmpty()) {
            Collection destination = new ArrayList();

            // Only the first entry with each key is used; later duplicates are collected but
            // ignored.
            for (confiqModel it : confiq) {
                if (Intrinsics.areEqual(it.getKey(), "maintenance")) {
                    destination.add(it);
                }
            }

            List maintenance = (List) destination;
            destination = new ArrayList();

            for (confiqModel it : confiq) {
                if (Intrinsics.areEqual(it.getKey(), "version_code")) {
                    destination.add(it);
                }
            }

            List versionCodes = (List) destination;
            // Maintenance takes priority over the version check, and its value must be exactly the
            // text true.
            if (!maintenance.isEmpty() && Intrinsics.areEqual(((confiqModel) maintenance.get(0)).getValue(), "true")) {
                Intent in = new Intent(SplashScreen.this, Maintenance.class);
                // NEW_TASK together with CLEAR_TASK starts a fresh task and removes this splash
                // screen and everything beneath it, so Back cannot return here.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
            } else if (!versionCodes.isEmpty() && Integer.parseInt(((confiqModel) versionCodes.get(0)).getValue()) > SplashScreen.this.verApp) {
                Log.e("CEKUPDATE", ((confiqModel) versionCodes.get(0)).getValue() + " >= " + SplashScreen.this.verApp);
                VariableManager.INSTANCE.setToupdate(true);
                Intent in = new Intent(SplashScreen.this, CheckVersion.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
            } else {
                prosesLoad();
            }
        }else{
            Log.e("CEKUPDATE", "gagal cek update");
            prosesLoad();
        }

    }

    private final void checkFirebaseRemote() {
        // Default settings are used. The values set below are only local fallbacks for keys the
        // server holds no value for.
        FirebaseRemoteConfigSettings configSettings = (new FirebaseRemoteConfigSettings.Builder()).build();
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(configSettings);
        Map defaultConfig = new HashMap();
        defaultConfig.put("app_versi", SplashScreen.this.verApp);
        defaultConfig.put("app_maintenance", false);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaultConfig);
        // A minimum cache expiration of 0 seconds, so cached values are never reused for this
        // fetch.
        // The fetched values are activated before the callback below reads them.
        FirebaseRemoteConfig.getInstance().fetch(0L).onSuccessTask(fetched -> FirebaseRemoteConfig.getInstance().activate())
                .addOnCompleteListener(this,
                new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if (task.isSuccessful()) {
                            // The returned task is not awaited. getBoolean reads the values
                            // activated after the fetch above.
                            FirebaseRemoteConfig.getInstance().fetchAndActivate();
                            // When the server holds no value, the default false set above applies
                            // and the flow continues to prosesLoad.
                            if (FirebaseRemoteConfig.getInstance().getBoolean("app_maintenance")) {
                                Intent in = new Intent(SplashScreen.this, Maintenance.class);
                                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(in);
                            } else {
                                prosesLoad();
                            }
                        } else {
                            // A failed fetch or activation does not block entry; loading continues
                            // without a maintenance check.
                            Log.e("CEKUPDATE", "gagal cek update");
                            prosesLoad();
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.INSTANCE.setLocale(this);
        FunctionManager.Companion.setStatusBar(this.getWindow(), this, R.drawable.bg_gradient_primary2);
        this.setContentView(R.layout.activity_splash);
        if (Build.VERSION.SDK_INT >= 23) {
            this.getWindow().getDecorView().setSystemUiVisibility(8192);
            this.getWindow().setStatusBarColor(-1);
        }

        try {
            // versionCode is the integer compared with the remote version_code; versionName is
            // only displayed.
            PackageInfo _pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            this.verApp = _pi.versionCode;
            ((TextView) this.findViewById(R.id.txtver)).setText(_pi.versionName.toString());
        } catch (PackageManager.NameNotFoundException e) {
            // When the lookup fails, verApp stays 0 and the version label keeps its layout text.
            e.printStackTrace();
        }

        this.session = new SessionManager(this.getApplicationContext());
        this.permissionManager = new PermissionManager(this);
        // Runtime permissions exist from API 23 on; older platforms grant them at install, so they
        // go straight to the configuration request.
        if (Build.VERSION.SDK_INT >= 23) {
            this.checkAndRequestPermissions();
        } else {
            this.getConfiq();
        }
    }

    private final boolean checkAndRequestPermissions() {
        this.permissionManager.permissionListener(new PermissionManager.PermissionListener() {
            public void onPermissionCheckDone() {
                SplashScreen.this.getConfiq();
            }
        });
        this.permissionManager.checkAndRequestPermissions();
        // The result is always true, and onCreate ignores it.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each required permission starts at 0, the PERMISSION_GRANTED value, and is overwritten
        // by the results for the permissions actually in this request. A permission outside the
        // request therefore counts as granted.
        Map<String, Integer> perms = new HashMap<>();
        perms.put("android.permission.READ_EXTERNAL_STORAGE", 0);
        perms.put("android.permission.WRITE_EXTERNAL_STORAGE", 0);
        perms.put("android.permission.ACCESS_FINE_LOCATION", 0);
        perms.put("android.permission.READ_CONTACTS", 0);

        // An empty result array, as happens when the request is interrupted, leaves the screen as
        // it is with no next step.
        if (grantResults.length != 0) {
            int upperBound = permissions.length;

            for (int i = 0; i < upperBound; ++i) {
                perms.put(permissions[i], grantResults[i]);
            }

            // All four permissions must be granted before the configuration loads; a single denial
            // skips to the Snackbar.
            Integer result = perms.get("android.permission.ACCESS_FINE_LOCATION");
            if (result != null && result == 0) {
                result = perms.get("android.permission.READ_EXTERNAL_STORAGE");
                if (result != null && result == 0) {
                    result = perms.get("android.permission.WRITE_EXTERNAL_STORAGE");
                    if (result != null && result == 0) {
                        result = perms.get("android.permission.READ_CONTACTS");
                        if (result != null && result == 0) {
                            this.getConfiq();
                            return;
                        }
                    }
                }
            }

            String myClient = "require permission needed";
            // -2 is Snackbar.LENGTH_INDEFINITE, so the message stays until its action closes the
            // activity.
            int duration = -2;
            Snackbar.make(this.findViewById(android.R.id.content), myClient, duration).setAction("closed", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SplashScreen.this.finish();
                }
            }).show();
        }

    }

    private  final void prosesLoad(){
        // new Handler() binds to the calling thread's looper, so the runnable later runs on that
        // same thread.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                Log.e("session", String.valueOf(SplashScreen.this.session.isLogin()));
                // The topic subscriptions are fire-and-forget: the empty listeners ignore the
                // outcome, and navigation does not wait for it.
                FirebaseMessaging.getInstance().subscribeToTopic("vellefen").addOnCompleteListener(
                        new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                            }
                        });
                FirebaseMessaging.getInstance().subscribeToTopic("bilasclient").addOnCompleteListener(
                        new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                            }
                        });
                if (!SplashScreen.this.session.isLogin()) {
                    // This is the activity's finish, reached through SplashScreen.this, so the
                    // splash screen leaves the back stack before the login screen starts.
                    SplashScreen.this.finish();
                    Intent intent = new Intent(SplashScreen.this.getApplicationContext(), LoginActivity.class);
                    // An existing instance is reused and the activities
                    // above it are closed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    SplashScreen.this.startActivity(intent);
                    // On the first start the intro slides open over the login screen, which shows
                    // again when they close.
                    if (SplashScreen.this.session.isFirstLoad()) {
                        SplashScreen.this.session.createFirstLoad();
                        SplashScreen.this.startActivity(new Intent(SplashScreen.this.getApplicationContext(), IntroScreen.class));
                    }
                } else {
                    // Copies the saved login into VariableManager. String.valueOf stores a missing
                    // key as the text "null", and the register field is always reset to empty.
                    HashMap userHashMap = SplashScreen.this.session.getLogin();
                    VariableManager variableManager = VariableManager.INSTANCE;
                    Object value = userHashMap.get("user_docid");
                    variableManager.setPelID(String.valueOf(value));
                    value = userHashMap.get("user_nama");
                    variableManager.setPelNama(String.valueOf(value));
                    value = userHashMap.get("user_hp");
                    variableManager.setPelHP(String.valueOf(value));
                    value = userHashMap.get("user_email");
                    variableManager.setPelMail(String.valueOf(value));
                    value = userHashMap.get("user_alamat");
                    variableManager.setPelAlamat(String.valueOf(value));
                    value = userHashMap.get("user_gender");
                    variableManager.setPelSex(String.valueOf(value));
                    value = userHashMap.get("user_url_image");
                    variableManager.setPelImage(String.valueOf(value));
                    value = userHashMap.get("user_latitude");
                    variableManager.setPelLat(String.valueOf(value));
                    value = userHashMap.get("user_langitude");
                    variableManager.setPelLong(String.valueOf(value));
                    value = userHashMap.get("user_uid");
                    variableManager.setPelUid(String.valueOf(value));
                    variableManager.setPelRegister("");
                    // Also subscribes to a topic named by the user ID just stored; if user_docid
                    // was missing, that topic name is the text null.
                    FirebaseMessaging.getInstance().subscribeToTopic(variableManager.getPelID()).addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {
                        }
                    });
                    SplashScreen.this.finish();
                    Intent intent = new Intent(SplashScreen.this.getApplicationContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    SplashScreen.this.startActivity(intent);
                }
            }

            // Shadows the activity's finish(); does nothing.
            private void finish() {
            }
        };

        // Navigation happens 4000 ms after this call, so the splash screen stays visible for four
        // seconds.
        handler.postDelayed(runnable, 4000L);
    }
}
