/*
 * Drives the customer's ordering flow end to end under Robolectric against a newly started
 * backend. The outlet page (TransaksiActivity) fills the basket, the confirmation screen
 * (TransaksiKonfirmasi) checks and places it, and the tracking screen (TransaksiApprove) opens on
 * the new order. Each test first calls signIn, which starts the backend, keeps it in the backend
 * field, seeds extra documents, signs the test customer into the session and VariableManager, and
 * loads their packages and balances. basket and page open screens as taps would; choose,
 * pickLocation, type and order act on the confirmation screen. doc, docs and put read and write
 * the store over HTTP, so assertions see what the app wrote.
 */
package com.vellefen.client.view.transaksi;

import static com.vellefen.client.AppHost.row;
import static com.vellefen.client.AppHost.store;
import static com.vellefen.client.AppHost.text;
import static com.vellefen.client.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellefen.client.AppHost;
import com.vellefen.client.HostGeocoder;
import com.vellefen.client.R;
import com.vellefen.client.api.GetAPI;
import com.vellefen.client.helper.SessionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.LanggananModel;
import com.vellefen.client.model.OutletModel;
import com.vellefen.client.model.SaldoModel;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** J14: confirm and place an order from the outlet page's basket, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * The app's shared singleton state; the helpers write to it the way the splash and main
     * screens would.
     */
    private static final VariableManager VM = VariableManager.INSTANCE;
    /**
     * Set by signIn in every test; read for the push outbox and stopped by the failure tests.
     */
    private Backend backend;

    @Test
    public void placesTheBasketAsAnOrderAndOpensTracking() throws Exception {
        signIn();
        TransaksiKonfirmasi konfirmasi = basket("ot-melati", "Cuci Setrika Reguler");
        choose(konfirmasi, "Sakura", "08:00 - 10:00");
        // The geocoder is told to name the picked point with the address the customer signed in
        // with.
        pickLocation(konfirmasi, -6.2010, 106.8170, "Jl. Kebon Kacang I No. 3");
        type(konfirmasi, R.id.txtketlok, "pagar hijau");
        type(konfirmasi, R.id.texpromo, "HEMAT10");
        // Returns the intent for the tracking screen; its idtrans extra is the new transaksi
        // document id.
        Intent approve = order(konfirmasi);

        JsonObject trx = doc("transaksi/" + approve.getStringExtra("idtrans"));
        // First order of the day for this outlet in a new store, so the receipt number is TRX/,
        // then today's yyMMdd, then 001.
        assertEquals("TRX/" + new SimpleDateFormat("yyMMdd", Locale.US).format(new Date()) + "/001", str(trx, "no_nota"));
        assertEquals("Pending", str(trx, "status_pengerjaan"));
        assertEquals("Sakura", str(trx, "parfum"));
        assertEquals("08:00 - 10:00", str(trx, "jam_antar"));
        // The written address joins the picked address and the location note, the note in
        // parentheses.
        assertEquals("Jl. Kebon Kacang I No. 3 (pagar hijau)", str(trx, "alamat"));
        assertEquals("pel-budi", str(trx, "id_pelanggan"));
        assertEquals("HEMAT10", trx.getAsJsonObject("voucher").get("kode").getAsString());
        assertEquals("Cuci Setrika Reguler", trx.getAsJsonArray("detail").get(0).getAsJsonObject().get("nama_layanan").getAsString());
        // signIn points the push URL at the backend, so the push to the outlet's topic lands in
        // its outbox; it may arrive after the order, hence the polling.
        waitFor("the push to the outlet", () -> backend.outbox().stream().anyMatch(m -> m.startsWith("FCM to /topics/ot-melati")
                && m.contains("Pesanan Baru dari Budi Santoso")));

        Activity tracking = AppHost.launch(approve);
        waitFor("the order on screen", () -> text(tracking, R.id.txtidtrans).length() > 0);
        assertEquals(str(trx, "no_nota"), text(tracking, R.id.txtidtrans));
        // The tracking screen shows the stored status in capitals.
        assertEquals("PENDING", text(tracking, R.id.txtstatus));
    }

    @Test
    public void checksRunInTheirOrderEachWithItsMessage() throws Exception {
        signIn();
        TransaksiKonfirmasi konfirmasi = basket("ot-melati", "Cuci Kering Lipat 6 Jam");
        // Each step below fixes one failing check and asserts the next check's toast. The checks
        // thus run in this order: agreement, voucher code, voucher valid for the basket, perfume,
        // time, then the confirmation question.
        konfirmasi.findViewById(R.id.btnPesan).performClick();
        assertEquals(konfirmasi.getString(R.string.setujui_persetujuan_kami), ShadowToast.getTextOfLatestToast());
        ((CheckBox) konfirmasi.findViewById(R.id.cekagreement)).setChecked(true);
        type(konfirmasi, R.id.texpromo, "HEMAT99");
        konfirmasi.findViewById(R.id.btnPesan).performClick();
        assertEquals(konfirmasi.getString(R.string.kode_tidak_aktif), ShadowToast.getTextOfLatestToast());
        type(konfirmasi, R.id.texpromo, "HEMAT10");
        konfirmasi.findViewById(R.id.btnPesan).performClick();
        // HEMAT10 is active but refused here, while the first test accepts it with Cuci Setrika
        // Reguler, so this check depends on the basket's service.
        assertEquals(konfirmasi.getString(R.string.voucher_tdak_bisa), ShadowToast.getTextOfLatestToast());
        type(konfirmasi, R.id.texpromo, "");
        konfirmasi.findViewById(R.id.btnPesan).performClick();
        assertEquals(konfirmasi.getString(R.string.pilih_parfum), ShadowToast.getTextOfLatestToast());
        choose(konfirmasi, "Lavender", null);
        konfirmasi.findViewById(R.id.btnPesan).performClick();
        assertEquals(konfirmasi.getString(R.string.pilih_waktu), ShadowToast.getTextOfLatestToast());
        choose(konfirmasi, null, "Bebas");
        konfirmasi.findViewById(R.id.btnPesan).performClick();
        SweetAlertDialog question = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(konfirmasi.getString(R.string.proses_pesanan), question.getTitleText());
        // Cancelling the question must write no transaksi document; the one-second run gives any
        // stray write time to land.
        question.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        AppHost.run(1000);
        assertEquals(0, docs("transaksi").size());
    }

    @Test
    public void eMoneyIsOfferedOnlyWithABalanceAtTheOutlet() throws Exception {
        signIn();
        TransaksiKonfirmasi kenanga = basket("ot-kenanga", "Cuci Kering");
        // At ot-kenanga the customer has no balance, so the e-money option stays hidden.
        assertEquals(View.GONE, kenanga.findViewById(R.id.ceklistEmoney).getVisibility());
        TransaksiKonfirmasi melati = basket("ot-melati", "Cuci Setrika Reguler");
        // At ot-melati the balance read from the customer's emoney documents is shown.
        assertEquals("50000", text(melati, R.id.txtEmoney));
        melati.findViewById(R.id.ceklistEmoney).performClick();
        assertEquals(View.VISIBLE, melati.findViewById(R.id.txtagreementemoney).getVisibility());
        choose(melati, "Sakura", "Bebas");
        JsonObject trx = doc("transaksi/" + order(melati).getStringExtra("idtrans"));
        assertTrue(trx.get("bayar_emoney").getAsBoolean());
        // E-money use is kept in the bayar_emoney flag while metode_pembayaran stays Tunai.
        assertEquals("Tunai", str(trx, "metode_pembayaran"));
    }

    @Test
    public void aPackagePaysForOneServiceWithinItsQuota() throws Exception {
        // Adds a second package at ot-melati: kuota 2, qty_min_order 3, active until one day from
        // now.
        signIn("pelanggan/pel-budi/langganan/lg-melati-kilat", "{'nama':'Paket Kilat 2 Kg','kuota':'2','id_paket':'pk-kiloan',"
                + "'id_outlet':'ot-melati','id_layanan':'ly-ck-kilat','masa_aktif':true,'aktif_sampai':" + at(86400) + ",'qty_min_order':'3'}");
        // Two packages chosen from the PAKET tab; the confirmation opens with package payment
        // selected.
        TransaksiKonfirmasi konfirmasi = basket("ot-melati", true, "Paket Hemat 20 Kg", "Paket Kilat 2 Kg");
        assertTrue(((RadioButton) konfirmasi.findViewById(R.id.ceklistpaket)).isChecked());
        choose(konfirmasi, "Sakura", "Bebas");
        ((CheckBox) konfirmasi.findViewById(R.id.cekagreement)).setChecked(true);
        konfirmasi.findViewById(R.id.btnPesan).performClick();
        assertEquals(konfirmasi.getString(R.string.pembayaran_paket_hanya_mendukung1), ShadowToast.getTextOfLatestToast());
        // Removing the Reguler row leaves only the Kilat package, which is then refused for its
        // quota; its seeded document gives kuota 2 against qty_min_order 3.
        row(konfirmasi.findViewById(R.id.recycler), "Cuci Kiloan Cuci Setrika Reguler", R.id.btnRemove).findViewById(R.id.btnRemove).performClick();
        konfirmasi.findViewById(R.id.btnPesan).performClick();
        assertEquals(konfirmasi.getString(R.string.sisa_kuota_tidak_cukup), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());

        // A new basket holding only the Hemat package passes, and the order is written as a
        // deposit order with no voucher field.
        TransaksiKonfirmasi paket = basket("ot-melati", true, "Paket Hemat 20 Kg");
        choose(paket, "Sakura", "Bebas");
        JsonObject trx = doc("transaksi/" + order(paket).getStringExtra("idtrans"));
        assertEquals("Deposit", str(trx, "metode_pembayaran"));
        assertTrue(trx.get("use_deposit").getAsBoolean());
        assertFalse(trx.has("voucher"));
    }

    @Test
    public void anExpiredPackageIsRefused() throws Exception {
        // The package document at lg-melati-20 is written with aktif_sampai one day in the past.
        signIn("pelanggan/pel-budi/langganan/lg-melati-20", "{'nama':'Paket Hemat 20 Kg','kuota':'20','id_paket':'pk-kiloan',"
                + "'id_outlet':'ot-melati','id_layanan':'ly-ck-reg','masa_aktif':true,'aktif_sampai':" + at(-86400) + ",'qty_min_order':'3'}");
        TransaksiKonfirmasi konfirmasi = basket("ot-melati", true, "Paket Hemat 20 Kg");
        choose(konfirmasi, "Sakura", "Bebas");
        ((CheckBox) konfirmasi.findViewById(R.id.cekagreement)).setChecked(true);
        konfirmasi.findViewById(R.id.btnPesan).performClick();
        assertEquals(konfirmasi.getString(R.string.masa_berlaku_paket), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
    }

    @Test
    public void theDistanceFeeComesFromTheTariffAndTooFarAsksForAnotherPlace() throws Exception {
        signIn();
        TransaksiKonfirmasi konfirmasi = basket("ot-kenanga", "Cuci Kering");
        // This point lies far enough from ot-kenanga to raise the too-far warning as soon as it is
        // picked.
        pickLocation(konfirmasi, -6.0346, 106.8303, "Jl. Jauh Sekali");
        SweetAlertDialog warning = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(konfirmasi.getString(R.string.jarak_terlalujauh), warning.getContentText());
        // Confirming the warning opens the picker again, which returnFromPicker asserts before
        // answering with a nearer point.
        warning.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        returnFromPicker(konfirmasi, -6.1696, 106.8303, "Jl. Menteng Raya No. 1");
        // The fee for the nearer point is 10000, taken from the outlet's distance tariff; the same
        // value is written as total_ongkir.
        assertEquals("10000", text(konfirmasi, R.id.txttagihan));
        choose(konfirmasi, "Vanilla", "Bebas");
        JsonObject trx = doc("transaksi/" + order(konfirmasi).getStringExtra("idtrans"));
        assertEquals(10000, trx.get("total_ongkir").getAsInt());
        assertEquals("Jl. Menteng Raya No. 1", str(trx, "alamat"));
        assertEquals("-6.1696", str(trx, "latitude"));
        // Bebas is written as an empty jam_antar. This outlet's order starts as Dikonfirmasi,
        // where the first test's order starts as Pending.
        assertEquals("", str(trx, "jam_antar"));
        assertEquals("Dikonfirmasi", str(trx, "status_pengerjaan"));
    }

    @Test
    public void theReceiptNumberCountsTheOutletsOrdersOfTheDay() throws Exception {
        String day = new SimpleDateFormat("yyMMdd", Locale.US).format(new Date());
        // Seeds four orders: two today at ot-melati (001 and 002), one two days old at ot-melati
        // and one today at ot-kenanga. Only the first two count, so the new receipt number ends in
        // 003.
        signIn("transaksi/t1", "{'id_outlet':'ot-melati','no_nota':'TRX/" + day + "/001','waktu_pesan':" + at(-5) + "}",
                "transaksi/t2", "{'id_outlet':'ot-melati','no_nota':'TRX/" + day + "/002','waktu_pesan':" + at(-3) + "}",
                "transaksi/t3", "{'id_outlet':'ot-melati','no_nota':'TRX/old/009','waktu_pesan':" + at(-2 * 86400) + "}",
                "transaksi/t4", "{'id_outlet':'ot-kenanga','no_nota':'TRX/" + day + "/001','waktu_pesan':" + at(-4) + "}");
        TransaksiKonfirmasi konfirmasi = basket("ot-melati", "Jas");
        choose(konfirmasi, "Sakura", "Bebas");
        assertEquals("TRX/" + day + "/003", str(doc("transaksi/" + order(konfirmasi).getStringExtra("idtrans")), "no_nota"));
    }

    @Test
    public void aPageLeftBehindNoLongerFillsTheNextOutletsPerfumes() throws Exception {
        signIn();
        ActivityController<TransaksiActivity> melati = page("ot-melati");
        // The melati page is left and destroyed before the kenanga page opens; both pages fill the
        // same shared perfume list.
        melati.get().onBackPressed();
        melati.pause().stop().destroy();
        page("ot-kenanga");
        java.util.List<String> kenanga = new java.util.ArrayList<>();
        for (com.vellefen.client.model.ItemModel p : VM.getListparfum()) kenanga.add(p.getNama());
        // A perfume is added to melati after it was left. 1500 ms later the shared list must still
        // hold exactly kenanga's names, so the destroyed page no longer writes into it.
        put("outlet/ot-melati/parfum/pf-baru", "{'nama':'Melati Baru'}");
        AppHost.run(1500);
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (com.vellefen.client.model.ItemModel p : VM.getListparfum()) shown.add(p.getNama());
        assertEquals(kenanga, shown);
    }

    @Test
    public void aPackageOrderRepeatedWhereThereIsNoPackageOffersNoPackagePayment() throws Exception {
        signIn();
        basket("ot-kenanga", "Cuci Kering");
        // As the history's "order again" of a package order: the package flag set, straight to the confirmation.
        VM.setPaket(true);
        // Opened directly with the flag still set, not through the basket bar. The customer has no
        // package at this outlet, so the package option must stay hidden and unchecked.
        Activity konfirmasi = AppHost.launch(new Intent(AppHost.app(), TransaksiKonfirmasi.class));
        assertEquals(View.GONE, konfirmasi.findViewById(R.id.ceklistpaket).getVisibility());
        assertFalse(((RadioButton) konfirmasi.findViewById(R.id.ceklistpaket)).isChecked());
    }

    @Test
    public void aVoucherCodeErasedBeforeOrderingIsNotWritten() throws Exception {
        signIn();
        TransaksiKonfirmasi konfirmasi = basket("ot-melati", "Cuci Setrika Reguler");
        type(konfirmasi, R.id.texpromo, "HEMAT10");
        // The code is typed and then cleared; the order still carries a voucher object, but an
        // empty one.
        type(konfirmasi, R.id.texpromo, "");
        choose(konfirmasi, "Sakura", "Bebas");
        JsonObject trx = doc("transaksi/" + order(konfirmasi).getStringExtra("idtrans"));
        assertEquals(0, trx.getAsJsonObject("voucher").size());
    }

    @Test
    public void whenTheReceiptNumberCannotBeReadTheLoadingEndsWithAMessage() throws Exception {
        signIn();
        TransaksiKonfirmasi konfirmasi = basket("ot-melati", "Jas");
        choose(konfirmasi, "Sakura", "Bebas");
        ((CheckBox) konfirmasi.findViewById(R.id.cekagreement)).setChecked(true);
        konfirmasi.findViewById(R.id.btnPesan).performClick();
        // Stopped after Pesan but before the confirm tap, so the first store read of the placing
        // step, the receipt count, fails.
        backend.stop();
        try {
            ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
            AppHost.run(2000);
            // The loading dialog must be dismissed and the general error toast shown, so the
            // screen is not left blocked.
            assertFalse(konfirmasi.getDialog().isShowing());
            assertEquals(konfirmasi.getString(R.string.terjadi_kesalahan), ShadowToast.getTextOfLatestToast());
        } finally {
            AppHost.freshBackend();
        }
    }

    @Test
    public void whenTheOrderCannotBeWrittenTheLoadingEndsWithAMessage() throws Exception {
        signIn();
        TransaksiKonfirmasi konfirmasi = basket("ot-melati", "Jas");
        choose(konfirmasi, "Sakura", "Bebas");
        ((CheckBox) konfirmasi.findViewById(R.id.cekagreement)).setChecked(true);
        konfirmasi.findViewById(R.id.btnPesan).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The connection goes once the receipt number is read (the store's requests run one after another).
        com.google.firebase.stub.Backend.EXECUTOR.submit(backend::stop).get();
        try {
            AppHost.run(2000);
            assertFalse(konfirmasi.getDialog().isShowing());
            assertEquals(konfirmasi.getString(R.string.terjadi_kesalahan), ShadowToast.getTextOfLatestToast());
            // No tracking screen may start after the failed write.
            assertNull(AppHost.nextStarted(100));
        } finally {
            AppHost.freshBackend();
        }
    }

    @Test
    public void aPlaceTheGeocoderCannotNameLeavesTheLocationAsItWas() throws Exception {
        signIn();
        TransaksiKonfirmasi konfirmasi = basket("ot-melati", "Cuci Setrika Reguler");
        konfirmasi.findViewById(R.id.contlokasi).performClick();
        Intent picker = shadowOf(konfirmasi).getNextStartedActivityForResult().intent;
        // With no place known, the geocoder finds no address for the point.
        HostGeocoder.reset();
        shadowOf(konfirmasi).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("latitude", -6.2010).putExtra("longitude", 106.8170));
        AppHost.run(200);
        // The location text keeps the signed-in address and a no-results toast is shown.
        assertEquals("Jl. Kebon Kacang I No. 3", text(konfirmasi, R.id.txtlokasi));
        assertEquals(konfirmasi.getString(R.string.leku_no_results), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlaceTooFarIsRefusedEvenAfterTheWarningIsClosed() throws Exception {
        signIn();
        TransaksiKonfirmasi konfirmasi = basket("ot-kenanga", "Cuci Kering");
        pickLocation(konfirmasi, -6.0346, 106.8303, "Jl. Jauh Sekali");
        // Cancelling the warning, instead of confirming it, keeps the far point; ordering then
        // meets the same too-far refusal.
        ShadowDialog.getLatestDialog().cancel();
        choose(konfirmasi, "Vanilla", "Bebas");
        ((CheckBox) konfirmasi.findViewById(R.id.cekagreement)).setChecked(true);
        konfirmasi.findViewById(R.id.btnPesan).performClick();
        assertEquals(konfirmasi.getString(R.string.jarak_terlalujauh), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
    }

    // ---- the person's steps -------------------------------------------------------------------

    /** Signs Budi in as the splash screen and the main screen leave him: session, ids, packages, balances. */
    private void signIn(String... storeDocs) throws Exception {
        // AppHost.prepare runs first; then a new backend is started and kept in the field for the
        // test's later steps.
        AppHost.prepare();
        backend = AppHost.freshBackend();
        // Push requests are sent to the backend, whose outbox the first test reads.
        System.setProperty("vellefen.fcm.url", backend.url() + "/");
        // storeDocs alternates a path and its single-quoted JSON; each pair is written before the
        // session is set up.
        for (int i = 0; i < storeDocs.length; i += 2) put(storeDocs[i], storeDocs[i + 1]);
        // Session values as the splash screen leaves them: address, sign-in flag, customer id,
        // email, gender, phone, coordinates and name.
        new SessionManager(AppHost.app()).createLogin("Jl. Kebon Kacang I No. 3", true, "pel-budi", "budi@example.com", "",
                "Laki-laki", "+6281234567890", "106.8167", "-6.2001", "Budi Santoso", "", "");
        VM.setPelID("pel-budi");
        VM.setPelNama("Budi Santoso");
        VM.setCurrent_location("Jl. Kebon Kacang I No. 3");
        VM.setLat("-6.2001");
        VM.setLong("106.8167");
        // Choices left by earlier tests are reset, so the confirmation screen starts with no
        // perfume, notes or package state.
        VM.setTxt_antarjemputbaru("");
        VM.setSelect_parfum("");
        VM.setSelect_parfumpos("");
        VM.setKeterangan_lokasi("");
        VM.setKeterangan_tambahan("");
        VM.setPaket(false);
        VM.setPaket_expired(false);
        VM.setPaket_minorder_kurang(false);
        VM.getLanggananlist().clear();
        VM.getSaldolist().clear();
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Packages and balances are read through the Firestore client, as the main screen does.
        // The wait below needs the store to hold at least one of each for pel-budi.
        db.collection("pelanggan").document("pel-budi").collection("langganan").get().addOnSuccessListener(s -> {
            for (QueryDocumentSnapshot d : s) VM.getLanggananlist().add(d.toObject(LanggananModel.class));
        });
        db.collection("pelanggan").document("pel-budi").collection("emoney").get().addOnSuccessListener(s -> {
            for (QueryDocumentSnapshot d : s) VM.getSaldolist().add(d.toObject(SaldoModel.class));
        });
        waitFor("Budi's packages and balances", () -> VM.getLanggananlist().size() > 0 && VM.getSaldolist().size() > 0);
    }

    /** Taps the outlet in the list, adds the services on its page and taps the basket bar. */
    private TransaksiKonfirmasi basket(String outletId, String... services) throws Exception {
        return basket(outletId, false, services);
    }

    /** The same from the PAKET tab (the customer's packages at this outlet) when paket is set. */
    private TransaksiKonfirmasi basket(String outletId, boolean paket, String... services) throws Exception {
        // The page gets 600 ms to load its services before rows are looked up.
        Activity page = page(outletId).get();
        AppHost.run(600);
        if (paket) {
            ((TabLayout) page.findViewById(R.id.tabLayanan)).getTabAt(1).select();
            AppHost.run(300);
        }
        int list = paket ? R.id.recyclerViewPaket : R.id.recyclerViewReg;
        int add = paket ? R.id.btnAddPaket : R.id.btnAdd;
        for (String service : services) {
            // Each row is found by its text, and its add button is tapped once per named service.
            row(page.findViewById(list), service, add).findViewById(add).performClick();
        }
        page.findViewById(R.id.basket).performClick();
        // The basket bar must start the confirmation screen within 2000 ms; that intent is then
        // launched as a real activity.
        Intent next = AppHost.nextStarted(2000);
        assertEquals(TransaksiKonfirmasi.class.getName(), next.getComponent().getClassName());
        return (TransaksiKonfirmasi) AppHost.launch(next);
    }

    /** Taps the outlet in the list: its page, once the outlet's perfumes are in. */
    private ActivityController<TransaksiActivity> page(String outletId) throws Exception {
        OutletModel outlet = null;
        // The outlet comes from the API's outlet list for the customer's coordinates, as the list
        // screen shows it; outletId must be one of them.
        for (OutletModel o : GetAPI.Companion.call().getOutlet("{\"lat\":\"-6.2001\",\"long\":\"106.8167\"}").execute().body().getResult()) {
            if (o.getId().equals(outletId)) outlet = o;
        }
        // The selection is emptied and the outlet set before the page is built, as a tap on the
        // list would leave them.
        VM.getListselected().clear();
        VM.setSelected_outlet(outlet);
        VM.setAntarjemput_baru(outlet.getAntarjemput_baru());
        ActivityController<TransaksiActivity> page = Robolectric.buildActivity(TransaksiActivity.class, new Intent(AppHost.app(), TransaksiActivity.class)).setup();
        java.util.Set<String> perfumes = new java.util.HashSet<>();
        // The expected perfume names come from the store. The page counts as ready once the shared
        // list holds exactly these names, compared as sets so order and duplicates do not matter.
        for (com.google.gson.JsonElement d : docs("outlet/" + outletId + "/parfum")) {
            perfumes.add(d.getAsJsonObject().getAsJsonObject("data").get("nama").getAsString());
        }
        waitFor("the outlet's perfumes", () -> {
            java.util.Set<String> shown = new java.util.HashSet<>();
            for (com.vellefen.client.model.ItemModel p : VM.getListparfum()) shown.add(p.getNama());
            return shown.equals(perfumes);
        });
        return page;
    }

    /** Taps a perfume and a pick-up time in the dialog (null leaves either unset). */
    private static void choose(TransaksiKonfirmasi konfirmasi, String parfum, String jam) {
        if (parfum != null) {
            // The perfume is tapped by name in the confirmation screen's list.
            row(konfirmasi.findViewById(R.id.recyclerView), parfum, R.id.ceklist).findViewById(R.id.ceklist).performClick();
        }
        if (jam != null) {
            // The time field opens an alert dialog listing the time slots; the slot is tapped by
            // its text.
            konfirmasi.findViewById(R.id.txtjamAntar).performClick();
            AppHost.run(200);
            Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            row(dialog.findViewById(R.id.listItem), jam, R.id.buttonNama).findViewById(R.id.buttonNama).performClick();
        }
        // 200 ms lets the screen apply the choices before the caller goes on.
        AppHost.run(200);
    }

    /** Opens the location picker and comes back with a point; the geocoder names it. */
    private static void pickLocation(TransaksiKonfirmasi konfirmasi, double lat, double lon, String address) {
        konfirmasi.findViewById(R.id.contlokasi).performClick();
        returnFromPicker(konfirmasi, lat, lon, address);
    }

    /** The picker that the screen opened answers with a point. */
    private static void returnFromPicker(TransaksiKonfirmasi konfirmasi, double lat, double lon, String address) {
        // Fails at once when the screen has opened no picker.
        assertNotNull("no picker open", shadowOf(konfirmasi).peekNextStartedActivityForResult());
        Intent picker = shadowOf(konfirmasi).getNextStartedActivityForResult().intent;
        // The same launch is also taken off the plain started-activity queue, so it is not taken
        // for the next screen.
        shadowOf(konfirmasi).getNextStartedActivity();
        HostGeocoder.reset();
        // The geocoder is reset and then knows only this address for the point, so the screen's
        // lookup names it.
        HostGeocoder.know(address, lat, lon);
        shadowOf(konfirmasi).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("latitude", lat).putExtra("longitude", lon));
        AppHost.run(200);
    }

    /** Ticks the agreement, taps Pesan, confirms, and waits for the tracking screen to be opened. */
    private static Intent order(TransaksiKonfirmasi konfirmasi) {
        ((CheckBox) konfirmasi.findViewById(R.id.cekagreement)).setChecked(true);
        konfirmasi.findViewById(R.id.btnPesan).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Waits up to 20000 ms, since placing reads the receipt count and writes the order before
        // the tracking screen starts.
        Intent next = AppHost.nextStarted(20000);
        assertNotNull("no screen opened", next);
        assertEquals(TransaksiApprove.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    // ---- the store, as the outlet side sees it ------------------------------------------------

    private JsonObject doc(String path) throws Exception {
        // The store's GET answer holds the document's fields under data.
        return JsonParser.parseString(store("GET", path, null)).getAsJsonObject().get("data").getAsJsonObject();
    }

    /** The documents of a collection, each as {id, path, data}. */
    private JsonArray docs(String path) throws Exception {
        return JsonParser.parseString(store("GET", path, null)).getAsJsonObject().getAsJsonArray("documents");
    }

    private void put(String path, String json) throws Exception {
        // Single quotes become double quotes, so seeded JSON cannot hold an apostrophe inside a
        // value.
        store("PUT", path, json.replace('\'', '"'));
    }

    /** {seconds, nanoseconds} of now plus the given seconds. */
    private static String at(long plusSeconds) {
        // Seconds since the epoch plus the offset: at(86400) is one day from now and at(-86400)
        // one day ago. Nanoseconds are 0, and the single quotes suit put's replacement.
        return "{'seconds':" + (System.currentTimeMillis() / 1000 + plusSeconds) + ",'nanoseconds':0}";
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }
}
