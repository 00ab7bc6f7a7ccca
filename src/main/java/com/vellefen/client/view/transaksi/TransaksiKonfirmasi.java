/*
 * Shows the order confirmation screen for the outlet and items held in VariableManager, and writes
 * one transaksi document to Firestore. The customer picks a payment mode, voucher, perfume,
 * delivery time and place. onCreate fills the views and attaches the listeners, and those
 * listeners update fields such as pilihParfum, new_lat, ongkir, bayar_saldo and promoget.
 * generateTRX copies those fields into the result map. Ordering goes validasi, then submit's
 * confirm dialog, then onSubmitConfirmed, which shows the loading dialog before createOrder
 * numbers the receipt and stores the document. OrderAddedCallback then takes over and leaves the
 * screen.
 */
package com.vellefen.client.view.transaksi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenlelia.leku.LocationPickerActivity;
import com.vellefen.client.R;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.LocaleHelper;
import com.vellefen.client.helper.SessionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.DetailModel;
import com.vellefen.client.model.ItemModel;
import com.vellefen.client.model.LanggananModel;
import com.vellefen.client.model.PromoModel;
import com.vellefen.client.model.SaldoModel;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import kotlin.collections.CollectionsKt;
import androidx.recyclerview.widget.DefaultItemAnimator;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

/**
 * Choices made on this screen reach Firestore only through generateTRX, which reads these fields
 * at submit time.
 */
public final class TransaksiKonfirmasi extends AppCompatActivity {
   private int subtotal;
   private SessionManager session;
   /**
    * Delivery fee in whole units. onCreate sets it from the outlet's flat biaya_ongkir,
    * hitungjarak replaces it with the matching tariff price, and generateTRX stores it as
    * total_ongkir. The int casts drop decimals, so "7500.9" becomes 7500.
    */
   private int ongkir;
   private int potongan;
   private int diskon;
   private boolean antar;
   /**
    * The one request code used by both places that open the location picker; onActivityResult
    * reacts only to results carrying it.
    */
   private final int PLACE_PICKER_REQUEST = 90;
   /**
    * Distance from the outlet to new_lat/new_long as returned by hitungJarak, compared in
    * hitungjarak with each tariff row's km_awal and km_akhir.
    */
   private float distance;
   private TransaksiAdapter mAdapter;
   /**
    * Outlet promos flagged as voucher with a non-empty code, filled in onCreate. cekpromo searches
    * only this list, so other promos cannot be typed in.
    */
   private List<PromoModel> voucher;
   /**
    * Voucher matched by the last non-empty code, or null when nothing matched.
    */
   private PromoModel promoUse;
   /**
    * True only when the last non-empty code matched a voucher that applies to at least one
    * selected item. validasi refuses a typed code while this is false.
    */
   private boolean validpromo;
   /**
    * Chosen perfume name. An empty value means none was chosen, which validasi refuses with a
    * toast.
    */
   private String pilihParfum;
   /**
    * Receipt number. createOrder builds it and generateTRX then copies it into no_nota, so it must
    * be set before generateTRX runs.
    */
   private String idNota;
   /**
    * True only after the e-money case of onPaymentChanged was the last one chosen. Stored as
    * bayar_emoney, and it makes validasi check the e-money balance label.
    */
   private boolean bayar_saldo;
   private String idpel;
   private String latitude;
   private String langitude;
   /**
    * Set by hitungjarak when the distance exceeds the last tariff row's km_akhir. While true,
    * validasi shows the distance warning instead of passing.
    */
   private boolean terlalujauh;
   /**
    * Package-visible so that OrderAddedCallback can store the new document id here before building
    * its intent.
    */
   String transID;
   /**
    * Value last reported by the item adapter's edit callback. A nonzero value in package mode
    * makes validasi refuse the order.
    */
   private int notpaket;
   private int durasi;
   private Date est_selesai;
   /**
    * Coordinates of the chosen place as strings. They come first from VariableManager and later
    * from the picker, feed hitungjarak, and are stored as latitude and langitude.
    */
   private String new_lat;
   private String new_long;
   private FirebaseFirestore firestoreDB;
   /**
    * Loading dialog created in submit and shown in onSubmitConfirmed. createOrder's failure paths
    * and OrderAddedCallback dismiss it, so submit must have run before createOrder.
    */
   private SweetAlertDialog dialog;
   /**
    * Order document. generateTRX clears and refills the same map, and createOrder passes it to
    * Firestore's add.
    */
   private Map<String, Object> result;
   private List<Map<String, Object>> transList;
   private Map<String, Object> list;
   private Map<String, String> items;
   /**
    * After onCreate, only this outlet's subscriptions; a non-empty list is what allows the package
    * payment section.
    */
   private List<LanggananModel> langgananList;
   private List<SaldoModel> saldoList;
   /**
    * Voucher data written under the voucher key. cekpromo replaces it with a fresh map when a code
    * is accepted and with an empty map when the code field is emptied.
    */
   private Map<String, Object> promoget;
   private List<Map<String, String>> promogetlist;
   private Map<String, Object> ceklangganan;
   private List<PromoModel> promo;


