/*
 * Asks the user for the runtime permissions the app uses and reports when they are all held.
 * checkAndRequestPermissions collects the ungranted permissions that fit the device's API level.
 * It then either requests them or, when nothing is missing, calls the registered listener. The
 * host activity must pass its permission results to onRequestCallBack. That callback re-runs the
 * check when everything requested was granted; on denial it shows a retry dialog or opens the
 * app's settings page.
 */
package com.vellefen.client.helper;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.vellefen.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

public final class PermissionManager {

    private final Activity mActivity;
    /**
     * Passed to requestPermissions and matched in onRequestCallBack, so results from other
     * requests are ignored.
     */
    private final int REQUEST_PERMISSION; // callback code for permission manager
    private final String TAG; // tag name
    /**
     * Null until permissionListener is called; checkAndRequestPermissions calls it directly once
     * nothing is missing.
     */
    private PermissionListener listener;

    public PermissionManager(Activity internalActivity) {
        this.mActivity = internalActivity;
        this.REQUEST_PERMISSION = 99;
        this.TAG = "PermissionHelper";
    }

    // msg need to show on dialog
    private final void showDialogOK(String message, DialogInterface.OnClickListener dialogInterface) {
        // Only a positive button is set, so the click listener is only invoked with
        // BUTTON_POSITIVE.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton("OK", dialogInterface);
        dialogBuilder.create().show();
    }

    // Check if permissions are allowed
    public final boolean checkAndRequestPermissions() {
        // Below API 23 the whole check is skipped, and the method goes straight to the StrictMode
        // change, the listener and a true result.
        int internalOsVersion = Build.VERSION.SDK_INT;

        if (internalOsVersion >= Build.VERSION_CODES.M) {
            int camera = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);
            // Holds the ACCESS_FINE_LOCATION result.
            int coarse_loc = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);

            List<String> listPermissionNeeds = new ArrayList<String>();

            if (camera != PackageManager.PERMISSION_GRANTED)
                listPermissionNeeds.add(Manifest.permission.CAMERA);
            if (coarse_loc != PackageManager.PERMISSION_GRANTED)
                listPermissionNeeds.add(Manifest.permission.ACCESS_FINE_LOCATION);

