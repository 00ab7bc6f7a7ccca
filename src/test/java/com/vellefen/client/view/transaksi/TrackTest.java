/*
 * Drives the order-tracking screen (TransaksiApprove) under Robolectric against an in-memory
 * backend. Each test writes its own order into the backend's document store, and changes it there
 * as the outlet would. open seeds the order and launches the screen. patch changes stored fields
 * and waits until VariableManager holds a new order object. waitForCancelled polls the stored
 * document and the backend's outbox for the customer's cancel and its push to the outlet. The
 * countdown's time passes only when a test idles the main looper, and VariableManager.INSTANCE is
 * shared by every test, so open resets the customer fields before each launch.
 */
package com.vellefen.client.view.transaksi;

import static com.vellefen.client.AppHost.row;
import static com.vellefen.client.AppHost.store;
import static com.vellefen.client.AppHost.text;
import static com.vellefen.client.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellefen.client.AppHost;
import com.vellefen.client.R;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.service.BatalkanService;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import cn.pedant.SweetAlert.SweetAlertDialog;

/** J15: follow an order on the tracking screen, cancel it, and see its bill and photos. */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    /**
     * Process-wide object the screen loads the current order into; patch compares its
     * getPertransaksi() by identity to detect a new snapshot.
     */
    private static final VariableManager VM = VariableManager.INSTANCE;
    /**
     * Replaced by every open() call with a fresh backend; json, waitForCancelled and the push URL
     * all read it, so it must be assigned before the order JSON is built.
     */
    private Backend backend;
    /**
     * Kept so a test can drive the activity's lifecycle itself, as the destroyed-screen test does.
     */
    private ActivityController<TransaksiApprove> controller;
    /** This test's order (each test has its own, so screens left open by other tests never show it). */
    private final String id = "trx-budi-" + System.nanoTime();

    @Test
    public void followsTheOrderAsTheOutletWorksOnItAndCancelsIt() throws Exception {
        Activity tracking = open("{}");
        assertEquals("PENDING", text(tracking, R.id.txtstatus));
        assertEquals("TRX/241001/004", text(tracking, R.id.txtidtrans));
        assertEquals("Laundry Melati", text(tracking, R.id.txtnama));
        // The expected time is formatted with the same helper from the order the screen loaded, so
        // the check does not depend on the clock format.
        assertEquals(FunctionManager.Companion.TimeFull(VM.getPertransaksi().getWaktu_pesan().toDate()), text(tracking, R.id.txtwaktu));
        assertEquals("Jl. Kebon Kacang Raya No. 12, Tanah Abang", text(tracking, R.id.txtorigin));
        assertEquals("Jl. Kebon Kacang I No. 3 (pagar hijau)", text(tracking, R.id.txtdestination));
        assertEquals("08:00 - 10:00", text(tracking, R.id.txtantarjemput));
        assertEquals(View.VISIBLE, tracking.findViewById(R.id.contPending).getVisibility());
        // The actual timer text is the failure message; the pattern accepts 01:00 through 02:59,
        // leaving slack for the time opening took.
        assertTrue(text(tracking, R.id.timer), text(tracking, R.id.timer).matches("0[12]:[0-5][0-9]"));

        // Acts as the outlet confirming; patch returns only after the screen has a new order
        // snapshot, so the next assertion sees the redrawn status.
        patch("{'status_pengerjaan':'Dikonfirmasi'}");
        assertEquals("DIKONFIRMASI", text(tracking, R.id.txtstatus));
        assertEquals(tracking.getString(R.string.menunggu_perhitungan), text(tracking, R.id.txtestimasi));
        // Cancelling goes through a confirmation dialog, and confirm checks its question before
        // clicking the confirm button.
        tracking.findViewById(R.id.btnBatalTrx).performClick();
        confirm(tracking.getString(R.string.ingin_membatalkan_pesan));
        waitForCancelled();

        // The stored document, not the screen, is checked for who cancelled and why.
        JsonObject trx = doc();
        assertEquals("Customer", trx.get("dibatalkan_nama").getAsString());
        assertEquals("dibatalkan oleh pelanggan", trx.get("alasan_dibatalkan").getAsString());
        // The screen redraws asynchronously from the store, so the status is polled rather than
        // read once.
        waitFor("the cancelled order", () -> text(tracking, R.id.txtstatus).equals("DIBATALKAN"));
        assertEquals(tracking.getString(R.string.pesanan_dibatalkan_oleh) + " Customer", text(tracking, R.id.txtdibatalkan));
    }

    // ---- the rules ----------------------------------------------------------------------------

    @Test
    public void theStatusTextFollowsTheOutletsSteps() throws Exception {
        // One Cuci line while the order is in Proses shows the Dicuci label; after the patch
        // below, two Cuci lines at the same step read as Proses instead.
        Activity tracking = open("{'status_pengerjaan':'Proses','detail':[" + line("Cuci", "") + "]}");
        assertEquals(tracking.getString(R.string.Dicuci).toUpperCase(), text(tracking, R.id.txtstatus));
        patch("{'detail':[" + line("Cuci", "") + "," + line("Cuci", "") + "]}");
        assertEquals(tracking.getString(R.string.Proses).toUpperCase(), text(tracking, R.id.txtstatus));
        patch("{'status_pengerjaan':'Selesai'}");
        assertEquals(tracking.getString(R.string.Diantar).toUpperCase(), text(tracking, R.id.txtstatus));
        // -2 * 86400 - 60 puts the estimate 172860 seconds (two days and a minute) in the past, so
        // the lateness text uses the plural for 2 days.
        patch("{'detail':[" + line("Selesai", "") + "],'waktu_estimasi':" + at(-2 * 86400 - 60) + "}");
        assertEquals(tracking.getString(R.string.Selesai).toUpperCase(), text(tracking, R.id.txtstatus));
        assertEquals(tracking.getString(R.string.sudah_terlambat) + " " + tracking.getResources().getQuantityString(R.plurals._Hari, 2, 2),
                text(tracking, R.id.txtestimasi));
        // One hour before now in whole seconds, written in the same {seconds, nanoseconds} shape
        // that at() builds.
        long finish = System.currentTimeMillis() / 1000 - 3600;
        patch("{'status_pengerjaan':'Diambil','waktu_finish':{'seconds':" + finish + ",'nanoseconds':0}}");
        assertEquals(tracking.getString(R.string.selesai_pada) + " " + FunctionManager.Companion.TimeFull(new Date(finish * 1000)),
                text(tracking, R.id.txtestimasi));
    }

    @Test
    public void theBillAndItsBreakdownShowWhatIsDueAndHowItWasPaid() throws Exception {
        // Worked numbers: a 50000 subtotal, minus the 5000 discount, minus the line's 2500 promo,
        // plus 10000 delivery gives 52500, the total paid; 20000 of it is e-money.
        Activity tracking = open("{'status_pengerjaan':'Selesai','metode_pembayaran':'Tunai','total_harga':50000,'total_potongan':5000,"
                + "'total_ongkir':10000,'total_dibayar':52500,'emoney':{'jumlah':'20000'},'detail':[" + line("Selesai", "'promo':[{'total':'2500'}]") + "]}");
        // Amounts use a dot as the thousands separator, so 50000 shows as 50.000.
        assertEquals("50.000", text(tracking, R.id.txtsubtotal));
        assertEquals("52.500", text(tracking, R.id.txttotal));
        assertEquals(tracking.getColor(R.color.green), ((TextView) tracking.findViewById(R.id.txttotal)).getCurrentTextColor());
        assertEquals("2.500", text(tracking, R.id.txtpot));
        assertEquals("5.000", text(tracking, R.id.txtdiskon));
        assertEquals("10.000", text(tracking, R.id.txtdelivery));
        tracking.findViewById(R.id.lihatdetail).performClick();
        // Gives the bottom sheet time to be added before sheet() looks it up among the fragments.
        AppHost.run(300);
        View sheet = sheet(tracking, DetailPembayaran.class);
        assertEquals("52.500", ((TextView) sheet.findViewById(R.id.txttotal)).getText().toString());
        // The cash part is the total less the e-money: 52500 - 20000 = 32500.
        assertEquals("32.500", ((TextView) sheet.findViewById(R.id.txttunai)).getText().toString());
        assertEquals("20.000", ((TextView) sheet.findViewById(R.id.txtdeposit)).getText().toString());

        // With deposit set and nothing paid, both amount fields show the package label instead of
        // numbers.
        patch("{'deposit':true,'total_ongkir':0,'total_dibayar':0,'emoney':{}}");
        assertEquals(tracking.getString(R.string.Paket), text(tracking, R.id.txtsubtotal));
        assertEquals(tracking.getString(R.string.Paket), text(tracking, R.id.txttotal));
    }

    @Test
    public void whenTheOutletDoesNotAnswerInTwoMinutesThePersonWaitsOrCancels() throws Exception {
        Activity tracking = open("{}");
        // Time passes only through idleFor, so 121 seconds covers the two-minute countdown plus
        // one second and reaches its timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(tracking.getString(R.string.konfirmasi_habis), ask.getContentText());
        // Choosing to wait restarts a two-minute countdown: 61 seconds later it reads 00:59 (120 -
        // 61), and the stored order is still Pending.
        ask.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("00:59", text(tracking, R.id.timer));
        assertEquals("Pending", doc().get("status_pengerjaan").getAsString());
        // Another 60 seconds ends the restarted countdown, and the same dialog instance is shown
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(ask.isShowing());
        // This time the cancel button is used, which cancels the order instead of waiting again.
        ask.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        waitForCancelled();
    }

    @Test
    public void backWhilePendingAsksToCancelAndLeavesOnlyOnceItIsNoLongerPending() throws Exception {
        Activity tracking = open("{}");
        // Back while the order is pending asks for confirmation instead of leaving.
        tracking.onBackPressed();
        assertFalse(tracking.isFinishing());
        confirm(tracking.getString(R.string.ingin_membatalkan_pesan));
        waitForCancelled();
        waitFor("the cancelled order", () -> text(tracking, R.id.txtstatus).equals("DIBATALKAN"));
        // Once the status is no longer pending, back closes the screen.
        tracking.onBackPressed();
        assertTrue(tracking.isFinishing());
    }

    @Test
    public void removingTheAppFromRecentsCancelsThePendingOrder() throws Exception {
        Activity tracking = open("{}");
        // Robolectric records started services without running them, so the test builds
        // BatalkanService from the recorded intent and calls onTaskRemoved itself.
        Intent started = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(BatalkanService.class.getName(), started.getComponent().getClassName());
        BatalkanService service = Robolectric.buildService(BatalkanService.class, started).create().startCommand(0, 1).get();
        service.onTaskRemoved(new Intent());
        waitForCancelled();
    }

    @Test
    public void aServiceLinesPhotosOpenInASheetAndFullScreen() throws Exception {
        Activity tracking = open("{'status_pengerjaan':'Proses','detail':[" + line("Cuci", "'list_foto':[{'url':'{base}/files/img/banner-1.png'},"
                + "{'url':'{base}/files/img/banner-2.png'}]") + "]}");
        // The text passed to row joins the line's nama_paket and nama_layanan.
        View line = row(tracking.findViewById(R.id.listView), "Cuci Kiloan Cuci Setrika Reguler", R.id.lihatfoto);
        // The photo label reads the total_foto string followed by the photo count, 2 here.
        assertEquals(tracking.getString(R.string.total_foto) + "2", ((TextView) line.findViewById(R.id.lihatfoto)).getText().toString());
        line.performClick();
        AppHost.run(200);
        ViewGroup photos = sheet(tracking, SheetFotoLayanan.class).findViewById(R.id.listItemDrive);
        row(photos, null, R.id.imgM);
        assertEquals(2, photos.getChildCount());
        // The second photo (index 1) is clicked, so the preview's pager must open on item 1.
        photos.getChildAt(1).findViewById(R.id.imgM).performClick();
        Intent next = AppHost.nextStarted(2000);
        assertEquals(ClientPreview.class.getName(), next.getComponent().getClassName());
        // Robolectric records startActivity without running it, so the recorded intent is launched
        // through AppHost.
        Activity preview = AppHost.launch(next);
        AppHost.run(1200);
        assertEquals(1, ((ViewPager2) preview.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(View.GONE, preview.findViewById(R.id.shimmer).getVisibility());
        preview.findViewById(R.id.btnClose).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void removingTheAppKeepsTheServiceUntilTheCancelIsWritten() throws Exception {
        open("{}");
        BatalkanService service = Robolectric.buildService(BatalkanService.class, shadowOf(AppHost.app()).getNextStartedService()).create().startCommand(0, 1).get();
        service.onTaskRemoved(new Intent());
        // Just after onTaskRemoved the service has not stopped itself; the wait below shows it
        // does so after the cancel is written.
        assertFalse(shadowOf(service).isStoppedBySelf());
        waitForCancelled();
        waitFor("the service stopped", () -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aScreenDestroyedWhilePendingAsksNothingWhenTheTwoMinutesEnd() throws Exception {
        TransaksiApprove tracking = (TransaksiApprove) open("{}");
        // As on rotation: destroyed without finishing.
        controller.pause().stop().destroy();
        // The two-minute timeout passes after the screen is gone, and its dialog, reached through
        // getBuilder(), must not be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertFalse(tracking.getBuilder().isShowing());
    }

    @Test
    public void theScreenStaysUpWhenTheOrderCannotBeRead() throws Exception {
        AppHost.prepare();
        // Cleared as open clears it; no order is written to the store in this test.
        VM.setNotif_detail("");
        // Starts a fresh backend and stops it at once, so the screen's read has nothing to reach.
        AppHost.freshBackend().stop();
        try {
            Activity tracking = AppHost.launch(new Intent(AppHost.app(), TransaksiApprove.class).putExtra("idtrans", id));
            AppHost.run(1000);
            // After a second, the order number field is still empty.
            assertEquals("", text(tracking, R.id.txtidtrans));
        } finally {
            // Restores a running backend for the tests that follow.
            AppHost.freshBackend();
        }
    }

    @Test
    public void aLineWithoutAPhotoListIsShownWithoutPhotos() throws Exception {
        Activity tracking = open("{'status_pengerjaan':'Proses','detail':[" + line("Cuci", "'list_foto':null") + "]}");
        View line = row(tracking.findViewById(R.id.listView), "Cuci Kiloan Cuci Setrika Reguler", R.id.lihatfoto);
        // A null list_foto hides the photo label.
        assertEquals(View.GONE, line.findViewById(R.id.lihatfoto).getVisibility());
    }

    @Test
    public void aLinesItemsShowWhateverLineCameBefore() throws Exception {
        Activity tracking = open("{'status_pengerjaan':'Proses','detail':[" + line("Cuci", "'item':[{'nama':'Kemeja','qty':'2'}]") + ","
                + line("Cuci", "") + "]}");
        View items = row(tracking.findViewById(R.id.listView), "Kemeja", R.id.txtItem);
        // Items are written as name (qty), followed by a period and a space.
        assertEquals("Kemeja (2). ", ((TextView) items).getText().toString());
        assertEquals(View.VISIBLE, items.getVisibility());
    }

    // ---- the person's steps -------------------------------------------------------------------

    /**
     * Budi's order at Melati as the confirmation screen writes it (with the given fields changed),
     * opened on the tracking screen as the app opens it after placing it.
     */
    private Activity open(String changes) throws Exception {
        // Resets app state; with a new backend per test, no earlier order or outbox entry is left
        // behind.
        AppHost.prepare();
        backend = AppHost.freshBackend();
        // Points the app's push sends at this test's backend, so the cancel push lands in its
        // outbox.
        System.setProperty("vellefen.fcm.url", backend.url() + "/");
        // These match id_pelanggan and nama_pelanggan below, and this name is the one the cancel
        // push must carry.
        VM.setPelID("pel-budi");
        VM.setPelNama("Budi Santoso");
        VM.setNotif_detail("");
        // A Pending order whose timestamps are all the current second, with one Antrian detail
        // line unless the changes replace the detail list.
        JsonObject order = json("{'id_outlet':'ot-melati','nama_outlet':'Laundry Melati','logo_outlet':'{base}/files/img/logo-melati.png',"
                + "'alamat_outlet':'Jl. Kebon Kacang Raya No. 12, Tanah Abang','id_pelanggan':'pel-budi','nama_pelanggan':'Budi Santoso',"
                + "'hp':'+6281234567890','alamat':'Jl. Kebon Kacang I No. 3 (pagar hijau)','jam_antar':'08:00 - 10:00','latitude':'-6.2010',"
                + "'langitude':'106.8170','bayar_emoney':false,'deposit':false,'use_deposit':false,'newtrans':true,'no_nota':'TRX/241001/004',"
                + "'online':true,'antar':true,'waktu_jemput':" + at(0) + ",'waktu_pesan':" + at(0) + ",'waktu_konfirmasi':" + at(0)
                + ",'waktu_proses':" + at(0) + ",'waktu_selesai':" + at(0) + ",'waktu_estimasi':" + at(0) + ",'status_pengerjaan':'Pending',"
                + "'status_pembayaran':false,'metode_pembayaran':'Tunai','parfum':'Sakura','keterangan':'','total_dibayar':0,'total_ongkir':0,"
                + "'total_harga':0,'total_potongan':0,'voucher':{},'dikonfirmasi':'','dikonfirmasi_nama':'','dijemput':'','dijemput_nama':'',"
                + "'dibatalkan':'','dibatalkan_nama':'','alasan_dibatalkan':'','detail':[" + line("Antrian", "") + "]}");
        // Changes replace whole top-level fields, so a 'detail' change replaces the entire list
        // and an object such as 'emoney' is not merged.
        json(changes).entrySet().forEach(e -> order.add(e.getKey(), e.getValue()));
        // Written before launch, since the screen loads the order named by the idtrans extra.
        store("PUT", "transaksi/" + id, order.toString());
        // The clock moves only as the test lets time pass, not with each frame of the countdown's animation.
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(AppHost.app(), TransaksiApprove.class).putExtra("idtrans", id);
        // setup() takes the activity through create, start and resume; the controller is kept for
        // tests that drive the lifecycle further.
        controller = Robolectric.buildActivity(TransaksiApprove.class, intent).setup();
        Activity tracking = controller.get();
        // The order number appears only after the screen has read the order, so it marks the load
        // as done; the extra 200 ms lets the rest of the screen settle.
        waitFor("the order on screen", () -> text(tracking, R.id.txtidtrans).length() > 0);
        AppHost.run(200);
        return tracking;
    }

    /** One detail line (Cuci Setrika Reguler, 4 Kg) at the given step, with more fields. */
    private static String line(String proses, String more) {
        // The 28000 total is 7000 per Kg times 4 Kg; more is appended after a comma only when
        // non-empty, so line("Cuci", "") gives just these fields.
        return "{'id_paket':'pk-kiloan','nama_paket':'Cuci Kiloan','id_layanan':'ly-ck-reg','nama_layanan':'Cuci Setrika Reguler',"
                + "'img_layanan':'','joblist':'Cuci, Kering, Setrika','biaya':'7000','qty':4.0,'waktu':'48','satuan':'Kg','satuan_baru':'Kg',"
                + "'total_detail':28000,'proses':'" + proses + "','min_order':'3'" + (more.isEmpty() ? "" : "," + more) + "}";
    }

    /** The outlet changes the order in the store; the screen gets the snapshot. */
    private void patch(String changes) throws Exception {
        // Holds the current order object so that the wait can tell a new snapshot from the old one
        // by identity, not equality.
        Object shown = VM.getPertransaksi();
        store("PATCH", "transaksi/" + id, json(changes).toString());
        // Also requires the same id, so a snapshot of some other order does not end the wait.
        waitFor("the changed order", () -> VM.getPertransaksi() != shown && VM.getPertransaksi().getId().equals(id));
    }

    /** Waits until the store shows the order cancelled by the customer and the outlet got the push. */
    private void waitForCancelled() throws Exception {
        waitFor("cancel written", () -> {
            try {
                // doc() declares Exception, so a failure is rethrown unchecked from inside the
                // condition.
                return doc().get("status_pengerjaan").getAsString().equals("Dibatalkan");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The push must go to the topic named by the outlet's id_outlet and carry both the
        // outlet-named title and the customer-named body, matched exactly as written here.
        waitFor("cancel push", () -> backend.outbox().stream().anyMatch(m -> m.startsWith("FCM to /topics/ot-melati")
                && m.contains("[Laundry Melati] Pesanan Dibatalakan") && m.contains("Pesanan Dibatalkan oleh Budi Santoso")));
    }

    private static void confirm(String question) {
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // Checks that the latest dialog asks the expected question before confirming, so that any
        // other dialog fails the test.
        assertEquals(question, dialog.getContentText());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    private static View sheet(Activity activity, Class<?> type) {
        // Returns the view of the first fragment of the given type; requireView throws if that
        // fragment has no view yet.
        for (androidx.fragment.app.Fragment f : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.requireView();
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    // ---- the store ----------------------------------------------------------------------------

    private JsonObject doc() throws Exception {
        // The reply wraps the document, and its 'data' member holds the order fields.
        return JsonParser.parseString(store("GET", "transaksi/" + id, null)).getAsJsonObject().getAsJsonObject("data");
    }

    private JsonObject json(String text) {
        // Single quotes become double quotes so that tests can write JSON inline, which means no
        // value may contain an apostrophe; {base} becomes the current backend's URL.
        return JsonParser.parseString(text.replace('\'', '"').replace("{base}", backend.url())).getAsJsonObject();
    }

    private static String at(long plusSeconds) {
        // A timestamp in whole seconds relative to now; at(0) is the current second.
        return "{'seconds':" + (System.currentTimeMillis() / 1000 + plusSeconds) + ",'nanoseconds':0}";
    }
}
