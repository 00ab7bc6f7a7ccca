/*
 * Binds each selected service line into a RecyclerView row that shows its name, duration, info
 * panel and remove button, while the price, unit, dots and add button stay hidden. When
 * VariableManager reports a package order, each bind collects the subscriptions that match the
 * selected outlet, this row's service and its package. It then rewrites this row's entries in the
 * unsupported and expired sets and the shared VariableManager flags, and reports the unsupported
 * count to the OnEditListener. The expired flag reflects every bound row, but the min-order flag
 * only holds the last value written by the last bind. Removing a row drops it from the sets, the
 * global selection map and dataList, then rebinds the whole list.
 */
package com.vellefen.client.view.transaksi;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.vellefen.client.R;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.DetailModel;
import com.vellefen.client.model.LanggananModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import kotlin.jvm.internal.Intrinsics;

public final class TransaksiAdapter extends RecyclerView.Adapter {
    private final List<DetailModel> dataList;
    private final Context mcontext;
    private Map<String, Map<String, String>> detailkuota;
    /**
     * Calendar day of week, 1 for Sunday through 7 for Saturday; it starts at 1 and is refreshed
     * each time a row view is inflated.
     */
    private int day;
    private OnEditListener mListener;
    /**
     * Size of notSupported after a package-mode bind, 0 in other modes and right after a remove
     * click; it is the count passed to onEdit.
     */
    private int paketNotSupport;
    // The rows (by id_layanan) that are unsupported, and those whose package has expired. A bind
    // replaces its own row's entries, so the count and the flag never take other rows' outcomes.
    private final Set<String> notSupported = new HashSet<>();
    private final Set<String> expired = new HashSet<>();
    private boolean minOrder;
    private boolean promoAvailable;

    /**
     * The listener is called on every bind and every removal, so a null listener makes binding
     * throw a NullPointerException.
     */
    public TransaksiAdapter(List<DetailModel> dataList, Context mcontext, OnEditListener listener) {
        super();
        this.dataList = dataList;
        this.mcontext = mcontext;
        this.mListener = listener;
        this.detailkuota = new HashMap<>();
        this.day = 1;
    }

