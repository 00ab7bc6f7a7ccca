/*
 * Shows order history grouped under date headings, one row per HeaderModel, each with a nested
 * vertical list whose orders are bound by RiwayatAdapter. Every bind builds a fresh layout manager
 * and adapter for the inner list from that group's orders, and the separator view is hidden on the
 * last heading only.
 */
package com.vellefen.client.view.riwayat;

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


public final class RiwayatHeader extends RecyclerView.Adapter {
    private final List<HeaderModel> dataList;
    private final Activity mcontext;

    public RiwayatHeader(List<HeaderModel> dataList, Activity mcontext) {
        this.dataList = dataList;
        this.mcontext = mcontext;
    }

    /**
     * The inner list is rebuilt from scratch on each bind, so a recycled header never shows the
     * orders of the group it held before.
     */
    public void onBindViewHolder(ViewHolder holder, int position) {
        HeaderModel model = dataList.get(position);
        holder.getTxttanggal().setText(model.getTanggal());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mcontext);
        holder.getRecyclerItem().setHasFixedSize(true);
        holder.getRecyclerItem().setLayoutManager(linearLayoutManager);
        holder.getRecyclerItem().setItemAnimator(new DefaultItemAnimator());
        // Turned off so the inner list does not scroll by itself and the outer list handles all
        // scrolling.
        holder.getRecyclerItem().setNestedScrollingEnabled(false);
        // The group's order list is passed by reference to the inner adapter.
        RiwayatAdapter adapter = new RiwayatAdapter(model.getList(),mcontext);
        holder.getRecyclerItem().setAdapter(adapter);
        // Hides the separator on the last heading only: with 3 headings, position 2 gives 2 + 1 ==
        // 3, so it is GONE.
        holder.getList().setVisibility(position + 1 == dataList.size() ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header, parent, false);
        return new ViewHolder(view);
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txttanggal;
        private final RecyclerView recyclerItem;
        private final View list;

        public ViewHolder(View view) {
            super(view);
            txttanggal = view.findViewById(R.id.txttanggal);
            recyclerItem = view.findViewById(R.id.recyclerItem);
            list = view.findViewById(R.id.list);
        }

        public final View getList() {
            return list;
        }

        public final RecyclerView getRecyclerItem() {
            return recyclerItem;
        }

        public final TextView getTxttanggal() {
            return txttanggal;
        }
    }

    /**
     * Needed because the class extends the raw adapter type; holders always come from
     * onCreateViewHolder, so the cast holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((ViewHolder) holder, position);
    }
}
