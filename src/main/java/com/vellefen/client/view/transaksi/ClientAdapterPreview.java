/*
 * Pages through preview images: each dataList element is a Map whose "url" entry Glide loads into
 * the page's ImageView.
 */
package com.vellefen.client.view.transaksi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellefen.client.R;

import java.util.List;
import java.util.Map;

import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;

public final class ClientAdapterPreview extends RecyclerView.Adapter {
    /**
     * Typed as Object so it can take the raw list from VariableManager; binding casts each element
     * to Map.
     */
    private List<? extends Object> dataList;
    private final Context mcontext;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        onBindViewHolder((ViewHolder) holder, i);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_client_preview, viewGroup, false);
        return new ViewHolder(inflate);
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
        }

        public final ImageView getImageView() {
            return this.imageView;
        }
    }

    public ClientAdapterPreview(List<? extends Object> list, Context context) {
        dataList = list;
        mcontext = context;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Recycling is off, so each position keeps its own holder and image.
        viewHolder.setIsRecyclable(false);
        // An element that is not a Map throws ClassCastException here.
        Map map = (Map) dataList.get(i);
        Glide.with(mcontext).load(map.get("url")).into(viewHolder.getImageView());
    }
}