    /**
     * The adapter extends the raw RecyclerView.Adapter, so the framework calls this overload; the
     * cast holds because onCreateViewHolder only ever returns this class's ViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        onBindViewHolder((ViewHolder) holder, i);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup v, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(v.getContext()).inflate(R.layout.list_produk_layanan, v, false);
        this.day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return new ViewHolder(view);
    }

    /**
     * Resets the row's visibilities, then recomputes this row's package status before wiring the
     * image and the remove button.
     */
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        // The holder is never handed to another position, so the visibilities set here stay with
        // this row.
        holder.setIsRecyclable(false);
        DetailModel dataset = dataList.get(i);
        holder.getTxtlangganan().setVisibility(View.GONE);
        Log.e("nama paket", dataset.getNama_paket());
        holder.getTxtlayanan().setText(dataset.getNama_paket() + " " + dataset.getNama_layanan());
        holder.getTxtharga().setText(FunctionManager.Companion.Currency(dataset.getBiaya()));
        // waktu must hold an integer string; anything else makes Integer.parseInt throw
        // NumberFormatException.
        holder.getWaktu().setText(FunctionManager.Companion.ConvJam(Integer.parseInt(dataset.getWaktu()), this.mcontext));
        holder.getSatuan().setText(dataset.getSatuan());
        holder.getSatuan().setVisibility(View.GONE);
        holder.getTxtharga().setVisibility(View.GONE);
        holder.getViewDots().setVisibility(View.GONE);
        holder.getInfo().setVisibility(View.VISIBLE);
        holder.getBtnAdd().setVisibility(View.GONE);
        holder.getBtnRemove().setVisibility(View.VISIBLE);
        if (VariableManager.INSTANCE.isPaket()) {
            List<LanggananModel> filteredList = new ArrayList<>();
            for (LanggananModel item : VariableManager.INSTANCE.getLanggananlist()) {
                // Intrinsics.areEqual is a null-tolerant equals, so a null id matches only another
                // null id; all three ids must match.
                boolean condition = Intrinsics.areEqual(item.getId_outlet(), VariableManager.INSTANCE.getSelected_outlet().getId()) &&
                        Intrinsics.areEqual(item.getId_layanan(), dataset.getId_layanan()) &&
                        Intrinsics.areEqual(item.getId_paket(), dataset.getId_paket());

                if (condition) {
                    filteredList.add(item);
                }
            }
            // Clearing the row first lets the checks below start from a clean state for this
            // id_layanan.
            this.notSupported.remove(dataset.getId_layanan());
            this.expired.remove(dataset.getId_layanan());
            // No subscription for this outlet, service and package shows the note and marks the
            // row unsupported.
            if (filteredList.isEmpty()) {
                holder.getTxtketpaket().setVisibility(View.VISIBLE);
                // Binding the row again keeps it counted once.
                this.notSupported.add(dataset.getId_layanan());
            } else {
                // Every matching subscription overwrites this row's expiry mark and the shared
                // min-order flag, so the last item in filteredList decides their final value.
                for (LanggananModel paketter : filteredList) {
                    // Only subscriptions flagged masa_aktif are checked for expiry; the others
                    // leave the row unmarked.
                    if (paketter.getMasa_aktif()) {
                        // When aktif_sampai equals the current time exactly, both this branch and
                        // the next one run. The end result is then not expired, with the row
                        // counted as supported.
                        if (paketter.getAktif_sampai().toDate().compareTo(new Date()) <= 0) {
                            this.expired.add(dataset.getId_layanan());
                            holder.getTxtketpaket().setVisibility(View.VISIBLE);
                            this.notSupported.add(dataset.getId_layanan());
                        }
                        // An unexpired subscription clears this row's marks only.
                        if (paketter.getAktif_sampai().toDate().compareTo(new Date()) >= 0) {
                            this.expired.remove(dataset.getId_layanan());
                            this.notSupported.remove(dataset.getId_layanan());
                        }
                    }
                    // A qty_min_order of "null" or empty means no minimum and clears the flag;
                    // otherwise kuota and qty_min_order must be numeric strings, or parseDouble
                    // throws NumberFormatException.
                    if ((!paketter.getQty_min_order().equals("null")) && (paketter.getQty_min_order().length() > 0)) {
                        Log.e("filter paket", paketter.getKuota() + " - " + paketter.getQty_min_order());
                        if (FunctionManager.Companion.decimalRound(Double.parseDouble(paketter.getKuota())) < FunctionManager.Companion.decimalRound(Double.parseDouble(paketter.getQty_min_order()))) {
                            VariableManager.INSTANCE.setPaket_minorder_kurang(true);
                        }
                        // This test is the negation of the one above, so one pass through this
                        // block sets the flag once, either true or false.
                        if (FunctionManager.Companion.decimalRound(Double.parseDouble(paketter.getKuota())) >= FunctionManager.Companion.decimalRound(Double.parseDouble(paketter.getQty_min_order()))) {
                            VariableManager.INSTANCE.setPaket_minorder_kurang(false);
                        }
                    } else {
                        VariableManager.INSTANCE.setPaket_minorder_kurang(false);
                    }
                }
                // This runs after the loop, so it also hides a note made visible by an expired
                // subscription; the note stays only on rows with no matching subscription.
                holder.getTxtketpaket().setVisibility(View.GONE);
            }
            // Both values come from every bound row. For example, row A with no match and row B
            // expired give notSupported {A, B}, so the count is 2 and the expired flag is true.
            this.paketNotSupport = this.notSupported.size();
            VariableManager.INSTANCE.setPaket_expired(!this.expired.isEmpty());

            // The full global selection map is reported on every bind, with the clear flag always
            // true.
            this.mListener.onEdit(VariableManager.INSTANCE.getListselected(), true, this.paketNotSupport);
        } else {
            this.paketNotSupport = 0;
            this.mListener.onEdit(VariableManager.INSTANCE.getListselected(), true, this.paketNotSupport);
        }
        // Only an empty string picks the bundled icon; any other value, null included, is passed
        // to Glide as the image source.
        if (!Intrinsics.areEqual(dataset.getImg_layanan(), "")) {
            Glide.with(mcontext).load(dataset.getImg_layanan()).into(holder.getImageView());
        } else {
            Glide.with(mcontext).load(R.drawable.ic_layanan_reguler).into(holder.getImageView());
        }
        // The handler uses the position and dataset captured at this bind; notifyDataSetChanged at
        // the end rebinds every row, which refreshes those captures.
        holder.getBtnRemove().setOnClickListener(view -> {
            holder.getBtnRemove().setVisibility(View.GONE);
            holder.getBtnAdd().setVisibility(View.VISIBLE);
            // The count reported below is 0 whatever other rows hold; the rebind that follows
            // recounts it from the sets.
            this.paketNotSupport = 0;
            this.notSupported.remove(dataset.getId_layanan());
            this.expired.remove(dataset.getId_layanan());
            // The global selection map is keyed by id_layanan, so this drops the row's selection
            // there too.
            VariableManager.INSTANCE.getListselected().remove(dataset.getId_layanan());
            this.mListener.onEdit(VariableManager.INSTANCE.getListselected(), true, this.paketNotSupport);
            dataList.remove(i);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Receives the current selection map, a clear flag and the number of rows that have no usable
     * subscription.
     */
    public interface OnEditListener {
        void onEdit(Map<String, DetailModel> filterproduk, boolean isclear, int paketNotSupport);
    }

    /**
     * Looks up the row's views once at creation so each bind reuses them.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatButton btnAdd;
        private final TextView txtitem;
        private final ImageView imageView;
        private final TextView txtlayanan;
        private final TextView txtharga;
        private final TextView txtpromo;
        private final TextView waktu;
        private final TextView satuan;
        private final TextView txtlangganan;
        private final TextView btnItem;
        private final AppCompatButton btnRemove;
        private final LinearLayout info;
        private final LinearLayout viewItem;
        private final LinearLayout viewDetailItem;
        private final LinearLayout viewPromo;
        private final LinearLayout viewLangganan;
        private final TextView viewDots;
        private final TextView txtketpaket;

        public ViewHolder(@NonNull View v) {
            super(v);
            this.imageView = v.findViewById(R.id.imageView);
            this.txtlayanan = v.findViewById(R.id.txtlayanan);
            this.txtharga = v.findViewById(R.id.txtharga);
            this.waktu = v.findViewById(R.id.txtwaktu);
            this.satuan = v.findViewById(R.id.txtsatuan);
            this.btnAdd = v.findViewById(R.id.btnAdd);
            this.txtpromo = v.findViewById(R.id.txtpromo);
            this.info = v.findViewById(R.id.info);
            this.btnItem = v.findViewById(R.id.btnItem);
            this.viewItem = v.findViewById(R.id.viewItem);
            this.viewDetailItem = v.findViewById(R.id.viewItemDetail);
            this.txtitem = v.findViewById(R.id.item_detail);
            this.viewPromo = v.findViewById(R.id.viewPromo);
            this.viewLangganan = v.findViewById(R.id.viewLangganan);
            this.txtlangganan = v.findViewById(R.id.txtlangganan);
            this.viewDots = v.findViewById(R.id.dots);
            this.btnRemove = v.findViewById(R.id.btnRemove);
            this.txtketpaket = v.findViewById(R.id.txtketpaket);
        }

        public final AppCompatButton getBtnAdd() {
            return btnAdd;
        }

        public final TextView getBtnItem() {
            return btnItem;
        }

        public final AppCompatButton getBtnRemove() {
            return btnRemove;
        }

        public final ImageView getImageView() {
            return imageView;
        }

        public final LinearLayout getInfo() {
            return info;
        }

        public final TextView getSatuan() {
            return satuan;
        }

        public final TextView getTxtharga() {
            return txtharga;
        }

        public final TextView getTxtitem() {
            return txtitem;
        }

        public final TextView getTxtketpaket() {
            return txtketpaket;
        }

        public final TextView getTxtlangganan() {
            return txtlangganan;
        }

        public final TextView getTxtlayanan() {
            return txtlayanan;
        }

        public final TextView getTxtpromo() {
            return txtpromo;
        }

        public final LinearLayout getViewDetailItem() {
            return viewDetailItem;
        }

        public final TextView getViewDots() {
            return viewDots;
        }

        public final LinearLayout getViewItem() {
            return viewItem;
        }

        public final LinearLayout getViewLangganan() {
            return viewLangganan;
        }

        public final LinearLayout getViewPromo() {
            return viewPromo;
        }

        public final TextView getWaktu() {
            return waktu;
        }
    }
}
