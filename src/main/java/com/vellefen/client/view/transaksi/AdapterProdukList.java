/*
 * Shows a package's services as rows with name, price, unit, processing time and image, and lets
 * the user add or remove each service from the selection map kept in VariableManager. Each bind
 * reads that shared map to decide whether the add or the remove button shows, so row state follows
 * the map rather than adapter fields. Add and remove clicks update the map first and then report
 * the map, a section index and the service's favorite flag through OnEditListener. In the
 * favorites list (isFav), an add click also looks up the owning PaketModel in datamaster, so the
 * caller knows which section to redraw.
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
import com.vellefen.client.model.LayananModel;
import com.vellefen.client.model.PaketModel;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class AdapterProdukList extends RecyclerView.Adapter {
    private final List<LayananModel> dataList;
    private final Context mcontext;
    /**
     * True for the favorites list: names get their package name as a prefix, and add clicks search
     * datamaster for the owning package.
     */
    private final boolean isFav;
    /**
     * All packages of the screen in section order; a position in this list is the section index
     * handed to the listener.
     */
    private final List<PaketModel> datamaster;
    private OnEditListener mListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder creates only this adapter's ViewHolder.
        onBindViewHolder((ViewHolder) holder, i);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_produk_layanan, viewGroup, false);
        return new ViewHolder(inflate);
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatButton btnAdd;
        private final AppCompatButton btnRemove;
        private final ImageView imageView;
        private final TextView txtharga;
        private final TextView txtlayanan;
        private final TextView txtpromo;
        private final TextView waktu;
        private final TextView satuan;
        private final LinearLayout info;
        private final LinearLayout viewLangganan;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
            txtlayanan = view.findViewById(R.id.txtlayanan);
            txtharga = view.findViewById(R.id.txtharga);
            waktu = view.findViewById(R.id.txtwaktu);
            satuan = view.findViewById(R.id.txtsatuan);
            btnAdd = view.findViewById(R.id.btnAdd);
            txtpromo = view.findViewById(R.id.txtpromo);
            info = view.findViewById(R.id.info);
            viewLangganan = view.findViewById(R.id.viewLangganan);
            btnRemove = view.findViewById(R.id.btnRemove);
        }

        public final AppCompatButton getBtnAdd() {
            return this.btnAdd;
        }

        public final AppCompatButton getBtnRemove() {
            return this.btnRemove;
        }

        public final ImageView getImageView() {
            return this.imageView;
        }

        public final LinearLayout getInfo() {
            return this.info;
        }

        public final TextView getSatuan() {
            return this.satuan;
        }

        public final TextView getTxtharga() {
            return this.txtharga;
        }

        public final TextView getTxtlayanan() {
            return this.txtlayanan;
        }

        public final TextView getTxtpromo() {
            return this.txtpromo;
        }

        public final LinearLayout getViewLangganan() {
            return this.viewLangganan;
        }

        public final TextView getWaktu() {
            return this.waktu;
        }
    }

    /**
     * Swaps the buttons, then copies the service into a new DetailModel and stores it in the
     * shared map under the service id, so adding the same id again replaces the earlier entry.
     */
    private static void onAddClick(ViewHolder viewHolder, LayananModel layananModel, AdapterProdukList adapterProdukList, Ref.IntRef sectionIndex, View view) {
        viewHolder.getBtnAdd().setVisibility(View.GONE);
        viewHolder.getBtnRemove().setVisibility(View.VISIBLE);
        DetailModel detailModel = new DetailModel();
        detailModel.setId_paket(layananModel.getId_paket());
        detailModel.setNama_paket(layananModel.getNama_paket());
        detailModel.setId_layanan(layananModel.getId());
        detailModel.setNama_layanan(layananModel.getNama());
        String emptyText = "";
        // A null image or a null minimum order is stored as an empty string, not null.
        detailModel.setImg_layanan(layananModel.getGambar() != null ? layananModel.getGambar() : emptyText);
        detailModel.setBiaya(layananModel.getBiaya());
        detailModel.setWaktu(layananModel.getWaktu());
        detailModel.setSatuan(layananModel.getSatuan());
        String satuan_baru = layananModel.getSatuan_baru();
        // A null or empty satuan_baru falls back to "Kg", the same default the row's unit label
        // uses.
        detailModel.setSatuan_baru(satuan_baru == null || satuan_baru.length() == 0 ? "Kg" : layananModel.getSatuan_baru());
        // Every newly added item starts in the queue state given by the string resource.
        detailModel.setProses(adapterProdukList.mcontext.getString(R.string.Antrian));
        detailModel.setJoblist(layananModel.getJoblist());
        detailModel.setMin_order(layananModel.getMin_order() != null ? layananModel.getMin_order() : emptyText);
        VariableManager.INSTANCE.getListselected().put(layananModel.getId(), detailModel);
        // Only favorites search for a package: the last package whose id equals the service's
        // id_paket wins, and if none matches, sectionIndex keeps its value (0 on a fresh bind).
        if (adapterProdukList.isFav) {
            int i = 0;
            for (Object obj : adapterProdukList.datamaster) {
                int i2 = i + 1;
                // i can only turn negative by wrapping past Integer.MAX_VALUE elements, so this
                // guard stops a silently wrong index.
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                if (Intrinsics.areEqual(layananModel.getId_paket(), ((PaketModel) obj).getId())) {
                    sectionIndex.element = i;
                }
                i = i2;
            }
        }
        OnEditListener onEditListener = adapterProdukList.mListener;
        VariableManager variableManager = VariableManager.INSTANCE;
        // Called after the put, so the listener sees the map with the new entry already in it.
        onEditListener.onEdit(variableManager.getListselected(), sectionIndex.element, layananModel.getFavorite());
        Log.e("liss", detailModel.toString());
    }

    /**
     * Removes by service id and reports the same IntRef the add click writes, so in favorites a
     * remove after an add reports that package's index; otherwise it reports 0.
     */
    private static void onRemoveClick(ViewHolder viewHolder, LayananModel layananModel, AdapterProdukList adapterProdukList, Ref.IntRef sectionIndex, View view) {
        viewHolder.getBtnRemove().setVisibility(View.GONE);
        viewHolder.getBtnAdd().setVisibility(View.VISIBLE);
        Map<String, DetailModel> listselected = VariableManager.INSTANCE.getListselected();
        listselected.remove(layananModel.getId());
        adapterProdukList.mListener.onEdit(VariableManager.INSTANCE.getListselected(), sectionIndex.element, layananModel.getFavorite());
    }

    public AdapterProdukList(List<LayananModel> list, Context context, boolean isFav, List<PaketModel> list2, OnEditListener onEditListener) {
        dataList = list;
        mcontext = context;
        this.isFav = isFav;
        datamaster = list2;
        mListener = onEditListener;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // With recycling off, every holder comes freshly inflated, so branches below that set only
        // some visibilities start from the layout defaults.
        viewHolder.setIsRecyclable(false);
        // One IntRef per bind, shared by this row's add and remove lambdas so a remove reuses the
        // index an add found.
        Ref.IntRef sectionIndex = new Ref.IntRef();
        LayananModel layananModel = dataList.get(i);
        String minOrderText = "";
        String emptyText = "";
        // The minimum-order suffix appears only for unit "Kg" with a non-blank minimum above 0;
        // e.g. min_order "3" with satuan_baru null gives " (Min. 3 Kg)", and with "Pcs" gives "
        // (Min. 3 Pcs)". Non-numeric text makes parseDouble throw.
        if (Intrinsics.areEqual(layananModel.getSatuan(), "Kg")) {
            String min_order = layananModel.getMin_order();
            if (min_order != null) {
                if (StringsKt.trim(min_order).toString().length() > 0 && Double.parseDouble(layananModel.getMin_order()) > 0.0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(" (Min. ");
                    sb.append(layananModel.getMin_order());
                    sb.append(' ');
                    String satuan_baru = layananModel.getSatuan_baru();
                    sb.append(satuan_baru == null || satuan_baru.length() == 0 ? "Kg)" : layananModel.getSatuan_baru() + ')');
                    minOrderText = sb.toString();
                }
            }
        }
        // E.g. favorites with package "Express" and service "Cuci" show "Express Cuci (Min. 3
        // Kg)"; other lists show "Cuci (Min. 3 Kg)".
        viewHolder.getTxtlayanan().setText((isFav ? layananModel.getNama_paket() + " " : emptyText) + layananModel.getNama() + minOrderText);
        TextView txtharga = viewHolder.getTxtharga();
        FunctionManager.Companion companion = FunctionManager.Companion;
        txtharga.setText(companion.Currency(layananModel.getBiaya()));
        // Unit label: "Satuan" uses the string resource, otherwise satuan_baru, or "Kg" when it is
        // null or empty.
        if (Intrinsics.areEqual(layananModel.getSatuan(), "Satuan")) {
            viewHolder.getSatuan().setText(mcontext.getString(R.string.satuan));
        } else if (layananModel.getSatuan_baru() == null || layananModel.getSatuan_baru().length() == 0) {
            viewHolder.getSatuan().setText("Kg");
        } else {
            viewHolder.getSatuan().setText(layananModel.getSatuan_baru());
        }
        // waktu must be integer text, or parseInt throws while binding.
        viewHolder.getWaktu().setText(companion.ConvJam(Integer.parseInt(layananModel.getWaktu()), mcontext));
        viewHolder.getTxtpromo().setVisibility(View.GONE);
        viewHolder.getInfo().setVisibility(View.VISIBLE);
        viewHolder.getViewLangganan().setVisibility(View.GONE);
        // A null image URL falls back to the regular-service drawable.
        if (layananModel.getGambar() != null) {
            Glide.with(mcontext.getApplicationContext()).load(layananModel.getGambar()).into(viewHolder.getImageView());
        } else {
            Glide.with(mcontext.getApplicationContext()).load(R.drawable.ic_layanan_reguler).into(viewHolder.getImageView());
        }
        // An empty map shows add; otherwise remove shows only when a key equals this service id,
        // and the layout default decides the rest.
        if (VariableManager.INSTANCE.getListselected().isEmpty()) {
            viewHolder.getBtnAdd().setVisibility(View.VISIBLE);
            viewHolder.getBtnRemove().setVisibility(View.GONE);
        } else {
            Iterator<Map.Entry<String, DetailModel>> it = VariableManager.INSTANCE.getListselected().entrySet().iterator();
            while (it.hasNext()) {
                if (Intrinsics.areEqual(it.next().getKey(), layananModel.getId())) {
                    viewHolder.getBtnAdd().setVisibility(View.GONE);
                    viewHolder.getBtnRemove().setVisibility(View.VISIBLE);
                }
            }
        }
        // Listeners are set again on each bind, so they always capture this row's model and
        // IntRef.
        viewHolder.getBtnAdd().setOnClickListener(view -> onAddClick(viewHolder, layananModel, this, sectionIndex, view));
        viewHolder.getBtnRemove().setOnClickListener(view -> onRemoveClick(viewHolder, layananModel, this, sectionIndex, view));
        // When the selected outlet is closed, add is disabled and tinted with the divider colour,
        // while remove stays usable.
        if (!VariableManager.INSTANCE.getSelected_outlet().getOpen()) {
            viewHolder.getBtnAdd().setEnabled(false);
            viewHolder.getBtnAdd().setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mcontext, R.color.divider)));
        }
    }

    /**
     * Receives the selection map, the section index to refresh and whether the clicked service is
     * a favorite.
     */
    public interface OnEditListener {
        void onEdit(Map<String, DetailModel> map, int num, boolean bool);
    }
}
