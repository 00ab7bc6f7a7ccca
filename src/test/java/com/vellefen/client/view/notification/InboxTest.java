/*
 * Robolectric tests of the notification inbox. Rows come from AppHost.push or are inserted
 * straight into the Room database, then NotifActivity is launched, and its two fragment pages,
 * order rows and the rest, are read through their RecyclerViews. Clicking a row should mark it
 * read (status 0), clear its system notification, recolour it and open the screen for its kind. A
 * lazily built Room handle to "dbApp" lets tests check stored status; it is closed after each
 * test, and the from_notification flag is reset.
 */
package com.vellefen.client.view.notification;

import static com.vellefen.client.AppHost.push;
import static com.vellefen.client.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.google.android.material.tabs.TabLayout;
import com.vellefen.client.AppHost;
import com.vellefen.client.MainActivity;
import com.vellefen.client.R;
import com.vellefen.client.database.dbApp;
import com.vellefen.client.database.dbDao;
import com.vellefen.client.database.dbEntity;
import com.vellefen.client.helper.SessionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.view.transaksi.TransaksiApprove;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

/** J20: the inbox with its two tabs, marking read, and what a row opens. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    /**
     * Opened by dao() on first use and closed in forgetTheLastPush.
     */
    private dbApp db;

    @After
    public void forgetTheLastPush() {
        VariableManager.INSTANCE.setFrom_notification(false);
        if (db != null) {
            db.close();
        }
    }

    @Test
    public void inboxListsTheRowsAndOpensThem() throws Exception {
        AppHost.prepare();
        // Order rows go to the order page, while News and Promo go to the info page.
        push("Order", "Pesanan diterima", "Pesanan <b>TRX-7</b> diterima", "TRX-7", "");
        push("News", "Outlet baru", "<p>Outlet Dago buka</p>", "", "");
        push("Promo", "Promo", "Diskon 10%", "", "");
        Activity inbox = AppHost.launch(new Intent(AppHost.app(), NotifActivity.class));
        AppHost.run(300);
        RecyclerView orders = list(inbox, NotifPageOrder.class);
        RecyclerView info = list(inbox, NotifPageInfo.class);
        assertEquals(1, orders.getAdapter().getItemCount());
        assertEquals(2, info.getAdapter().getItemCount());
        // The info list shows the newest push first: Promo, pushed last, is at position 0.
        assertEquals("Promo", text(row(info, 0), R.id.txttitle));
        // Unread rows have a white background, and read ones bgLight2.
        assertEquals(color(R.color.white), background(row(info, 0)));

        View order = row(orders, 0);
        // HTML tags in the body are stripped for display.
        assertEquals("Pesanan TRX-7 diterima", text(order, R.id.txtbody));
        // The first push is notification 1, and findOne(1) below reads it as database row 1.
        assertNotNull(notifications().getNotification(1));
        order.performClick();
        Intent tracking = AppHost.nextStarted(500);
        assertEquals(TransaksiApprove.class.getName(), tracking.getComponent().getClassName());
        // The row's transaction id is passed on as "idtrans".
        assertEquals("TRX-7", tracking.getStringExtra("idtrans"));
        assertEquals(0, dao().findOne(1).getStatus());
        assertNull(notifications().getNotification(1));
        assertEquals(color(R.color.bgLight2), background(order));

        ((TabLayout) inbox.findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppHost.run(300);
        // Position 1 of the info list is the News row, which opens NotifDetail.
        row(info, 1).performClick();
        Activity detail = AppHost.launch(AppHost.nextStarted(500));
        assertEquals(NotifDetail.class, detail.getClass());
        assertEquals("Outlet baru", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle());
        // The row has no image, so the image view is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.imageView).getVisibility());
        // Only the Promo row is still unread.
        assertEquals(1, dao().getGetUnread().size());
    }

    @Test
    public void emptyInboxShowsBothEmptyPanels() {
        AppHost.prepare();
        Activity inbox = AppHost.launch(new Intent(AppHost.app(), NotifActivity.class));
        AppHost.run(300);
        View orders = page(inbox, NotifPageOrder.class);
        View info = page(inbox, NotifPageInfo.class);
        assertEquals(View.VISIBLE, orders.findViewById(R.id.noData).getVisibility());
        assertEquals(inbox.getString(R.string.belum_ada_notfi_pesan_pesanduluyuk), text(orders, R.id.txt_nodata));
        assertEquals(View.VISIBLE, info.findViewById(R.id.noData).getVisibility());
        assertEquals(inbox.getString(R.string.belum_ada_peringatan), text(info, R.id.txt_nodata));
    }

    @Test
    public void chatRowIsMarkedReadAndOpensNothing() throws Exception {
        AppHost.prepare();
        push("Chat", "Pesan baru", "Cucian sudah siap", "", "");
        Activity inbox = AppHost.launch(new Intent(AppHost.app(), NotifActivity.class));
        AppHost.run(300);
        row(list(inbox, NotifPageInfo.class), 0).performClick();
        // A Chat row starts no screen but is still marked read and its notification cleared.
        assertNull(AppHost.nextStarted(300));
        assertEquals(0, dao().findOne(1).getStatus());
        assertNull(notifications().getNotification(1));
    }

    @Test
    public void badgeCountsWhatIsLeftUnreadAfterTheInbox() {
        AppHost.prepare();
        // A saved login lets MainActivity show the badge.
        new SessionManager(AppHost.app()).createLogin("Jl. Kebon Kacang I No. 3", true, "pel-budi", "budi@example.com", "",
                "Laki-laki", "+6281234567890", "106.8167", "-6.2001", "Budi Santoso", "", "");
        // Both rows are unread (status 1), so the badge reads "2".
        dao().insert(stored("Order", "Pesanan diterima"), stored("Promo", "Promo"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.run(300);
        TextView badge = main.get().findViewById(R.id.notif_badge);
        assertEquals("2", badge.getText().toString());

        ((View) badge.getParent()).performClick();
        Intent opened = AppHost.nextStarted(500);
        // MainActivity is paused and stopped while the inbox covers it, so resume must recount.
        main.pause().stop();
        Activity inbox = AppHost.launch(opened);
        AppHost.run(300);
        row(list(inbox, NotifPageInfo.class), 0).performClick();
        inbox.onBackPressed();
        // After one row was read, restart and resume lower the badge to "1".
        main.restart().resume();
        AppHost.run(300);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    private static dbEntity stored(String jenis, String title) {
        dbEntity entity = new dbEntity();
        entity.setTitle(title);
        entity.setBody(title);
        entity.setNotransaksi("");
        entity.setJenis(jenis);
        entity.setImage("");
        entity.setIdx("0");
        entity.setWaktu("18 Desember 2026 09:00");
        // Status 1 marks the row unread.
        entity.setStatus(1);
        return entity;
    }

    private static RecyclerView list(Activity activity, Class<? extends Fragment> page) {
        return page(activity, page).findViewById(R.id.recyclerView);
    }

    /**
     * Returns the view of the first fragment of that class and throws AssertionError when none is
     * attached.
     */
    private static View page(Activity activity, Class<? extends Fragment> page) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.requireView();
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    private static View row(RecyclerView list, int position) {
        // Only laid-out positions have a view holder, so tests run the loop first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int background(View row) {
        // Works only while the row background is a plain ColorDrawable.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    private static int color(int id) {
        return ContextCompat.getColor(AppHost.app(), id);
    }

    private dbDao dao() {
        if (db == null) {
            // Opens the database named "dbApp"; allowMainThreadQueries lets the test thread query
            // it directly.
            db = Room.databaseBuilder(AppHost.app(), dbApp.class, "dbApp").allowMainThreadQueries().build();
        }
        return db.dbdao();
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
