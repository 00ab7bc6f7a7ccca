/*
 * Lists one header row per PaketModel, each showing the package name and a line of its job types,
 * with an AdapterProdukList of that package's services nested inside. All nested lists share one
 * RecycledViewPool. A selection change in any nested list is passed on as the map to this
 * adapter's OnEditListener. A header row is then re-bound so its nested list redraws its button
 * states from the shared map.
 */
package com.vellefen.client.view.transaksi;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.client.R;
import com.vellefen.client.model.DetailModel;
import com.vellefen.client.model.PaketModel;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AdapterProdukSection extends RecyclerView.Adapter {
    private final List<PaketModel> dataList;
    /**
     * Created once and given to every nested list, so their rows come from one common pool.
     */
    private final RecyclerView.RecycledViewPool viewPool;
    private final Activity mcontext;
    private OnEditListener mListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        onBindViewHolder((ViewHolder) holder, i);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_produk_header, viewGroup, false);
        return new ViewHolder(inflate);
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout itemList;
        private final View list;
        private final RecyclerView recyclerItem;
        private final TextView txtjoblist;
        private final TextView txtnama;

        public ViewHolder(View view) {
            super(view);
            txtnama = view.findViewById(R.id.txtpaket);
            txtjoblist = view.findViewById(R.id.txtjoblist);
            recyclerItem = view.findViewById(R.id.recyclerItem);
            itemList = view.findViewById(R.id.itemList);
            list = view.findViewById(R.id.list);
        }

        public final LinearLayout getItemList() {
            return this.itemList;
        }

        public final View getList() {
            return this.list;
        }

        public final RecyclerView getRecyclerItem() {
            return this.recyclerItem;
        }

        public final TextView getTxtjoblist() {
            return this.txtjoblist;
        }

        public final TextView getTxtnama() {
            return this.txtnama;
        }
    }

    public AdapterProdukSection(List<PaketModel> list, Activity activity, OnEditListener onEditListener) {
        dataList = list;
        mcontext = activity;
        mListener = onEditListener;
        viewPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        PaketModel paketModel = dataList.get(i);
        viewHolder.getTxtnama().setText(paketModel.getNama());
        StringBuffer stringBuffer = new StringBuffer("");
        StringBuilder sb = new StringBuilder();
        sb.append(stringBuffer);
        // The job line joins the true flags with " • "; a separator follows an entry only when a
        // later flag is true, e.g. cuci and setrika without kering give "<cuci> • <setrika>".
        sb.append(paketModel.getCuci() ? new StringBuilder().append(mcontext.getResources().getString(R.string.cuci)).append(!paketModel.getKering() && !paketModel.getSetrika() ? "" : " • ").toString() : "");
        sb.append(paketModel.getKering() ? new StringBuilder().append(mcontext.getResources().getString(R.string.kering)).append(!paketModel.getSetrika() ? "" : " • ").toString() : "");
        sb.append(paketModel.getSetrika() ? mcontext.getResources().getString(R.string.setrika) : "");
        viewHolder.getTxtjoblist().setText(sb.toString());
        Log.e("cek paket", String.valueOf(paketModel.getNama()));
        // Only a package named exactly "Favorit" gets the favorites job line, and it is the only
        // one whose nested list is built with isFav true.
        if (Intrinsics.areEqual(paketModel.getNama(), "Favorit")) {
            viewHolder.getTxtjoblist().setText(mcontext.getString(R.string.Layanan_favorit_outlet));
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mcontext);
        RecyclerView recyclerItem = viewHolder.getRecyclerItem();
        recyclerItem.setLayoutManager(linearLayoutManager);
        // The full dataList goes in so the favorites list can find the index of the package that
        // owns a service.
        recyclerItem.setAdapter(new AdapterProdukList(paketModel.getLayanan(), mcontext, Intrinsics.areEqual(paketModel.getNama(), "Favorit"), dataList, new AdapterProdukList.OnEditListener() {
            @Override
            public void onEdit(Map<String, DetailModel> map, int sectionIndex, boolean favorite) {
                mListener.onEdit(map);
                // An edit at position 0 on a favorite service re-binds the section at
                // sectionIndex, so the service's row in its own package updates too; every other
                // edit re-binds position 0.
                if (i == 0 && favorite) {
                    notifyItemChanged(sectionIndex);
                } else {
                    notifyItemChanged(0);
                }
            }
        }));
        recyclerItem.setRecycledViewPool(viewPool);
        // The divider is hidden only under the last row, e.g. position 2 of 3 packages.
        viewHolder.getList().setVisibility(i + 1 == dataList.size() ? View.GONE : View.VISIBLE);
    }

    public interface OnEditListener {
        void onEdit(Map<String, DetailModel> map);
    }
}
