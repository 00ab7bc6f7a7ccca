/*
 * Stores the signed-in user's profile, a first-launch flag and pending app-update details as
 * entries in one private SharedPreferences file. Every write method goes through the single Editor
 * created in the constructor and commits before returning, so values can be read right after the
 * call. Readers supply defaults, so absent keys come back as empty strings or false, and
 * isFirstLoad comes back as true.
 */
package com.vellefen.client.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SessionManager {

    /**
     * Every instance uses this one file name, so all of them read and write the same entries.
     */
    private static final String PREF_NAME; // Shared preferences file name
    private SharedPreferences pref; // Shared Preferences
    private SharedPreferences.Editor editor; // Editor for Shared preferences
    /**
     * Never assigned, so it stays 0, the value of Context.MODE_PRIVATE.
     */
    private int PRIVATE_MODE; // Shared pref mode

    static {
        PREF_NAME = "VellefenClient";
    }

    public SessionManager(Context context) {
        this.pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor serves the object's whole lifetime; each method stages its changes on it and
        // commits them together.
        this.editor = this.pref.edit();
    }

    public final void createFirstLoad() {
        // isFirstLoad defaults to true, so it reports true until this runs, and again after
        // resetData clears the file.
        this.editor.putBoolean("firstload", false);
        this.editor.commit();
    }

    public final void createLogin(
            String userAlamat,
            boolean userDataAktif,
            String userDocid,
            String userEmail,
            String userPassword,
            String userGender,
            String userHp,
            String userLongitude,
            String userLatitude,
            String userName,
            String userUid,
            String userUrlImage
    ) {
        // These keys must match those read in getLogin and removed in hapusLogin, including
        // user_langitude, which holds the longitude argument.
        this.editor.putBoolean("islogin", true);
        this.editor.putString("user_alamat", userAlamat);
        this.editor.putBoolean("user_data_aktif", userDataAktif);
        this.editor.putString("user_docid", userDocid);
        this.editor.putString("user_email", userEmail);
        this.editor.remove("user_password"); // the password is not kept on the device
        this.editor.putString("user_gender", userGender);
        this.editor.putString("user_hp", userHp);
        this.editor.putString("user_langitude", userLongitude);
        this.editor.putString("user_latitude", userLatitude);
        this.editor.putString("user_nama", userName);
        this.editor.putString("user_uid", userUid);
        this.editor.putString("user_url_image", userUrlImage);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        this.editor.commit();
    }

    public final void createUpdatean(String appVersi, String appKode, String appLogs) {
        // The flag and the three app fields go out in one commit, so isUpdate turns true together
        // with the stored values.
        this.editor.putBoolean("isupdate", true);
        this.editor.putString("app_versi", appVersi);
        this.editor.putString("app_kode", appKode);
        this.editor.putString("app_logs", appLogs);
        this.editor.commit();
    }

    /**
     * Values are typed Object because user_data_aktif is a Boolean while the rest are Strings;
     * missing entries read as "" or false, and no password is returned.
     */
    public final HashMap<String, Object> getLogin() {
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("user_alamat", this.pref.getString("user_alamat", ""));
        user.put("user_data_aktif", this.pref.getBoolean("user_data_aktif", false));
        user.put("user_email", this.pref.getString("user_email", ""));
        user.put("user_gender", this.pref.getString("user_gender", ""));
        user.put("user_hp", this.pref.getString("user_hp", ""));
        user.put("user_langitude", this.pref.getString("user_langitude", ""));
        user.put("user_latitude", this.pref.getString("user_latitude", ""));
        user.put("user_nama", this.pref.getString("user_nama", ""));
        user.put("user_uid", this.pref.getString("user_uid", ""));
        user.put("user_url_image", this.pref.getString("user_url_image", ""));
        user.put("user_docid", this.pref.getString("user_docid", ""));

        return user;
    }

    /**
     * Any field never stored, or removed by hapusUpdatean, comes back as an empty string.
     */
    public final HashMap<String, String> getUpdatean() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put("app_logs", this.pref.getString("app_logs", ""));
        user.put("app_versi", this.pref.getString("app_versi", ""));
        user.put("app_kode", this.pref.getString("app_kode", ""));

        return user;
    }

    public final boolean isFirstLoad() {
        return this.pref.getBoolean("firstload", true);
    }

    public final boolean isLogin() {
        return this.pref.getBoolean("islogin", false);
    }

    public final boolean isUpdate() {
        return this.pref.getBoolean("isupdate", false);
    }

    /**
     * Removes only the login keys; firstload and the update entries stay as they are.
     */
    public final void hapusLogin() {
        this.editor.remove("islogin");
        this.editor.remove("user_alamat");
        this.editor.remove("user_data_aktif");
        this.editor.remove("user_docid");
        this.editor.remove("user_email");
        this.editor.remove("user_password");
        this.editor.remove("user_gender");
        this.editor.remove("user_hp");
        this.editor.remove("user_langitude");
        this.editor.remove("user_latitude");
        this.editor.remove("user_nama");
        this.editor.remove("user_uid");
        this.editor.remove("user_url_image");
        this.editor.commit();
        Log.e("session", "Hapus session user");
    }

    public final void hapusUpdatean() {
        // Writing false instead of removing the key gives isUpdate the same false result.
        this.editor.putBoolean("isupdate", false);
        this.editor.remove("app_versi");
        this.editor.remove("app_kode");
        this.editor.remove("app_logs");
        this.editor.commit();
    }

    /**
     * Clears every key in the file, including firstload and isupdate, so all readers fall back to
     * their defaults.
     */
    public final void resetData() {
        this.editor.clear();
        this.editor.commit();
    }

    /**
     * Has no members beyond its constructors.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker o) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);
}
