/*
 * Shows the history of finished orders, meaning those whose status is Dibatalkan or Diambil,
 * grouped under month-and-year headers. onCreate sets up the toolbar and the empty-data text, then
 * calls prosesData. prosesData builds dataList from VariableManager's transaction list and calls
 * showData to attach a RiwayatHeader adapter. Both back and the toolbar home button close the
 * screen.
 */
package com.vellefen.client.view.riwayat;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.client.R;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.LocaleHelper;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.HeaderModel;
import com.vellefen.client.model.PesananModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class RiwayatActivity extends AppCompatActivity {
  /**
   * One header per distinct month label, in the order the labels first appear; rebuilt by each
   * prosesData call.
   */
  private List<HeaderModel> dataList = new ArrayList<>();
  private RiwayatHeader mAdapter;

  private final void prosesData() {
    // finished orders only: cancelled or picked up
    ArrayList<PesananModel> finished = new ArrayList<>();
    for (PesananModel model : VariableManager.INSTANCE.getTransaksilist()) {
      if (Intrinsics.areEqual(model.getStatus_pengerjaan(), "Dibatalkan") || Intrinsics.areEqual(model.getStatus_pengerjaan(), "Diambil")) {
        finished.add(model);
      }
    }

    // One label per finished order, made from getNamaBulan and YearFullOnly of its order time
    // joined by a space.
    ArrayList<String> months = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(finished, 10));
    for (PesananModel model : finished) {
      FunctionManager.Companion companion = FunctionManager.Companion;
      months.add(companion.getNamaBulan(model.getWaktu_pesan().toDate()) + " "
          + companion.YearFullOnly(model.getWaktu_pesan().toDate()));
    }

    // distinct months, keeping their order
    HashSet<String> seen = new HashSet<>();
    ArrayList<String> dateList = new ArrayList<>();
    for (String month : months) {
      // HashSet.add returns false for a label already seen, so each label is kept once at its
      // first position; labels A, B, A give A, B.
      if (seen.add(month)) {
        dateList.add(month);
      }
    }

    Log.e("BULAN", dateList.toString());
    // Cleared first so a repeated call does not append the headers twice.
    this.dataList.clear();
    for (String dbbulan : dateList) {
      HeaderModel header = new HeaderModel();
      header.setTanggal(dbbulan);

      ArrayList<PesananModel> inMonth = new ArrayList<>();
      // Scans the whole list again, keeps orders whose label matches, and then filters to finished
      // ones. Each header thus holds exactly the finished orders of its month, in list order.
      for (PesananModel model : VariableManager.INSTANCE.getTransaksilist()) {
        FunctionManager.Companion companion = FunctionManager.Companion;
        if (Intrinsics.areEqual(dbbulan,
            companion.getNamaBulan(model.getWaktu_pesan().toDate()) + " "
                + companion.YearFullOnly(model.getWaktu_pesan().toDate()))) {
          inMonth.add(model);
        }
      }

      ArrayList<PesananModel> finishedInMonth = new ArrayList<>();
      for (PesananModel model : inMonth) {
        if (Intrinsics.areEqual(model.getStatus_pengerjaan(), "Dibatalkan") || Intrinsics.areEqual(model.getStatus_pengerjaan(), "Diambil")) {
          finishedInMonth.add(model);
        }
      }

      // Each header gets its own copy of the month's list.
      header.setList(new ArrayList<>(finishedInMonth));
      this.dataList.add(header);
    }

    this.showData();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    // The toolbar up arrow behaves like the back button; every item is reported as handled by
    // returning true.
    if (menuItem.getItemId() == android.R.id.home) {
      this.onBackPressed();
    }

    return true;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // The activity is finished after the default back handling has run.
    this.finish();
  }

  @Override
  public void onCreate(Bundle savedInsanceState) {
    super.onCreate(savedInsanceState);
    // Runs before the layout is set and before any string is read.
    LocaleHelper.INSTANCE.setLocale(this);
    FunctionManager.Companion.setStatusBar(this.getWindow(), this, R.drawable.bg_gradient_primary2);
    this.setContentView(R.layout.activity_riwayat);
    ((Toolbar) this.findViewById(R.id.toolbar)).setTitle(this.getString(R.string.riwayat_transaksi));
    this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
    // Read after setSupportActionBar so the action bar is the toolbar installed above.
    this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    this.getSupportActionBar().setDisplayShowHomeEnabled(true);
    ((TextView) this.findViewById(R.id.txt_nodata)).setText(this.getString(R.string.belum_adadata));
    this.prosesData();
  }

  public final void showData() {
    ((LinearLayout) this.findViewById(R.id.noData)).setVisibility(!this.dataList.isEmpty() ? View.GONE : View.VISIBLE);
    // A new adapter and layout manager are attached on every call.
    this.mAdapter = new RiwayatHeader(this.dataList, this);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    ((RecyclerView) this.findViewById(R.id.recyclerView)).setLayoutManager(layoutManager);
    ((RecyclerView) this.findViewById(R.id.recyclerView)).setItemAnimator(new DefaultItemAnimator());
    ((RecyclerView) this.findViewById(R.id.recyclerView)).setAdapter(this.mAdapter);
  }
}
