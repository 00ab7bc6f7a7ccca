/*
 * Lists LanggananModel rows. Each row finds its matching service among the packages of the outlet
 * currently selected in VariableManager, then shows the name with any minimum order, the quota,
 * the validity, an image and add/remove buttons. Add and remove change the shared selection map in
 * VariableManager, which is keyed by service id, and pass the whole map to the OnEditListener
 * after every change. The click lambdas capture the resolved service through a Kotlin ObjectRef,
 * so they act on the service the search loop ended on. The selection lives in the VariableManager
 * singleton, not in the adapter, so it outlives any one adapter.
 */
package com.vellefen.client.view.transaksi;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.vellefen.client.R;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.DetailModel;
import com.vellefen.client.model.LanggananModel;
import com.vellefen.client.model.LayananModel;
import com.vellefen.client.model.PaketModel;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;

public final class AdapterPaketList extends RecyclerView.Adapter {
   private final List<LanggananModel> dataList;
   private final Context mcontext;
   private AdapterPaketList.OnEditListener mListener;

   public AdapterPaketList(List<LanggananModel> dataList, Context mcontext, AdapterPaketList.OnEditListener mListener) {
      this.dataList = dataList;
      this.mcontext = mcontext;
      this.mListener = mListener;
   }

   @Override
   public int getItemCount() {
      return this.dataList.size();
   }

