/*
 * Binds each order in an order-history list to a row showing the outlet logo, order time, outlet
 * name, service count, cancelled-or-collected status, item count with net price, and reorder and
 * review buttons. Outlet data comes from shared VariableManager lists: getDetail_outlet supplies a
 * fallback logo, while getList_outlet decides whether the outlet is in range, open and already
 * reviewed for this order. Tapping the row opens the transaction detail screen, the review button
 * opens the rating dialog, and reorder copies the order's services into VariableManager's
 * selection before starting a transaction screen. Listeners are reattached on every bind, so a
 * recycled row acts on the order it currently shows.
 */
package com.vellefen.client.view.riwayat;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellefen.client.R;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.DetailModel;
import com.vellefen.client.model.ItemModel;
import com.vellefen.client.model.OutletModel;
import com.vellefen.client.model.PesananModel;
import com.vellefen.client.model.PromoGetModel;
import com.vellefen.client.model.ReviewModel;
import com.vellefen.client.view.outlet.OutletPenilaian;
import com.vellefen.client.view.transaksi.TransaksiActivity;
import com.vellefen.client.view.transaksi.TransaksiApprove;
import com.vellefen.client.view.transaksi.TransaksiKonfirmasi;
import com.google.android.material.button.MaterialButton;

import java.util.List;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import kotlin.jvm.internal.Intrinsics;


/**
 * Declared on the raw RecyclerView.Adapter type, so the framework calls the
 * RecyclerView.ViewHolder overload at the end, which casts and forwards to the typed bind method.
 */
