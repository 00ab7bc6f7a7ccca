/*
 * Shows one order from the Firestore "transaksi" collection and lets the customer cancel it.
 * onCreate takes the order id from the launching intent, starts a live snapshot listener, starts
 * BatalkanService, builds the time-out dialog and wires both cancel buttons to one confirmation
 * dialog. Each snapshot redraws the status, addresses, logo, line items and totals, and stores the
 * order's id, status, outlet name and outlet id in VariableManager, where batalkan reads them for
 * the outlet notification. While the status is "Pending", a two-minute countdown runs; when it
 * ends, a dialog offers two more minutes or cancellation. onDestroy removes the listener and
 * cancels the countdown.
 */
package com.vellefen.client.view.transaksi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.vellefen.client.R;
import com.vellefen.client.custom.CustomListView;
import com.vellefen.client.fcm.SenderFcm;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.LocaleHelper;
import com.vellefen.client.helper.SessionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.DetailModel;
import com.vellefen.client.model.OutletModel;
import com.vellefen.client.model.PesananModel;
import com.vellefen.client.model.PromoGetModel;
import com.vellefen.client.service.BatalkanService;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;
import com.mikhaellopez.circularprogressbar.CircularProgressBar.GradientDirection;
import com.bumptech.glide.Glide;
import kotlin.collections.MapsKt;
import com.mikhaellopez.circularprogressbar.CircularProgressBar.ProgressDirection;

public final class TransaksiApprove extends AppCompatActivity {

    private SessionManager session;
    /**
     * Handle of the snapshot listener. getTransaksi replaces it and onDestroy removes it, so no
     * snapshot redraws views after the activity is gone.
     */
    private ListenerRegistration listenData;

    /**
     * Id of the order document, from the "idtrans" intent extra. getTransaksi listens to it and
     * batalkan updates it.
     */
    private String transID = "";
    /**
     * Raw status of the latest snapshot. It stays empty until the first snapshot arrives, and
     * onBackPressed asks for confirmation only when it equals "Pending".
     */
    private String statusTrans = "";

    /**
     * Time-out dialog, built once in onCreate and shown only by the countdown's onFinish.
     */
    private SweetAlertDialog builder;
    /**
     * The current countdown. startTimer creates a new one each time, so callers cancel the
     * previous one first, as the listener does.
     */
    private CountDownTimer countdown_timer;
    /**
     * Remaining countdown time in milliseconds: 120000 at each start, then overwritten on every
     * tick.
     */
    private long time_in_milli_seconds;

    /**
     * Process stage of the last detail line in the latest snapshot, read when the "Proses" and
     * "Selesai" statuses are turned into labels.
     */
    private String proses = "";


