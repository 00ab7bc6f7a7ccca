/*
 * Checks the order-history screen under Robolectric by filling VariableManager's shared lists
 * directly, launching RiwayatActivity and reading the rows it draws. Each test calls
 * AppHost.prepare, builds outlets and orders with the outlet, order and line helpers and hands
 * them to fill. It then opens the screen through open and reaches a row of the first month group
 * through row. VariableManager.INSTANCE is one shared object across tests, so fill and the reorder
 * test clear the lists they rely on before adding to them.
 */
package com.vellefen.client.view.riwayat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.Timestamp;
import com.vellefen.client.AppHost;
import com.vellefen.client.R;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.DetailModel;
import com.vellefen.client.model.LanggananModel;
import com.vellefen.client.model.OutletModel;
import com.vellefen.client.model.PesananModel;
import com.vellefen.client.model.PromoGetModel;
import com.vellefen.client.model.ReviewModel;
import com.vellefen.client.view.transaksi.TransaksiKonfirmasi;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The history's rules, with VariableManager filled as MainActivity's listeners fill it. */
@RunWith(RobolectricTestRunner.class)
public class RiwayatRulesTest {
    @Test
    public void aKgLineWithoutPiecesCountsOneItemAndOtherUnitsCountNone() {
        AppHost.prepare();
        PesananModel order = order("trx-1", "ot-a", "Diambil");
        // Three lines in different units with promo values 2500, 0 and 1500; the expected text
        // below depends on these exact quantities and promo strings.
        order.setDetail(List.of(line("Kg", 4.0, "2500"), line("Satuan", 3.0, "0"), line("Meter", 5.0, "1500")));
        order.setTotal_harga(40000);
        fill(outlet("ot-a", true), order);

        View row = row(open(), 0);
        // The expected 36.000 equals the 40000 total less the two non-zero promo values (40000 -
        // 2500 - 1500), written with a dot as thousands separator. The 4 items fit one for the Kg
        // line plus the Satuan line's quantity 3, with the Meter line adding none.
        assertEquals("4 Item | 36.000", ((TextView) row.findViewById(R.id.txttagihan)).getText().toString());
    }

    @Test
    public void reorderingAPackageOrderOpensTheConfirmationInPackageMode() {
        AppHost.prepare();
        PesananModel order = order("trx-1", "ot-a", "Diambil");
        // use_deposit marks the order as paid from a package, the case this test's name covers.
        order.setUse_deposit(true);
        fill(outlet("ot-a", true), order);
        LanggananModel langganan = new LanggananModel();
        langganan.setId_outlet("ot-a");
        langganan.setId_layanan("ly-Kg");
        langganan.setKuota("10");
        // The subscription list gets one package at ot-a for service ly-Kg, which matches the
        // default Kg line that order() gives every order. The package flag starts false so the
        // assertion below shows that the reorder set it.
        VariableManager.INSTANCE.getLanggananlist().clear();
        VariableManager.INSTANCE.getLanggananlist().add(langganan);
        VariableManager.INSTANCE.setPaket(false);

        row(open(), 0).findViewById(R.id.btnReorder).performClick();
        // Waits up to 1000 ms for the next started screen; by then the reorder must have filled
        // listselected, keyed by service id.
        Intent next = AppHost.nextStarted(1000);
        assertEquals(TransaksiKonfirmasi.class.getName(), next.getComponent().getClassName());
        assertTrue(VariableManager.INSTANCE.isPaket());
        assertEquals("Kg", VariableManager.INSTANCE.getListselected().get("ly-Kg").getSatuan_baru());
        // Launching the intent shows that the confirmation screen reads the package flag: its
        // package option is pre-checked and the cash option hidden.
        Activity konfirmasi = AppHost.launch(next);
        assertTrue(((RadioButton) konfirmasi.findViewById(R.id.ceklistpaket)).isChecked());
        assertEquals(View.GONE, konfirmasi.findViewById(R.id.ceklisttunai).getVisibility());
    }

    @Test
    public void noReorderOrRatingWhereTheOutletIsClosedOrOutOfRange() {
        AppHost.prepare();
        // Two cases in one list: the closed outlet ot-a, and an order at ot-jauh, which is absent
        // from list_outlet and so shows as out of range.
        fill(outlet("ot-a", false), order("trx-1", "ot-a", "Dibatalkan"), order("trx-2", "ot-jauh", "Diambil"));

        Activity history = open();
        View closed = row(history, 0);
        View far = row(history, 1);
        assertEquals("Outlet sedang tutup", ((TextView) closed.findViewById(R.id.txtexp)).getText().toString());
        assertEquals(View.GONE, closed.findViewById(R.id.btnReview).getVisibility());
        assertEquals("Tidak dalam jangkauan", ((TextView) far.findViewById(R.id.txtexp)).getText().toString());
        assertEquals(View.GONE, far.findViewById(R.id.btnReview).getVisibility());
        closed.findViewById(R.id.btnReorder).performClick();
        far.findViewById(R.id.btnReorder).performClick();
        // Neither reorder tap may start any screen within 500 ms.
        assertNull(AppHost.nextStarted(500));
    }

    @Test
    public void activeOrdersAloneLeaveTheHistoryEmpty() {
        AppHost.prepare();
        // The only order has status Proses, so the history has nothing to list.
        fill(outlet("ot-a", true), order("trx-1", "ot-a", "Proses"));

        Activity history = open();
        assertEquals(0, ((RecyclerView) history.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.noData).getVisibility());
        assertEquals(history.getString(R.string.belum_adadata), ((TextView) history.findViewById(R.id.txt_nodata)).getText().toString());
    }