public final class RiwayatAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference: position and count are read straight from this list, so changes made to
     * it elsewhere show up on the next bind.
     */
    private final List<PesananModel> dataList;
    /**
     * Used for strings, colours, Glide and starting screens; showing the rating dialog also needs
     * it to be an AppCompatActivity.
     */
    private final Activity mcontext;

    public RiwayatAdapter(List<PesananModel> dataList, Activity mcontext) {
        this.dataList = dataList;
        this.mcontext = mcontext;
    }

    /**
     * Passes the outlet and transaction to the rating dialog through VariableManager before
     * showing it. The adapter's Activity must be an AppCompatActivity, or the cast throws
     * ClassCastException.
     */
    private static void showPenilaian(PesananModel obj, RiwayatAdapter adapter, View view) {
        VariableManager manager = VariableManager.INSTANCE;
        manager.setNilai_nama_outlet(obj.getNama_outlet());
        manager.setNilai_id_outlet(obj.getId_outlet());
        manager.setNilai_id_transaksi(obj.getId());
        OutletPenilaian penilaian = new OutletPenilaian();
        penilaian.show(((AppCompatActivity) adapter.mcontext).getSupportFragmentManager(), penilaian.getTag());
    }

    /**
     * Does nothing unless the outlet found at bind time exists and is open, so the greyed-out
     * button on a closed or out-of-range row still takes clicks but has no effect.
     */
    private static void reorder(PesananModel obj, OutletModel outlet, RiwayatAdapter adapter, View view) {
        Log.e("ordererer", String.valueOf(obj.getDetail()));
        if (outlet != null && outlet.getOpen()) {
            VariableManager manager = VariableManager.INSTANCE;
            OutletModel selected = null;
            // Looks the outlet up again by the order's outlet id; if none matches, the selected
            // outlet is set to null.
            for (OutletModel model : manager.getList_outlet()) {
                if (Intrinsics.areEqual(model.getId(), obj.getId_outlet())) {
                    selected = model;
                    break;
                }
            }
            manager.setSelected_outlet(selected);
            // The pick-up slots follow the outlet, as when an outlet is opened from the list.
            manager.setAntarjemput_baru(outlet.getAntarjemput_baru());
            // The selection is emptied first so a reorder holds only this order's services, not
            // what was picked before.
            VariableManager.INSTANCE.getListselected().clear();
            // Copy each ordered service into the selection, reset to the queued state
            for (DetailModel detail : obj.getDetail()) {
                DetailModel copy = new DetailModel();
                copy.setId_paket(detail.getId_paket());
                copy.setNama_paket(detail.getNama_paket());
                copy.setId_layanan(detail.getId_layanan());
                copy.setNama_layanan(detail.getNama_layanan());
                copy.setImg_layanan(detail.getImg_layanan());
                copy.setBiaya(detail.getBiaya());
                copy.setWaktu(detail.getWaktu());
                copy.setSatuan(detail.getSatuan());
                // An empty satuan_baru falls back to "Kg".
                copy.setSatuan_baru(detail.getSatuan_baru().length() == 0 ? "Kg" : detail.getSatuan_baru());
                // The copied service always starts in the queued step, whatever stage the old
                // order reached.
                copy.setProses(adapter.mcontext.getString(R.string.Antrian));
                copy.setJoblist(detail.getJoblist());
                copy.setMin_order(detail.getMin_order());
                // Keyed by service id, so two details with the same id_layanan leave only the
                // later copy.
                VariableManager.INSTANCE.getListselected().put(detail.getId_layanan(), copy);
            }
            // Deposit orders set the package and order-history flags and go straight to the
            // confirmation screen. Other orders open TransaksiActivity with those flags left as
            // they were.
            if (obj.getUse_deposit()) {
                VariableManager manager1 = VariableManager.INSTANCE;
                manager1.setPaket(true);
                manager1.setRiwayatpesanan(true);
                Intent intent = new Intent(adapter.mcontext, TransaksiKonfirmasi.class);
                adapter.mcontext.startActivity(intent);
                return;
            }
            Intent intent = new Intent(adapter.mcontext, TransaksiActivity.class);
            adapter.mcontext.startActivity(intent);
        }
    }

    /**
     * Only the order id travels, as the "idtrans" extra; the detail screen gets everything else
     * from that id.
     */
    private static void openDetail(RiwayatAdapter adapter, PesananModel obj, View view) {
        Intent intent = new Intent(adapter.mcontext, TransaksiApprove.class);
        intent.putExtra("idtrans", obj.getId());
        adapter.mcontext.startActivity(intent);
    }

    // Entry points used by the click listeners
    public static void onReorderClick(PesananModel obj, OutletModel outlet, RiwayatAdapter adapter, View view) {
        reorder(obj, outlet, adapter, view);
    }

    public static void onReviewClick(PesananModel obj, RiwayatAdapter adapter, View view) {
        showPenilaian(obj, adapter, view);
    }

    public static void onItemClick(RiwayatAdapter adapter, PesananModel obj, View view) {
        openDetail(adapter, obj, view);
    }

    /**
     * Fills every view on each call, because a recycled holder still shows the previous order's
     * text, colours and button state.
     */
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PesananModel obj = dataList.get(position);

        String image_url;
        // Kotlin's Intrinsics.areEqual is a null-safe equals. An empty order logo falls back to
        // the outlet's image from getDetail_outlet; no match or an empty or null URL leaves
        // image_url empty.
        if (Intrinsics.areEqual(obj.getLogo_outlet(), "")) {
            OutletModel outlet = null;
            for (OutletModel model : VariableManager.INSTANCE.getDetail_outlet()) {
                if (Intrinsics.areEqual(model.getId(), obj.getId_outlet())) {
                    outlet = model;
                    break;
                }
            }
            if (outlet == null || outlet.getUrl_image() == null || outlet.getUrl_image().length() == 0) {
                image_url = "";
            } else {
                OutletModel outlets = null;
                for (OutletModel model : VariableManager.INSTANCE.getDetail_outlet()) {
                    if (Intrinsics.areEqual(model.getId(), obj.getId_outlet())) {
                        outlets = model;
                        break;
                    }
                }
                image_url = String.valueOf(outlets != null ? outlets.getUrl_image() : null);
            }
        } else image_url = obj.getLogo_outlet();

        // An empty image_url loads the default logo, so a row never keeps a recycled row's
        // picture.
        Glide.with(mcontext).load(
                (Intrinsics.areEqual(image_url, "")) ? VariableManager.INSTANCE.getDEFAULT_LOG0() : image_url
        ).into(holder.getImglayanan());

        // The order time is turned into a Date and formatted by FunctionManager.TimeFull.
        holder.getTxttanggal().setText(FunctionManager.Companion.TimeFull(obj.getWaktu_pesan().toDate()));
        holder.getTxtnama().setText(obj.getNama_outlet().toUpperCase());
        // The plural form is picked from the number of service lines in the order.
        holder.getTxtlayanan().setText(mcontext.getResources().getQuantityString(R.plurals.Layanan, obj.getDetail().size(), obj.getDetail().size()));
        // Only the status "Dibatalkan" shows the cancelled label in red; any other status shows
        // the collected label in green.
        holder.getTxtstatus().setText(Intrinsics.areEqual(obj.getStatus_pengerjaan(), "Dibatalkan") ? mcontext.getString(R.string.Dibatalkan).toUpperCase() : mcontext.getString(R.string.Diambil).toUpperCase());
        holder.getTxtstatus().setTextColor(ContextCompat.getColor(mcontext, Intrinsics.areEqual(obj.getStatus_pengerjaan(), "Dibatalkan") ? R.color.red : R.color.green));

        // satuan counts piece-based units, satuan_item counts kilo-based items, and promo_total
        // adds up every promo on every line.
        int satuan = 0, promo_total = 0, satuan_item = 0;
        for (DetailModel item : obj.getDetail()) {
            if(Intrinsics.areEqual(item.getSatuan(),"Satuan")){
                // Quantities are cast to int, so a fractional qty is truncated.
                satuan += (int) item.getQty();
            }
            if(Intrinsics.areEqual(item.getSatuan(),"Kg")){
                // A kilo line counts the quantities of its listed items, or 1 if it lists none.
                // Each quantity is parsed with Integer.parseInt, so a non-numeric value throws
                // NumberFormatException.
                if( !item.getItem().isEmpty() ){
                    for (ItemModel i : item.getItem()){
                        satuan_item += Integer.parseInt(i.getQty());
                    }
                }else{
                    satuan_item += 1;
                }
            }
            for(PromoGetModel p : item.getPromo()){
                promo_total += Integer.parseInt(p.getTotal());
            }
        }

        // The two ints are added before the string joins them: a "Satuan" line of qty 3 plus a
        // "Kg" line with items of qty "2" and "1" gives 3 + 3 = "6 Item", not "33 Item".
        String total_item = satuan_item + satuan + " Item";
        // Net price is total minus line promos minus the order discount, plus shipping: 50000 -
        // 5000 - 2000 = 43000, then + 10000 ongkir shows Currency("53000").
        int potongan = obj.getTotal_harga() - promo_total - obj.getTotal_potongan();
        String total_harga = FunctionManager.Companion.Currency(String.valueOf(potongan + obj.getTotal_ongkir()));
        holder.getTxttotal().setText(total_item + " | " + total_harga);

        // The outlet is looked up in getList_outlet, not getDetail_outlet. It is captured as final
        // so the click lambdas below can hold it.
        OutletModel found = null;
        for (OutletModel item : VariableManager.INSTANCE.getList_outlet()) {
            if (Intrinsics.areEqual(item.getId(), obj.getId_outlet())) {
                found = item;
                break;
            }
        }
        final OutletModel outlet = found;

        // No outlet means out of range and a closed outlet shows its closed notice; both grey the
        // reorder button. Only an open outlet clears the notice and colours the button.
        if (outlet == null) {
            holder.getTxtestimasi().setText(mcontext.getString(R.string.tidak_dalam_jangkauan));
            holder.getBtnReorder().setBackgroundColor(ContextCompat.getColor(mcontext, R.color.divider));
            holder.getBtnReorder().setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(mcontext, R.color.divider)));
        } else if (outlet.getOpen()) {
            holder.getTxtestimasi().setText("");
            holder.getBtnReorder().setBackgroundColor(ContextCompat.getColor(mcontext, R.color.colorPrimary));
            holder.getBtnReorder().setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(mcontext, R.color.colorPrimary)));
        } else {
            holder.getTxtestimasi().setText(mcontext.getString(R.string.outlet_sedang_tutup));
            holder.getBtnReorder().setBackgroundColor(ContextCompat.getColor(mcontext, R.color.divider));
            holder.getBtnReorder().setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(mcontext, R.color.divider)));
        }

        // Cancelled orders never show the review button; other orders show it only when the outlet
        // was found.
        if (Intrinsics.areEqual(obj.getStatus_pengerjaan(), "Dibatalkan")) {
            holder.getBtnReview().setVisibility(View.GONE);
        } else {
            holder.getBtnReview().setVisibility(View.VISIBLE);

            if (outlet != null) {
                holder.getBtnReview().setOnClickListener(view -> onReviewClick(obj, this, view));
                // A recycled row starts as not rated yet.
                holder.getBtnReview().setBackgroundColor(ContextCompat.getColor(mcontext, R.color.colorPrimary));
                holder.getBtnReview().setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(mcontext, R.color.colorPrimary)));
                holder.getBtnReview().setText(mcontext.getString(R.string.beri_nilai));
                holder.getBtnReview().setEnabled(true);
                // Any review on this outlet carrying this order's transaction id greys out the
                // button, relabels it as already rated and disables it.
                for (ReviewModel model : outlet.getReview()) {
                    if (Intrinsics.areEqual(model.getId_transaksi(), obj.getId())) {
                        holder.getBtnReview().setBackgroundColor(ContextCompat.getColor(mcontext, R.color.divider));
                        holder.getBtnReview().setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(mcontext, R.color.divider)));
                        holder.getBtnReview().setText(mcontext.getString(R.string.sudah_dinilai));
                        holder.getBtnReview().setEnabled(false);
                    }
                }
            } else holder.getBtnReview().setVisibility(View.GONE);
        }

        // Set on every bind so the lambdas capture this row's order and outlet rather than the
        // ones a recycled holder last showed.
        holder.getBtnReorder().setOnClickListener(view -> onReorderClick(obj, outlet, this, view));
        holder.getItemlist().setOnClickListener(view -> onItemClick(this, obj, view));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false, as RecyclerView needs to
        // attach the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_pesanan_riwayat, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up each row's views once when the row is created, so binding does no findViewById
     * calls.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtstatus;
        private final TextView txtnama;
        private final TextView txttotal;
        private final TextView txttanggal;
        private final TextView txtlayanan;
        private final TextView txtestimasi;
        private final ImageView imglayanan;
        private final MaterialButton btnReorder;
        private final MaterialButton btnReview;
        private final LinearLayout itemlist;

        public ViewHolder(View view) {
            super(view);
            txtstatus = view.findViewById(R.id.txtstatus);
            txtnama = view.findViewById(R.id.txtnama);
            // The total text view is the layout's txttagihan, and the estimate text view below is
            // txtexp.
            txttotal = view.findViewById(R.id.txttagihan);
            txttanggal = view.findViewById(R.id.txttanggal);
            txtlayanan = view.findViewById(R.id.txtlayanan);
            txtestimasi = view.findViewById(R.id.txtexp);
            imglayanan = view.findViewById(R.id.imgLayanan);
            btnReorder = view.findViewById(R.id.btnReorder);
            btnReview = view.findViewById(R.id.btnReview);
            itemlist = view.findViewById(R.id.itemList);
        }

        public final ImageView getImglayanan() {
            return imglayanan;
        }

        public final MaterialButton getBtnReorder() {
            return btnReorder;
        }

        public final TextView getTxtestimasi() {
            return txtestimasi;
        }

        public final TextView getTxtstatus() {
            return txtstatus;
        }

        public final TextView getTxtlayanan() {
            return txtlayanan;
        }

        public final TextView getTxttanggal() {
            return txttanggal;
        }

        public final MaterialButton getBtnReview() {
            return btnReview;
        }

        public final LinearLayout getItemlist() {
            return itemlist;
        }

        public final TextView getTxttotal() {
            return txttotal;
        }

        public final TextView getTxtnama() {
            return txtnama;
        }

    }

    /**
     * Holders always come from onCreateViewHolder above, so the cast to this adapter's ViewHolder
     * holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((ViewHolder) holder, position);
    }
}