   /**
    * String, list and map fields start empty instead of null, so the comparisons with "" in
    * validasi and the reads in cekpromo and generateTRX work before any input.
    */
   public TransaksiKonfirmasi() {
      this.voucher = new ArrayList<>();
      this.pilihParfum = "";
      this.idNota = "";
      this.idpel = "";
      this.latitude = "";
      this.langitude = "";
      this.transID = "";
      this.est_selesai = new Date();
      this.new_lat = "";
      this.new_long = "";
      this.result = new HashMap<>();
      this.transList = new ArrayList<>();
      this.list = new HashMap<>();
      this.items = new HashMap<>();
      this.langgananList = new ArrayList<>();
      this.saldoList = new ArrayList<>();
      this.promoget = new HashMap<>();
      this.promogetlist = new ArrayList<>();
      this.ceklangganan = new HashMap<>();
      this.promo = new ArrayList<>();
   }

   
   /**
    * Looks up the typed code in this.voucher, using an exact match and taking the first hit, then
    * shows either the success line or the error line. An empty code hides both lines, leaves
    * promoUse and validpromo unchanged and drops an accepted voucher, so none is written.
    */
   private final void cekpromo(String kode) {
      Log.e("cek promo", "cek promo execute");
      if (kode.length() > 0) {
         PromoModel found = null;
         for (PromoModel model : this.voucher) {
            if (Intrinsics.areEqual(model.getKode_promo(), kode)) {
               found = model;
               break;
            }
         }

         this.promoUse = found;
         Log.e("cek promo", String.valueOf(this.promoUse));
         PromoModel promoUse = this.promoUse;
         if (promoUse != null) {
            // Reset before the scan, so a voucher that covers none of the selected services ends
            // invalid.
            this.validpromo = false;
            // The voucher is valid when at least one selected item uses a service it applies to.
            for (ItemModel x : promoUse.getBerlaku_produk()) {
               DetailModel selected = null;
               // Scans a copy of the selected items. One item whose id_layanan equals any of the
               // voucher's product ids is enough to accept it.
               for (DetailModel detail : new ArrayList<>(VariableManager.INSTANCE.getListselected().values())) {
                  if (Intrinsics.areEqual(detail.getId_layanan(), x.getId())) {
                     selected = detail;
                     break;
                  }
               }

               if (selected != null) {
                  this.validpromo = true;
               }
            }

            if (this.validpromo) {
               ((TextView)this.findViewById(R.id.txtvouchererror)).setVisibility(View.GONE);
               ((LinearLayout)this.findViewById(R.id.txtvouchersukses)).setVisibility(View.VISIBLE);
               // Each value is stored as text through String.valueOf, so a disc_amount of 10
               // becomes "10" and a null field becomes "null". aktif starts as the boolean false.
               this.promoget = new HashMap<>();
               this.promoget.put("id", String.valueOf(this.promoUse.getId()));
               this.promoget.put("nama", String.valueOf(this.promoUse.getNama()));
               this.promoget.put("tipe", String.valueOf(this.promoUse.getDisc_type()));
               this.promoget.put("jumlah", String.valueOf(this.promoUse.getDisc_amount()));
               this.promoget.put("kode", String.valueOf(this.promoUse.getKode_promo()));
               this.promoget.put("aktif", false);
               Log.e("cek promo", this.promoget.toString());
            } else {
               ((TextView)this.findViewById(R.id.txtvouchererror)).setText(this.getString(R.string.voucher_tdak_bisa));
               ((TextView)this.findViewById(R.id.txtvouchererror)).setVisibility(View.VISIBLE);
               ((LinearLayout)this.findViewById(R.id.txtvouchersukses)).setVisibility(View.GONE);
            }
         } else {
            // No voucher carries this exact code. The error text set here is the one validasi
            // shows when it blocks the order.
            this.validpromo = false;
            ((TextView)this.findViewById(R.id.txtvouchererror)).setText(this.getString(R.string.kode_tidak_aktif));
            ((TextView)this.findViewById(R.id.txtvouchererror)).setVisibility(View.VISIBLE);
            ((LinearLayout)this.findViewById(R.id.txtvouchersukses)).setVisibility(View.GONE);
         }
      } else {
         ((TextView)this.findViewById(R.id.txtvouchererror)).setVisibility(View.GONE);
         ((LinearLayout)this.findViewById(R.id.txtvouchersukses)).setVisibility(View.GONE);
         this.promoget = new HashMap<>();
      }

   }