    @Test
    public void aRowReusedForAnOrderNotYetRatedCanBeRated() {
        AppHost.prepare();
        OutletModel outlet = outlet("ot-a", true);
        // A review for trx-1 in the outlet's review list marks that order as rated, while trx-2
        // has none.
        ReviewModel review = new ReviewModel();
        review.setId_transaksi("trx-1");
        outlet.setReview(new ArrayList<>(List.of(review)));
        fill(outlet, order("trx-1", "ot-a", "Diambil"), order("trx-2", "ot-a", "Diambil"));

        RecyclerView rows = (RecyclerView) row(open(), 0).getParent();
        // A holder is made by hand and bound first to the rated order, then to the unrated one, as
        // a RecyclerView does when it recycles a row. The second bind must enable again the button
        // the first bind disabled.
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(holder, 0);
        assertFalse(holder.itemView.findViewById(R.id.btnReview).isEnabled());
        rows.getAdapter().bindViewHolder(holder, 1);
        TextView button = holder.itemView.findViewById(R.id.btnReview);
        assertEquals(AppHost.app().getString(R.string.beri_nilai), button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void aReviewThatCannotBeSavedSaysSoAndCanBeClosed() {
        AppHost.prepare();
        fill(outlet("ot-a", true), order("trx-1", "ot-a", "Diambil"));
        Activity history = open();
        row(history, 0).findViewById(R.id.btnReview).performClick();
        // Gives the review sheet 300 ms to open before the backend is stopped, so only the save
        // fails.
        AppHost.run(300);
        AppHost.freshBackend().stop();
        try {
            // The review sheet is taken to be the activity's first fragment.
            View sheet = ((FragmentActivity) history).getSupportFragmentManager().getFragments().get(0).requireView();
            ((EditText) sheet.findViewById(R.id.txtpesanreview)).setText("Rapi");
            sheet.findViewById(R.id.bsimpan).performClick();
            SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
            // The dialog is read once and polled until it turns to the error type, since the
            // failed save reports back asynchronously.
            AppHost.waitFor("the failure shown", () -> dialog.getAlertType() == SweetAlertDialog.ERROR_TYPE);
            assertEquals(history.getString(R.string.terjadi_kesalahan), ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
            assertTrue(shadowOf(dialog).isCancelable());
        } finally {
            // A new backend is started whatever the outcome, so later tests find one running.
            AppHost.freshBackend();
        }
    }

    /**
     * Launches the history and lets 300 ms of main-thread work run so both nested lists are bound
     * before rows are read.
     */
    private static Activity open() {
        Activity history = AppHost.launch(new Intent(AppHost.app(), RiwayatActivity.class));
        AppHost.run(300);
        return history;
    }

    /** Row of the first month. */
    private static View row(Activity history, int position) {
        RecyclerView months = history.findViewById(R.id.recyclerView);
        // The month list's holder at adapter position 0 holds a nested RecyclerView. position
        // indexes that list's laid-out children, which match adapter positions only while the rows
        // are not scrolled.
        RecyclerView rows = months.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerItem);
        return rows.getChildAt(position);
    }

    /**
     * Replaces the orders and the single outlet the screen reads and empties the selected-service
     * map, so nothing from an earlier test or reorder stays behind.
     */
    private static void fill(OutletModel outlet, PesananModel... orders) {
        VariableManager.INSTANCE.getTransaksilist().clear();
        VariableManager.INSTANCE.getTransaksilist().addAll(List.of(orders));
        VariableManager.INSTANCE.setList_outlet(new ArrayList<>(List.of(outlet)));
        VariableManager.INSTANCE.getListselected().clear();
    }

    private static OutletModel outlet(String id, boolean open) {
        OutletModel outlet = new OutletModel();
        outlet.setId(id);
        outlet.setNama("Laundry " + id);
        outlet.setAlamat("Jl. Contoh 1");
        // The logo URL points at the running test backend, so image loads have a local target.
        outlet.setUrl_image(AppHost.backend().url() + "/files/img/logo-melati.png");
        outlet.setLatitude("-6.2");
        outlet.setLangitude("106.8");
        // The open flag is what the closed-outlet test turns off.
        outlet.setOpen(open);
        return outlet;
    }

    private static PesananModel order(String id, String outlet, String status) {
        PesananModel order = new PesananModel();
        order.setId(id);
        order.setId_outlet(outlet);
        order.setNama_outlet("Laundry " + outlet);
        order.setLogo_outlet(AppHost.backend().url() + "/files/img/logo-melati.png");
        order.setStatus_pengerjaan(status);
        // One fixed Timestamp for every order puts them all in the same month group, the one row()
        // reads.
        order.setWaktu_pesan(new Timestamp(1741996800L, 0));
        // Each order gets one Kg line of quantity 2 with promo 0 unless a test replaces it.
        order.setDetail(List.of(line("Kg", 2.0, "0")));
        return order;
    }

    private static DetailModel line(String satuan, double qty, String promo) {
        DetailModel line = new DetailModel();
        line.setId_layanan("ly-" + satuan);
        line.setNama_layanan("Layanan " + satuan);
        line.setSatuan(satuan);
        line.setBiaya("7000");
        line.setWaktu("48");
        line.setQty(qty);
        // A one-element promo list holding the string passed in; the first test uses it to give
        // lines non-zero promo amounts.
        line.setPromo(List.of(new PromoGetModel(promo)));
        return line;
    }
}
