/*
 * A fragment that lists the customer's orders that are still in progress. onCreateView inflates
 * the layout, fills filterList from the shared transaction list in VariableManager and binds a
 * PesananAdapter to it. onStart copies the stored login session into VariableManager and refills
 * the list, which also refreshes the greeting name. prosesTampil is the refill path for both: it
 * filters the orders, switches the empty panel and notifies the adapter once one exists.
 */
package com.vellefen.client.view.pesanan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.client.R;
import com.vellefen.client.helper.SessionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.PesananModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.DefaultItemAnimator;

public final class PesananActivity extends Fragment {
   /**
    * Kept from onCreateView so onStart can refill the same view; onCreateView runs before onStart,
    * so the field is set by then.
    */
   private View rootView;
   /**
    * One list object for the fragment's life: prosesTampil clears and refills it rather than
    * replacing it, and this same object is handed to the adapter.
    */
   private List<PesananModel> filterList = new ArrayList<>();
   private PesananAdapter mAdapter;

   public void onPrepareOptionsMenu(Menu menu) {
      // findItem returns null for an id missing from the menu, so each of these four ids must
      // exist in the host's menu or the call throws.
      menu.findItem(R.id.inbox).setVisible(true);
      menu.findItem(R.id.histori).setVisible(true);
      menu.findItem(R.id.setting).setVisible(false);
      menu.findItem(R.id.quit).setVisible(false);
      super.onPrepareOptionsMenu(menu);
   }

   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only notifies the adapter; the list is not refilled here, so the adapter shows whatever
      // filterList last held.
      RecyclerView.Adapter adapter = this.mAdapter;
      if (adapter != null) {
         adapter.notifyDataSetChanged();
      }

      super.onActivityResult(requestCode, resultCode, data);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.activity_menu_laporan, container, false);
      // Needed so that the host calls onPrepareOptionsMenu for this fragment.
      this.setHasOptionsMenu(true);
      // Runs before mAdapter exists, so its notify step is skipped this first time; the adapter is
      // then built on the already filled filterList.
      this.prosesTampil(view);
      this.mAdapter = new PesananAdapter(this.filterList, this.requireActivity());
      RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this.getContext());
      ((RecyclerView)view.findViewById(R.id.recyclerView)).setLayoutManager(mLayoutManager);
      ((RecyclerView)view.findViewById(R.id.recyclerView)).setItemAnimator(new DefaultItemAnimator());
      ((RecyclerView)view.findViewById(R.id.recyclerView)).setAdapter(this.mAdapter);
      this.rootView = view;
      ((TextView)view.findViewById(R.id.txt_nodata)).setText(this.getString(R.string.oops_kamu_belum_ada_pesanan));
      return view;
   }

   public void onStart() {
      super.onStart();
      SessionManager sessionManager = new SessionManager(this.requireContext());
      // Without a login the VariableManager fields keep their old values, but the list is still
      // refilled below.
      if (sessionManager.isLogin()) {
         HashMap<String, Object> login = sessionManager.getLogin();
         VariableManager variables = VariableManager.INSTANCE;
         Object value = login.get("user_docid");
         // String.valueOf turns a missing session entry into the text "null", so each field gets a
         // non-null string.
         variables.setPelID(String.valueOf(value));
         variables = VariableManager.INSTANCE;
         value = login.get("user_nama");
         variables.setPelNama(String.valueOf(value));
         variables = VariableManager.INSTANCE;
         value = login.get("user_hp");
         variables.setPelHP(String.valueOf(value));
         variables = VariableManager.INSTANCE;
         value = login.get("user_email");
         variables.setPelMail(String.valueOf(value));
         variables = VariableManager.INSTANCE;
         value = login.get("user_alamat");
         variables.setPelAlamat(String.valueOf(value));
         variables = VariableManager.INSTANCE;
         value = login.get("user_gender");
         variables.setPelSex(String.valueOf(value));
         variables = VariableManager.INSTANCE;
         value = login.get("user_url_image");
         variables.setPelImage(String.valueOf(value));
         variables = VariableManager.INSTANCE;
         value = login.get("user_latitude");
         variables.setPelLat(String.valueOf(value));
         variables = VariableManager.INSTANCE;
         value = login.get("user_langitude");
         variables.setPelLong(String.valueOf(value));
         variables = VariableManager.INSTANCE;
         value = login.get("user_uid");
         variables.setPelUid(String.valueOf(value));
         variables = VariableManager.INSTANCE;
         variables.setPelRegister("");
      }

      // Refills on every start from the current shared transaction list and the name just copied
      // from the session.
      this.prosesTampil(this.rootView);
   }

   public final void prosesTampil(View view) {
      // Cleared in place so the list object held by the adapter stays the same.
      this.filterList.clear();
      // cancelled and already collected orders are not shown
      List<PesananModel> activeOrders = new ArrayList<>();
      for (PesananModel pesanan : VariableManager.INSTANCE.getTransaksilist()) {
         // Exact, case-sensitive string comparison: only these two status texts are dropped, and a
         // null or any other status keeps the order in the list.
         if (!Intrinsics.areEqual(pesanan.getStatus_pengerjaan(), "Dibatalkan") && !Intrinsics.areEqual(pesanan.getStatus_pengerjaan(), "Diambil")) {
            activeOrders.add(pesanan);
         }
      }

      this.filterList.addAll(new ArrayList<>(activeOrders));
      LinearLayout noData = view.findViewById(R.id.noData);
      byte visibility;
      // The noData panel is hidden when at least one order remains and shown when none do.
      if (!this.filterList.isEmpty()) {
         visibility = View.GONE;
      } else {
         visibility = View.VISIBLE;
      }

      noData.setVisibility(visibility);
      // Null on the first call from onCreateView, because the adapter is built afterwards.
      RecyclerView.Adapter adapter = this.mAdapter;
      if (adapter != null) {
         adapter.notifyDataSetChanged();
      }

      ((TextView)view.findViewById(R.id.txtnama)).setText(VariableManager.INSTANCE.getPelNama());
      ((TextView)view.findViewById(R.id.txtgreeting)).setText(this.getString(R.string.ini_pesanan_masih_diproses));
   }
}