    /**
     * Builds the screen, then starts the data flow. The listener is registered before the dialog
     * and buttons exist, but its first snapshot arrives asynchronously on the main thread, after
     * onCreate has returned.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.INSTANCE.setLocale(this);
        FunctionManager.Companion.setStatusBar(getWindow(), this, R.drawable.bg_gradient_primary2);
        setContentView(R.layout.activity_transaksi_approve);

        session = new SessionManager(this);
        // String.valueOf turns a missing extra into the text "null" instead of a null reference,
        // so the Firestore path is built from a string either way.
        transID = String.valueOf(getIntent().getStringExtra("idtrans"));
        // The same id is stored globally. The listener later overwrites it with the order id while
        // the order is pending, and with an empty string otherwise.
        VariableManager.INSTANCE.setDestroyidtrans(String.valueOf(getIntent().getStringExtra("idtrans")));

        ((Toolbar) findViewById(R.id.toolbar)).setTitle("");
        setSupportActionBar(((Toolbar) findViewById(R.id.toolbar)));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A non-empty notification text from VariableManager is shown as a title line; an empty
        // one hides the line. bataltrx and onBackPressed reset this text to empty.
        if (!VariableManager.INSTANCE.getNotif_detail().isEmpty()) {
            ((TextView) findViewById(R.id.txttitle)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txttitle)).setText(VariableManager.INSTANCE.getNotif_detail());
            ((TextView) findViewById(R.id.txttitle)).setSelected(true);
        } else {
            ((TextView) findViewById(R.id.txttitle)).setVisibility(View.GONE);
        }

        getTransaksi();

        // Both branches start BatalkanService with the same intent; the first starts it through
        // the base context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent serviceIntent = new Intent(getBaseContext(), BatalkanService.class);
            getBaseContext().startService(serviceIntent);
        } else {
            Intent startServiceIntent = new Intent(getBaseContext(), BatalkanService.class);
            startService(startServiceIntent);
        }

        // Confirming restarts a fresh 120000 ms (two-minute) countdown. Declining cancels the
        // order directly through batalkan, without a second confirmation.
        builder = new SweetAlertDialog(TransaksiApprove.this, SweetAlertDialog.WARNING_TYPE);
        builder.setContentText(getString(R.string.konfirmasi_habis));
        builder.setCancelText(getString(R.string.Tidak));
        builder.setConfirmText(getString(R.string.Ya));
        builder.setConfirmClickListener(sweetAlertDialog -> {
            time_in_milli_seconds = 120000;
            startTimer(time_in_milli_seconds);
            builder.dismiss();
        });
        builder.showCancelButton(true);
        builder.setCancelClickListener(sweetAlertDialog -> {
            batalkan();
            builder.dismiss();
        });
        // Both buttons lead to the same confirmation dialog: btnBatalkan sits in the pending view,
        // and btnBatalTrx is shown only for "Dikonfirmasi" orders.
        int id_btnbatalkan = (R.id.btnBatalkan);
        ((MaterialButton) findViewById(id_btnbatalkan)).setOnClickListener(v -> {
            dialogBatalkan();
        });
        int id_btnbataltrx = (R.id.btnBatalTrx);
        ((MaterialButton) findViewById(id_btnbataltrx)).setOnClickListener(v -> {
            dialogBatalkan();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this removal, the listener would keep delivering snapshots that call
        // findViewById on a destroyed activity.
        if (listenData != null) {
            listenData.remove();
        }
        // A countdown left running would show its dialog on the destroyed window when it ends.
        if (countdown_timer != null) {
            countdown_timer.cancel();
        }
    }

    /**
     * Registers the live listener on the order document. An earlier registration is removed first,
     * so at most one listener drives the screen.
     */
    private void getTransaksi() {
        if (listenData != null) {
            listenData.remove();
        }

        listenData = FirebaseFirestore.getInstance().collection("transaksi").document(transID).addSnapshotListener((documentSnapshot, e) -> {
            // Each snapshot redraws the whole screen from the document. A missing document, or a
            // failed read (no snapshot, only the error), leaves the screen as it was.
            if (documentSnapshot != null && documentSnapshot.exists()) {

                // toObject maps the document fields into PesananModel. The document id is not one
                // of those fields, so setId copies it in.
                PesananModel pesananModel = documentSnapshot.toObject(PesananModel.class);
                pesananModel.setId(documentSnapshot.getId());
                Log.e("create --->", "start listen detail " + documentSnapshot.getId());
                // These globals outlive the screen. batalkan builds its notification from the
                // stored outlet name and outlet id.
                VariableManager.INSTANCE.setPertransaksi(pesananModel);
                VariableManager.INSTANCE.setDestroystatustrans(pesananModel.getStatus_pengerjaan());
                VariableManager.INSTANCE.setDestroynamaoutlet(pesananModel.getNama_outlet());
                VariableManager.INSTANCE.setDestroyidoutlet(pesananModel.getId_outlet());

                // Sums every promo total of every detail line, parsing each one as an integer; a
                // non-numeric total throws NumberFormatException. For example, two lines with
                // promos "5000" and "2000" give 7000. proses ends up holding the last line's
                // stage.
                int totalpotpromo = 0;
                for (DetailModel detailModel : pesananModel.getDetail()) {
                    for (PromoGetModel promoget : detailModel.getPromo()) {
                        totalpotpromo = totalpotpromo + Integer.parseInt(promoget.getTotal());
                    }
                    proses = detailModel.getProses();
                }

                // Turns the raw status into a localized label; a status not listed below keeps
                // "Pending". For "Proses" with one line, "Cuci" and "Pengeringan" get their own
                // labels and any other stage gets the ironing label. With several lines the label
                // is generic, and with no lines it stays "Pending".
                String statustransaksi = "Pending";
                if (Intrinsics.areEqual(pesananModel.getStatus_pengerjaan(), "Antrian")) {
                    statustransaksi = getString(R.string.Antrian);
                } else if (Intrinsics.areEqual(pesananModel.getStatus_pengerjaan(), "Proses")) {
                    if (pesananModel.getDetail().size() == 1) {
                        if (Intrinsics.areEqual(proses, "Cuci")) {
                            statustransaksi = getString(R.string.Dicuci);
                        } else if (Intrinsics.areEqual(proses, "Pengeringan")) {
                            statustransaksi = getString(R.string.Dikeringkan);
                        } else {
                            statustransaksi = getString(R.string.Disetrika);
                        }
                    } else if (pesananModel.getDetail().size() > 1) {
                        statustransaksi = getString(R.string.Proses);
                    }
                } else if (Intrinsics.areEqual(pesananModel.getStatus_pengerjaan(), "Dikonfirmasi")) {
                    statustransaksi = getString(R.string.Dikonfirmasi);
                } else if (Intrinsics.areEqual(pesananModel.getStatus_pengerjaan(), "Dijemput")) {
                    statustransaksi = getString(R.string.Dijemput);
                } else if (Intrinsics.areEqual(pesananModel.getStatus_pengerjaan(), "Diambil")) {
                    statustransaksi = getString(R.string.Diambil);
                } else if (Intrinsics.areEqual(pesananModel.getStatus_pengerjaan(), "Counter")) {
                    // "Counter" is shown as this literal text, not as a string resource.
                    statustransaksi = "Counter";
                } else if (Intrinsics.areEqual(pesananModel.getStatus_pengerjaan(), "Selesai")) {
                    // A finished order shows the done label only when the last line's stage is
                    // also "Selesai"; otherwise it shows the delivery label.
                    if (Intrinsics.areEqual(proses, "Selesai")) {
                        statustransaksi = getString(R.string.Selesai);
                    } else {
                        statustransaksi = getString(R.string.Diantar);
                    }
                } else if (Intrinsics.areEqual(pesananModel.getStatus_pengerjaan(), "Dibatalkan")) {
                    statustransaksi = getString(R.string.Dibatalkan);
                } else if (Intrinsics.areEqual(pesananModel.getStatus_pengerjaan(), "Diantar")) {
                    statustransaksi = getString(R.string.Diantar);
                }

                // Saved for onBackPressed, which compares it with "Pending".
                statusTrans = pesananModel.getStatus_pengerjaan();

                ((TextView) findViewById(R.id.txtidtrans)).setText(pesananModel.getNo_nota());
                ((TextView) findViewById(R.id.txtnama)).setText(pesananModel.getNama_outlet());

                // Uses the address stored on the order when it is non-empty. Otherwise the outlet
                // with the same id is found in the cached outlet list, and "-" is shown when there
                // is no such outlet or its address is null or empty. The second loop finds the
                // same outlet, so the address shown is the one already checked.
                String alamat_outlet;
                if (Intrinsics.areEqual(pesananModel.getAlamat_outlet(), "")) {
                    OutletModel outletdetail = null;
                    for (OutletModel outletModel : VariableManager.INSTANCE.getDetail_outlet()) {
                        if (Intrinsics.areEqual(outletModel.getId(), pesananModel.getId_outlet())) {
                            outletdetail = outletModel;
                            break;
                        }
                    }
                    CharSequence alamat = outletdetail != null ? outletdetail.getAlamat() : null;
                    if (alamat == null || alamat.length() == 0) {
                        alamat_outlet = "-";
                    } else {
                        OutletModel outletdetail2 = null;
                        for (OutletModel outletModel : VariableManager.INSTANCE.getDetail_outlet()) {
                            if (Intrinsics.areEqual(outletModel.getId(), pesananModel.getId_outlet())) {
                                outletdetail2 = outletModel;
                                break;
                            }
                        }
                        alamat_outlet = String.valueOf(outletdetail2 != null ? outletdetail2.getAlamat() : null);
                    }
                } else {
                    alamat_outlet = pesananModel.getAlamat_outlet();
                }

                ((TextView) findViewById(R.id.txtorigin)).setText(alamat_outlet);
                ((TextView) findViewById(R.id.txtdestination)).setText(pesananModel.getAlamat());
                ((TextView) findViewById(R.id.txtwaktu)).setText(FunctionManager.Companion.TimeFull(pesananModel.getWaktu_pesan().toDate()));
                ((TextView) findViewById(R.id.txtestimasi)).setText(FunctionManager.Companion.TimeFull(pesananModel.getWaktu_estimasi().toDate()));
                ((TextView) findViewById(R.id.txtstatus)).setText(statustransaksi.toUpperCase());

                // An empty delivery time hides both its title and its value; the value "Bebas" is
                // replaced by its localized string.
                if (!Intrinsics.areEqual(pesananModel.getJam_antar(), "")) {
                    ((TextView) findViewById(R.id.txtantarjemput)).setText(Intrinsics.areEqual(pesananModel.getJam_antar(), "Bebas") ? getString(R.string.bebas) : pesananModel.getJam_antar());
                } else {
                    ((TextView) findViewById(R.id.titleantarjemput)).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.txtantarjemput)).setVisibility(View.GONE);
                }

                ((TextView) findViewById(R.id.txtdibatalkan)).setText(getString(R.string.pesanan_dibatalkan_oleh) + " " + pesananModel.getDibatalkan_nama());

                // Same fallback as the address: the order's logo first, then the cached outlet's
                // image, then an empty string, which is replaced by the default logo below.
                String imageurl;
                if (Intrinsics.areEqual(pesananModel.getLogo_outlet(), "")) {
                    OutletModel outletdetail = null;
                    for (OutletModel outletModel : VariableManager.INSTANCE.getDetail_outlet()) {
                        if (Intrinsics.areEqual(outletModel.getId(), pesananModel.getId_outlet())) {
                            outletdetail = outletModel;
                            break;
                        }
                    }

                    CharSequence outletImage = outletdetail != null ? outletdetail.getUrl_image() : null;
                    if (outletImage == null || outletImage.length() == 0) {
                        imageurl = "";
                    } else {
                        OutletModel outletdetail2 = null;
                        for (OutletModel outletModel : VariableManager.INSTANCE.getDetail_outlet()) {
                            if (Intrinsics.areEqual(outletModel.getId(), pesananModel.getId_outlet())) {
                                outletdetail2 = outletModel;
                                break;
                            }
                        }
                        imageurl = String.valueOf(outletdetail2 != null ? outletdetail2.getUrl_image() : null);
                    }
                } else {
                    imageurl = pesananModel.getLogo_outlet();
                }

                String url_image = Intrinsics.areEqual(imageurl, "") ? VariableManager.INSTANCE.getDEFAULT_LOG0() : imageurl;
                // Loading through the application context means the request is not tied to this
                // activity's lifecycle.
                Glide.with(getApplicationContext()).load(url_image).into(((CircleImageView) findViewById(R.id.imgFoto)));

                // A new adapter over the snapshot's detail lines replaces the old one on every
                // snapshot.
                TransaksiAdapterDetail transaksiAdapter = new TransaksiAdapterDetail(TransaksiApprove.this, TransaksiApprove.this, pesananModel.getDetail());
                ((CustomListView) findViewById(R.id.listView)).setAdapter(transaksiAdapter);

                // While the order is pending, every snapshot cancels the running countdown and
                // starts a fresh two-minute one, so any update to the document restarts the wait
                // at 120 seconds.
                if (Intrinsics.areEqual(pesananModel.getStatus_pengerjaan(), "Pending")) {
                    if (countdown_timer != null) {
                        countdown_timer.cancel();
                    }

                    time_in_milli_seconds = 120000;
                    startTimer(time_in_milli_seconds);

                    // A pending order keeps its id globally, and any other status clears it, as
                    // the next branch shows.
                    VariableManager.INSTANCE.setDestroyidtrans(pesananModel.getId());
                    findViewById(R.id.contPending).setVisibility(View.VISIBLE);
                    findViewById(R.id.contdetail).setVisibility(View.GONE);
                } else {
                    // Once the status has left "Pending", the countdown stops, so the time-out
                    // dialog can no longer appear.
                    if (countdown_timer != null) {
                        countdown_timer.cancel();
                    }

                    VariableManager.INSTANCE.setDestroyidtrans("");
                    findViewById(R.id.contPending).setVisibility(View.GONE);
                    findViewById(R.id.contdetail).setVisibility(View.VISIBLE);
                    // A confirmed order can still be cancelled: the cancel button is shown, the
                    // bill is hidden, and the estimate is replaced by a waiting-for-calculation
                    // text.
                    if (Intrinsics.areEqual(pesananModel.getStatus_pengerjaan(), "Dikonfirmasi")) {
                        ((MaterialButton) findViewById(R.id.btnBatalTrx)).setVisibility(View.VISIBLE);
                        ((LinearLayout) findViewById(R.id.viewTagihan)).setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.txtdisclaimer)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.txtestimasi)).setText(getString(R.string.menunggu_perhitungan));
                    } else {
                        // Orders being picked up or at the counter get the same waiting view as
                        // confirmed ones, but without a cancel button.
                        if (Intrinsics.areEqual(pesananModel.getStatus_pengerjaan(), "Dijemput") || Intrinsics.areEqual(pesananModel.getStatus_pengerjaan(), "Counter")) {
                            ((MaterialButton) findViewById(R.id.btnBatalTrx)).setVisibility(View.GONE);
                            ((LinearLayout) findViewById(R.id.viewTagihan)).setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.txtdisclaimer)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.txtestimasi)).setText(getString(R.string.menunggu_perhitungan));
                        } else {
                            ((MaterialButton) findViewById(R.id.btnBatalTrx)).setVisibility(View.GONE);
                            ((LinearLayout) findViewById(R.id.viewTagihan)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.txtdisclaimer)).setVisibility(View.GONE);
                            // A collected order replaces the estimate with its finish time.
                            if (Intrinsics.areEqual(pesananModel.getStatus_pengerjaan(), "Diambil")) {
                                ((TextView) findViewById(R.id.txtestimasi)).setText(getString(R.string.selesai_pada) + " " + FunctionManager.Companion.TimeFull(pesananModel.getWaktu_finish().toDate()));
                            } else {
                                String hari = "";
                                // Only a negative day difference changes the estimate text. For
                                // example, -2 becomes 2 through Math.abs, and the text becomes the
                                // late label followed by the plural for 2 days. The other branches
                                // build hari without setting any text, so the estimate time set
                                // earlier stays.
                                long diff = FunctionManager.Companion.DiffDate(new Date(), pesananModel.getWaktu_estimasi().toDate());
                                if (diff > 1) {
                                    hari = new StringBuilder().append(' ')
                                            .append(getResources().getQuantityString(R.plurals._Hari, (int) Math.abs(diff), (int) Math.abs(diff))).toString();
                                } else if (diff == 1) {
                                    hari = new StringBuilder().append(' ')
                                            .append(getResources().getQuantityString(R.plurals._Hari, (int) Math.abs(diff), (int) Math.abs(diff))).toString();
                                } else if (diff < 1) {
                                    if (diff < 0) {
                                        hari = new StringBuilder().append(' ')
                                                .append(getResources().getQuantityString(R.plurals._Hari, (int) Math.abs(diff), (int) Math.abs(diff))).toString();
                                        ((TextView) findViewById(R.id.txtestimasi)).setText(getString(R.string.sudah_terlambat) + hari);
                                    } else {
                                        hari = new StringBuilder().append(' ')
                                                .append(getResources().getQuantityString(R.plurals._Hari, 0, 0)).toString();
                                    }
                                }
                            }

                            // For a cancelled order, the status is shown in the error color and
                            // the line naming who cancelled it is shown.
                            if (Intrinsics.areEqual(pesananModel.getStatus_pengerjaan(), "Dibatalkan")) {
                                ((MaterialButton) findViewById(R.id.btnBatalTrx)).setVisibility(View.GONE);
                                ((TextView) findViewById(R.id.txtdibatalkan)).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.txtstatus)).setTextColor(ContextCompat.getColor(
                                        getApplicationContext(),
                                        R.color.text_error
                                ));
                            }
                            // Orders without delivery show the no-delivery note instead of the
                            // delivery section.
                            if (!pesananModel.getAntar()) {
                                ((TextView) findViewById(R.id.noPengantaran)).setVisibility(View.VISIBLE);
                                ((LinearLayout) findViewById(R.id.viewPengantaran)).setVisibility(View.GONE);
                            }
                        }
                    }
                }
                ((TextView) findViewById(R.id.txtpot)).setText(FunctionManager.Companion.Currency(String.valueOf(totalpotpromo)));
                ((LinearLayout) findViewById(R.id.viewPot)).setVisibility(totalpotpromo > 0 ? View.VISIBLE : View.GONE);

                // Bill = (item total - discount - promo) + delivery fee. For example, 50000 - 5000
                // - 7000 = 38000, plus a 10000 fee gives 48000.
                int subtotal = (pesananModel.getTotal_harga() - pesananModel.getTotal_potongan()) - totalpotpromo;
                int total_tagihan = pesananModel.getTotal_ongkir() + subtotal;
                // The e-money amount is the "jumlah" entry of the emoney map, or "0" when the map
                // is empty. A non-empty map without that key makes Kotlin's getValue throw
                // NoSuchElementException, and a non-integer value makes parseInt throw.
                String emoney;
                if (pesananModel.getEmoney().isEmpty()) {
                    emoney = "0";
                } else {
                    emoney = MapsKt.getValue(pesananModel.getEmoney(), "jumlah").toString();
                }
                int minemoney = Integer.parseInt(emoney);
                if (pesananModel.getTotal_dibayar() < total_tagihan) {
                    int tot_tagihan = pesananModel.getTotal_dibayar();
                    int deliv_tot = tot_tagihan - pesananModel.getTotal_ongkir();
                    int _total = (deliv_tot > 0) ? deliv_tot : 0;
                }
                if (Intrinsics.areEqual(pesananModel.getMetode_pembayaran(), "Tunai") && minemoney == 0) {
                    int tot_tagihan = pesananModel.getTotal_dibayar();
                    int total = tot_tagihan;
                    int deliv_tot = total - pesananModel.getTotal_ongkir();
                    int _total = (deliv_tot > 0) ? deliv_tot : 0;
                }

                if (pesananModel.getTotal_dibayar() != 0) {
                    String.valueOf(pesananModel.getTotal_ongkir());
                }

                // Deposit orders show the package label as the subtotal. The total shows the
                // delivery fee when it is positive and the package label otherwise.
                if (pesananModel.getDeposit()) {
                    int deliv_tot = pesananModel.getTotal_ongkir();
                    ((TextView) findViewById(R.id.txtsubtotal)).setText(getString(R.string.Paket));
                    ((TextView) findViewById(R.id.txttotal)).setText(deliv_tot > 0 ? FunctionManager.Companion.Currency(String.valueOf(deliv_tot)) : getString(R.string.Paket));
                } else {
                    ((TextView) findViewById(R.id.txtsubtotal)).setText(FunctionManager.Companion.Currency(String.valueOf(pesananModel.getTotal_harga())));
                    ((TextView) findViewById(R.id.txttotal)).setText(FunctionManager.Companion.Currency(String.valueOf(total_tagihan)));
                    ((TextView) findViewById(R.id.txttotal)).setTextColor(ContextCompat.getColor(
                            this,
                            pesananModel.getTotal_dibayar() >= total_tagihan ? R.color.green : R.color.text_error));
                    ((TextView) findViewById(R.id.lihatdetail)).setVisibility(pesananModel.getTotal_dibayar() > 0 ? View.VISIBLE : View.GONE);
                }

                ((TextView) findViewById(R.id.lihatdetail)).setOnClickListener(view -> {
                    // Opens the payment-detail dialog. The click listener is set again on every
                    // snapshot, replacing the previous one.
                    DetailPembayaran pembayaran = new DetailPembayaran();
                    pembayaran.show(getSupportFragmentManager(), pembayaran.getTag());
                });

                ((TextView) findViewById(R.id.txtdiskon)).setText(FunctionManager.Companion.Currency(String.valueOf(pesananModel.getTotal_potongan())));
                ((LinearLayout) findViewById(R.id.viewDiskon)).setVisibility(pesananModel.getTotal_potongan() > 0 ? View.VISIBLE : View.GONE);

                ((TextView) findViewById(R.id.txtdelivery)).setText(FunctionManager.Companion.Currency(String.valueOf(pesananModel.getTotal_ongkir())));
                ((LinearLayout) findViewById(R.id.viewDeliv)).setVisibility(pesananModel.getTotal_ongkir() > 0 ? View.VISIBLE : View.GONE);
                // The summary block appears when any of the promo, delivery or discount rows is
                // visible.
                if (((LinearLayout) findViewById(R.id.viewPot)).getVisibility() == View.VISIBLE ||
                        ((LinearLayout) findViewById(R.id.viewDeliv)).getVisibility() == View.VISIBLE ||
                        ((LinearLayout) findViewById(R.id.viewDiskon)).getVisibility() == View.VISIBLE) {
                    ((LinearLayout) findViewById(R.id.viewSum)).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Counts down from time in one-second ticks. Each tick stores the remaining time, shows it as
     * text and moves the progress ring. The ring's styling is set again on every tick with the
     * same values.
     */
    private void startTimer(long time) {
        countdown_timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                time_in_milli_seconds = millisUntilFinished;
                // Whole seconds modulo 120, turned into a percentage of 120 below. For example,
                // 60500 ms left gives 60 s, which is 50%, so a full two-minute countdown drains
                // the ring from nearly full to empty.
                int progress = (int) (time_in_milli_seconds / 1000) % 120;

                ((TextView) findViewById(R.id.timer)).setText(FunctionManager.Companion.countDown(millisUntilFinished));

                ((CircularProgressBar) findViewById(R.id.circular_progress)).setProgressWithAnimation((float) progress / 120 * 100, 1000L);
                ((CircularProgressBar) findViewById(R.id.circular_progress)).setProgressMax(100F);
                ((CircularProgressBar) findViewById(R.id.circular_progress)).setProgressBarColor(Color.BLACK);
                ((CircularProgressBar) findViewById(R.id.circular_progress)).setProgressBarColorStart(Color.GRAY);
                ((CircularProgressBar) findViewById(R.id.circular_progress)).setProgressBarColorEnd(Color.RED);
                ((CircularProgressBar) findViewById(R.id.circular_progress))
                        .setProgressBarColorDirection(GradientDirection.TOP_TO_BOTTOM);
                ((CircularProgressBar) findViewById(R.id.circular_progress)).setBackgroundProgressBarColor(Color.GRAY);
                ((CircularProgressBar) findViewById(R.id.circular_progress)).setBackgroundProgressBarColorStart(
                        Color.WHITE);
                ((CircularProgressBar) findViewById(R.id.circular_progress)).setBackgroundProgressBarColorEnd(Color.RED);
                ((CircularProgressBar) findViewById(R.id.circular_progress))
                        .setBackgroundProgressBarColorDirection(GradientDirection.TOP_TO_BOTTOM);
                ((CircularProgressBar) findViewById(R.id.circular_progress)).setProgressBarWidth(7f);
                ((CircularProgressBar) findViewById(R.id.circular_progress)).setBackgroundProgressBarWidth(3f);
                ((CircularProgressBar) findViewById(R.id.circular_progress)).setRoundBorder(true);
                ((CircularProgressBar) findViewById(R.id.circular_progress)).setStartAngle(180f);
                ((CircularProgressBar) findViewById(R.id.circular_progress))
                        .setProgressDirection(ProgressDirection.TO_RIGHT);
            }

            @Override
            public void onFinish() {
                // The time-out dialog is shown only when the activity is not finishing, so it
                // never opens on a closing window.
                countdown_timer.cancel();
                if (!isFinishing()) {
                    builder.show();
                }
            }
        }.start();
    }

    /**
     * Cancels the order as the customer by writing four fields in a single update. After a
     * successful write, the outlet is notified over FCM. A failed write leaves the status
     * unchanged, and nothing retries it: the customer is told, and the service that cancels on
     * task removal runs again.
     */
    public final void batalkan() {
        // update takes field-value pairs. The document is the one named by transID, the same one
        // the listener watches, so a successful write comes back as a snapshot with status
        // "Dibatalkan".
        FirebaseFirestore.getInstance().collection("transaksi").document(transID).update(
                        "status_pengerjaan",
                        "Dibatalkan",
                        "dibatalkan",
                        "",
                        "dibatalkan_nama",
                        "Customer",
                        "alasan_dibatalkan",
                        "dibatalkan oleh pelanggan")
                .addOnSuccessListener((aVoid) -> {
                    // The title and text use the outlet name and customer name from
                    // VariableManager, as they stand when the write succeeds.
                    String title = "[" + VariableManager.INSTANCE.getDestroynamaoutlet() + "] Pesanan Dibatalakan";
                    String desc = new StringBuilder("Pesanan Dibatalkan oleh ")
                            .append(VariableManager.INSTANCE.getPelNama())
                            .append(". Mungkin terlalu lama menunggu konfirmasi dari outlet!!").toString();
                    // The notification goes to the order's own outlet, as the listener stored it.
                    SenderFcm.Companion.send(VariableManager.INSTANCE.getDestroyidoutlet(), title, desc, transID, "Order", "", "0");
                    Log.e("destroy ---> ", "transaksi dibatalkan");
                })
                .addOnFailureListener(e -> {
                    Toast.makeText(getApplicationContext(), getString(R.string.terjadi_kesalahan), Toast.LENGTH_SHORT).show();
                    startService(new Intent(getBaseContext(), BatalkanService.class));
                });
    }

    /**
     * Leaves the screen without cancelling the order. It clears the notification title, sends
     * BatalkanService its stop action, stops the service, then finishes.
     */
    public final void bataltrx() {
        VariableManager.INSTANCE.setNotif_detail("");

        Intent intent = new Intent(this, BatalkanService.class);
        intent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
        startService(intent);
        Intent batalkanService = new Intent(getBaseContext(), BatalkanService.class);
        stopService(batalkanService);

        finish();
        // Calls the platform back handling directly, bypassing this class's override so that it
        // does not trigger the pending check again.
        TransaksiApprove.super.onBackPressed();
    }

    /**
     * A pending order needs confirmation before leaving; any other status, including the empty one
     * before the first snapshot, leaves at once as bataltrx does.
     */
    @Override
    public void onBackPressed() {
        VariableManager.INSTANCE.setNotif_detail("");

        if (Intrinsics.areEqual(statusTrans, "Pending")) {
            dialogBatalkan();
        } else {
            Intent intent = new Intent(this, BatalkanService.class);
            intent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
            startService(intent);
            Intent batalkanService = new Intent(getBaseContext(), BatalkanService.class);
            stopService(batalkanService);

            finish();
            TransaksiApprove.super.onBackPressed();
        }
    }

    /**
     * Asks before cancelling. On confirm, BatalkanService is sent its stop action and stopped
     * before the order is written as cancelled. The activity stays open, and the resulting
     * snapshot redraws it as cancelled.
     */
    public final void dialogBatalkan() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(TransaksiApprove.this, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setContentText(getString(R.string.ingin_membatalkan_pesan));
        sweetAlertDialog.setCancelText(getString(R.string.Tidak));
        sweetAlertDialog.setConfirmText(getString(R.string.Ya));
        sweetAlertDialog.setConfirmClickListener(sweetAlertDialog1 -> {
            Intent intent = new Intent(this, BatalkanService.class);
            intent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
            startService(intent);
            stopService(new Intent(getBaseContext(), BatalkanService.class));
            batalkan();
            sweetAlertDialog.dismiss();
        });
        sweetAlertDialog.showCancelButton(true);
        // Declining only closes the dialog; the order and the countdown are left as they are.
        sweetAlertDialog.setCancelClickListener(SweetAlertDialog::dismiss);
        sweetAlertDialog.show();
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it follows the same pending-order
     * rule. Every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Accessors for the time-out dialog, the countdown and the remaining time. Replacing the
     * countdown through its setter does not cancel the timer it replaces.
     */
    public final SweetAlertDialog getBuilder() {
        return builder;
    }

    public final CountDownTimer getCountdown_timer() {
        return countdown_timer;
    }

    public final long getTime_in_milli_seconds() {
        return time_in_milli_seconds;
    }

    public final void setBuilder(SweetAlertDialog builder) {
        this.builder = builder;
    }

    public final void setCountdown_timer(CountDownTimer countdown_timer) {
        this.countdown_timer = countdown_timer;
    }

    public final void setTime_in_milli_seconds(long time_in_milli_seconds) {
        this.time_in_milli_seconds = time_in_milli_seconds;
    }

}