   @Override
   public AdapterPaketList.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new AdapterPaketList.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_produk_paket, parent, false));
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      onBindViewHolder((AdapterPaketList.ViewHolder) holder, position);
   }

   public void onBindViewHolder(AdapterPaketList.ViewHolder holder, int position) {
      // The holder is kept out of the recycle pool, so the button visibility set here stays with
      // this row.
      holder.setIsRecyclable(false);
      // positionRef.element starts at 0, and this value is passed to the listener on each add or
      // remove.
      Ref.IntRef positionRef = new Ref.IntRef();
      LanggananModel model = this.dataList.get(position);
      VariableManager manager = VariableManager.INSTANCE;
      Iterator paketIterator = manager.getSelected_outlet().getPaket().iterator();
      Ref.ObjectRef layananRef = new Ref.ObjectRef();
      // Starts as a fresh LayananModel, so a row whose package or service is not found in the
      // outlet still binds, using that model's values.
      layananRef.element = new LayananModel();

      // Finds the outlet's service matching this subscription, then fills the row.
      paketLoop:
      while(true) {
         PaketModel paket;
         Iterator innerIterator;
         // Skips outlet packages until one whose id equals the row's id_paket. When the package
         // iterator runs out, the row is filled from whatever layananRef holds and the method
         // returns.
         do {
            if (!paketIterator.hasNext()) {
               // The minimum-order suffix is added only when min_order is non-empty. Name "Wash"
               // with min_order "3" and satuan "Kg" gives "Wash (Min.3 Kg)", while a null or empty
               // min_order gives just "Wash".
               holder.getTxtlayanan().setText(model.getNama() + (((LayananModel)layananRef.element).getMin_order() == null || ((LayananModel)layananRef.element).getMin_order().length() == 0 ? "" : " (Min." + ((LayananModel)layananRef.element).getMin_order() + " " + ((LayananModel)layananRef.element).getSatuan() + ")"));
               // Double.parseDouble throws on a null or non-numeric kuota, which aborts binding of
               // this row.
               holder.getTxtkuota().setText(" " + FunctionManager.Companion.decimalRound(Double.parseDouble(model.getKuota())));
               if (model.getMasa_aktif()) {
                  // An expiry before the current time shows " Expired" in the error color, and a
                  // later one shows the date in the primary dark color. Rows without masa_aktif
                  // show the selamanya string resource in the accent color instead.
                  if (model.getAktif_sampai().toDate().before(new Date())) {
                     holder.getTxtmasaberlaku().setText(" Expired");
                     holder.getTxtmasaberlaku().setTextColor(ContextCompat.getColor(this.mcontext, R.color.text_error));
                  } else {
                     holder.getTxtmasaberlaku().setText(" " + FunctionManager.Companion.DateOnly(model.getAktif_sampai().toDate()));
                     holder.getTxtmasaberlaku().setTextColor(ContextCompat.getColor(this.mcontext, R.color.colorPrimaryDark));
                  }
               } else {
                  holder.getTxtmasaberlaku().setText(" " + this.mcontext.getString(R.string.selamanya));
                  holder.getTxtmasaberlaku().setTextColor(ContextCompat.getColor(this.mcontext, R.color.colorAccent));
               }

               Object image;
               // An empty gambar falls back to the package icon drawable. Glide accepts both a
               // resource id and a URL string as the load model.
               if (Intrinsics.areEqual(((LayananModel)layananRef.element).getGambar(), "")) {
                  image = Integer.valueOf(R.drawable.ic_layanan_paket);
               } else {
                  image = ((LayananModel)layananRef.element).getGambar();
               }

               Glide.with(this.mcontext).load(image).into(holder.getImageView());
               // The row switches to remove when any selected key equals this service's id.
               innerIterator = manager.getListselected().entrySet().iterator();

               // Every entry is checked with no early exit, and a key match anywhere switches the
               // row to its remove button.
               while(innerIterator.hasNext()) {
                  Map.Entry entry = (Map.Entry)innerIterator.next();
                  if (Intrinsics.areEqual(entry.getKey(), ((LayananModel)layananRef.element).getId())) {
                     Log.e("key3", String.valueOf(((LayananModel)layananRef.element).getNama()));
                     holder.getBtnAddPaket().setVisibility(View.GONE);
                     holder.getBtnRemovePaket().setVisibility(View.VISIBLE);
                  }
               }

               // Only an empty selection forces the add button back. A non-empty selection without
               // this service leaves the button visibility unchanged.
               if (manager.getListselected().isEmpty()) {
                  holder.getBtnAddPaket().setVisibility(View.VISIBLE);
                  holder.getBtnRemovePaket().setVisibility(View.GONE);
               }

               // The lambdas read layananRef at click time, when it holds the service the loop
               // settled on.
               holder.getBtnAddPaket().setOnClickListener(v -> addPaket(holder, layananRef, this, positionRef, v));
               holder.getBtnRemovePaket().setOnClickListener(v -> removePaket(holder, layananRef, this, positionRef, v));
               // When the outlet is closed, the add button is disabled and tinted with the divider
               // color. The remove button is not touched, so a service that is already selected
               // can still be dropped.
               if (!manager.getSelected_outlet().getOpen()) {
                  holder.getBtnAddPaket().setEnabled(false);
                  holder.getBtnAddPaket().setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.mcontext, R.color.divider)));
               }

               return;
            }

            paket = (PaketModel)paketIterator.next();
         } while(!Intrinsics.areEqual(paket.getId(), model.getId_paket()));

         // Within a matching package, every service whose id equals id_layanan overwrites
         // layananRef and the row's qty_min_order, so the last match wins. The scan then resumes
         // with the next outlet package.
         innerIterator = paket.getLayanan().iterator();

         while(true) {
            LayananModel layanan;
            do {
               if (!innerIterator.hasNext()) {
                  continue paketLoop;
               }

               layanan = (LayananModel)innerIterator.next();
            } while(!Intrinsics.areEqual(layanan.getId(), model.getId_layanan()));

            // String.valueOf stores "null" when the service has no min_order.
            model.setQty_min_order(String.valueOf(layanan.getMin_order()));
            layananRef.element = layanan;
         }
      }
   }

   // Entry point used by the add button's click listener.
   public static void addPaket(AdapterPaketList.ViewHolder holder, Ref.ObjectRef layananRef, AdapterPaketList adapter, Ref.IntRef positionRef, View view) {
      onAddClick(holder, layananRef, adapter, positionRef, view);
   }

   // Entry point used by the remove button's click listener.
   public static void removePaket(AdapterPaketList.ViewHolder holder, Ref.ObjectRef layananRef, AdapterPaketList adapter, Ref.IntRef positionRef, View view) {
      onRemoveClick(holder, layananRef, adapter, positionRef, view);
   }

   private static final void onAddClick(AdapterPaketList.ViewHolder holder, Ref.ObjectRef layananRef, AdapterPaketList adapter, Ref.IntRef positionRef, View view) {
      holder.getBtnAddPaket().setVisibility(View.GONE);
      holder.getBtnRemovePaket().setVisibility(View.VISIBLE);
      // Copies the resolved service into a new DetailModel. A null gambar or min_order becomes an
      // empty string, and an empty satuan_baru defaults to "Kg".
      DetailModel detail = new DetailModel();
      detail.setId_paket(((LayananModel)layananRef.element).getId_paket());
      detail.setNama_paket(((LayananModel)layananRef.element).getNama_paket());
      detail.setId_layanan(((LayananModel)layananRef.element).getId());
      detail.setNama_layanan(((LayananModel)layananRef.element).getNama());
      String value = ((LayananModel)layananRef.element).getGambar();
      if (value == null) {
         value = "";
      }

      detail.setImg_layanan(value);
      detail.setBiaya(((LayananModel)layananRef.element).getBiaya());
      detail.setWaktu(((LayananModel)layananRef.element).getWaktu());
      detail.setSatuan(((LayananModel)layananRef.element).getSatuan());
      CharSequence satuanBaru = ((LayananModel)layananRef.element).getSatuan_baru();
      String satuan;
      // A satuan_baru of null or "" gives "Kg", while "pcs" is kept as it is.
      if (satuanBaru == null || satuanBaru.length() == 0) {
         satuan = "Kg";
      } else {
         satuan = ((LayananModel)layananRef.element).getSatuan_baru();
      }

      detail.setSatuan_baru(satuan);
      // A new selection starts with the Antrian string resource as its process value.
      detail.setProses(adapter.mcontext.getString(R.string.Antrian));
      detail.setJoblist(((LayananModel)layananRef.element).getJoblist());
      value = ((LayananModel)layananRef.element).getMin_order();
      if (value == null) {
         value = "";
      }

      detail.setMin_order(value);
      VariableManager manager = VariableManager.INSTANCE;
      // Keyed by service id, so adding the same service again replaces its earlier detail instead
      // of creating a duplicate.
      manager.getListselected().put(((LayananModel)layananRef.element).getId(), detail);
      AdapterPaketList.OnEditListener listener = adapter.mListener;
      Map<String, DetailModel> selected = manager.getListselected();
      // After the put, the listener gets the selection map together with the value of positionRef.
      listener.onEdit(selected, positionRef.element);
      Log.e("lissPaket", detail.toString());
   }

   private static final void onRemoveClick(AdapterPaketList.ViewHolder holder, Ref.ObjectRef layananRef, AdapterPaketList adapter, Ref.IntRef positionRef, View view) {
      holder.getBtnRemovePaket().setVisibility(View.GONE);
      holder.getBtnAddPaket().setVisibility(View.VISIBLE);
      VariableManager manager = VariableManager.INSTANCE;
      Map<String, DetailModel> listselected = manager.getListselected();
      String id = ((LayananModel)layananRef.element).getId();
      // Removing an id that is not present leaves the map unchanged, but the listener is still
      // notified.
      TypeIntrinsics.asMutableMap(listselected).remove(id);
      AdapterPaketList.OnEditListener listener = adapter.mListener;
      Map<String, DetailModel> selected = manager.getListselected();
      listener.onEdit(selected, positionRef.element);
   }

   /**
    * Called after every add or remove, with the full selection map and the value of positionRef.
    */
   public interface OnEditListener {
      void onEdit(Map<String, DetailModel> selected, int position);
   }

   /**
    * Looks up the row's image, its three text views, the container and the two buttons once per
    * holder.
    */
   public final class ViewHolder extends RecyclerView.ViewHolder {
      private final AppCompatButton btnAddPaket;
      private final AppCompatButton btnRemovePaket;
      private final ImageView imageView;
      private final LinearLayout itemList;
      private final TextView txtkuota;
      private final TextView txtlayanan;
      private final TextView txtmasaberlaku;

      public ViewHolder(View itemView) {
         super(itemView);
         this.imageView = itemView.findViewById(R.id.imageView);
         this.txtlayanan = itemView.findViewById(R.id.txtlayanan);
         this.txtkuota = itemView.findViewById(R.id.txtkuota);
         this.txtmasaberlaku = itemView.findViewById(R.id.txtmasaberlaku);
         this.itemList = itemView.findViewById(R.id.itemList);
         this.btnAddPaket = itemView.findViewById(R.id.btnAddPaket);
         this.btnRemovePaket = itemView.findViewById(R.id.btnRemovePaket);
      }

      public final AppCompatButton getBtnAddPaket() {
         return this.btnAddPaket;
      }

      public final AppCompatButton getBtnRemovePaket() {
         return this.btnRemovePaket;
      }

      public final ImageView getImageView() {
         return this.imageView;
      }

      public final LinearLayout getItemList() {
         return this.itemList;
      }

      public final TextView getTxtkuota() {
         return this.txtkuota;
      }

      public final TextView getTxtlayanan() {
         return this.txtlayanan;
      }

      public final TextView getTxtmasaberlaku() {
         return this.txtmasaberlaku;
      }
   }
}
