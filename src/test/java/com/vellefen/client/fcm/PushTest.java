/*
 * Passes FCM messages into the app through AppHost.push and receive. Each test then checks three
 * things: the rows written to the Room database, the notifications posted, and which screens a tap
 * or a launch opens. The tests share the db field, which dao() opens lazily. After each test, that
 * database is closed and VariableManager's notification flag is cleared, because the flag lives in
 * a singleton that outlasts the test. In each test, notification ids follow the order of the
 * pushes: 1 for the first, 2 for the second.
 */
package com.vellefen.client.fcm;

import static com.vellefen.client.AppHost.push;
import static com.vellefen.client.AppHost.receive;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import androidx.appcompat.widget.Toolbar;
import androidx.room.Room;

import com.google.firebase.messaging.RemoteMessage;
import com.vellefen.client.AppHost;
import com.vellefen.client.MainActivity;
import com.vellefen.client.R;
import com.vellefen.client.database.dbApp;
import com.vellefen.client.database.dbDao;
import com.vellefen.client.database.dbEntity;
import com.vellefen.client.helper.SessionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.view.notification.NotifActivity;
import com.vellefen.client.view.notification.NotifDetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** J19: a push as FCM hands it to ServiceFcm, and opening the app from its notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Null until a test reads the database through dao(); it is closed after each test.
     */
    private dbApp db;

    @After
    public void forgetTheLastPush() {
        // The flag records that the app was opened from a notification. Left set, it would change
        // what the next test's MainActivity does on start.
        VariableManager.INSTANCE.setFrom_notification(false);
        if (db != null) {
            db.close();
        }
    }

    @Test
    public void pushIsStoredShownAndOpensItsDetail() throws Exception {
        AppHost.prepare();
        login();
        // The {{namauser}} placeholder is filled from the session that login() just stored.
        push("Order", "Cucian diproses", "Halo {{namauser}}, cucian sedang dicuci", "TRX-1", "");
        String picture = AppHost.backend().url() + "/files/img/banner-1.png";
        // The picture is served by the test backend, so the service can fetch it as the
        // notification's big picture.
        push("News", "Diskon minggu ini", "<b>Halo {{namauser}}</b>, diskon 10%", "", picture);

        // The news push was received last, so it is first in the newest-first list.
        dbEntity news = dao().getGetAll().get(0);
        // The stored body keeps its HTML tags, and status 1 marks the row unread.
        assertEquals("<b>Halo Budi Santoso</b>, diskon 10%", news.getBody());
        assertEquals(1, news.getStatus());
        Notification shown = notifications().getNotification(2);
        assertEquals("notif002", shown.getChannelId());
        // The text shown in the notification has the tags stripped, unlike the stored body above.
        assertEquals("Halo Budi Santoso, diskon 10%", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Bitmap banner = shown.extras.getParcelable(Notification.EXTRA_PICTURE);
        // The banner's height-to-width ratio must be 260:640, about 0.41, within 0.01.
        assertEquals(260 / 640.0, banner.getHeight() / (double) banner.getWidth(), 0.01);

        // The person taps the notification: the app opens at SplashScreen, which opens MainActivity.
        Activity splash = AppHost.launch(shadowOf(shown.contentIntent).getSavedIntent());
        // The splash screen moves on only once its permission request is answered.
        AppHost.grantPermissions(splash);
        Intent next = AppHost.nextScreen(8000);
        Activity main = AppHost.launch(next);
        assertEquals(MainActivity.class, main.getClass());
        // MainActivity, opened from the news notification, starts the detail screen by itself.
        Intent detail = AppHost.nextStarted(1000);
        assertEquals(NotifDetail.class.getName(), detail.getComponent().getClassName());
        // Opening the detail marks the news row read.
        assertEquals(0, dao().findOne(news.getId()).getStatus());
        AppHost.run(300);
        TextView badge = main.findViewById(R.id.notif_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge shows 1 because the order push is still unread.
        assertEquals("1", badge.getText().toString());

        Activity page = AppHost.launch(detail);
        AppHost.run(1500);
        assertEquals("Diskon minggu ini", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle());
        // The detail screen loads the stored HTML body into its WebView and shows the image view,
        // since this push carried a picture.
        assertEquals(news.getBody(), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
        assertEquals(View.VISIBLE, page.findViewById(R.id.imageView).getVisibility());

        ((View) badge.getParent()).performClick();
        assertEquals(NotifActivity.class.getName(), AppHost.nextStarted(500).getComponent().getClassName());
    }

    @Test
    public void pushWithoutDataIsIgnored() throws Exception {
        AppHost.prepare();
        // A message with no data map is dropped: nothing is stored and nothing is shown.
        receive(new RemoteMessage.Builder("pel-budi").build());
        assertEquals(0, dao().getGetAll().size());
        assertEquals(0, notifications().size());
    }

    @Test
    public void updatePushOpensTheStorePageAndNamesNoOneWhenSignedOut() throws Exception {
        AppHost.prepare();
        // With no session, the placeholder becomes an empty string, so "Halo{{namauser}}," turns
        // into "Halo,".
        push("Update", "Versi baru", "Halo{{namauser}}, versi 2.3 sudah ada", "", "");
        assertEquals("Halo, versi 2.3 sudah ada", dao().findOne(1).getBody());
        Notification shown = notifications().getNotification(1);
        assertEquals("notif005", shown.getChannelId());
        // Tapping an update notification opens a VIEW intent at the store page rather than an app
        // screen.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.vellefen.client", tap.getDataString());
    }

    @Test
    public void pushWithoutTypeIsStoredAndShown() throws Exception {
        AppHost.prepare();
        Map<String, String> data = new HashMap<>();
        data.put("title", "Halo");
        data.put("body", "Cucian sudah siap");
        data.put("notransaksi", "");
        data.put("image", "");
        data.put("idx", "0");
        // The data has no type key, yet the row is still stored and shown on the notif999 channel.
        receive(new RemoteMessage.Builder("pel-budi").setData(data).build());
        assertEquals("Cucian sudah siap", dao().findOne(1).getBody());
        assertEquals("notif999", notifications().getNotification(1).getChannelId());
    }

    @Test
    public void openingFromAnOrderPushMarksItReadAndOpensNoDetail() throws Exception {
        AppHost.prepare();
        login();
        // This order push is the only unread row before Main starts.
        push("Order", "Cucian selesai", "Cucian TRX-2 selesai", "TRX-2", "");
        Activity main = AppHost.launch(new Intent(AppHost.app(), MainActivity.class));
        AppHost.run(300);
        assertEquals(0, dao().findOne(1).getStatus());
        // Opening from an order push starts no detail screen within 300 ms, even though the row
        // becomes read.
        assertNull(AppHost.nextStarted(300));
        // With no unread rows left, the badge is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.notif_badge).getVisibility());
    }

    /**
     * Stores a signed-in session, so pushes fill their placeholder with the customer name.
     */
    private static void login() {
        new SessionManager(AppHost.app()).createLogin("Jl. Kebon Kacang I No. 3", true, "pel-budi", "budi@example.com", "",
                "Laki-laki", "+6281234567890", "106.8167", "-6.2001", "Budi Santoso", "", "");
    }

    private dbDao dao() {
        if (db == null) {
            // This opens the same "dbApp" file that the push service writes. Main-thread queries
            // let the test read it directly.
            db = Room.databaseBuilder(AppHost.app(), dbApp.class, "dbApp").allowMainThreadQueries().build();
        }
        return db.dbdao();
    }

    private static ShadowNotificationManager notifications() {
        // The shadow lists the notifications the app posted, looked up by their id.
        return shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
