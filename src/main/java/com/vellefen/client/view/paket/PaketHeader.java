/*
 * Outer adapter of the paket screen, with one row per HeaderModel showing its title and an inner
 * RecyclerView of that header's subscriptions through PaketAdapter. Each bind rebuilds the inner
 * list's layout manager and adapter from the header and sets the divider, hiding it under the last
 * row.
 */
package com.vellefen.client.view.paket;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.client.R;
import com.vellefen.client.model.HeaderModel;

import java.util.List;


public final class PaketHeader extends RecyclerView.Adapter {
   /**
    * The same list object PaketActivity fills; the item count follows it.
    */
   private final List<HeaderModel> dataList;
   private final Activity mcontext;

   public PaketHeader.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header, parent, false);
      return new PaketHeader.ViewHolder(itemView);
   }

   public void onBindViewHolder(PaketHeader.ViewHolder holder, int position) {
      HeaderModel item = this.dataList.get(position);
      holder.getTxttanggal().setText(item.getTanggal());
      // A new layout manager and adapter on every bind, because a recycled holder may still show
      // another header's subscriptions.
      RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.mcontext);
      holder.getRecyclerItem().setHasFixedSize(true);
      holder.getRecyclerItem().setLayoutManager(layoutManager);
      holder.getRecyclerItem().setItemAnimator(new DefaultItemAnimator());
      // With nested scrolling off, the inner list moves with the outer one instead of scrolling on
      // its own.
      holder.getRecyclerItem().setNestedScrollingEnabled(false);
      PaketAdapter adapter = new PaketAdapter(item.getKuota(), this.mcontext);
      holder.getRecyclerItem().setAdapter(adapter);
      View divider = holder.getList();
      // the last header has no divider below it
      byte visibility;
      // Example: with three headers, positions 0 and 1 show the divider and position 2 hides it.
      // The else branch matters because recycled rows keep their old visibility.
      if (position + 1 == this.dataList.size()) {
         visibility = View.GONE;
      } else {
         visibility = View.VISIBLE;
      }

      divider.setVisibility(visibility);
   }

   public int getItemCount() {
      return this.dataList.size();
   }

   public PaketHeader(List<HeaderModel> dataList, Activity mcontext) {
      super();
      this.dataList = dataList;
      this.mcontext = mcontext;
   }

   /**
    * Bridge from the raw adapter type; the cast holds because holders come only from
    * onCreateViewHolder above.
    */
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.onBindViewHolder((PaketHeader.ViewHolder)holder, position);
   }

   public final class ViewHolder extends RecyclerView.ViewHolder {
      private final TextView txttanggal;
      private final RecyclerView recyclerItem;
      private final View list;

      public final TextView getTxttanggal() {
         return this.txttanggal;
      }

      public final RecyclerView getRecyclerItem() {
         return this.recyclerItem;
      }

      public final View getList() {
         return this.list;
      }

      public ViewHolder(View itemView) {
         super(itemView);
         View found = itemView.findViewById(R.id.txttanggal);
         this.txttanggal = (TextView)found;
         found = itemView.findViewById(R.id.recyclerItem);
         this.recyclerItem = (RecyclerView)found;
         found = itemView.findViewById(R.id.list);
         this.list = found;
      }
   }
}
