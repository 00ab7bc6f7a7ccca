/*
 * Shows photos as medium image rows, each loaded by Glide from the "url" entry of its map. Tapping
 * a photo copies the whole list and the tapped index into the shared preview state in
 * VariableManager, and only then starts ClientPreview. That way the preview state is already set
 * when the activity is launched.
 */
package com.vellefen.client.view.transaksi;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellefen.client.R;
import com.vellefen.client.helper.VariableManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;

public final class AdapterFotoLayanan extends RecyclerView.Adapter {
   private final List<Map<String, String>> dataList1;
   private final Context mcontext;

   public AdapterFotoLayanan(List<Map<String, String>> dataList1, Context mcontext) {
      this.dataList1 = dataList1;
      this.mcontext = mcontext;
   }

   @Override
   public int getItemCount() {
      return this.dataList1.size();
   }

   @Override
   public AdapterFotoLayanan.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new AdapterFotoLayanan.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_images_medium, parent, false));
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      onBindViewHolder((AdapterFotoLayanan.ViewHolder) holder, position);
   }

   public void onBindViewHolder(AdapterFotoLayanan.ViewHolder holder, int position) {
      // The holder is marked not recyclable, so its views are not handed to other positions and
      // the click listener stays bound to this row.
      holder.setIsRecyclable(false);
      Map photo;
      // On an empty list the fallback is an empty map, so url is null in that case.
      if (!this.dataList1.isEmpty()) {
         photo = this.dataList1.get(position);
      } else {
         photo = new HashMap();
      }

      String url = (String)photo.get("url");
      Glide.with(this.mcontext).load(url).into(holder.getImg());
      holder.getImg().setOnClickListener(v -> openPreview(this, position, v));
   }

   // Entry point used by the photo's click listener.
   public static void openPreview(AdapterFotoLayanan adapter, int position, View view) {
      onPhotoClick(adapter, position, view);
   }

   private static final void onPhotoClick(AdapterFotoLayanan adapter, int position, View view) {
      VariableManager manager = VariableManager.INSTANCE;
      // Clearing before addAll replaces any earlier preview list instead of appending to it. The
      // stored position indexes into this copied list, so tapping the third photo stores 2.
      manager.getClient_preview().clear();
      manager.getClient_preview().addAll(adapter.dataList1);
      manager.setClient_preview_pos(position);
      Intent intent = new Intent(adapter.mcontext, ClientPreview.class);
      adapter.mcontext.startActivity(intent);
   }

   /**
    * Looks up the single image view by its id once, when the holder is created.
    */
   public final class ViewHolder extends RecyclerView.ViewHolder {
      private final ImageView img;

      public ViewHolder(View itemView) {
         super(itemView);
         this.img = itemView.findViewById(R.id.imgM);
      }

      public final ImageView getImg() {
         return this.img;
      }
   }
}
