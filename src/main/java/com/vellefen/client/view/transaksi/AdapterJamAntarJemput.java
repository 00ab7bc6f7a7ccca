/*
 * Lists time slots as numbered rows. Each row is a map with "mulai" and "selesai" values, or a
 * "mulai" of "Bebas". Binding shows a localized label for "Bebas" and a "start - end" range
 * otherwise. Tapping a row first writes the slot's label into VariableManager and then hands the
 * raw slot map to the OnEditListener supplied at construction.
 */
package com.vellefen.client.view.transaksi;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellefen.client.R;
import com.vellefen.client.helper.VariableManager;

import java.util.List;
import java.util.Map;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;

public final class AdapterJamAntarJemput extends RecyclerView.Adapter {
   private final List<Map<String, String>> dataList;
   private final Context mcontext;
   private AdapterJamAntarJemput.OnEditListener mListener;

   public AdapterJamAntarJemput(List<Map<String, String>> dataList, Context mcontext, AdapterJamAntarJemput.OnEditListener mListener) {
      this.dataList = dataList;
      this.mcontext = mcontext;
      this.mListener = mListener;
   }

   @Override
   public int getItemCount() {
      return this.dataList.size();
   }

   @Override
   public AdapterJamAntarJemput.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new AdapterJamAntarJemput.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_antarjemput, parent, false));
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      onBindViewHolder((AdapterJamAntarJemput.ViewHolder) holder, position);
   }

   public void onBindViewHolder(AdapterJamAntarJemput.ViewHolder holder, int position) {
      holder.setIsRecyclable(false);
      Map slot = this.dataList.get(position);
      // Numbering is one-based: position 0 shows "1. " and position 4 shows "5. ".
      holder.getTxtno().setText(String.valueOf(position + 1) + ". ");
      // String.valueOf turns a missing "mulai" into "null", so such a slot goes to the range
      // branch instead of matching "Bebas".
      if (Intrinsics.areEqual(String.valueOf(slot.get("mulai")), "Bebas")) {
         holder.getTxtnama().setText(this.mcontext.getString(R.string.bebas));
      } else {
         StringBuilder builder = new StringBuilder();
         builder.append((String)slot.get("mulai"));
         builder.append(" - ");
         // A slot with mulai "08:00" and selesai "10:00" shows "08:00 - 10:00". A missing value is
         // appended as "null".
         builder.append((String)slot.get("selesai"));
         holder.getTxtnama().setText(builder.toString());
      }

      holder.getButtonNama().setOnClickListener(v -> selectTimeSlot(slot, this, v));
   }

   // Entry point used by the time slot's click listener.
   public static void selectTimeSlot(Map slot, AdapterJamAntarJemput adapter, View view) {
      onTimeSlotClick(slot, adapter, view);
   }

   private static final void onTimeSlotClick(Map slot, AdapterJamAntarJemput adapter, View view) {
      // Logs the whole slot map at error level under the tag "pilih" on every tap.
      Log.e("pilih", slot.toString());
      if (Intrinsics.areEqual(String.valueOf(slot.get("mulai")), "Bebas")) {
         // For "Bebas" the stored label is the raw value "Bebas", not the localized string that
         // the row displays.
         VariableManager.INSTANCE.setTxt_antarjemputbaru(String.valueOf(slot.get("mulai")));
      } else {
         StringBuilder builder = new StringBuilder();
         builder.append((String)slot.get("mulai"));
         builder.append(" - ");
         builder.append((String)slot.get("selesai"));
         VariableManager.INSTANCE.setTxt_antarjemputbaru(builder.toString());
      }

      // The listener runs after the shared label has been set, so it can already read the new
      // value from VariableManager.
      adapter.mListener.onEdit(slot);
   }

   /**
    * Receives the tapped slot's original map, not the formatted label.
    */
   public interface OnEditListener {
      void onEdit(Map<String, String> slot);
   }

   /**
    * Looks up the clickable row, the label and the number views once per holder.
    */
   public final class ViewHolder extends RecyclerView.ViewHolder {
      private final RelativeLayout buttonNama;
      private final TextView txtnama;
      private final TextView txtno;

      public ViewHolder(View itemView) {
         super(itemView);
         this.txtnama = itemView.findViewById(R.id.txtnama);
         this.buttonNama = itemView.findViewById(R.id.buttonNama);
         this.txtno = itemView.findViewById(R.id.txtno);
      }

      public final RelativeLayout getButtonNama() {
         return this.buttonNama;
      }

      public final TextView getTxtnama() {
         return this.txtnama;
      }

      public final TextView getTxtno() {
         return this.txtno;
      }
   }
}
