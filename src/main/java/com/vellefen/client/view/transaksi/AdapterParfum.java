/*
 * Shows ItemModel names as a single-choice radio list and keeps the chosen row in
 * mChildCheckStates under the fixed key 1. Binding checks the row whose position matches that
 * slot. When VariableManager holds a saved position, binding first reloads the slot from it. A
 * click stores the row's tag as the new choice and requests a full rebind. If the radio is
 * checked, the click also saves the position and name to VariableManager and passes the name to
 * the OnEditListener.
 */
package com.vellefen.client.view.transaksi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.vellefen.client.R;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.ItemModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;

public final class AdapterParfum extends RecyclerView.Adapter {
   private final List<ItemModel> dataList;
   private final Context mcontext;
   private AdapterParfum.OnEditListener mListener;
   /**
    * Used as a one-slot holder: only key 1 is ever read or written, and it maps to the selected
    * position.
    */
   private Map<Integer, Integer> mChildCheckStates;

   public AdapterParfum(List<ItemModel> dataList, Context mcontext, AdapterParfum.OnEditListener mListener) {
      this.dataList = dataList;
      this.mcontext = mcontext;
      this.mListener = mListener;
      this.mChildCheckStates = new HashMap<>();
   }

   @Override
   public int getItemCount() {
      return this.dataList.size();
   }

   @Override
   public AdapterParfum.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new AdapterParfum.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_radio, parent, false));
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      onBindViewHolder((AdapterParfum.ViewHolder) holder, position);
   }

   public void onBindViewHolder(AdapterParfum.ViewHolder holder, int position) {
      boolean checked = false;
      holder.setIsRecyclable(false);
      ItemModel item = this.dataList.get(position);
      holder.getCeklist().setText(item.getNama());

      try {
         CompoundButton ceklist = holder.getCeklist();
         Integer selected = this.mChildCheckStates.get(1);
         // With no entry every row is unchecked. With a stored 2, only the row at position 2 is
         // checked.
         ceklist.setChecked(selected != null && position == selected);
      } catch (Exception e) {
         holder.getCeklist().setChecked(false);
         e.printStackTrace();
      }

      // The tag carries the position so the click handler can read it back from the clicked view.
      holder.getCeklist().setTag(position);
      VariableManager manager = VariableManager.INSTANCE;
      // Restore the previously chosen perfume position.
      if (!Intrinsics.areEqual(manager.getSelect_parfumpos(), "")) {
         // The saved position overrides the slot on every bind. Integer.parseInt throws
         // NumberFormatException on a non-numeric value. With a saved "3", only the row at
         // position 3 is checked.
         this.mChildCheckStates.put(1, Integer.parseInt(manager.getSelect_parfumpos()));
         RadioButton ceklist = holder.getCeklist();
         Integer selectedPos = this.mChildCheckStates.get(1);
         boolean isSelected = checked;
         if (selectedPos != null) {
            if (position == selectedPos) {
               isSelected = true;
            }
         }

         ceklist.setChecked(isSelected);
      }

      holder.getCeklist().setOnClickListener(v -> selectParfum(this, holder, position, item, v));
   }

   // Entry point used by the radio button's click listener.
   public static void selectParfum(AdapterParfum adapter, AdapterParfum.ViewHolder holder, int position, ItemModel item, View view) {
      onParfumClick(adapter, holder, position, item, view);
   }

   private static final void onParfumClick(AdapterParfum adapter, AdapterParfum.ViewHolder holder, int position, ItemModel item, View view) {
      adapter.mChildCheckStates.put(1, (Integer)view.getTag());
      // The rebind runs on a later layout pass, after this handler has written the new position to
      // VariableManager, so the overriding saved value matches the clicked row.
      adapter.notifyDataSetChanged();
      if (holder.getCeklist().isChecked()) {
         VariableManager manager = VariableManager.INSTANCE;
         manager.setSelect_parfumpos(String.valueOf(position));
         manager.setSelect_parfum(item.getNama());
         adapter.mListener.onEdit(item.getNama());
      } else {
         // An unchecked radio reports an empty name and leaves the saved position and name
         // unchanged.
         adapter.mListener.onEdit("");
      }

   }

   public interface OnEditListener {
      void onEdit(String parfum);
   }

   public final class ViewHolder extends RecyclerView.ViewHolder {
      private final RadioButton ceklist;

      public ViewHolder(View itemView) {
         super(itemView);
         this.ceklist = itemView.findViewById(R.id.ceklist);
      }

      public final RadioButton getCeklist() {
         return this.ceklist;
      }
   }
}
