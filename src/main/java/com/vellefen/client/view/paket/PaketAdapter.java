/*
 * Binds one row per subscription (LanggananModel) in a nested list, showing its name, quota, the
 * package and service it applies to, its validity and an image. The package label comes from
 * walking the shared outlet list in VariableManager down to the package and service whose ids
 * match the row's ids. The validity shows Expired, an end date or a permanent label, each in its
 * own colour. The image is loaded with Glide from the row's URL or a bundled icon. PaketHeader
 * creates one of these per header row and passes it that header's subscription list.
 */
package com.vellefen.client.view.paket;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vellefen.client.R;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.LanggananModel;
import com.vellefen.client.model.LayananModel;
import com.vellefen.client.model.OutletModel;
import com.vellefen.client.model.PaketModel;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;


public final class PaketAdapter extends RecyclerView.Adapter {
   /**
    * Held by reference and never changed here; getItemCount follows its size.
    */
   private final List<LanggananModel> dataList;
   /**
    * Used for colours, strings and as the Glide context.
    */
   private final Activity mcontext;

   public PaketAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // attachToRoot is false because RecyclerView attaches the row itself; the parent still
      // supplies the layout params.
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_pesanan_paket, parent, false);
      return new PaketAdapter.ViewHolder(itemView);
   }

   public void onBindViewHolder(PaketAdapter.ViewHolder holder, int position) {
      LanggananModel item = this.dataList.get(position);
      holder.getTxtlayanan().setText(item.getNama());
      // kuota is text that must parse as a number: Double.parseDouble throws on null or
      // non-numeric text, and the exception ends the bind.
      holder.getTxtkuota().setText(" " + FunctionManager.Companion.decimalRound(Double.parseDouble(item.getKuota())));
      // Nested search outlet → paket → layanan matching the item's three ids. Every match
      // overwrites the label, so the last match wins; with no match the label stays empty.
      holder.getTxtberlakuuntuk().setText("");
      Iterator<OutletModel> outletIterator = VariableManager.INSTANCE.getList_outlet().iterator();

      while(outletIterator.hasNext()) {
         OutletModel outlet = outletIterator.next();
         boolean outletMatches = Intrinsics.areEqual(outlet.getId(), item.getId_outlet());
         if (outletMatches) {
            Iterator<PaketModel> paketIterator = outlet.getPaket().iterator();

            while(paketIterator.hasNext()) {
               PaketModel paket = paketIterator.next();
               boolean paketMatches = Intrinsics.areEqual(paket.getId(), item.getId_paket());
               if (paketMatches) {
                  Iterator<LayananModel> layananIterator = paket.getLayanan().iterator();

                  while(layananIterator.hasNext()) {
                     LayananModel layanan = layananIterator.next();
                     boolean layananMatches = Intrinsics.areEqual(layanan.getId(), item.getId_layanan());
                     if (layananMatches) {
                        holder.getTxtberlakuuntuk().setText(" " + paket.getNama() + " (" + layanan.getNama() + ")");
                     }
                  }
               }
            }
         }
      }

      // Each branch sets both text and colour, because a recycled holder would otherwise keep the
      // colour of the row it showed before.
      if (item.getMasa_aktif()) {
         // Expired means the end time is strictly before now; an end time equal to or after now
         // shows the date instead.
         boolean expired = item.getAktif_sampai().toDate().before(new Date());
         if (expired) {
            holder.getTxtmasaberlaku().setText(" Expired");
            holder.getTxtmasaberlaku().setTextColor(ContextCompat.getColor(this.mcontext, R.color.text_error));
         } else {
            Date activeUntil = item.getAktif_sampai().toDate();
            holder.getTxtmasaberlaku().setText(" " + FunctionManager.Companion.DateOnly(activeUntil));
            holder.getTxtmasaberlaku().setTextColor(ContextCompat.getColor(this.mcontext, R.color.colorPrimaryDark));
         }
      } else {
         holder.getTxtmasaberlaku().setText(" " + this.mcontext.getString(R.string.selamanya));
         holder.getTxtmasaberlaku().setTextColor(ContextCompat.getColor(this.mcontext, R.color.colorAccent));
      }

      // fall back to the bundled icon when the item has no image url
      Object imageSource;
      if (Intrinsics.areEqual(item.getUrl_img(), "")) {
         // Glide's load(Object) takes this Integer as a drawable resource id.
         imageSource = Integer.valueOf(R.drawable.ic_layanan_paket);
      } else {
         // Any other value, including null, is passed to Glide as it is, since null does not equal
         // the empty string.
         imageSource = item.getUrl_img();
      }

      // The request is bound to the holder's ImageView, so a recycled view replaces the previous
      // row's load.
      Glide.with(this.mcontext).load(imageSource).into(holder.getImageView());
   }

   public int getItemCount() {
      return this.dataList.size();
   }

   public PaketAdapter(List<LanggananModel> dataList, Activity mcontext) {
      super();
      this.dataList = dataList;
      this.mcontext = mcontext;
   }

   /**
    * Bridge for the raw RecyclerView.Adapter type. RecyclerView calls this one, which casts to
    * this adapter's holder; the cast holds because holders come only from onCreateViewHolder.
    */
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.onBindViewHolder((PaketAdapter.ViewHolder)holder, position);
   }

   /**
    * Looks up the row's views once per inflated row, so binding does not search the view tree
    * again.
    */
   public final class ViewHolder extends RecyclerView.ViewHolder {
      private final ImageView imageView;
      private final TextView txtlayanan;
      private final TextView txtkuota;
      private final TextView txtmasaberlaku;
      private final LinearLayout itemList;
      private final TextView txtberlakuuntuk;

      public final ImageView getImageView() {
         return this.imageView;
      }

      public final TextView getTxtlayanan() {
         return this.txtlayanan;
      }

      public final TextView getTxtkuota() {
         return this.txtkuota;
      }

      public final TextView getTxtmasaberlaku() {
         return this.txtmasaberlaku;
      }

      public final LinearLayout getItemList() {
         return this.itemList;
      }

      public final TextView getTxtberlakuuntuk() {
         return this.txtberlakuuntuk;
      }

      /**
       * A view of another type under one of these ids makes the cast throw when the row is
       * created; a missing id leaves the field null.
       */
      public ViewHolder(View itemView) {
         super(itemView);
         View found = itemView.findViewById(R.id.imageView);
         this.imageView = (ImageView)found;
         found = itemView.findViewById(R.id.txtlayanan);
         this.txtlayanan = (TextView)found;
         found = itemView.findViewById(R.id.txtkuota);
         this.txtkuota = (TextView)found;
         found = itemView.findViewById(R.id.txtmasaberlaku);
         this.txtmasaberlaku = (TextView)found;
         found = itemView.findViewById(R.id.itemList);
         this.itemList = (LinearLayout)found;
         found = itemView.findViewById(R.id.txtberlakuuntuk);
         this.txtberlakuuntuk = (TextView)found;
      }
   }
}