   /**
    * Reads the selected outlet's transaksi documents ordered up to now, counts those inside
    * today's window to number the receipt, then builds the document and adds it. It runs from
    * onSubmitConfirmed after the loading dialog is shown. The query failure, write failure and
    * write success paths each dismiss that dialog.
    */
   private final void createOrder() {
      this.firestoreDB.collection("transaksi")
            .whereEqualTo("id_outlet", VariableManager.INSTANCE.getSelected_outlet().getId())
            .whereLessThanOrEqualTo("waktu_pesan", Timestamp.now())
            .get()
            .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
               @Override
               public void onComplete(Task<QuerySnapshot> task) {
                  // Without the day's orders (offline, for one) no receipt number can be given:
                  // the loading ends with a message.
                  if (!task.isSuccessful()) {
                     TransaksiKonfirmasi.this.dialog.dismiss();
                     Toast.makeText(TransaksiKonfirmasi.this.getApplicationContext(), TransaksiKonfirmasi.this.getString(R.string.terjadi_kesalahan), 0).show();
                     return;
                  }
                  // Collects the receipt numbers of the orders inside the window; only the count
                  // is used below.
                  ArrayList<String> notaList = new ArrayList<>();
                  DecimalFormat formatter = new DecimalFormat("000");
                  SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd", Locale.US);
                  // The prefix is TRX/ followed by the current two-digit year, month and day and a
                  // slash, fixed to Locale.US digits.
                  String prefix = "TRX/" + dateFormat.format(new Date()) + "/";
                  // Count today's orders of this outlet to number the next receipt.
                  for (QueryDocumentSnapshot snapshot : task.getResult()) {
                     // The range filter on waktu_pesan only matches documents that have the field,
                     // so getTimestamp here has a value to read.
                     Date waktuPesan = snapshot.getTimestamp("waktu_pesan").toDate();
                     // An order counts only when its time lies strictly between timeBefore(now)
                     // and timeAfter(now). An order exactly on either bound is left out.
                     if (waktuPesan.after(FunctionManager.Companion.timeBefore(new Date()))
                           && snapshot.getTimestamp("waktu_pesan").toDate().before(FunctionManager.Companion.timeAfter(new Date()))) {
                        notaList.add(snapshot.getString("no_nota"));
                     }
                  }

                  // With 4 orders counted the number ends in 005, and with none it ends in 001.
                  // The pattern "000" pads to at least three digits, so a count of 1000 gives
                  // 1001.
                  TransaksiKonfirmasi.this.idNota = prefix + (notaList.size() > 0 ? formatter.format(notaList.size() + 1) : "001");
                  Log.e("IDNOTA", TransaksiKonfirmasi.this.idNota);
                  // Must follow the idNota assignment, because generateTRX reads idNota into
                  // no_nota.
                  TransaksiKonfirmasi.this.generateTRX();
                  Log.e("cek generate trx", TransaksiKonfirmasi.this.result.toString());
                  // On success the callback dismisses the loading dialog and leaves this screen.
                  // On failure the loading dialog is dismissed with a message.
                  final OrderAddedCallback callback = new OrderAddedCallback(TransaksiKonfirmasi.this);
                  TransaksiKonfirmasi.this.firestoreDB.collection("transaksi").add(TransaksiKonfirmasi.this.result)
                        .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                           @Override
                           public void onSuccess(DocumentReference reference) {
                              callback.invoke(reference);
                           }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                           @Override
                           public void onFailure(Exception e) {
                              Log.d("OrderApp", "Trans could not be added!");
                              TransaksiKonfirmasi.this.dialog.dismiss();
                              Toast.makeText(TransaksiKonfirmasi.this.getApplicationContext(), TransaksiKonfirmasi.this.getString(R.string.terjadi_kesalahan), 0).show();
                           }
                        });
               }
            });
   }

   /**
    * Rebuilds result from VariableManager's outlet and selected items, the session login, this
    * screen's views and the fields set by the listeners. Each selected item becomes one detail
    * map. Every time stamp is set to now, and the totals other than total_ongkir are stored as 0.
    */
   private final void generateTRX() {
      this.transList = new ArrayList<>();

      // Iterates a copy of the selected values, producing one detail map per item in the map's
      // iteration order.
      for (DetailModel it : new ArrayList<>(VariableManager.INSTANCE.getListselected().values())) {
         // A new map per item is needed because transList keeps a reference to each one. Reusing
         // one map would make every entry the last item.
         this.list = new HashMap<>();
         this.list.put("id_paket", it.getId_paket());
         this.list.put("nama_paket", it.getNama_paket());
         this.list.put("id_layanan", it.getId_layanan());
         this.list.put("nama_layanan", it.getNama_layanan());
         this.list.put("img_layanan", it.getImg_layanan());
         this.list.put("joblist", it.getJoblist());
         this.list.put("biaya", it.getBiaya());
         this.list.put("qty", it.getQty());
         this.list.put("waktu", it.getWaktu());
         this.list.put("satuan", it.getSatuan());
         this.list.put("satuan_baru", it.getSatuan_baru());
         this.list.put("total_detail", it.getTotal_detail());
         // Each line starts in the queue stage under the localized label. The worker name, worker
         // id and rack fields below start empty.
         this.list.put("proses", this.getString(R.string.Antrian));
         this.list.put("rak_masuk", "");
         this.list.put("rak_keluar", "");
         this.list.put("min_order", it.getMin_order());
         this.list.put("dicuci", "");
         this.list.put("dicuci_nama", "");
         this.list.put("dikeringkan", "");
         this.list.put("dikeringkan_nama", "");
         this.list.put("disetrika", "");
         this.list.put("disetrika_nama", "");
         this.list.put("diselesaikan", "");
         this.list.put("diselesaikan_nama", "");
         this.list.put("diambilkan", "");
         this.list.put("diambilkan_nama", "");
         this.list.put("waktu_antri", Timestamp.now());
         this.list.put("waktu_cuci", Timestamp.now());
         this.list.put("waktu_kering", Timestamp.now());
         this.list.put("waktu_setrika", Timestamp.now());
         this.list.put("waktu_selesai", Timestamp.now());
         this.list.put("waktu_diambil", Timestamp.now());
         this.list.put("waktu_diantar", Timestamp.now());
         this.transList.add(this.list);
      }

      Log.e("transX", String.valueOf(this.transList));
      // Clearing drops keys from an earlier call, such as jam_antar, which is written only when
      // the time label has text.
      this.result.clear();
      this.result.put("id_outlet", VariableManager.INSTANCE.getSelected_outlet().getId());
      this.result.put("nama_outlet", VariableManager.INSTANCE.getSelected_outlet().getNama());
      this.result.put("logo_outlet", VariableManager.INSTANCE.getSelected_outlet().getUrl_image());
      this.result.put("alamat_outlet", VariableManager.INSTANCE.getSelected_outlet().getAlamat());
      // Kotlin's getValue throws when the key is absent, so a session login map holding
      // user_docid, user_nama and user_hp is required.
      this.result.put("id_pelanggan", MapsKt.getValue(this.session.getLogin(), "user_docid"));
      this.result.put("nama_pelanggan", MapsKt.getValue(this.session.getLogin(), "user_nama"));
      this.result.put("hp", MapsKt.getValue(this.session.getLogin(), "user_hp"));
      CharSequence keteranganLokasi = ((EditText)this.findViewById(R.id.txtketlok)).getText();
      // A place text P with note N is stored as "P (N)". An empty or missing note stores P alone.
      if (keteranganLokasi == null || keteranganLokasi.length() == 0) {
         this.result.put("alamat", ((TextView)this.findViewById(R.id.txtlokasi)).getText().toString());
      } else {
         String alamat = ((TextView)this.findViewById(R.id.txtlokasi)).getText() + " (" + ((EditText)this.findViewById(R.id.txtketlok)).getText() + ')';
         this.result.put("alamat", alamat);
      }

      // The localized free label is stored as an empty jam_antar, a chosen slot is stored as its
      // text, and an empty label leaves the key out.
      if (((TextView)this.findViewById(R.id.txtjamAntar)).getText().length() > 0) {
         if (Intrinsics.areEqual(((TextView)this.findViewById(R.id.txtjamAntar)).getText(), this.getString(R.string.bebas))) {
            this.result.put("jam_antar", "");
         } else {
            this.result.put("jam_antar", ((TextView)this.findViewById(R.id.txtjamAntar)).getText());
         }
      }

      this.result.put("latitude", this.new_lat);
      this.result.put("langitude", this.new_long);
      // E-money orders still get metode_pembayaran Tunai below; the e-money choice is carried only
      // by this flag.
      this.result.put("bayar_emoney", this.bayar_saldo);
      this.result.put("deposit", false);
      this.result.put("use_deposit", VariableManager.INSTANCE.isPaket());
      this.result.put("newtrans", true);
      this.result.put("no_nota", this.idNota);
      this.result.put("online", true);
      this.result.put("antar", true);
      this.result.put("waktu_jemput", Timestamp.now());
      this.result.put("waktu_pesan", Timestamp.now());
      this.result.put("waktu_konfirmasi", Timestamp.now());
      this.result.put("waktu_proses", Timestamp.now());
      this.result.put("waktu_selesai", Timestamp.now());
      this.result.put("waktu_estimasi", Timestamp.now());
      // Outlets with autokonfirm start the order as Dikonfirmasi, and all others start it as
      // Pending.
      if (VariableManager.INSTANCE.getSelected_outlet().getAutokonfirm()) {
         this.result.put("status_pengerjaan", "Dikonfirmasi");
      } else {
         this.result.put("status_pengerjaan", "Pending");
      }

      this.result.put("status_pembayaran", false);
      // Package mode stores Deposit, and any other mode stores Tunai; use_deposit above carries
      // the same flag.
      if (VariableManager.INSTANCE.isPaket()) {
         this.result.put("metode_pembayaran", "Deposit");
      } else {
         this.result.put("metode_pembayaran", "Tunai");
      }

      this.result.put("parfum", this.pilihParfum);
      this.result.put("keterangan", ((EditText)this.findViewById(R.id.txtket)).getText().toString());
      // Only the delivery fee is filled in among the money fields; paid, price and discount totals
      // start at 0.
      this.result.put("total_dibayar", 0);
      this.result.put("total_ongkir", this.ongkir);
      this.result.put("total_harga", 0);
      this.result.put("total_potongan", 0);
      this.result.put("detail", this.transList);
      // The voucher map is written only outside package payment, where the voucher section is
      // visible. promoget is an empty map unless the code entered was accepted on this screen.
      if (!VariableManager.INSTANCE.isPaket()) {
         this.result.put("voucher", this.promoget);
      }

      this.result.put("dikonfirmasi", "");
      this.result.put("dikonfirmasi_nama", "");
      this.result.put("dijemput", "");
      this.result.put("dijemput_nama", "");
      this.result.put("dibatalkan", "");
      this.result.put("dibatalkan_nama", "");
      this.result.put("alasan_dibatalkan", "");
   }

   /**
    * Shows VariableManager's perfume list in a three-column grid, with the empty label when the
    * list is empty. The custom button is hidden. The stored selection becomes the starting
    * pilihParfum, and each tap in the adapter replaces it.
    */
   private final void getParfumList() {
      TextView noData = (TextView)this.findViewById(R.id.noData);
      if (VariableManager.INSTANCE.getListparfum().isEmpty()) {
         noData.setVisibility(View.VISIBLE);
      } else {
         noData.setVisibility(View.GONE);
      }

      ((TextView)this.findViewById(R.id.btnCustom)).setVisibility(View.GONE);
      this.pilihParfum = VariableManager.INSTANCE.getSelect_parfum();
      AdapterParfum parfumAdapter = new AdapterParfum(VariableManager.INSTANCE.getListparfum(), this, new AdapterParfum.OnEditListener() {
         @Override
         public void onEdit(String parfum) {
            TransaksiKonfirmasi.this.pilihParfum = parfum;
         }
      });
      GridLayoutManager gridLayout = new GridLayoutManager(this.getApplicationContext(), 3);
      ((RecyclerView)this.findViewById(R.id.recyclerView)).setLayoutManager(gridLayout);
      ((RecyclerView)this.findViewById(R.id.recyclerView)).setItemAnimator(new DefaultItemAnimator());
      ((RecyclerView)this.findViewById(R.id.recyclerView)).setAdapter(parfumAdapter);
   }

   /**
    * Recomputes the distance to the picked place and prices delivery from the outlet's tariff
    * rows. Every row whose km_awal to km_akhir range contains the distance sets ongkir and the
    * label, so the last matching row wins. With rows 0–5 at 5000 and 5–10 at 8000, a distance of 7
    * gives 8000. A distance of 5 matches both rows and also gives 8000. A distance of 12 is beyond
    * 10 and counts as too far. An empty tariff list leaves kmAkhir at 0, so any positive distance
    * counts as too far.
    */
   private final void hitungjarak() {
      VariableManager manager = VariableManager.INSTANCE;
      this.distance = FunctionManager.Companion.hitungJarak(String.valueOf(manager.getSelected_outlet().getLatitude()), String.valueOf(manager.getSelected_outlet().getLangitude()), this.new_lat, this.new_long);
      double kmAkhir = 0.0;

      for (Map<String, String> tarif : manager.getSelected_outlet().getOngkir_tarif()) {
         Log.e("cek ongkir", this.distance + "==>" + tarif.get("km_akhir"));
         // Updated on every row, so after the loop it holds the last row's km_akhir, which is the
         // bound used for the too-far test.
         kmAkhir = Double.parseDouble(tarif.get("km_akhir"));
         if ((double)this.distance >= Double.parseDouble(tarif.get("km_awal")) && (double)this.distance <= Double.parseDouble(tarif.get("km_akhir"))) {
            Log.e("cek harga ongkir", tarif.get("harga"));
            // Double.parseDouble throws on a non-numeric harga, km_awal or km_akhir. The label
            // shows harga as stored, while ongkir keeps the truncated int.
            this.ongkir = (int)Double.parseDouble(tarif.get("harga"));
            ((TextView)this.findViewById(R.id.txttagihan)).setText(tarif.get("harga"));
         }
      }

      // Beyond the last tariff range the outlet does not deliver; validasi refuses the order
      // until another place is picked.
      this.terlalujauh = (double)this.distance > kmAkhir;
      if ((double)this.distance > kmAkhir) {
         Log.e("cek harga ongkir", "terlalu jauh");
         this.showBottomSheet();
      }

   }

   
   /**
    * Opens a cancelable dialog listing a free entry followed by VariableManager's delivery slots.
    * JamAntarItemListener writes the pick to the time label and dismisses this dialog, which
    * builder.show() returns for that purpose.
    */
   private void onJamAntarClicked(View it) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      View dialogView = ((LayoutInflater)this.getApplicationContext().getSystemService("layout_inflater")).inflate(R.layout.dialog_recycler2, null);
      builder.setView(dialogView);
      builder.setCancelable(true);
      builder.setTitle(this.getString(R.string.pilihjam));
      AlertDialog pickerDialog = builder.show();
      // The free entry comes first and carries "Bebas" as both start and end, which the listener
      // turns into the localized free label.
      List<Map<String, String>> mAdapter = new ArrayList<>();
      Map<String, String> map = new HashMap<>();
      map.put("mulai", "Bebas");
      map.put("selesai", "Bebas");
      mAdapter.add(map);
      mAdapter.addAll(VariableManager.INSTANCE.getAntarjemput_baru());
      AdapterJamAntarJemput jamAdapter = new AdapterJamAntarJemput(mAdapter, this, new JamAntarItemListener(this, pickerDialog));
      LinearLayoutManager layoutManager = new LinearLayoutManager(this);
      ((RecyclerView)dialogView.findViewById(R.id.listItem)).setLayoutManager(layoutManager);
      ((RecyclerView)dialogView.findViewById(R.id.listItem)).setItemAnimator(new DefaultItemAnimator());
      ((RecyclerView)dialogView.findViewById(R.id.listItem)).setAdapter(jamAdapter);
   }

   
   
   /**
    * Opens the location picker with satellite view, city, zip code and unnamed roads hidden. The
    * result returns to onActivityResult under PLACE_PICKER_REQUEST.
    */
   private void onLocationClicked(View it) {
      Intent pickerIntent = (new LocationPickerActivity.Builder()).withSatelliteViewHidden().withCityHidden().withZipCodeHidden().withUnnamedRoadHidden().build(this.getApplicationContext());
      this.startActivityForResult(pickerIntent, this.PLACE_PICKER_REQUEST);
   }

  
   /**
    * Called by the payment group's listener attached in onCreate. Each handled case sets
    * bayar_saldo and VariableManager's package flag together, and shows only that mode's agreement
    * text. The voucher section is shown except in package mode, and the item list is redrawn. Any
    * other id changes nothing.
    */
   private void onPaymentChanged(RadioGroup group, int checkedId) {
      switch(checkedId) {
      // This case chooses e-money: bayar_saldo becomes true and package mode is turned off.
      case 2131361978:
         this.bayar_saldo = true;
         VariableManager.INSTANCE.setPaket(false);
         ((LinearLayout)this.findViewById(R.id.viewpromo)).setVisibility(View.VISIBLE);
         ((TextView)this.findViewById(R.id.txtagreementpaket)).setVisibility(View.GONE);
         ((TextView)this.findViewById(R.id.txtagreementtunai)).setVisibility(View.GONE);
         ((TextView)this.findViewById(R.id.txtagreementemoney)).setVisibility(View.VISIBLE);
         this.mAdapter.notifyDataSetChanged();
         break;
      // Package mode hides the voucher section, and generateTRX then leaves the voucher map out of
      // the order.
      case 2131361979:
         VariableManager.INSTANCE.setPaket(true);
         this.bayar_saldo = false;
         ((LinearLayout)this.findViewById(R.id.viewpromo)).setVisibility(View.GONE);
         ((TextView)this.findViewById(R.id.txtagreementpaket)).setVisibility(View.VISIBLE);
         ((TextView)this.findViewById(R.id.txtagreementtunai)).setVisibility(View.GONE);
         ((TextView)this.findViewById(R.id.txtagreementemoney)).setVisibility(View.GONE);
         this.mAdapter.notifyDataSetChanged();
         break;
      // Cash: both bayar_saldo and package mode are off, and the cash agreement text is shown.
      case 2131361981:
         VariableManager.INSTANCE.setPaket(false);
         this.bayar_saldo = false;
         ((LinearLayout)this.findViewById(R.id.viewpromo)).setVisibility(View.VISIBLE);
         ((TextView)this.findViewById(R.id.txtagreementpaket)).setVisibility(View.GONE);
         ((TextView)this.findViewById(R.id.txtagreementtunai)).setVisibility(View.VISIBLE);
         ((TextView)this.findViewById(R.id.txtagreementemoney)).setVisibility(View.GONE);
         this.mAdapter.notifyDataSetChanged();
      }

   }

   
   
   
   /**
    * Only a passing validasi leads on to submit's confirm dialog. Nothing is written to Firestore
    * here.
    */
   private void onSubmitClicked(View it) {
      if (this.validasi()) {
         this.submit();
      }

   }

   /**
    * The add button reuses the back path, so the notes and flags are saved or reset in
    * onBackPressed before the screen closes.
    */
   private void onBackClicked(View it) {
      this.onBackPressed();
   }


   /**
    * Checks run in a fixed order and stop at the first failure, each with its own message. The
    * order is: agreement, voucher, package with more than one item, zero e-money balance, package
    * quota, unsupported or expired package, a place too far for the outlet, perfume, delivery
    * time, then address and coordinates when antar is set. Returns true only if every check passes.
    */
   private final boolean validasi() {
      if (!((CheckBox)this.findViewById(R.id.cekagreement)).isChecked()) {
         Toast.makeText(this.getApplicationContext(), this.getString(R.string.setujui_persetujuan_kami), 0).show();
         return false;
      } else if (((EditText)this.findViewById(R.id.texpromo)).getText().length() > 0 && !this.validpromo) {
         Toast.makeText(this.getApplicationContext(), ((TextView)this.findViewById(R.id.txtvouchererror)).getText().toString(), 0).show();
         return false;
      } else if (VariableManager.INSTANCE.isPaket() && VariableManager.INSTANCE.getListselected().size() > 1) {
         Toast.makeText(this.getApplicationContext(), this.getString(R.string.pembayaran_paket_hanya_mendukung1), 0).show();
         return false;
      } else {
         // Reads the balance label, which onCreate fills with "0" when this outlet has no balance
         // entry, or with the balance otherwise.
         if (this.bayar_saldo && Intrinsics.areEqual(((TextView)this.findViewById(R.id.txtEmoney)).getText(), "0")) {
            final SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
            dialog.setTitleText("Warning");
            dialog.setContentText(this.getString(R.string.saldo_0));
            dialog.setConfirmText(this.getString(R.string.Batalkan));
            dialog.setConfirmButtonBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorAccent));
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
               @Override
               public void onClick(SweetAlertDialog clicked) {
                  dialog.dismiss();
               }
            });
            dialog.show();
            return false;
         } else if (VariableManager.INSTANCE.isPaket() && VariableManager.INSTANCE.getPaket_minorder_kurang()) {
            final SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
            dialog.setTitleText("Warning");
            dialog.setContentText(this.getString(R.string.sisa_kuota_tidak_cukup));
            dialog.setConfirmText(this.getString(R.string.Batalkan));
            dialog.setConfirmButtonBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorAccent));
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
               @Override
               public void onClick(SweetAlertDialog clicked) {
                  dialog.dismiss();
               }
            });
            dialog.show();
            return false;
         } else if (this.notpaket != 0 && VariableManager.INSTANCE.isPaket()) {
            final SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
            dialog.setTitleText("Warning");
            if (VariableManager.INSTANCE.getPaket_expired()) {
               dialog.setContentText(this.getString(R.string.masa_berlaku_paket));
            } else {
               dialog.setContentText(this.getString(R.string.layanan_tidak_mendukung));
            }

            dialog.setConfirmText(this.getString(R.string.Batalkan));
            dialog.setConfirmButtonBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorAccent));
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
               @Override
               public void onClick(SweetAlertDialog clicked) {
                  dialog.dismiss();
               }
            });
            dialog.show();
            return false;
         } else {
            // A place too far shows its warning again. Missing perfume or time only shows a toast;
            // control then falls through to return false.
            if (this.terlalujauh) {
               this.showBottomSheet();
            } else if (Intrinsics.areEqual(this.pilihParfum, "")) {
               Toast.makeText(this.getApplicationContext(), this.getString(R.string.pilih_parfum), 0).show();
            } else if (Intrinsics.areEqual(((TextView)this.findViewById(R.id.txtjamAntar)).getText(), "")) {
               Toast.makeText(this.getApplicationContext(), this.getString(R.string.pilih_waktu), 0).show();
            } else if (this.antar) {
               if (TextUtils.isEmpty(((TextView)this.findViewById(R.id.txtalamat)).getText().toString())) {
                  ((TextView)this.findViewById(R.id.txtalamat)).setError(this.getString(R.string.masukkan_alamat));
               } else {
                  ((TextView)this.findViewById(R.id.txtalamat)).setError(null);
                  if (!Intrinsics.areEqual(this.latitude, "") && !Intrinsics.areEqual(this.langitude, "")) {
                     return true;
                  } else {
                     Toast.makeText(this.getApplicationContext(), this.getString(R.string.pengambilan_alamat), 0).show();
                  }
               }
            } else {
               return true;
            }

            return false;
         }
      }
   }

   
   /**
    * Closes the too-far warning and opens the same picker as onLocationClicked, so the new place
    * is priced again through onActivityResult and hitungjarak.
    */
   private void onChangeLocationConfirmed(SweetAlertDialog it, SweetAlertDialog sweetAlertDialog) {
      it.dismiss();
      Intent pickerIntent = (new LocationPickerActivity.Builder()).withSatelliteViewHidden().withCityHidden().withZipCodeHidden().withUnnamedRoadHidden().build(this.getApplicationContext());
      this.startActivityForResult(pickerIntent, this.PLACE_PICKER_REQUEST);
   }

   
   /**
    * Order matters: the loading dialog made in submit is shown before createOrder starts, because
    * createOrder's outcomes dismiss it.
    */
   private void onSubmitConfirmed(SweetAlertDialog it, SweetAlertDialog sweetAlertDialog) {
      it.dismiss();
      this.dialog.show();
      this.createOrder();
   }

   
   /**
    * Closes the confirm dialog and the loading dialog; no order is created.
    */
   private void onSubmitCancelled(SweetAlertDialog it, SweetAlertDialog sweetAlertDialog) {
      it.dismiss();
      this.dialog.dismiss();
   }


   /**
    * Only RESULT_OK (-1) from the picker is handled, and missing extras default to 0.0. super runs
    * for every result. When the geocoder cannot be reached or names no address, the location stays
    * as it was and a message says so; any other exception reaches the caller unwrapped through
    * rethrow.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      try {
         if (requestCode == this.PLACE_PICKER_REQUEST && resultCode == RESULT_OK) {
            double selectedLatitude = data.getDoubleExtra("latitude", 0.0);
            double selectedLongitude = data.getDoubleExtra("longitude", 0.0);
            Geocoder barMap = new Geocoder(this.getApplicationContext(), Locale.getDefault());
            // Asks for at most one address. The call runs synchronously on this thread while the
            // geocoder looks it up.
            List<Address> addresses = barMap.getFromLocation(selectedLatitude, selectedLongitude, 1);
            if (addresses == null || addresses.isEmpty()) {
               // Turning an empty result into an IOException sends it to the same no-results toast
               // as a failed lookup.
               throw new IOException("No address for the picked location");
            }
            Address yourAddress = addresses.get(0);
            String details = yourAddress.getAddressLine(0);
            ((TextView)this.findViewById(R.id.txtlokasi)).setText(details);
            // The coordinates change only after an address was found. hitungjarak then reprices
            // delivery for them and may show the too-far warning.
            this.new_lat = String.valueOf(selectedLatitude);
            this.new_long = String.valueOf(selectedLongitude);
            this.hitungjarak();
         }

         super.onActivityResult(requestCode, resultCode, data);
      } catch (Throwable thrown) {
         if (thrown instanceof IOException) {
            Toast.makeText(this.getApplicationContext(), this.getString(R.string.leku_no_results), 0).show();
            super.onActivityResult(requestCode, resultCode, data);
            return;
         }
         throw rethrow(thrown);
      }
   }

   /**
    * Saves the location note and the extra note to VariableManager, so the next onCreate restores
    * them. Clears the expired and short-quota package flags and unchecks the payment buttons, then
    * finishes with RESULT_OK and an empty intent.
    */
   @Override
   public void onBackPressed() {
      Log.e("key", String.valueOf(VariableManager.INSTANCE.getListselected().size()));
      VariableManager.INSTANCE.setKeterangan_lokasi(((EditText)this.findViewById(R.id.txtketlok)).getText().toString());
      VariableManager.INSTANCE.setKeterangan_tambahan(((EditText)this.findViewById(R.id.txtket)).getText().toString());
      VariableManager.INSTANCE.setPaket_expired(false);
      ((RadioButton)this.findViewById(R.id.ceklistpaket)).setChecked(false);
      ((RadioButton)this.findViewById(R.id.ceklistEmoney)).setChecked(false);
      ((LinearLayout)this.findViewById(R.id.viewpromo)).setVisibility(View.VISIBLE);
      ((RadioButton)this.findViewById(R.id.ceklisttunai)).setChecked(false);
      VariableManager.INSTANCE.setPaket_minorder_kurang(false);
      this.setResult(-1, new Intent());
      this.finish();
      super.onBackPressed();
   }

   /**
    * Order matters: the layout is set before any view lookup, and session and firestoreDB exist
    * before any submit. The payment buttons are checked before the group listener is attached, so
    * those initial checks do not run onPaymentChanged.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      FunctionManager.Companion.setStatusBar(this.getWindow(), this, R.drawable.bg_gradient_primary2);
      this.setContentView(R.layout.activity_transaksi_konfirmasi);
      LocaleHelper.INSTANCE.setLocale(this);
      ((Toolbar)this.findViewById(R.id.toolbar)).setTitle(this.getString(R.string.Konfirmasi_pesanan));
      this.setSupportActionBar((Toolbar)this.findViewById(R.id.toolbar));
      this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      Context applicationContext = this.getApplicationContext();
      this.session = new SessionManager(applicationContext);
      // Static reference to the most recent instance, cleared again in onDestroy.
      MyClass.Companion.setActivity(this);
      this.firestoreDB = FirebaseFirestore.getInstance();
      // Restores a delivery time kept in VariableManager. A stored "Bebas" shows as the localized
      // free label, matching what JamAntarItemListener writes.
      if (VariableManager.INSTANCE.getTxt_antarjemputbaru().length() > 0) {
         TextView jamAntar = (TextView)this.findViewById(R.id.txtjamAntar);
         String jamText;
         if (Intrinsics.areEqual(VariableManager.INSTANCE.getTxt_antarjemputbaru(), "Bebas")) {
            jamText = this.getString(R.string.bebas);
         } else {
            jamText = VariableManager.INSTANCE.getTxt_antarjemputbaru();
         }

         jamAntar.setText(jamText);
      } else {
         ((TextView)this.findViewById(R.id.txtjamAntar)).setText("");
      }

      // Keeps only subscriptions whose id_outlet equals the selected outlet's id; the package
      // section below depends on that filtered list.
      this.langgananList = VariableManager.INSTANCE.getLanggananlist();
      List<LanggananModel> outletLangganan = new ArrayList<>();
      for (LanggananModel langganan : this.langgananList) {
         if (Intrinsics.areEqual(langganan.getId_outlet(), VariableManager.INSTANCE.getSelected_outlet().getId())) {
            outletLangganan.add(langganan);
         }
      }
      this.langgananList = CollectionsKt.toMutableList(outletLangganan);

      // An empty logo url, or the one fixed placeholder url, loads the fixed default image instead
      // of the outlet's own.
      if (!StringsKt.equals(VariableManager.INSTANCE.getSelected_outlet().getUrl_image(), "", false)) {
         if (Intrinsics.areEqual(VariableManager.INSTANCE.getSelected_outlet().getUrl_image(), "https://firebasestorage.googleapis.com/v0/b/example-project-a.appspot.com/o/logo_outlet%2Flogo.png?alt=media&token=YOUR_DOWNLOAD_TOKEN")) {
            Glide.with(this).load("https://firebasestorage.googleapis.com/v0/b/example-project-b.appspot.com/o/img_logooutlet.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN").into((CircleImageView)this.findViewById(R.id.imgFoto));
         } else {
            Glide.with(this).load(VariableManager.INSTANCE.getSelected_outlet().getUrl_image()).into((CircleImageView)this.findViewById(R.id.imgFoto));
         }
      } else {
         Glide.with(this).load("https://firebasestorage.googleapis.com/v0/b/example-project-b.appspot.com/o/img_logooutlet.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN").into((CircleImageView)this.findViewById(R.id.imgFoto));
      }

      this.saldoList = VariableManager.INSTANCE.getSaldolist();
      List<SaldoModel> outletSaldo = new ArrayList<>();
      for (SaldoModel saldo : this.saldoList) {
         if (Intrinsics.areEqual(saldo.getId_outlet(), VariableManager.INSTANCE.getSelected_outlet().getId())) {
            outletSaldo.add(saldo);
         }
      }

      // Only the first balance entry for this outlet is used. No entry hides e-money and sets the
      // label to "0", a zero balance hides e-money, and any other balance is shown with the
      // e-money option.
      if (outletSaldo.isEmpty()) {
         ((CardView)this.findViewById(R.id.viewEmoney)).setVisibility(View.GONE);
         ((RadioButton)this.findViewById(R.id.ceklistEmoney)).setVisibility(View.GONE);
         ((TextView)this.findViewById(R.id.txtEmoney)).setText("0");
      } else if (outletSaldo.get(0).getSaldo() == 0) {
         ((CardView)this.findViewById(R.id.viewEmoney)).setVisibility(View.GONE);
         ((RadioButton)this.findViewById(R.id.ceklistEmoney)).setVisibility(View.GONE);
      } else {
         ((TextView)this.findViewById(R.id.txtEmoney)).setText(String.valueOf(outletSaldo.get(0).getSaldo()));
         ((CardView)this.findViewById(R.id.viewEmoney)).setVisibility(View.VISIBLE);
         ((RadioButton)this.findViewById(R.id.ceklistEmoney)).setVisibility(View.VISIBLE);
      }

      ((RadioButton)this.findViewById(R.id.ceklistEmoney)).setChecked(false);
      Log.e("ispakettt", String.valueOf(VariableManager.INSTANCE.isPaket()));
      Log.e("cek langganan", String.valueOf(VariableManager.INSTANCE.getLanggananlist().size()));
      // Package mode, meaning this outlet's subscriptions exist and the package flag is set, hides the add
      // button, cash, voucher and e-money, and preselects package payment. These setChecked calls
      // run before the group listener is attached, so onPaymentChanged does not fire for them.
      if (!this.langgananList.isEmpty()) {
         if (VariableManager.INSTANCE.isPaket()) {
            if (VariableManager.INSTANCE.getRiwayatpesanan()) {
               ((TextView)this.findViewById(R.id.btnTambah)).setVisibility(View.GONE);
            }

            ((TextView)this.findViewById(R.id.btnTambah)).setVisibility(View.GONE);
            ((RadioButton)this.findViewById(R.id.ceklistpaket)).setVisibility(View.VISIBLE);
            ((TextView)this.findViewById(R.id.txtagreementpaket)).setVisibility(View.VISIBLE);
            ((RadioButton)this.findViewById(R.id.ceklisttunai)).setVisibility(View.GONE);
            ((TextView)this.findViewById(R.id.txtagreementtunai)).setVisibility(View.GONE);
            ((RadioButton)this.findViewById(R.id.ceklistpaket)).setChecked(true);
            ((LinearLayout)this.findViewById(R.id.viewpromo)).setVisibility(View.GONE);
            ((RadioButton)this.findViewById(R.id.ceklisttunai)).setChecked(false);
            ((CardView)this.findViewById(R.id.viewEmoney)).setVisibility(View.GONE);
            ((RadioButton)this.findViewById(R.id.ceklistEmoney)).setVisibility(View.GONE);
            ((RadioButton)this.findViewById(R.id.ceklistEmoney)).setChecked(false);
         }
      } else {
         ((RadioButton)this.findViewById(R.id.ceklistpaket)).setVisibility(View.GONE);
         ((RadioButton)this.findViewById(R.id.ceklistpaket)).setChecked(false);
         ((RadioButton)this.findViewById(R.id.ceklistEmoney)).setChecked(false);
         ((LinearLayout)this.findViewById(R.id.viewpromo)).setVisibility(View.VISIBLE);
      }

      // Outside package mode, cash is preselected.
      if (!VariableManager.INSTANCE.isPaket()) {
         ((RadioButton)this.findViewById(R.id.ceklisttunai)).setChecked(true);
      }

      ((TextView)this.findViewById(R.id.txtnama)).setText(VariableManager.INSTANCE.getSelected_outlet().getNama());
      ((TextView)this.findViewById(R.id.txtalamat)).setText(VariableManager.INSTANCE.getSelected_outlet().getAlamat());
      // ongkir_jenis "1" shows the outlet-decides label. "2" shows biaya_ongkir, or the free label
      // when it is "0". Any other value shows the free label.
      if (Intrinsics.areEqual(VariableManager.INSTANCE.getSelected_outlet().getOngkir_jenis(), "1")) {
         ((TextView)this.findViewById(R.id.txttagihan)).setText(this.getString(R.string.ditentukan_outlet));
      } else if (Intrinsics.areEqual(VariableManager.INSTANCE.getSelected_outlet().getOngkir_jenis(), "2")) {
         if (Intrinsics.areEqual(VariableManager.INSTANCE.getSelected_outlet().getBiaya_ongkir(), "0")) {
            ((TextView)this.findViewById(R.id.txttagihan)).setText(this.getString(R.string.Gratis));
         } else {
            ((TextView)this.findViewById(R.id.txttagihan)).setText(VariableManager.INSTANCE.getSelected_outlet().getBiaya_ongkir());
         }
      } else {
         ((TextView)this.findViewById(R.id.txttagihan)).setText(this.getString(R.string.Gratis));
      }

      // Parsed for ongkir_jenis "1" and "2", so biaya_ongkir must be a numeric string there: "10000.0"
      // gives 10000, while an empty string throws. Free delivery stores 0, as the label says.
      this.ongkir = Intrinsics.areEqual(VariableManager.INSTANCE.getSelected_outlet().getOngkir_jenis(), "1") || Intrinsics.areEqual(VariableManager.INSTANCE.getSelected_outlet().getOngkir_jenis(), "2") ? (int)Double.parseDouble(VariableManager.INSTANCE.getSelected_outlet().getBiaya_ongkir()) : 0;
      ((LinearLayout)this.findViewById(R.id.contlokasi)).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            TransaksiKonfirmasi.this.onLocationClicked(it);
         }
      });
      ((TextView)this.findViewById(R.id.txtlokasi)).setText(VariableManager.INSTANCE.getCurrent_location());
      // Starting coordinates come from VariableManager. They are replaced only when a place picked
      // later resolves to an address.
      this.new_lat = VariableManager.INSTANCE.getLat();
      this.new_long = VariableManager.INSTANCE.getLong();
      ((EditText)this.findViewById(R.id.txtketlok)).setText(VariableManager.INSTANCE.getKeterangan_lokasi());
      ((EditText)this.findViewById(R.id.txtket)).setText(VariableManager.INSTANCE.getKeterangan_tambahan());
      ((TextView)this.findViewById(R.id.txtjamAntar)).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            TransaksiKonfirmasi.this.onJamAntarClicked(it);
         }
      });
      // Only promos flagged as voucher with a non-empty kode_promo are kept, and they are the only
      // ones cekpromo can match.
      this.promo = VariableManager.INSTANCE.getSelected_outlet().getPromo();
      List<PromoModel> vouchers = new ArrayList<>();
      for (PromoModel it : this.promo) {
         if (Intrinsics.areEqual(it.getVoucher(), Boolean.TRUE) && !Intrinsics.areEqual(it.getKode_promo(), "")) {
            vouchers.add(it);
         }
      }

      this.voucher = new ArrayList<>(vouchers);
      ((EditText)this.findViewById(R.id.texpromo)).addTextChangedListener(new TextWatcher() {
         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         // Every edit reruns cekpromo on the whole field, so emptying the field hides both voucher
         // lines and empties promoget.
         @Override
         public void afterTextChanged(Editable s) {
            String kode = ((EditText)TransaksiKonfirmasi.this.findViewById(R.id.texpromo)).getText().toString();
            TransaksiKonfirmasi.this.cekpromo(kode);
         }
      });
      ArrayList<DetailModel> selectedList = new ArrayList<>(VariableManager.INSTANCE.getListselected().values());
      // Called when the adapter reports an edit to the items. The voucher is checked again because
      // its validity depends on the selected services. An empty selection closes the screen with
      // RESULT_OK.
      TransaksiAdapter.OnEditListener editListener = new TransaksiAdapter.OnEditListener() {
         @Override
         public void onEdit(Map<String, DetailModel> hasil, boolean paket, int notpaket) {
            Log.e("cek not paket", String.valueOf(notpaket));
            TransaksiKonfirmasi.this.notpaket = notpaket;
            TransaksiKonfirmasi.this.cekpromo(((EditText)TransaksiKonfirmasi.this.findViewById(R.id.texpromo)).getText().toString());
            if (hasil.isEmpty()) {
               Intent intent = new Intent();
               TransaksiKonfirmasi.this.setResult(-1, intent);
               TransaksiKonfirmasi.this.finish();
            }

         }
      };
      // The adapter gets a copy of the selected values taken here, while cekpromo and generateTRX
      // read VariableManager's map directly.
      this.mAdapter = new TransaksiAdapter(selectedList, this, editListener);
      Context appContext = this.getApplicationContext();
      LinearLayoutManager recyclerLayout = new LinearLayoutManager(appContext);
      ((RecyclerView)this.findViewById(R.id.recycler)).setLayoutManager(recyclerLayout);
      ((RecyclerView)this.findViewById(R.id.recycler)).setItemAnimator(new DefaultItemAnimator());
      ((RecyclerView)this.findViewById(R.id.recycler)).setAdapter(this.mAdapter);
      ((RadioGroup)this.findViewById(R.id.ceklistpayment)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(RadioGroup it, int checkedId) {
            TransaksiKonfirmasi.this.onPaymentChanged(it, checkedId);
         }
      });
      // Runs after the layout is set, since it looks up the perfume views.
      this.getParfumList();
      ((MaterialButton)this.findViewById(R.id.btnPesan)).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            TransaksiKonfirmasi.this.onSubmitClicked(it);
         }
      });
      ((TextView)this.findViewById(R.id.btnTambah)).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            TransaksiKonfirmasi.this.onBackClicked(it);
         }
      });
   }

   /**
    * Clears the static reference only if it still points at this instance, so a newer instance
    * that registered itself keeps its entry.
    */
   @Override
   public void onDestroy() {
      super.onDestroy();
      if (MyClass.Companion.getActivity() == this) {
         MyClass.Companion.setActivity(null);
      }
   }

   /**
    * The toolbar's up button goes through onBackPressed. The method returns true for every item.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == android.R.id.home) {
         this.onBackPressed();
      }

      return true;
   }

   /**
    * Warns that the place is too far and offers to change it; confirming leads to
    * onChangeLocationConfirmed. hitungjarak and validasi each build a new dialog by calling this.
    */
   public final void showBottomSheet() {
      final SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
      dialog.setTitleText("Warning");
      dialog.setContentText(this.getString(R.string.jarak_terlalujauh));
      dialog.setConfirmText(this.getString(R.string.ganti_lokasi));
      dialog.setConfirmButtonBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorAccent));
      dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
         @Override
         public void onClick(SweetAlertDialog s) {
            TransaksiKonfirmasi.this.onChangeLocationConfirmed(dialog, s);
         }
      });
      dialog.show();
   }

   /**
    * Creates the loading dialog in the dialog field but shows only the confirm dialog. Continuing
    * calls onSubmitConfirmed and cancelling calls onSubmitCancelled. Each call replaces the dialog
    * field with a new loading dialog.
    */
   public final void submit() {
      this.dialog = new SweetAlertDialog(this, 5);
      this.dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
      this.dialog.setContentText("Loading");
      // Not cancelable, so back presses cannot close it while the order is being written.
      this.dialog.setCancelable(false);
      final SweetAlertDialog pDialog = new SweetAlertDialog(this, 3);
      pDialog.setTitleText(this.getString(R.string.proses_pesanan));
      pDialog.setCancelText(this.getString(R.string.Batalkan));
      pDialog.setConfirmText(this.getString(R.string.Lanjutkan));
      pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
         @Override
         public void onClick(SweetAlertDialog s) {
            TransaksiKonfirmasi.this.onSubmitConfirmed(pDialog, s);
         }
      });
      pDialog.showCancelButton(true);
      pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
         @Override
         public void onClick(SweetAlertDialog s) {
            TransaksiKonfirmasi.this.onSubmitCancelled(pDialog, s);
         }
      });
      pDialog.show();
      Log.e("pesan", "clicked");
   }

   /**
    * OrderAddedCallback reads the loading dialog through this getter to dismiss it after a
    * successful write.
    */
   public final SweetAlertDialog getDialog() {
      return this.dialog;
   }

   public final void setDialog(SweetAlertDialog dialog) {
      this.dialog = dialog;
   }

   // Rethrows any throwable, including checked ones such as the geocoder's IOException, unwrapped.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

    /**
     * Holds one static Activity. onCreate stores the newest instance of this screen there, and
     * onDestroy clears it when it still points at that instance.
     */
    public static final class MyClass {
      private static Activity activity;
      public static final Companion Companion = new Companion();

      public static final class Companion {
          private Companion() {
          }

         public final Activity getActivity() {
             return activity;
         }

         public final void setActivity(Activity activity) {
             MyClass.activity = activity;
         }
      }
   }
}
