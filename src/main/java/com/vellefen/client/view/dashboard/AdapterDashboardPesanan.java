/*
 * Shows a list of PesananModel entries as rows inflated from list_pesanan_lastorder, each with the
 * outlet name and a logo loaded through Glide. onCreateViewHolder inflates a row and wraps it in
 * the inner ViewHolder, which looks up the title and image views once. onBindViewHolder then reads
 * the entry at the given position and fills those views.
 */
package com.vellefen.client.view.dashboard;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellefen.client.R;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.PesananModel;

import java.util.List;

import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import kotlin.jvm.internal.Intrinsics;

public final class AdapterDashboardPesanan extends RecyclerView.Adapter {
    /**
     * Stored as passed, not copied, so getItemCount and binding always use the list's current
     * contents.
     */
    private final List<PesananModel> dataList;
    /**
     * Passed to Glide.with, which ties each image load to this Activity's lifecycle.
     */
    private final Activity mcontext;

    public AdapterDashboardPesanan(List<PesananModel> dataList, Activity context) {
        this.dataList = dataList;
        this.mcontext = context;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the row's layout params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_pesanan_lastorder, parent, false);
        return new ViewHolder(v);
    }

    // Routes the base adapter's call to the typed overload below.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((ViewHolder) holder, position);
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        PesananModel data = dataList.get(position);
        holder.getTxtjudul().setText(data.getNama_outlet());
        // Only an empty logo string falls back to the default logo; areEqual does not throw on
        // null, so a null logo goes to Glide unchanged.
        Glide.with(mcontext)
                .load(Intrinsics.areEqual(data.getLogo_outlet(), "")
                        ? VariableManager.INSTANCE.getDEFAULT_LOG0()
                        : data.getLogo_outlet())
                .into(holder.getImg());
    }

    /**
     * Finds the two views once per inflated row, so each rebind only sets text and image.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtjudul;
        private final ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            this.txtjudul = (TextView) itemView.findViewById(R.id.judul);
            this.img = (ImageView) itemView.findViewById(R.id.imageView);
        }

        public final ImageView getImg() {
            return this.img;
        }

        public final TextView getTxtjudul() {
            return this.txtjudul;
        }
    }
}
