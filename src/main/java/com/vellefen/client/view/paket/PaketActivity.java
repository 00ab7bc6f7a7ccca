/*
 * Builds the "paket" screen by grouping the shared subscription list in VariableManager by outlet.
 * prosesData collects the distinct outlet ids in first-seen order. It turns each id into a
 * HeaderModel titled with the matching outlet's name and holding that outlet's subscriptions, then
 * hands the list to a PaketHeader adapter on the recycler view. onCreate prepares the locale,
 * status bar, layout and toolbar, then runs prosesData once, so the data is read from
 * VariableManager at that moment.
 */
package com.vellefen.client.view.paket;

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
import com.vellefen.client.model.LanggananModel;
import com.vellefen.client.model.OutletModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PaketActivity extends AppCompatActivity {
   /**
    * Made anew by every prosesData call around dataList, so this adapter and the activity hold the
    * same list object.
    */
   private PaketHeader mAdapter;
   private List<HeaderModel> dataList = new ArrayList<>();

   /**
    * Reads the subscription list once to order the outlet ids, then again for each outlet to
    * collect its members, so the work grows with outlets times subscriptions. Example:
    * subscriptions with outlet ids A, B, A give header A (first and third item) and header B
    * (second item). Intrinsics.areEqual treats two nulls as equal, so subscriptions without an
    * outlet id still form one header together.
    */
   private final void prosesData() {
      Iterable<LanggananModel> langgananList = VariableManager.INSTANCE.getLanggananlist();
      // collectionSizeOrDefault only sizes the list up front: the collection's size when it is
      // one, otherwise 10.
      List<String> outletIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(langgananList, 10));
      for (LanggananModel langganan : langgananList) {
         outletIds.add(langganan.getId_outlet());
      }

      // keep each outlet once, in first-seen order
      HashSet<String> seenOutletIds = new HashSet<>();
      List<String> distinctProduk = new ArrayList<>();
      for (String outletId : outletIds) {
         if (seenOutletIds.add(outletId)) {
            distinctProduk.add(outletId);
         }
      }

      Log.e("BULAN", distinctProduk.toString());
      // Cleared before filling so that a repeated call does not append a second set of headers.
      this.dataList.clear();
      Iterator<String> outletIdIterator = distinctProduk.iterator();

      while(outletIdIterator.hasNext()) {
         String outletId = outletIdIterator.next();
         HeaderModel header = new HeaderModel();
         // Linear search for the first outlet whose id equals this outlet id; when the list runs
         // out without a match, the loop leaves matchedOutlet null.
         Iterator outletIterator = VariableManager.INSTANCE.getDetail_outlet().iterator();

         Object matchedOutlet;
         while(true) {
            if (outletIterator.hasNext()) {
               matchedOutlet = outletIterator.next();
               if (!Intrinsics.areEqual(((OutletModel)matchedOutlet).getId(), outletId)) {
                  continue;
               }
               break;
            }

            matchedOutlet = null;
            break;
         }

         OutletModel outlet = (OutletModel)matchedOutlet;
         // With no matching outlet the title is null, but the header is still added, so its
         // subscriptions are still listed.
         header.setTanggal(outlet != null ? outlet.getNama() : null);
         List<LanggananModel> outletLangganan = new ArrayList<>();
         Iterator<LanggananModel> langgananIterator = VariableManager.INSTANCE.getLanggananlist().iterator();

         while(langgananIterator.hasNext()) {
            LanggananModel langganan = langgananIterator.next();
            boolean sameOutlet = Intrinsics.areEqual(outletId, langganan.getId_outlet());
            if (sameOutlet) {
               outletLangganan.add(langganan);
            }
         }

         // Each header gets its own copy of the matched subscriptions rather than the working
         // list.
         header.setKuota(new ArrayList<>(outletLangganan));
         this.dataList.add(header);
      }

      ((LinearLayout)this.findViewById(R.id.noData)).setVisibility(this.dataList.isEmpty() ^ true ? View.GONE : View.VISIBLE);
      // The adapter is created only after dataList is complete; the noData panel above is visible
      // only when no header was built, for example when there are no subscriptions.
      this.mAdapter = new PaketHeader(this.dataList, this);
      RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
      ((RecyclerView)this.findViewById(R.id.recyclerView)).setLayoutManager(mLayoutManager);
      ((RecyclerView)this.findViewById(R.id.recyclerView)).setItemAnimator(new DefaultItemAnimator());
      ((RecyclerView)this.findViewById(R.id.recyclerView)).setAdapter(this.mAdapter);
   }

   public boolean onOptionsItemSelected(MenuItem item) {
      // Only the item with this fixed id goes back; every selection still returns true, marking it
      // as handled.
      if (item.getItemId() == 16908332) {
         this.onBackPressed();
      }

      return true;
   }

   public void onBackPressed() {
      super.onBackPressed();
      this.finish();
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      LocaleHelper.INSTANCE.setLocale(this);
      FunctionManager.Companion.setStatusBar(this.getWindow(), this, R.drawable.bg_gradient_primary2);
      // The layout must be set before any findViewById below, which would otherwise return null.
      this.setContentView(R.layout.activity_riwayat);
      ((Toolbar)this.findViewById(R.id.toolbar)).setTitle(this.getString(R.string.paket_saya));
      this.setSupportActionBar((Toolbar)this.findViewById(R.id.toolbar));
      // getSupportActionBar returns this toolbar only after setSupportActionBar, so this order is
      // needed.
      this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      this.getSupportActionBar().setDisplayShowHomeEnabled(true);
      ((TextView)this.findViewById(R.id.txt_nodata)).setText(this.getString(R.string.belum_ada_data));
      // Runs last because it looks up the recycler and noData views of the inflated layout.
      this.prosesData();
   }
}
