/*
 * Runs customer-side screen flows under Robolectric against a fresh test backend. Each test writes
 * documents through put, then starts MainActivity with openMain so its listeners fill
 * VariableManager, then opens a screen by clicking as a user would and checks rows, labels and the
 * intents started. openMain must come after prepare, freshBackend and the puts, because
 * waitForOrders blocks until the order count matches exactly and outlet details have arrived. Rows
 * are fetched through item, and text or texts join their TextView contents with "|" so that a
 * whole row is compared as one string.
 */
package com.vellefen.client.view.riwayat;

import static com.vellefen.client.AppHost.store;
import static com.vellefen.client.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellefen.client.AppHost;
import com.vellefen.client.MainActivity;
import com.vellefen.client.R;
import com.vellefen.client.helper.SessionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.PesananModel;
import com.vellefen.client.view.outlet.OutletPenilaian;
import com.vellefen.client.view.paket.PaketActivity;
import com.vellefen.client.view.saldo.SaldoActivity;
import com.vellefen.client.view.transaksi.TransaksiActivity;
import com.vellefen.client.view.transaksi.TransaksiApprove;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J16-J18 from a customer's session: orders, packages and balances put in the store, MainActivity
 * started so that its listeners fill VariableManager, then the screen opened as a person opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {
    /**
     * DAY is one day in seconds. NOW is epoch seconds, taken once when the class loads. Every
     * timestamp built from them is therefore in seconds, the unit ts expects.
     */
    private static final long DAY = 86400L;
    private static final long NOW = System.currentTimeMillis() / 1000;

    @Test
    public void activeOrdersTabListsOpenOrdersNewestFirstAndOpensTracking() {
        AppHost.prepare();
        AppHost.freshBackend();
        // Of these five orders, the collected (Diambil) and cancelled (Dibatalkan) ones must stay
        // off the active tab. That leaves three rows, newest waktu_pesan first: trx-baru
        // (NOW-600), then trx-cuci (NOW-3600), then trx-lama (NOW-4 days).
        put("transaksi/trx-lama", order("ot-kenanga", "Antrian", NOW - 4 * DAY, NOW - 2 * DAY - 3600, "Antrian"));
        put("transaksi/trx-cuci", order("ot-melati", "Proses", NOW - 3600, NOW + 2 * DAY, "Cuci"));
        put("transaksi/trx-baru", order("ot-melati", "Pending", NOW - 600, NOW + DAY, "Antrian"));
        put("transaksi/trx-ambil", order("ot-melati", "Diambil", NOW - 9 * DAY, NOW - 8 * DAY, "Selesai"));
        put("transaksi/trx-batal", order("ot-kenanga", "Dibatalkan", NOW - 300, NOW + DAY, "Antrian"));
        // The count passed to openMain covers every order of the customer, closed ones included,
        // so it is 5 here even though only 3 appear on the tab.
        MainActivity main = openMain(5, false);

        main.findViewById(R.id.btnPesanan).performClick();
        AppHost.run(500);
        RecyclerView list = main.getFragment2().requireView().findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        int[] row = {R.id.txtnama, R.id.txtstatus, R.id.txtest, R.id.txtestimasi};
        // Pending shows " Menunggu" instead of a date. The Proses order at step Cuci reads
        // "Dicuci" with its full estimate date. trx-lama's estimate is NOW-2 days-3600, already
        // past, so it reads "Terlambat" and " 2 hari": two days and an hour late shows as 2 days.
        assertEquals("LAUNDRY MELATI|Pending|Estimasi:| Menunggu", text(item(list, 0), row));
        assertEquals("LAUNDRY MELATI|Dicuci|Estimasi:|" + full(NOW + 2 * DAY), text(item(list, 1), row));
        assertEquals("KENANGA LAUNDRY|Antrian|Terlambat| 2 hari", text(item(list, 2), row));
        // Clicking the middle row starts TransaksiApprove with the order id as idtrans. Once
        // launched, that screen loads the order asynchronously, which is why the status is polled
        // until non-empty before it is compared as "DICUCI".
        item(list, 1).findViewById(R.id.itemList).performClick();
        Intent next = AppHost.nextStarted(1000);
        assertEquals(TransaksiApprove.class.getName(), next.getComponent().getClassName());
        assertEquals("trx-cuci", next.getStringExtra("idtrans"));
        Activity tracking = AppHost.launch(next);
        waitFor("the order on screen", () -> text(tracking.getWindow().getDecorView(), R.id.txtstatus).length() > 0);
        assertEquals("DICUCI", text(tracking.getWindow().getDecorView(), R.id.txtstatus));
    }

    @Test
    public void historyGroupsFinishedOrdersByMonthAndReordersAtAnOpenOutlet() {
        AppHost.prepare();
        AppHost.freshBackend();
        // at gives noon of a day in seconds. Two March orders and one January order form two month
        // groups, newest month first. The active Proses order is expected to stay out of history.
        put("transaksi/trx-mar", history("ot-melati", "Diambil", at("2025-03-15")));
        put("transaksi/trx-mar2", history("ot-kenanga", "Dibatalkan", at("2025-03-10")));
        put("transaksi/trx-jan", history("ot-dago", "Diambil", at("2025-01-20")));
        put("transaksi/trx-aktif", order("ot-melati", "Proses", NOW - 3600, NOW + DAY, "Cuci"));
        MainActivity main = openMain(4, false);

        // History is opened from the options menu item, which starts an activity that nextStarted
        // returns.
        shadowOf(main).clickMenuItem(R.id.histori);
        Activity history = AppHost.launch(AppHost.nextStarted(1000));
        AppHost.run(500);
        RecyclerView months = history.findViewById(R.id.recyclerView);
        assertEquals(2, months.getAdapter().getItemCount());
        assertEquals("Maret 2025", text(item(months, 0), R.id.txttanggal));
        assertEquals("Januari 2025", text(item(months, 1), R.id.txttanggal));
        RecyclerView march = item(months, 0).findViewById(R.id.recyclerItem);
        assertEquals(2, march.getAdapter().getItemCount());
        View melati = march.getChildAt(0);
        // The row's first visible text is dropped before comparing. "2 Layanan" counts the two
        // detail lines. "7 Item" is 3 Kemeja plus 2 Celana plus the 2 unit pieces. " 60.000" is
        // total_harga with a dot as thousands separator.
        assertEquals("LAUNDRY MELATI|2 Layanan|7 Item | 60.000|DIAMBIL", texts(melati).substring(texts(melati).indexOf('|') + 1));
        assertEquals("DIBATALKAN", text(march.getChildAt(1), R.id.txtstatus));
        View dago = ((RecyclerView) item(months, 1).findViewById(R.id.recyclerItem)).getChildAt(0);
        // The row for ot-dago is expected to carry the out-of-range text, while the ot-melati row
        // is the one reordered below.
        assertEquals("Tidak dalam jangkauan", text(dago, R.id.txtexp));

        // Reordering selects ot-melati and puts both detail lines into listselected, keyed by
        // service id. Their proses goes from "Selesai" back to "Antrian", and the order screen
        // then shows "2 Layanan".
        melati.findViewById(R.id.btnReorder).performClick();
        Intent next = AppHost.nextStarted(1000);
        assertEquals(TransaksiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ot-melati", VariableManager.INSTANCE.getSelected_outlet().getId());
        assertEquals(2, VariableManager.INSTANCE.getListselected().size());
        assertEquals("Antrian", VariableManager.INSTANCE.getListselected().get("ly-ck-reg").getProses());
        Activity outlet = AppHost.launch(next);
        AppHost.run(1000);
        assertEquals("2 Layanan", text(outlet.getWindow().getDecorView(), R.id.txtitem));
    }

    @Test
    public void ratingAnOutletFromHistoryAddsTheReviewPushesAndMarksTheRowRated() {
        AppHost.prepare();
        AppHost.freshBackend();
        // Points the push URL property at the test backend, with a trailing slash, so the
        // notification sent after a review lands in the backend outbox checked below.
        System.setProperty("vellefen.fcm.url", AppHost.backend().url() + "/");
        put("transaksi/trx-mar", history("ot-melati", "Diambil", at("2025-03-15")));
        MainActivity main = openMain(1, false);
        shadowOf(main).clickMenuItem(R.id.histori);
        Activity history = AppHost.launch(AppHost.nextStarted(1000));
        AppHost.run(500);
        // History nests lists: the outer list holds month groups, and each group's recyclerItem
        // holds its orders. This takes the first order of the first month.
        View row = ((RecyclerView) item(history.findViewById(R.id.recyclerView), 0).findViewById(R.id.recyclerItem)).getChildAt(0);

        row.findViewById(R.id.btnReview).performClick();
        AppHost.run(300);
        View view = sheet(history).requireView();
        assertEquals("Laundry Melati", text(view, R.id.txtnama));
        // Saving with no comment only toasts "Please add comment". After a comment and 4 stars,
        // the second save opens a SweetAlertDialog that is polled until it turns SUCCESS_TYPE,
        // meaning the write finished.
        view.findViewById(R.id.bsimpan).performClick();
        assertEquals("Please add comment", ShadowToast.getTextOfLatestToast());
        ((EditText) view.findViewById(R.id.txtpesanreview)).setText("Wangi dan rapi");
        ((RatingBar) view.findViewById(R.id.ratingbar)).setRating(4);
        view.findViewById(R.id.bsimpan).performClick();
        SweetAlertDialog done = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        waitFor("the review saved", () -> done.getAlertType() == SweetAlertDialog.SUCCESS_TYPE);
        done.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // Confirming the success dialog is expected to start MainActivity again.
        Intent next = AppHost.nextStarted(3000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        JsonObject review = null;
        // Scans every review document of the outlet and keeps the one whose id_transaksi is
        // trx-mar. If none matches, review stays null and assertNotNull fails.
        for (com.google.gson.JsonElement e : get("outlet/ot-melati/review").getAsJsonArray("documents")) {
            JsonObject data = e.getAsJsonObject().getAsJsonObject("data");
            if (data.get("id_transaksi").getAsString().equals("trx-mar")) {
                review = data;
            }
        }
        assertNotNull(review);
        assertEquals("Wangi dan rapi", review.get("komentar").getAsString());
        assertEquals(4, review.get("rating").getAsInt());
        assertEquals("pel-budi", review.get("id_pelanggan").getAsString());
        waitFor("the push to the outlet", () -> AppHost.backend().outbox().toString().contains("/topics/ot-melati"));

        // The relaunched MainActivity must reload its single order before history is reopened.
        // Only then is the same row expected to read "Sudah dinilai" with its button disabled.
        MainActivity again = (MainActivity) AppHost.launch(next);
        waitForOrders(1);
        shadowOf(again).clickMenuItem(R.id.histori);
        history = AppHost.launch(AppHost.nextStarted(1000));
        AppHost.run(500);
        row = ((RecyclerView) item(history.findViewById(R.id.recyclerView), 0).findViewById(R.id.recyclerItem)).getChildAt(0);
        assertEquals("Sudah dinilai", text(row, R.id.btnReview));
        assertFalse(row.findViewById(R.id.btnReview).isEnabled());
    }

    @Test
    public void mainPromptsForARatingOfARecentlyCollectedOrder() {
        AppHost.prepare();
        AppHost.freshBackend();
        // Clears the flag first so a prompt left from an earlier test cannot pass for this one.
        VariableManager.INSTANCE.setNilai_last_order(false);
        // Two collected orders finished one and two hours ago. The prompt is expected for the
        // newer one, trx-kemarin at Kenanga. cached=true makes the orders reach VariableManager
        // both from the preload and from the listener.
        Map<String, Object> collected = order("ot-kenanga", "Diambil", NOW - 3 * DAY, NOW - DAY, "Selesai");
        collected.put("waktu_finish", ts(NOW - 3600));
        put("transaksi/trx-kemarin", collected);
        Map<String, Object> earlier = order("ot-melati", "Diambil", NOW - 4 * DAY, NOW - DAY, "Selesai");
        earlier.put("waktu_finish", ts(NOW - 7200));
        put("transaksi/trx-lusa", earlier);
        MainActivity main = openMain(2, true);
        AppHost.run(1000);

        assertEquals("Kenanga Laundry", text(sheet(main).requireView(), R.id.txtnama));
        assertEquals("trx-kemarin", VariableManager.INSTANCE.getNilai_id_transaksi());
        // Counts every rating sheet among the fragments, so a prompt added twice (once per
        // delivery of the orders) fails the test.
        int sheets = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            sheets += f instanceof OutletPenilaian ? 1 : 0;
        }
        assertEquals(1, sheets);
    }

    @Test
    public void myPackagesAreGroupedByOutletWithQuotaValidityAndService() {
        AppHost.prepare();
        AppHost.freshBackend();
        // aktif_sampai is a day in the past, so this package is expected to show "Expired". Its
        // service name "Cuci Setrika Kilat" is expected to come from id_layanan, since the
        // document carries no service name.
        Map<String, Object> expired = new HashMap<>(Map.of("nama", "Paket Kilat 10 Kg", "kuota", "7.5", "id_outlet", "ot-melati",
                "id_paket", "pk-kiloan", "id_layanan", "ly-ck-kilat", "masa_aktif", true, "aktif_sampai", ts(NOW - DAY), "url_img", ""));
        put("pelanggan/pel-budi/langganan/lg-kilat", expired);
        // Without masa_aktif set, the validity column is expected to read " Selamanya".
        put("pelanggan/pel-budi/langganan/lg-sepatu", Map.of("nama", "Paket Sepatu", "kuota", "4", "id_outlet", "ot-kenanga",
                "masa_aktif", false, "url_img", ""));
        put("transaksi/trx-1", order("ot-melati", "Proses", NOW - 3600, NOW + DAY, "Cuci"));
        put("transaksi/trx-2", order("ot-kenanga", "Proses", NOW - 7200, NOW + DAY, "Cuci"));
        MainActivity main = openMain(2, false);
        // Only two packages are put here, yet three are awaited. The third, "Paket Hemat 20 Kg",
        // is not written by this test.
        waitFor("the packages", () -> VariableManager.INSTANCE.getLanggananlist().size() == 3);

        main.findViewById(R.id.btnAkun).performClick();
        AppHost.run(500);
        main.getFragment4().requireView().findViewById(R.id.btnPaket).performClick();
        Intent next = AppHost.nextStarted(1000);
        assertEquals(PaketActivity.class.getName(), next.getComponent().getClassName());
        Activity paket = AppHost.launch(next);
        AppHost.run(500);
        RecyclerView outlets = paket.findViewById(R.id.recyclerView);
        assertEquals(2, outlets.getAdapter().getItemCount());
        assertEquals("Laundry Melati", text(item(outlets, 0), R.id.txttanggal));
        RecyclerView melati = item(outlets, 0).findViewById(R.id.recyclerItem);
        int[] ids = {R.id.txtlayanan, R.id.txtkuota, R.id.txtmasaberlaku, R.id.txtberlakuuntuk};
        // The fixed instant is formatted with the same Indonesian "dd MMMM yyyy" pattern the
        // screen is expected to use, so the comparison does not depend on the default time zone.
        assertEquals("Paket Hemat 20 Kg| 20.0| " + new SimpleDateFormat("dd MMMM yyyy", new Locale("in", "ID"))
                .format(new Date(1924991940000L)) + "| Cuci Kiloan (Cuci Setrika Reguler)", text(melati.getChildAt(0), ids));
        assertEquals("Paket Kilat 10 Kg| 7.5| Expired| Cuci Kiloan (Cuci Setrika Kilat)", text(melati.getChildAt(1), ids));
        assertEquals("Kenanga Laundry", text(item(outlets, 1), R.id.txttanggal));
        View sepatu = ((RecyclerView) item(outlets, 1).findViewById(R.id.recyclerItem)).getChildAt(0);
        assertEquals(" Selamanya", text(sepatu, R.id.txtmasaberlaku));
    }

    @Test
    public void myBalancesAreListedPerOutlet() {
        AppHost.prepare();
        AppHost.freshBackend();
        // Only the Kenanga balance is put, yet two are awaited. The Melati balance of 50.000 is
        // not written by this test. Rows list Kenanga first and amounts as "Rp." with dot
        // grouping.
        put("pelanggan/pel-budi/emoney/ot-kenanga", Map.of("nama_outlet", "Kenanga Laundry", "id_outlet", "ot-kenanga", "saldo", 15000));
        put("transaksi/trx-1", order("ot-melati", "Proses", NOW - 3600, NOW + DAY, "Cuci"));
        MainActivity main = openMain(1, false);
        waitFor("the balances", () -> VariableManager.INSTANCE.getSaldolist().size() == 2);

        main.findViewById(R.id.btnAkun).performClick();
        AppHost.run(500);
        main.getFragment4().requireView().findViewById(R.id.btnSaldo).performClick();
        Intent next = AppHost.nextStarted(1000);
        assertEquals(SaldoActivity.class.getName(), next.getComponent().getClassName());
        Activity saldo = AppHost.launch(next);
        AppHost.run(500);
        RecyclerView outlets = saldo.findViewById(R.id.recyclerView);
        assertEquals(2, outlets.getAdapter().getItemCount());
        assertEquals("Kenanga Laundry| Rp.15.000", texts(item(outlets, 0)));
        assertEquals("Laundry Melati| Rp.50.000", texts(item(outlets, 1)));
    }

    @Test
    public void activeOrderLabelsFollowTheStatusAndTheLastStep() {
        AppHost.prepare();
        AppHost.freshBackend();
        // waktu_pesan runs from NOW-100 to NOW-500, so rows 0 to 4 follow trx-1 to trx-5. trx-1's
        // last line is at Pengeringan, so the row reads "Dikeringkan" rather than following the
        // first line's Cuci.
        Map<String, Object> promo = order("ot-melati", "Proses", NOW - 100, NOW + DAY, "Cuci");
        promo.put("detail", List.of(line("ly-ck-reg", "Kg", 3.0, "Cuci"), line("ly-ck-kilat", "Kg", 2.0, "Pengeringan")));
        // Only an order carrying a promo list is expected to show txtpromo. The others keep it
        // GONE.
        promo.put("promo", List.of(Map.of("total", "1000")));
        put("transaksi/trx-1", promo);
        put("transaksi/trx-2", order("ot-melati", "Proses", NOW - 200, NOW + DAY, "Setrika"));
        put("transaksi/trx-3", order("ot-melati", "Selesai", NOW - 300, NOW + DAY, "Selesai"));
        // Status Selesai with the last step still at Setrika is expected to read "Diantar". trx-5
        // is Dijemput with a past estimate and still reads " Menunggu".
        put("transaksi/trx-4", order("ot-melati", "Selesai", NOW - 400, NOW + DAY, "Setrika"));
        put("transaksi/trx-5", order("ot-melati", "Dijemput", NOW - 500, NOW - 3 * DAY, "Antrian"));
        MainActivity main = openMain(5, false);

        main.findViewById(R.id.btnPesanan).performClick();
        AppHost.run(500);
        RecyclerView list = main.getFragment2().requireView().findViewById(R.id.recyclerView);
        assertEquals("Dikeringkan", text(item(list, 0), R.id.txtstatus));
        assertEquals(View.VISIBLE, item(list, 0).findViewById(R.id.txtpromo).getVisibility());
        assertEquals("Disetrika", text(item(list, 1), R.id.txtstatus));
        assertEquals(View.GONE, item(list, 1).findViewById(R.id.txtpromo).getVisibility());
        assertEquals("Selesai", text(item(list, 2), R.id.txtstatus));
        assertEquals("Diantar", text(item(list, 3), R.id.txtstatus));
        assertEquals("Dijemput|Estimasi:| Menunggu", text(item(list, 4), R.id.txtstatus, R.id.txtest, R.id.txtestimasi));
    }

    @Test
    public void anOrderCollectedWhileTheTabIsOpenLeavesIt() {
        AppHost.prepare();
        AppHost.freshBackend();
        put("transaksi/trx-1", order("ot-melati", "Selesai", NOW - 100, NOW + DAY, "Selesai"));
        MainActivity main = openMain(1, false);
        main.findViewById(R.id.btnPesanan).performClick();
        AppHost.run(500);
        View tab = main.getFragment2().requireView();
        assertEquals(1, ((RecyclerView) tab.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // Overwrites the same document as collected. The listener must drop it from the open tab,
        // which then shows the no-orders panel.
        put("transaksi/trx-1", order("ot-melati", "Diambil", NOW - 100, NOW + DAY, "Selesai"));
        waitFor("the collected order gone", () -> ((RecyclerView) tab.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.noData).getVisibility());
        assertEquals(main.getString(R.string.oops_kamu_belum_ada_pesanan), text(tab, R.id.txt_nodata));
    }

    @Test
    public void noRatingPromptForAnOutletAlreadyRatedOrAnOrderCollectedLongAgo() {
        AppHost.prepare();
        AppHost.freshBackend();
        VariableManager.INSTANCE.setNilai_last_order(false);
        // The outlet already holds a review by this customer, though for a different transaction,
        // so this recent order is expected not to prompt. trx-old finished five days ago, too long
        // ago to prompt.
        Map<String, Object> rated = order("ot-melati", "Diambil", NOW - 2 * DAY, NOW - DAY, "Selesai");
        rated.put("waktu_finish", ts(NOW - 3600));
        put("transaksi/trx-rated", rated);
        put("outlet/ot-melati/review/rv-budi", Map.of("id_transaksi", "trx-lama", "id_outlet", "ot-melati", "id_pelanggan", "pel-budi",
                "komentar", "Oke", "rating", 4, "waktu", ts(NOW - 30 * DAY)));
        put("transaksi/trx-old", order("ot-kenanga", "Diambil", NOW - 9 * DAY, NOW - 5 * DAY, "Selesai"));
        MainActivity main = openMain(2, true);
        AppHost.run(1000);

        assertFalse(VariableManager.INSTANCE.getNilai_last_order());
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof OutletPenilaian);
        }
    }

    /**
     * Signs Budi in, puts the device at Tanah Abang and starts MainActivity until its listeners have
     * the orders. cached: the orders are in VariableManager from the start, as a device's Firestore
     * cache hands a returning customer's orders to the listener before any answer from the network.
     */
    private static MainActivity openMain(int orders, boolean cached) {
        // Stores a signed-in session for customer pel-budi. The coordinates stored match the
        // simulated fix below.
        new SessionManager(AppHost.app()).createLogin("Jl. Kebon Kacang I No. 3", true, "pel-budi", "budi@example.com", "",
                "Laki-laki", "+6281234567890", "106.8167", "-6.2001", "Budi Santoso", "", "");
        // Grants location permissions, enables GPS and simulates a fix, so screens that need a
        // position get one without a permission dialog.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-6.2001);
        here.setLongitude(106.8167);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);
        // Resets lists left by earlier tests. detail_outlet is replaced with an empty list so that
        // waitForOrders waits for this run's outlet details.
        VariableManager.INSTANCE.getTransaksilist().clear();
        VariableManager.INSTANCE.setDetail_outlet(new ArrayList<>());
        // Reads the customer's orders, running the looper 100 ms at a time until the read
        // completes. A failed read throws from getResult. The orders are then stored newest
        // waktu_pesan first, before MainActivity starts.
        if (cached) {
            Task<QuerySnapshot> read = FirebaseFirestore.getInstance().collection("transaksi").whereEqualTo("id_pelanggan", "pel-budi").get();
            while (!read.isComplete()) {
                AppHost.run(100);
            }
            for (QueryDocumentSnapshot document : read.getResult()) {
                PesananModel order = document.toObject(PesananModel.class);
                order.setId(document.getId());
                VariableManager.INSTANCE.getTransaksilist().add(order);
            }
            VariableManager.INSTANCE.getTransaksilist().sort((a, b) -> b.getWaktu_pesan().compareTo(a.getWaktu_pesan()));
        }
        MainActivity main = (MainActivity) AppHost.launch(new Intent(AppHost.app(), MainActivity.class));
        waitForOrders(orders);
        return main;
    }

    private static void waitForOrders(int orders) {
        // All three conditions must hold at once. The count must be exact, so a duplicated order
        // never satisfies it.
        waitFor("the orders", () -> VariableManager.INSTANCE.getData_fetched() && VariableManager.INSTANCE.getTransaksilist().size() == orders
                && !VariableManager.INSTANCE.getDetail_outlet().isEmpty());
    }

    /** An order as the outlet side keeps it: one regular Kg line at the given step. */
    private static Map<String, Object> order(String outlet, String status, long pesan, long estimasi, String proses) {
        Map<String, Object> o = new HashMap<>();
        o.put("id_outlet", outlet);
        // Maps the outlet ids used by these tests to display names. Any other id becomes "Dago
        // Laundry".
        o.put("nama_outlet", outlet.equals("ot-melati") ? "Laundry Melati" : outlet.equals("ot-kenanga") ? "Kenanga Laundry" : "Dago Laundry");
        o.put("id_pelanggan", "pel-budi");
        o.put("logo_outlet", AppHost.backend().url() + "/files/img/logo-melati.png");
        o.put("status_pengerjaan", status);
        o.put("waktu_pesan", ts(pesan));
        o.put("waktu_estimasi", ts(estimasi));
        // waktu_finish defaults to the estimate. Tests that need a recent finish overwrite it.
        o.put("waktu_finish", ts(estimasi));
        o.put("total_harga", 42000);
        // The detail list is mutable so callers can change it.
        o.put("detail", new ArrayList<>(List.of(line("ly-ck-reg", "Kg", 6.0, proses))));
        return o;
    }

    /** A finished order: a Kg line with 3 + 2 pieces and a promo of 3000, and 2 pieces by the unit. */
    private static Map<String, Object> history(String outlet, String status, long pesan) {
        // The estimate falls one day after the order and the single line is at step Selesai. The
        // detail is then replaced by two lines and the totals are set.
        Map<String, Object> o = order(outlet, status, pesan, pesan + DAY, "Selesai");
        Map<String, Object> kg = line("ly-ck-reg", "Kg", 5.0, "Selesai");
        kg.put("item", List.of(Map.of("nama", "Kemeja", "qty", "3"), Map.of("nama", "Celana", "qty", "2")));
        kg.put("promo", List.of(Map.of("total", "3000")));
        o.put("detail", List.of(kg, line("ly-st-jas", "Satuan", 2.0, "Selesai")));
        o.put("total_harga", 60000);
        o.put("total_potongan", 2000);
        o.put("total_ongkir", 5000);
        return o;
    }

    /**
     * Returns a mutable map so history can add item and promo lists to a line. Each line names the
     * same package and service, whatever id it carries.
     */
    private static Map<String, Object> line(String layanan, String satuan, double qty, String proses) {
        return new HashMap<>(Map.of("id_paket", "pk-kiloan", "nama_paket", "Cuci Kiloan", "id_layanan", layanan,
                "nama_layanan", "Cuci Setrika Reguler", "satuan", satuan, "satuan_baru", "", "biaya", "7000", "waktu", "48",
                "qty", qty, "proses", proses));
    }

    private static Map<String, Object> ts(long seconds) {
        // A timestamp as a map of epoch seconds with zero nanoseconds.
        return Map.of("seconds", seconds, "nanoseconds", 0);
    }

    private static long at(String day) {
        try {
            // Noon of the given day in the default time zone, in seconds. A parse failure becomes
            // unchecked so callers need no throws clause.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(day + " 12:00").getTime() / 1000;
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String full(long seconds) {
        // Full date and time with Indonesian month names, the form the active tab is expected to
        // show for an estimate.
        return new SimpleDateFormat("dd MMMM yyyy HH:mm", new Locale("in", "ID")).format(new Date(seconds * 1000));
    }

    private static OutletPenilaian sheet(Activity activity) {
        // Returns the first rating sheet attached to the activity. If there is none, it throws an
        // AssertionError, so the test fails with a clear message.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof OutletPenilaian) {
                return (OutletPenilaian) f;
            }
        }
        throw new AssertionError("no rating sheet");
    }

    /** The row at a position of a list, scrolled into view. */
    private static View item(RecyclerView list, int position) {
        // RecyclerView only binds holders near the visible area, and
        // findViewHolderForAdapterPosition gives null for others. The list is scrolled and the
        // looper run before the lookup.
        list.scrollToPosition(position);
        AppHost.run(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int... ids) {
        // Texts are joined in the order the ids are given. An id that is not a TextView throws
        // ClassCastException.
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            out.add(((TextView) root.findViewById(id)).getText().toString());
        }
        return String.join("|", out);
    }

    /** The visible texts of a row (buttons aside), joined by "|". */
    private static String texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return String.join("|", out);
    }

    private static void collect(View view, List<String> out) {
        // A GONE or INVISIBLE view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button extends TextView, so it is excluded by name. Empty texts are left out so they add
        // no empty "|" fields.
        if (view instanceof TextView && !(view instanceof android.widget.Button) && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Serializes with Gson and PUTs the document at the given path. A second put on the same path
     * overwrites that document.
     */
    private static void put(String path, Object document) {
        store("PUT", path, new Gson().toJson(document));
    }

    private static JsonObject get(String path) {
        // Parses the backend's answer as a JSON object. A collection path yields the "documents"
        // array read by the review test.
        return JsonParser.parseString(store("GET", path, null)).getAsJsonObject();
    }
}
