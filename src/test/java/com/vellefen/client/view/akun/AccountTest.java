/*
 * Drives the account tab, the settings menu (MenuSupport), the profile editor (AkunEdit) and the
 * language screen against the AppHost test backend. Data is seeded and read back with
 * store(method, path, json), and each test restarts from freshBackend. mainAsBudi signs in a
 * stored session, fakes a GPS fix and waits for MainActivity's lists to load; most tests begin
 * from it. Screens opened along the way are taken from nextStarted and launched in turn, so the
 * menu positions and button ids below fix which screen each row opens.
 */
package com.vellefen.client.view.akun;

import static com.vellefen.client.AppHost.store;
import static com.vellefen.client.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellefen.client.AppHost;
import com.vellefen.client.MainActivity;
import com.vellefen.client.R;
import com.vellefen.client.SplashScreen;
import com.vellefen.client.helper.LocaleHelper;
import com.vellefen.client.helper.SessionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.view.paket.PaketActivity;
import com.vellefen.client.view.riwayat.RiwayatActivity;
import com.vellefen.client.view.saldo.SaldoActivity;
import com.vellefen.client.view.support.Bantuan;
import com.vellefen.client.view.support.CheckVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Test
    public void accountTabShowsProfileAndCountsAndOpensItsRows() throws IOException {
        AppHost.prepare();
        AppHost.freshBackend();
        // Three orders with different statuses; the tab below counts 2 of them as transactions.
        order("tr-1", "Diambil");
        order("tr-2", "Dibatalkan");
        order("tr-3", "Pending");
        // Waits until all three orders are in the loaded transaction list.
        MainActivity main = mainAsBudi(3);
        main.findViewById(R.id.btnAkun).performClick();
        AppHost.run(300);
        // The account tab's fragment is registered under the tag "4".
        View tab = main.getSupportFragmentManager().findFragmentByTag("4").requireView();
        assertEquals("Budi Santoso", text(tab, R.id.txtuser));
        assertEquals("2", text(tab, R.id.txttrans));
        assertEquals("1", text(tab, R.id.txtpaket));
        assertEquals("1", text(tab, R.id.txtSaldo));
        // The phone and gender rows are included layouts, each with its own txtdesc2. The stored
        // "Laki-laki" is shown as the R.string.lakilaki text.
        assertEquals("+6281234567890", text(tab.findViewById(R.id.telp), R.id.txtdesc2));
        assertEquals(main.getString(R.string.lakilaki), text(tab.findViewById(R.id.jk), R.id.txtdesc2));
        tab.findViewById(R.id.btnTrx).performClick();
        assertEquals(RiwayatActivity.class.getName(), AppHost.nextStarted(1000).getComponent().getClassName());
        tab.findViewById(R.id.btnPaket).performClick();
        assertEquals(PaketActivity.class.getName(), AppHost.nextStarted(1000).getComponent().getClassName());
        tab.findViewById(R.id.btnSaldo).performClick();
        assertEquals(SaldoActivity.class.getName(), AppHost.nextStarted(1000).getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.setting);
        assertEquals(MenuSupport.class.getName(), AppHost.nextStarted(1000).getComponent().getClassName());
    }

    @Test
    public void settingsMenuChangesLanguageOpensHelpAndAboutAndClearsCache() throws IOException {
        AppHost.prepare();
        AppHost.freshBackend();
        // The update flag lives in a singleton and may still be set from an earlier test.
        VariableManager.INSTANCE.setToupdate(false);
        // PUT replaces the whole config document with a version_code of 27. That is what makes the
        // check further down offer an update.
        store("PUT", "confiq/2", "{\"type\":\"system\",\"key\":\"version_code\",\"value\":\"27\"}");
        Application app = AppHost.app();
        MenuSupport menu = (MenuSupport) AppHost.launch(new Intent(app, MenuSupport.class));
        ListView account = menu.findViewById(R.id.listView);
        ListView help = menu.findViewById(R.id.listView2);

        // Account list rows: 0 opens AkunEdit, 1 opens SettingActivity, 2 clears the cache.
        account.performItemClick(null, 0, 0);
        assertEquals(AkunEdit.class.getName(), AppHost.nextStarted(1000).getComponent().getClassName());

        account.performItemClick(null, 1, 1);
        SettingActivity setting = (SettingActivity) AppHost.launch(AppHost.nextStarted(1000));
        // Switching language first asks for confirmation. Confirming stores "en" and restarts the
        // app at SplashScreen in a cleared task.
        setting.findViewById(R.id.btnInggris).performClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertEquals("en", LocaleHelper.INSTANCE.getSelectedLang(app));
        Intent restart = AppHost.nextStarted(1000);
        assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The language is set back to "id" so later tests start in the default.
        LocaleHelper.INSTANCE.setSelectedLang(app, "id");

        // Help list rows: 1 opens Bantuan, 4 opens CheckVersion.
        help.performItemClick(null, 1, 1);
        Bantuan bantuan = (Bantuan) AppHost.launch(AppHost.nextStarted(1000));
        assertEquals("https://help.example/help", shadowOf((WebView) bantuan.findViewById(R.id.webview)).getLastLoadedUrl());

        help.performItemClick(null, 4, 4);
        CheckVersion about = (CheckVersion) AppHost.launch(AppHost.nextStarted(1000));
        assertEquals("Version 2.2.16", text(about.getWindow().getDecorView(), R.id.txtversi));
        // The check reads the backend, so it needs time before the new version text and the update
        // buttons appear.
        about.findViewById(R.id.btnCheck).performClick();
        AppHost.run(2000);
        assertEquals("Update 2.2.16", text(about.getWindow().getDecorView(), R.id.txtversibaru));
        assertEquals(View.VISIBLE, about.findViewById(R.id.viewButton).getVisibility());
        // The update button opens the store page and finishes the about screen.
        about.findViewById(R.id.btnUpdate).performClick();
        Intent store = AppHost.nextStarted(1000);
        assertEquals("https://play.google.com/store/apps/details?id=com.vellefen.client", store.getDataString());
        assertTrue(about.isFinishing());

        // A file placed under the cache directory shows whether clearing the cache actually
        // deletes files.
        File cached = new File(app.getCacheDir(), "glide/old.bin");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        account.performItemClick(null, 2, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(200);
        assertFalse(cached.exists());
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());
        assertEquals(SplashScreen.class.getName(), AppHost.nextStarted(1000).getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void editProfileSavesFieldsLocationAndPhoto() throws IOException {
        AppHost.prepare();
        Backend backend = AppHost.freshBackend();
        MainActivity main = mainAsBudi(0);
        shadowOf(main).clickMenuItem(R.id.setting);
        MenuSupport menu = (MenuSupport) AppHost.launch(AppHost.nextStarted(1000));
        ((ListView) menu.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        AkunEdit edit = (AkunEdit) AppHost.launch(AppHost.nextStarted(1000));
        assertEquals("Budi Santoso", ((EditText) edit.findViewById(R.id.txtnama)).getText().toString());
        // The phone field shows the number without its "+62" prefix; saving puts the prefix back
        // (see the hp check below).
        assertEquals("81234567890", ((EditText) edit.findViewById(R.id.txthp)).getText().toString());

        ((EditText) edit.findViewById(R.id.txtnama)).setText("Budi S.");
        // radio2 stores the gender as "Perempuan".
        edit.findViewById(R.id.radio2).performClick();
        edit.findViewById(R.id.btnLokasi).performClick();
        Intent picker = AppHost.nextStarted(1000);
        assertEquals("com.fenlelia.leku.LocationPickerActivity", picker.getComponent().getClassName());
        // The picker's latitude and longitude extras end up stored as the strings "-6.21" and
        // "106.82".
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("latitude", -6.21).putExtra("longitude", 106.82));
        ((EditText) edit.findViewById(R.id.txtalamat)).setText("Jl. Setiabudi 9");

        edit.findViewById(R.id.image).performClick();
        // The photo dialog offers gallery and camera; this takes the gallery route.
        ShadowDialog.getLatestDialog().findViewById(R.id.lytGalleryPick).performClick();
        Intent gallery = AppHost.nextStarted(1000);
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo(edit)));
        AppHost.run(1500);
        // Uploading the picked photo sets tUrl to a file path named after the customer id.
        assertTrue(edit.tUrl.endsWith("/files/foto_pelanggan/pel-budi"));

        // Saving shows a success dialog; confirming it finishes the editor.
        edit.findViewById(R.id.btnSimpan).performClick();
        AppHost.run(1500);
        SweetAlertDialog done = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, done.getAlertType());
        done.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertTrue(edit.isFinishing());

        // The backend document is read back to check every edited field. Latitude and longitude
        // come back as strings.
        JsonObject doc = JsonParser.parseString(store("GET", "pelanggan/pel-budi", null)).getAsJsonObject().getAsJsonObject("data");
        assertEquals("Budi S.", doc.get("nama").getAsString());
        assertEquals("+6281234567890", doc.get("hp").getAsString());
        assertEquals("Perempuan", doc.get("gender").getAsString());
        assertEquals("Jl. Setiabudi 9", doc.get("alamat").getAsString());
        assertEquals("-6.21", doc.get("latitude").getAsString());
        assertEquals("106.82", doc.get("langitude").getAsString());
        assertEquals(edit.tUrl, doc.get("url_image").getAsString());
        // The uploaded photo is served back with content.
        assertTrue(get(backend, "files/foto_pelanggan/pel-budi").length() > 0);
        // The saved profile is copied into the local session as well.
        SessionManager session = new SessionManager(edit);
        assertEquals("Budi S.", session.getLogin().get("user_nama"));
        assertEquals("-6.21", session.getLogin().get("user_latitude"));
        assertEquals(edit.tUrl, session.getLogin().get("user_url_image"));
    }

    @Test
    public void editProfileWithoutEmailIsNotSaved() throws IOException {
        AppHost.prepare();
        AppHost.freshBackend();
        AkunEdit edit = editAsBudi();
        ((EditText) edit.findViewById(R.id.txtnama)).setText("Budi S.");
        ((EditText) edit.findViewById(R.id.txtemail)).setText("");
        // An empty email puts an error on the field. No dialog opens and the backend keeps the old
        // name.
        edit.findViewById(R.id.btnSimpan).performClick();
        AppHost.run(1000);
        assertNotNull(((EditText) edit.findViewById(R.id.txtemail)).getError());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(store("GET", "pelanggan/pel-budi", null).contains("\"Budi Santoso\""));
    }

    @Test
    public void cancelledPhotoPickUploadsNothing() throws IOException {
        AppHost.prepare();
        Backend backend = AppHost.freshBackend();
        AkunEdit edit = editAsBudi();
        edit.findViewById(R.id.image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lytCameraPick).performClick();
        // A cancelled camera result leaves tUrl empty and uploads nothing, so the photo path
        // answers 404.
        shadowOf(edit).receiveResult(AppHost.nextStarted(1000), Activity.RESULT_CANCELED, null);
        AppHost.run(1000);
        assertEquals("Task Cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("", edit.tUrl);
        assertEquals(404, status(backend, "files/foto_pelanggan/pel-budi"));
    }

    @Test
    public void languageInUseAsksNothing() {
        AppHost.prepare();
        SettingActivity setting = (SettingActivity) AppHost.launch(new Intent(AppHost.app(), SettingActivity.class));
        // Tapping the language already in use opens no dialog and changes nothing.
        setting.findViewById(R.id.btnIndo).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("id", LocaleHelper.INSTANCE.getSelectedLang(setting));
    }

    /** Budi signed in (as a restored session), the device at his address; Main once its lists have loaded. */
    private static MainActivity mainAsBudi(int orders) {
        // The session looks like a restored login, so MainActivity starts signed in.
        Application app = AppHost.app();
        new SessionManager(app).createLogin("Jl. Kebon Kacang I No. 3, Tanah Abang, Jakarta Pusat", true, "pel-budi",
                "budi@example.com", "", "Laki-laki", "+6281234567890", "106.8167", "-6.2001", "Budi Santoso", "", "");
        // The location permissions are granted, and a GPS fix is simulated at the session's own
        // coordinates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-6.2001);
        here.setLongitude(106.8167);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        VariableManager vars = VariableManager.INSTANCE;
        // The lists are emptied so the wait below sees fresh loads rather than lists left by an
        // earlier test.
        vars.setSaldolist(new ArrayList<>());
        vars.setLanggananlist(new ArrayList<>());
        vars.setTransaksilist(new ArrayList<>());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls for up to 100 rounds of 100 ms, about 10 seconds, until both lists are non-empty
        // and there are at least `orders` transactions. After the cap it returns anyway.
        for (int i = 0; i < 100 && (vars.getSaldolist().isEmpty() || vars.getLanggananlist().isEmpty()
                || vars.getTransaksilist().size() < orders); i++) {
            AppHost.run(100);
        }
        return main;
    }

    /** The edit screen, opened as the settings menu opens it, with Budi's profile loaded by Main. */
    private static AkunEdit editAsBudi() {
        // Main is started first so the profile is loaded before the editor opens.
        mainAsBudi(0);
        return (AkunEdit) AppHost.launch(new Intent(AppHost.app(), AkunEdit.class));
    }

    /** An order of Budi's at Melati, finished long ago (so no rating prompt). */
    private static void order(String id, String status) {
        // Timestamps are written as seconds-and-nanoseconds objects, and both times carry the same
        // value.
        store("PUT", "transaksi/" + id, "{\"id_outlet\":\"ot-melati\",\"id_pelanggan\":\"pel-budi\","
                + "\"nama_outlet\":\"Laundry Melati\",\"status_pengerjaan\":\"" + status + "\","
                + "\"waktu_pesan\":{\"seconds\":1704067200,\"nanoseconds\":0},"
                + "\"waktu_finish\":{\"seconds\":1704067200,\"nanoseconds\":0}}");
    }

    /** A picture in the app's files, as the picker hands it back (by its path: ImageView decodes a file: or content: uri with ImageDecoder, which this JVM's module rules break). */
    private static Uri photo(Activity activity) throws IOException {
        // Writes a 40×40 PNG into the app's files directory.
        File file = new File(activity.getFilesDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.parse(file.getPath());
    }

    private static int status(Backend backend, String path) throws IOException {
        // Returns only the HTTP status code without reading the body, e.g. 404 when the file is
        // absent.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "/" + path).openConnection();
        return c.getResponseCode();
    }

    private static String get(Backend backend, String path) throws IOException {
        // Reads the whole response body as UTF-8.
        try (InputStream in = new URL(backend.url() + "/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