            // The storage pair is checked only below API 33 and the media, nearby Wi-Fi and
            // notification group only from API 33, so exactly one of these two blocks runs, while
            // the Bluetooth block adds to either. For example, API 31 checks camera, location,
            // both storage permissions and both Bluetooth ones, while API 34 checks camera,
            // location, the four API 33 permissions and both Bluetooth ones.
            if (internalOsVersion < Build.VERSION_CODES.TIRAMISU) {
                int internalreadExternal = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
                int internalWriteExternal = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (internalreadExternal != PackageManager.PERMISSION_GRANTED)
                    listPermissionNeeds.add(Manifest.permission.READ_EXTERNAL_STORAGE);

                if (internalWriteExternal != PackageManager.PERMISSION_GRANTED)
                    listPermissionNeeds.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (internalOsVersion >= Build.VERSION_CODES.TIRAMISU) {
                int read_media_images = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_MEDIA_IMAGES);
                int read_media_video = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_MEDIA_VIDEO);
                int nerby_wifi_devices = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.NEARBY_WIFI_DEVICES);
                int post_notify = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.POST_NOTIFICATIONS);

                if (read_media_images != PackageManager.PERMISSION_GRANTED)
                    listPermissionNeeds.add(Manifest.permission.READ_MEDIA_IMAGES);
                if (read_media_video != PackageManager.PERMISSION_GRANTED)
                    listPermissionNeeds.add(Manifest.permission.READ_MEDIA_VIDEO);
                if (nerby_wifi_devices != PackageManager.PERMISSION_GRANTED)
                    listPermissionNeeds.add(Manifest.permission.NEARBY_WIFI_DEVICES);
                if (post_notify != PackageManager.PERMISSION_GRANTED)
                    listPermissionNeeds.add(Manifest.permission.POST_NOTIFICATIONS);
            }

            // BLUETOOTH_CONNECT and BLUETOOTH_SCAN are runtime permissions only from API 31.
            if (internalOsVersion >= Build.VERSION_CODES.S) {
                int bluetooth_connect = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.BLUETOOTH_CONNECT);
                int bluetooth_scan = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.BLUETOOTH_SCAN);

                if (bluetooth_connect != PackageManager.PERMISSION_GRANTED)
                    listPermissionNeeds.add(Manifest.permission.BLUETOOTH_CONNECT);
                if (bluetooth_scan != PackageManager.PERMISSION_GRANTED)
                    listPermissionNeeds.add(Manifest.permission.BLUETOOTH_SCAN);
            }

            // Only the missing permissions are requested. The answer arrives later in the
            // activity, which must forward it to onRequestCallBack, and false tells the caller to
            // wait for that.
            if (!listPermissionNeeds.isEmpty()) {
                ActivityCompat.requestPermissions(mActivity, listPermissionNeeds.toArray(new String[]{}), REQUEST_PERMISSION);

                return false;
            }
        }

        // Lifts every StrictMode check on the calling thread; this is reached only when no
        // permission is missing or below API 23.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);

        // no permission needed or permission already granted
        listener.onPermissionCheckDone();

        return true;
    }

    // callback after user allow or deny permission
    public final void onRequestCallBack(int requestCode, String[] permission, int[] grantResults) {
        // check each permission granted or not
        if (requestCode == REQUEST_PERMISSION) {
            // Each key read below is pre-filled, so perms.get never returns null and the
            // comparisons cannot fail on unboxing. READ_CONTACTS is never requested by
            // checkAndRequestPermissions, so it keeps its preset value.
            Map<String, Integer> perms = new HashMap<String, Integer>();

            // initial state - granted, so permissions that were not requested do not block
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);

            // fill with actual result from user
            if (grantResults.length > 0) {
                // An empty result array skips all handling. Otherwise permission and grantResults
                // are parallel, and each result overwrites its entry; for example, requesting
                // CAMERA and BLUETOOTH_SCAN with results [0, -1] stores BLUETOOTH_SCAN as
                // PERMISSION_DENIED (-1), so the denial branch runs.
                for (int i = 0; i < permission.length; i++)
                    perms.put(permission[i], grantResults[i]);

                // check result: every requested permission counts, not only the five above
                if (!perms.containsValue(PackageManager.PERMISSION_DENIED) &&
                        perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    // all permission granted
                    Log.e(TAG, "permission granted");
                    // The repeated check now finds nothing missing, so this is how the listener is
                    // reached after a successful request.
                    checkAndRequestPermissions();

                } else {
                    // Only the five permissions below are tested for a rationale, so a denial of,
                    // for example, BLUETOOTH_SCAN alone leads to the settings page unless one of
                    // these five also qualifies.
                    Log.e(TAG, "Some permissions are not granted ask again ");
                    // permission is denied (this is the first time, when "never ask again" is not check, like the second time)
                    // shouldShowRequestPermissionRationale will return true
                    // show dialog with permission options

                    if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CAMERA) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_CONTACTS)) {
                        // The dialog shows the app name as its message; pressing OK re-runs the
                        // full check, which requests whatever is still missing.
                        showDialogOK(mActivity.getString(R.string.app_name), this::retryPermissionCheck);
                    } else {
                        // permission is denied (and never ask again is checked)/ shouldShowRequestPermissionRationale will return false
                        // go to app setting to enable the permission
                        Toast.makeText(mActivity, "Go to App settings and enable permissions", Toast.LENGTH_LONG).show();

                        // Opens this app's details page in system settings so the user can grant
                        // permissions there; no result is awaited.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                        intent.setData(uri);
                        mActivity.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Dialog click handler; only the positive button starts a new check, and any other button code
     * is ignored.
     */
    private final void retryPermissionCheck(DialogInterface dialogInterface, int i) {
        switch (i) {
            case DialogInterface.BUTTON_POSITIVE:
                checkAndRequestPermissions();
        }
    }

    /**
     * Must be called before checkAndRequestPermissions can finish, because that method calls the
     * listener directly.
     */
    public final void permissionListener(PermissionListener permissionListener) {
        this.listener = permissionListener;
    }

    public interface PermissionListener {
        /**
         * Called from checkAndRequestPermissions once no permission is missing, or straight away
         * below API 23.
         */
        void onPermissionCheckDone();
    }

}
