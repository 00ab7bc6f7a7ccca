/*
 * Shows the ordering page for the outlet held as VariableManager's selected outlet, with a REGULER
 * tab listing its services and a PAKET tab built from the user's subscriptions for that outlet.
 * onCreate fills the header, decides whether the package tab is offered, wires the tab, app bar,
 * favorite and sheet listeners, and starts a Firestore snapshot listener that keeps
 * VariableManager's perfume list sorted by name. The two setData methods build the list adapters;
 * their edit callbacks and onActivityResult keep the basket bar and item count in step with
 * VariableManager's shared selection list. The basket opens the confirmation screen with request
 * code 90, leaving clears the shared selection, and onDestroy detaches the listener and the static
 * activity reference.
 */
package com.vellefen.client.view.transaksi;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.client.R;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.LocaleHelper;
import com.vellefen.client.helper.SessionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.DetailModel;
import com.vellefen.client.model.HeaderModel;
import com.vellefen.client.model.ItemModel;
import com.vellefen.client.model.LanggananModel;
import com.vellefen.client.model.OutletFavModel;
import com.vellefen.client.view.outlet.OutletMaps;
import com.vellefen.client.view.outlet.OutletOngkir;
import com.vellefen.client.view.outlet.OutletPromo;
import com.vellefen.client.view.outlet.OutletReview;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import com.bumptech.glide.Glide;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TransaksiActivity extends AppCompatActivity {
   /**
    * The field initializer runs while the object is constructed, so this manager is fetched before
    * onCreate; getFm hands it out, while the sheet openers call getSupportFragmentManager again on
    * each tap.
    */
   private final FragmentManager fm = this.getSupportFragmentManager();
   /**
    * Headers built by setDataPaket, one per distinct outlet id among the matching subscriptions;
    * cleared and refilled on each run, and its first entry supplies the package adapter's rows.
    */
   private List<HeaderModel> dataList;
   /**
    * Exists only after setDataPaket has run; onActivityResult refreshes it when VariableManager's
    * paket flag is true.
    */
   private AdapterPaketList mAdapterPaket;
   /**
    * Rebuilt by every setData call; onActivityResult refreshes it when VariableManager's paket
    * flag is false.
    */
   private AdapterProdukSection mAdapterProduk;
   /**
    * Seeded in onCreate from VariableManager's favorite list and flipped by toggleFavorite at the
    * tap, before the Firestore write reports back.
    */
   private boolean isFav;
   private SessionManager session;
   /**
    * Set by GetParfum and kept so onDestroy can stop the snapshot stream.
    */
   private ListenerRegistration parfumListener;

   /**
    * Compares names after lower-casing both with the default locale, so "Melati" against "anggrek"
    * compares "melati" with "anggrek" and puts anggrek first.
    */
   private static final int compareNamesIgnoreCase(ItemModel a, ItemModel b) {
      return a.getNama().toLowerCase().compareTo(b.getNama().toLowerCase());
   }

   /**
    * Failure listener for the favorite write; its body is empty, so a failed write shows no toast
    * and isFav stays true.
    */
   private static final void handleFavoriteAddError(Exception error) {
   }

   /**
    * Failure listener for the favorite delete; its body is empty, so a failed delete shows no
    * toast and isFav stays false.
    */
   private static final void ignoreGenericError(Exception error) {
   }

   /**
    * Bridges the Task success listener to the Kotlin Function1 handler, handing the Void result on
    * unchanged; the handler ignores it and only shows its toast.
    */
   private static final void invokeSuccessCallback(Function1 callback, Object result) {
      callback.invoke(result);
   }

   /**
    * Same bridge as invokeSuccessCallback, used for the delete task.
    */
   private static final void invokeResultCallback(Function1 callback, Object result) {
      callback.invoke(result);
   }

   /**
    * Target of the delayed post in onCreate: rebuilds the regular list 500 ms after creation,
    * whichever tab is showing by then.
    */
   private static final void resetData(TransaksiActivity activity) {
      activity.setData();
   }

   /**
    * Routes the custom back button through onBackPressed so the shared selection is cleared there
    * as well.
    */
   private static final void goBack(TransaksiActivity activity, View view) {
      activity.onBackPressed();
   }

   /**
    * Both branches address pelanggan/{PelID}/favorite/{selected outlet id}, so an add writes one
    * document keyed by the outlet and a remove deletes that same document; set replaces any
    * existing document, so repeated adds still leave one.
    */
   private static final void toggleFavorite(TransaksiActivity activity, View view) {
      if (!activity.isFav) {
         activity.isFav = true;
         Map<String, String> dataFav = new HashMap<>();
         // String.valueOf turns every field into text, so latitude and langitude are stored as
         // strings, and a null getter result is stored as the text "null".
         dataFav.put("nama", String.valueOf(VariableManager.INSTANCE.getSelected_outlet().getNama()));
         dataFav.put("alamat", String.valueOf(VariableManager.INSTANCE.getSelected_outlet().getAlamat()));
         dataFav.put("url_image", String.valueOf(VariableManager.INSTANCE.getSelected_outlet().getUrl_image()));
         dataFav.put("kota", String.valueOf(VariableManager.INSTANCE.getSelected_outlet().getKota()));
         dataFav.put("latitude", String.valueOf(VariableManager.INSTANCE.getSelected_outlet().getLatitude()));
         dataFav.put("langitude", String.valueOf(VariableManager.INSTANCE.getSelected_outlet().getLangitude()));
         Task<Void> addTask = FirebaseFirestore.getInstance().collection("pelanggan").document(VariableManager.INSTANCE.getPelID()).collection("favorite").document(String.valueOf(VariableManager.INSTANCE.getSelected_outlet().getId())).set(dataFav);
         FavoriteAddedCallback addedCallback = new FavoriteAddedCallback(activity);
         // On success FavoriteAddedCallback shows the added toast; no listener touches the
         // checkbox, which keeps the state the tap gave it.
         addTask.addOnSuccessListener(result -> invokeSuccessCallback(addedCallback, result)).addOnFailureListener(error -> handleFavoriteAddError(error));
      } else {
         activity.isFav = false;
         Task<Void> deleteTask = FirebaseFirestore.getInstance().collection("pelanggan").document(VariableManager.INSTANCE.getPelID()).collection("favorite").document(String.valueOf(VariableManager.INSTANCE.getSelected_outlet().getId())).delete();
         FavoriteRemovedCallback removedCallback = new FavoriteRemovedCallback(activity);
         // On success FavoriteRemovedCallback shows the removed toast.
         deleteTask.addOnSuccessListener(result -> invokeResultCallback(removedCallback, result)).addOnFailureListener(error -> ignoreGenericError(error));
      }

   }

   /**
    * Each tap creates a fresh sheet instance and shows it on the activity's support fragment
    * manager; the ongkir, promo and review openers below follow the same pattern.
    */
   private static final void openMapsSheet(TransaksiActivity activity, View view) {
      OutletMaps maps = new OutletMaps();
      FragmentManager manager = activity.getSupportFragmentManager();
      maps.show(manager, maps.getTag());
   }

   private static final void openOngkirSheet(TransaksiActivity activity, View view) {
      OutletOngkir ongkir = new OutletOngkir();
      FragmentManager manager = activity.getSupportFragmentManager();
      ongkir.show(manager, ongkir.getTag());
   }

   private static final void openPromoSheet(TransaksiActivity activity, View view) {
      OutletPromo promo = new OutletPromo();
      FragmentManager manager = activity.getSupportFragmentManager();
      promo.show(manager, promo.getTag());
   }

   private static final void openReviewSheet(TransaksiActivity activity, View view) {
      OutletReview review = new OutletReview();
      FragmentManager manager = activity.getSupportFragmentManager();
      review.show(manager, review.getTag());
   }

   /**
    * The confirmation screen's answer comes back in onActivityResult, which refreshes whichever
    * adapter the paket flag names.
    */
   private static final void openKonfirmasiScreen(TransaksiActivity activity, View view) {
      Intent intent = new Intent(activity, TransaksiKonfirmasi.class);
      // 90 is the request code checked in onActivityResult
      activity.startActivityForResult(intent, 90);
   }

   /**
    * On a listener error the shared list is left as it was; otherwise it is cleared and refilled
    * from every document, each model taking the Firestore document id as its id, and a null
    * snapshot without error leaves it empty.
    */
   private static final void loadParfumList(QuerySnapshot value, FirebaseFirestoreException e) {
      if (e == null) {
         VariableManager.INSTANCE.getListparfum().clear();
         if (value != null) {
            Iterator<QueryDocumentSnapshot> iterator = value.iterator();

            while(iterator.hasNext()) {
               QueryDocumentSnapshot doc = iterator.next();
               ItemModel model = doc.toObject(ItemModel.class);
               model.setId(doc.getId());
               VariableManager.INSTANCE.getListparfum().add(model);
            }
         }

         // Re-sorted after every refill, e.g. "melati", "Anggrek", "bunga" become Anggrek, bunga,
         // melati.
         CollectionsKt.sortWith(VariableManager.INSTANCE.getListparfum(), TransaksiActivity::compareNamesIgnoreCase);
      }

   }

   /**
    * dataList starts empty and is only filled by setDataPaket.
    */
   public TransaksiActivity() {
      this.dataList = new ArrayList<>();
   }

   /**
    * Listens on outlet/{selected id}/parfum and refills VariableManager's listparfum on each
    * change. The listener is removed in onDestroy.
    */
   public final void GetParfum() {
      this.parfumListener = FirebaseFirestore.getInstance().collection("outlet").document(String.valueOf(VariableManager.INSTANCE.getSelected_outlet().getId())).collection("parfum").addSnapshotListener((value, error) -> loadParfumList(value, error));
   }

   /**
    * Sets the paket flag to false so onActivityResult refreshes mAdapterProduk, then binds a new
    * adapter over the selected outlet's paket list and hides the no-data and shimmer views. Runs
    * from the 500 ms post, from tab 0, and from onCreate when no subscription matches.
    */
   private final void setData() {
      VariableManager.INSTANCE.setPaket(false);
      this.mAdapterProduk = new AdapterProdukSection(VariableManager.INSTANCE.getSelected_outlet().getPaket(), this, new AdapterProdukSection.OnEditListener() {
         @Override
         public void onEdit(Map<String, DetailModel> value) {
            ((TextView)TransaksiActivity.this.findViewById(R.id.txtitem)).setText(TransaksiActivity.this.getResources().getQuantityString(R.plurals.Layanan, value.size(), value.size()));
            // The count text takes the selection map size as both plural quantity and argument, so
            // two entries use the plural form with 2; the basket shows only while the map has
            // entries.
            if (!value.isEmpty()) {
               ((LinearLayout)TransaksiActivity.this.findViewById(R.id.basket)).setVisibility(View.VISIBLE);
            } else {
               ((LinearLayout)TransaksiActivity.this.findViewById(R.id.basket)).setVisibility(View.GONE);
            }

            Log.e("DetailTrans", value.toString());
         }
      });
      LinearLayoutManager layoutManager = new LinearLayoutManager(this);
      ((RecyclerView)this.findViewById(R.id.recyclerViewReg)).setLayoutManager(layoutManager);
      ((RecyclerView)this.findViewById(R.id.recyclerViewReg)).setItemAnimator(new DefaultItemAnimator());
      ((RecyclerView)this.findViewById(R.id.recyclerViewReg)).setAdapter(this.mAdapterProduk);
      ((LinearLayout)this.findViewById(R.id.noData)).setVisibility(View.GONE);
      ((ShimmerFrameLayout)this.findViewById(R.id.shimmerHeader)).setVisibility(View.GONE);
   }

   /**
    * Sets the paket flag to true, then gathers the user's subscriptions whose id_outlet equals the
    * selected outlet id, groups them into headers, and binds the package adapter to the first
    * header's subscriptions.
    */
   private final void setDataPaket() {
      VariableManager.INSTANCE.setPaket(true);
      List<LanggananModel> listOutletLangganan = new ArrayList<>();
      for (LanggananModel langganan : VariableManager.INSTANCE.getLanggananlist()) {
         if (Intrinsics.areEqual(langganan.getId_outlet(), VariableManager.INSTANCE.getSelected_outlet().getId())) {
            listOutletLangganan.add(langganan);
         }
      }

      // Every collected entry already matches the selected outlet id, so this list is that one id
      // repeated: three subscriptions give [A, A, A], with the capacity sized at 3.
      List<String> outletIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(listOutletLangganan, 10));
      for (LanggananModel langganan : listOutletLangganan) {
         outletIds.add(langganan.getId_outlet());
      }

      // keep each outlet id only once
      HashSet<String> seenIds = new HashSet<>();
      // Deduplication leaves at most one id here, so dataList ends with zero or one header.
      List<String> distinctIds = new ArrayList<>();
      for (String outletId : outletIds) {
         if (seenIds.add(outletId)) {
            distinctIds.add(outletId);
         }
      }

      Log.e("BULAN", distinctIds.toString());
      // Cleared first so switching to PAKET again does not stack headers from earlier runs.
      this.dataList.clear();

      for (String outletId : distinctIds) {
         HeaderModel header = new HeaderModel();
         List<LanggananModel> kuota = new ArrayList<>();
         // Each header's kuota gets every subscription carrying that outlet id, in the shared
         // list's order, which here are the same entries gathered above.
         for (LanggananModel langganan : VariableManager.INSTANCE.getLanggananlist()) {
            if (Intrinsics.areEqual(outletId, langganan.getId_outlet())) {
               kuota.add(langganan);
            }
         }

         header.setKuota(new ArrayList<>(kuota));
         this.dataList.add(header);
      }

      // Precondition: dataList must hold a header; with no subscription for this outlet, get(0)
      // throws IndexOutOfBoundsException, which is why the tab handler calls this only when
      // paketFilter has an id.
      Log.e("cekdata", this.dataList.get(0).getKuota().toString());
      this.mAdapterPaket = new AdapterPaketList(this.dataList.get(0).getKuota(), this, new AdapterPaketList.OnEditListener() {
         @Override
         public void onEdit(Map<String, DetailModel> value, int Bulan) {
            ((TextView)TransaksiActivity.this.findViewById(R.id.txtitem)).setText(TransaksiActivity.this.getResources().getQuantityString(R.plurals.Layanan, value.size(), value.size()));
            // Same basket update as the regular adapter; the Bulan argument is not used here.
            if (!value.isEmpty()) {
               ((LinearLayout)TransaksiActivity.this.findViewById(R.id.basket)).setVisibility(View.VISIBLE);
            } else {
               ((LinearLayout)TransaksiActivity.this.findViewById(R.id.basket)).setVisibility(View.GONE);
            }

            Log.e("DetailTrans2", value.toString());
         }
      });
      LinearLayoutManager layoutManager = new LinearLayoutManager(this);
      ((RecyclerView)this.findViewById(R.id.recyclerViewPaket)).setLayoutManager(layoutManager);
      ((RecyclerView)this.findViewById(R.id.recyclerViewPaket)).setItemAnimator(new DefaultItemAnimator());
      ((RecyclerView)this.findViewById(R.id.recyclerViewPaket)).setAdapter(this.mAdapterPaket);
      ((LinearLayout)this.findViewById(R.id.noData)).setVisibility(View.GONE);
      ((ShimmerFrameLayout)this.findViewById(R.id.shimmerHeader)).setVisibility(View.GONE);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (requestCode == 90) {
         // -1 is Activity.RESULT_OK; any other result, such as a cancel, leaves the lists and
         // basket untouched.
         if (resultCode == -1) {
            String selectedCount = String.valueOf(VariableManager.INSTANCE.getListselected().size());
            Log.e("key1", selectedCount);
            // The flag was set by whichever of setData or setDataPaket ran last, so the adapter
            // now on screen is the one refreshed.
            if (VariableManager.INSTANCE.isPaket()) {
               this.mAdapterPaket.notifyDataSetChanged();
            } else {
               this.mAdapterProduk.notifyDataSetChanged();
            }

            ((TextView)this.findViewById(R.id.txtitem)).setText(this.getResources().getQuantityString(R.plurals.Layanan, VariableManager.INSTANCE.getListselected().size(), VariableManager.INSTANCE.getListselected().size()));
            // Basket and count follow the shared selection after the confirmation screen, e.g.
            // three selected entries give the plural text with 3 and a visible basket.
            if (!VariableManager.INSTANCE.getListselected().isEmpty()) {
               ((LinearLayout)this.findViewById(R.id.basket)).setVisibility(View.VISIBLE);
            } else {
               ((LinearLayout)this.findViewById(R.id.basket)).setVisibility(View.GONE);
            }
         }

      }
   }

   @Override
   public void onBackPressed() {
      // Shared state is reset before leaving so the next outlet page starts with an empty
      // selection and no carried-over pickup text.
      VariableManager.INSTANCE.setTxt_antarjemputbaru("");
      VariableManager.INSTANCE.getListselected().clear();
      super.onBackPressed();
      this.finish();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      LocaleHelper.INSTANCE.setLocale(this);
      FunctionManager.Companion.setStatusBar(this.getWindow(), this, R.drawable.bg_gradient_primary2);
      this.setContentView(R.layout.activity_transaksi_reguler);
      ((Toolbar)this.findViewById(R.id.toolbar)).setTitle(this.getString(R.string.pilih_layanan));
      this.setSupportActionBar((Toolbar)this.findViewById(R.id.toolbar));
      this.getSupportActionBar().setDisplayShowHomeEnabled(true);
      this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      // On API 23 and later the status bar colour is set to 0, which as ARGB is fully transparent.
      if (Build.VERSION.SDK_INT >= 23) {
         this.getWindow().setStatusBarColor(0);
      }

      // Keeps this activity in MyClass's static field so other code can reach it through
      // MyClass.Companion.getActivity(), until onDestroy clears it.
      MyClass.Companion.setActivity(this);
      this.session = new SessionManager(this);
      Log.e("Selected Outlet", String.valueOf(VariableManager.INSTANCE.getSelected_outlet()));
      // Shows the closed banner only when the selected outlet reports it is not open.
      if (!VariableManager.INSTANCE.getSelected_outlet().getOpen()) {
         ((RelativeLayout)this.findViewById(R.id.bannerTutup)).setVisibility(View.VISIBLE);
      }

      List<LanggananModel> listOutletLangganan = new ArrayList<>();
      for (LanggananModel langganan : VariableManager.INSTANCE.getLanggananlist()) {
         if (Intrinsics.areEqual(langganan.getId_outlet(), VariableManager.INSTANCE.getSelected_outlet().getId())) {
            listOutletLangganan.add(langganan);
         }
      }

      // Same grouping as setDataPaket, so paketFilter ends up holding the selected outlet id once,
      // or nothing when the user has no subscription for it.
      List<String> outletIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(listOutletLangganan, 10));
      for (LanggananModel langganan : listOutletLangganan) {
         outletIds.add(langganan.getId_outlet());
      }

      // keep each outlet id only once
      HashSet<String> seenIds = new HashSet<>();
      final List<String> paketFilter = new ArrayList<>();
      for (String outletId : outletIds) {
         if (seenIds.add(outletId)) {
            paketFilter.add(outletId);
         }
      }

      Log.e("cek lengganan", paketFilter.toString());
      // Without subscriptions the tab bar is hidden and the regular list is built at once; the
      // tabs are still added below, and the 500 ms post calls setData a second time.
      if (paketFilter.isEmpty()) {
         ((TabLayout)this.findViewById(R.id.tabLayanan)).setVisibility(View.GONE);
         ((TextView)this.findViewById(R.id.layananLondri)).setVisibility(View.VISIBLE);
         this.setData();
      }

      ((TabLayout)this.findViewById(R.id.tabLayanan)).addTab(((TabLayout)this.findViewById(R.id.tabLayanan)).newTab().setText("REGULER"));
      ((TabLayout)this.findViewById(R.id.tabLayanan)).addTab(((TabLayout)this.findViewById(R.id.tabLayanan)).newTab().setText("PAKET"));
      ((TabLayout)this.findViewById(R.id.tabLayanan)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
         @Override
         public void onTabSelected(TabLayout.Tab tab) {
            // Position 0 is REGULER, the first tab added; any other position is PAKET.
            if (tab.getPosition() == 0) {
               // Each tab switch clears the shared selection, so items picked in one tab do not
               // carry into the other.
               VariableManager.INSTANCE.getListselected().clear();
               ((LinearLayout)TransaksiActivity.this.findViewById(R.id.noData)).setVisibility(View.GONE);
               ((RecyclerView)TransaksiActivity.this.findViewById(R.id.recyclerViewPaket)).setVisibility(View.GONE);
               ((RecyclerView)TransaksiActivity.this.findViewById(R.id.recyclerViewReg)).setVisibility(View.VISIBLE);
               TransaksiActivity.this.setData();
               if (!VariableManager.INSTANCE.getListselected().isEmpty()) {
                  ((LinearLayout)TransaksiActivity.this.findViewById(R.id.basket)).setVisibility(View.VISIBLE);
               } else {
                  ((LinearLayout)TransaksiActivity.this.findViewById(R.id.basket)).setVisibility(View.GONE);
               }
            } else {
               // paketFilter was computed once in onCreate and captured here, so subscriptions
               // added while the page is open are not seen by this check.
               Collection<String> filter = paketFilter;
               if (filter == null || filter.isEmpty()) {
                  VariableManager.INSTANCE.getListselected().clear();
                  ((LinearLayout)TransaksiActivity.this.findViewById(R.id.noData)).setVisibility(View.VISIBLE);
                  ((TextView)TransaksiActivity.this.findViewById(R.id.txt_nodata)).setText("Anda tidak memiliki layanan paket");
                  ((RecyclerView)TransaksiActivity.this.findViewById(R.id.recyclerViewReg)).setVisibility(View.GONE);
                  ((RecyclerView)TransaksiActivity.this.findViewById(R.id.recyclerViewPaket)).setVisibility(View.GONE);
               } else {
                  VariableManager.INSTANCE.getListselected().clear();
                  ((LinearLayout)TransaksiActivity.this.findViewById(R.id.noData)).setVisibility(View.GONE);
                  ((RecyclerView)TransaksiActivity.this.findViewById(R.id.recyclerViewReg)).setVisibility(View.GONE);
                  ((RecyclerView)TransaksiActivity.this.findViewById(R.id.recyclerViewPaket)).setVisibility(View.VISIBLE);
                  TransaksiActivity.this.setDataPaket();
                  if (!VariableManager.INSTANCE.getListselected().isEmpty()) {
                     ((LinearLayout)TransaksiActivity.this.findViewById(R.id.basket)).setVisibility(View.VISIBLE);
                  } else {
                     ((LinearLayout)TransaksiActivity.this.findViewById(R.id.basket)).setVisibility(View.GONE);
                  }
               }
            }

         }

         @Override
         public void onTabUnselected(TabLayout.Tab tab) {
         }

         @Override
         public void onTabReselected(TabLayout.Tab tab) {
         }
      });
      ((AppBarLayout)this.findViewById(R.id.appbar)).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
         // isShow records whether the outlet name is currently shown as the title; scrollRange
         // stays -1 until the first callback measures it.
         private boolean isShow = true;
         private int scrollRange = -1;

         public final int getScrollRange() {
            return this.scrollRange;
         }

         public final void setScrollRange(int scrollRange) {
            this.scrollRange = scrollRange;
         }

         public final boolean isShow() {
            return this.isShow;
         }

         public final void setShow(boolean isShow) {
            this.isShow = isShow;
         }

         @Override
         public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Measured only on the first callback, so a later change in the app bar's total scroll
            // range is not picked up.
            if (this.scrollRange == -1) {
               this.scrollRange = appBarLayout.getTotalScrollRange();
            }

            // show the outlet name once the app bar is (almost) fully collapsed
            if (this.scrollRange + verticalOffset <= 10) {
               ((CollapsingToolbarLayout)TransaksiActivity.this.findViewById(R.id.collapsing_toolbar)).setTitle(VariableManager.INSTANCE.getSelected_outlet().getNama().toUpperCase());
               ((ImageView)TransaksiActivity.this.findViewById(R.id.dimOutlet)).setVisibility(View.VISIBLE);
               ((TextView)TransaksiActivity.this.findViewById(R.id.txttutup)).setVisibility(View.GONE);
               // verticalOffset runs from 0 when expanded to -scrollRange when collapsed: with a
               // range of 300, an offset of -292 gives 8 and shows the name, while -200 gives 100
               // and takes the branch below. This branch repeats on every collapsed callback; the
               // one below runs once per expand because it requires isShow.
               this.isShow = true;
            } else if (this.isShow) {
               ((CollapsingToolbarLayout)TransaksiActivity.this.findViewById(R.id.collapsing_toolbar)).setTitle(" ");
               ((ImageView)TransaksiActivity.this.findViewById(R.id.dimOutlet)).setVisibility(View.GONE);
               ((TextView)TransaksiActivity.this.findViewById(R.id.txttutup)).setVisibility(View.VISIBLE);
               this.isShow = false;
            }

         }
      });
      // An outlet with paket entries hides the no-data view from the start.
      if (VariableManager.INSTANCE.getSelected_outlet().getPaket().size() != 0) {
         ((LinearLayout)this.findViewById(R.id.noData)).setVisibility(View.GONE);
      }

      // Starts the perfume listener; onDestroy removes it again, so each page holds at most the
      // one it started.
      this.GetParfum();
      ((TextView)this.findViewById(R.id.txtnamaoutlet)).setText(VariableManager.INSTANCE.getSelected_outlet().getNama().toUpperCase());
      ((TextView)this.findViewById(R.id.txtalamat)).setText(VariableManager.INSTANCE.getSelected_outlet().getAlamat());
      ((TextView)this.findViewById(R.id.txtJarak)).setText(FunctionManager.Companion.decimalRound(VariableManager.INSTANCE.getSelected_outlet().getJarak_sekarang()) + " Km");
      ((TextView)this.findViewById(R.id.txtRating)).setText(FunctionManager.Companion.decimalRound(VariableManager.INSTANCE.getSelected_outlet().getTotal_rating()) + " (" + VariableManager.INSTANCE.getSelected_outlet().getTotal_review() + ')');
      // Shipping type "2" shows a fixed fee with an Rp prefix and Currency formatting, "1" shows
      // "By Outlet", and any other value, null included, shows the free-shipping text.
      if (Intrinsics.areEqual(VariableManager.INSTANCE.getSelected_outlet().getOngkir_jenis(), "2")) {
         ((TextView)this.findViewById(R.id.txtOngkir)).setText("Rp" + FunctionManager.Companion.Currency(VariableManager.INSTANCE.getSelected_outlet().getBiaya_ongkir()));
      } else if (Intrinsics.areEqual(VariableManager.INSTANCE.getSelected_outlet().getOngkir_jenis(), "1")) {
         ((TextView)this.findViewById(R.id.txtOngkir)).setText("By Outlet");
      } else {
         ((TextView)this.findViewById(R.id.txtOngkir)).setText(this.getString(R.string.gratis_ongkir));
      }

      String previewPromo1 = VariableManager.INSTANCE.getSelected_outlet().getPreview_promo1();
      String previewPromo2 = VariableManager.INSTANCE.getSelected_outlet().getPreview_promo2();
      boolean promo1Empty = previewPromo1 == null || previewPromo1.length() == 0;
      boolean promo2Empty = previewPromo2 == null || previewPromo2.length() == 0;
      // Both previews empty hide the promo box; only the first set hides the second row; the last
      // branch also covers an empty first with a set second, where txtpromo1 receives the empty
      // value.
      if (promo1Empty && promo2Empty) {
         ((LinearLayout)this.findViewById(R.id.containerPromo)).setVisibility(View.GONE);
      } else if (!promo1Empty && promo2Empty) {
         ((TextView)this.findViewById(R.id.txtpromo1)).setText(previewPromo1);
         ((LinearLayout)this.findViewById(R.id.promo2)).setVisibility(View.GONE);
      } else {
         ((TextView)this.findViewById(R.id.txtpromo1)).setText(previewPromo1);
         ((TextView)this.findViewById(R.id.txtpromo2)).setText(previewPromo2);
      }

      // An empty banner URL loads the bundled banner; a null URL takes the other branch, since
      // areEqual(null, "") is false.
      if (Intrinsics.areEqual(VariableManager.INSTANCE.getSelected_outlet().getUrl_banner(), "")) {
         Glide.with(this).load(R.drawable.banner0).into((ImageView)this.findViewById(R.id.bannerOutlet));
      } else {
         Glide.with(this).load(VariableManager.INSTANCE.getSelected_outlet().getUrl_banner()).into((ImageView)this.findViewById(R.id.bannerOutlet));
      }

      // The shared selection may already hold entries on entry, so the basket and count are
      // restored from it.
      if (!VariableManager.INSTANCE.getListselected().isEmpty()) {
         ((TextView)this.findViewById(R.id.txtitem)).setText(this.getResources().getQuantityString(R.plurals.Layanan, VariableManager.INSTANCE.getListselected().size(), VariableManager.INSTANCE.getListselected().size()));
         ((LinearLayout)this.findViewById(R.id.basket)).setVisibility(View.VISIBLE);
      } else {
         ((LinearLayout)this.findViewById(R.id.basket)).setVisibility(View.GONE);
      }

      ((LinearLayout)this.findViewById(R.id.basket)).setOnClickListener(view -> openKonfirmasiScreen(this, view));
      (new Handler()).postDelayed(() -> resetData(this), 500L);
      ((ImageView)this.findViewById(R.id.btnBackpress)).setOnClickListener(view -> goBack(this, view));
      // The outlet counts as a favorite when any entry in the shared favorite list has the
      // selected outlet's id; the checkbox starts from that.
      List<OutletFavModel> favoriteMatches = new ArrayList<>();
      for (OutletFavModel favorite : VariableManager.INSTANCE.getFavoritelist()) {
         if (Intrinsics.areEqual(favorite.getId(), VariableManager.INSTANCE.getSelected_outlet().getId())) {
            favoriteMatches.add(favorite);
         }
      }

      this.isFav = !favoriteMatches.isEmpty();
      ((CheckBox)this.findViewById(R.id.btnFav)).setChecked(this.isFav);
      ((CheckBox)this.findViewById(R.id.btnFav)).setOnClickListener(view -> toggleFavorite(this, view));
      ((LinearLayout)this.findViewById(R.id.txtMoreJarak)).setOnClickListener(view -> openMapsSheet(this, view));
      ((LinearLayout)this.findViewById(R.id.txtMoreOngkir)).setOnClickListener(view -> openOngkirSheet(this, view));
      ((TextView)this.findViewById(R.id.txtMorePromo)).setOnClickListener(view -> openPromoSheet(this, view));
      ((LinearLayout)this.findViewById(R.id.txtMoreRating)).setOnClickListener(view -> openReviewSheet(this, view));
   }

   /**
    * Removes the snapshot listener and drops the static activity reference.
    */
   @Override
   public void onDestroy() {
      super.onDestroy();
      // A listener left behind would refill listparfum with this outlet's perfumes on another
      // outlet's page.
      if (this.parfumListener != null) {
         this.parfumListener.remove();
      }
      // Cleared only when the holder still points at this instance, so a newer TransaksiActivity
      // that registered itself in its own onCreate keeps its reference.
      if (MyClass.Companion.getActivity() == this) {
         MyClass.Companion.setActivity(null);
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == android.R.id.home) {
         this.onBackPressed();
      }

      // Returns true for every item, so any menu event counts as handled, not only home.
      return true;
   }

   public final FragmentManager getFm() {
      return this.fm;
   }

   /**
    * Static holder for one Activity reference; the Companion's getter and setter are the only
    * access, used by onCreate to register and onDestroy to clear.
    */
   public static final class MyClass {
      public static final Companion Companion = new Companion();
      private static Activity activity;

      public static final class Companion {
         public final Activity getActivity() {
            return MyClass.activity;
         }

         public final void setActivity(Activity activity) {
            MyClass.activity = activity;
         }

         private Companion() {
         }
      }
   }
}
