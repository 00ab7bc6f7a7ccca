/*
 * Renders each PromoModel as a list_promo_auto row with a title, its validity period and, for
 * jenis "1", "2" and "4", a condition line and a discount line. The title is the voucher code or
 * the name. The two dates are formatted through FunctionManager. A switch on jenis then builds the
 * condition text from the listed products and a minimum, and the discount text from the amount and
 * its type. The Activity given at construction is used only to read string resources. ViewHolder
 * looks up the four text views once per inflated row.
 */
package com.vellefen.client.view.outlet;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.client.R;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.model.ItemModel;
import com.vellefen.client.model.PromoModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;


/**
 * The base adapter type is raw, so the framework calls the bridging onBindViewHolder, which casts
 * to this class's ViewHolder.
 */
public final class OutletPromoAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied. getItemCount and onBindViewHolder read it directly, so
     * changes to it must be followed by a RecyclerView notify call.
     */
    private final List<PromoModel> dataList;
    private final Activity mcontext;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_promo_auto, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from onCreateViewHolder above.
        this.onBindViewHolder((ViewHolder)holder, position);
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        PromoModel data = this.dataList.get(position);
        // A voucher promo shows its code, and any other promo shows its name.
        holder.getNama().setText(data.getVoucher() ? data.getKode_promo() : data.getNama());
        FunctionManager.Companion companion = FunctionManager.Companion;
        // Gives "<berlaku_tanggal> <start> <sampai> <end>", with both dates formatted by
        // DateShort. tgl_mulai and tgl_akhir must both be set, or toDate fails.
        holder.getBerlaku().setText(this.mcontext.getString(R.string.berlaku_tanggal) + " "
                + companion.DateShort(data.getTgl_mulai().toDate()) + " "
                + this.mcontext.getString(R.string.sampai) + " "
                + companion.DateShort(data.getTgl_akhir().toDate()));
        String jenis = data.getJenis();
        // Both texts are cleared first, so a recycled row never keeps the previous promo's
        // condition or discount when jenis is null or unknown.
        holder.getSyarat().setText("");
        holder.getDiskon().setText("");
        // Without a jenis, only the name and dates are set. The condition and discount views are
        // left empty.
        if (jenis == null) {
            return;
        }

        // Comma separated names of the products the promo applies to
        String products = "";
        // jenis selects how the promo conditions are described
        switch (jenis) {
            // Condition is the product names, then the minimum quantity and the kg_satuan unit
            // text.
            case "1":
                for (ItemModel n : data.getBerlaku_produk()) {
                    products = products + n.getNama() + ", ";
                }
                holder.getSyarat().setText(this.mcontext.getString(R.string.berlaku_untuk) + " " + products
                        + this.mcontext.getString(R.string.dengan_minim_qty) + " " + data.getMin_qty() + " "
                        + this.mcontext.getString(R.string.kg_satuan));
                // For disc_type "Rp", the amount is cut to an int and formatted by Currency, so
                // 15000.75 becomes Currency("15000"). For any other type, the amount's own string
                // form is followed by " %".
                holder.getDiskon().setText(this.mcontext.getString(R.string.diskon_didapat) + ' '
                        + (Intrinsics.areEqual(data.getDisc_type(), "Rp")
                        ? FunctionManager.Companion.Currency(String.valueOf((int)data.getDisc_amount().doubleValue()))
                        : data.getDisc_amount() + " %"));
                break;
            // Same as case "1", except the condition is a minimum order value formatted by
            // KursIndo instead of a quantity.
            case "2":
                for (ItemModel n : data.getBerlaku_produk()) {
                    products = products + n.getNama() + ", ";
                }
                holder.getSyarat().setText(this.mcontext.getString(R.string.berlaku_untuk) + " " + products
                        + this.mcontext.getString(R.string.dengan_minim_order) + " "
                        + companion.KursIndo(String.valueOf(data.getMin_trans())));
                holder.getDiskon().setText(this.mcontext.getString(R.string.diskon_didapat) + ' '
                        + (Intrinsics.areEqual(data.getDisc_type(), "Rp")
                        ? companion.Currency(String.valueOf((int)data.getDisc_amount().doubleValue()))
                        : data.getDisc_amount() + " %"));
                break;
            // The condition text only names the products, with no minimum. The discount is built
            // as in the other cases.
            case "4":
                for (ItemModel n : data.getBerlaku_produk()) {
                    products = products + n.getNama() + ", ";
                }
                holder.getSyarat().setText(this.mcontext.getString(R.string.tanpa_syarat_berlakuutuk) + " " + products);
                holder.getDiskon().setText(this.mcontext.getString(R.string.diskon_didapat) + ' '
                        + (Intrinsics.areEqual(data.getDisc_type(), "Rp")
                        ? FunctionManager.Companion.Currency(String.valueOf((int)data.getDisc_amount().doubleValue()))
                        : data.getDisc_amount() + " %"));
                break;
            // Any other jenis leaves the condition and the discount empty.
            default:
                break;
        }
    }

    /**
     * Stores both references. Nothing is copied or checked.
     */
    public OutletPromoAdapter(List<PromoModel> dataList, Activity mcontext) {
        this.dataList = dataList;
        this.mcontext = mcontext;
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    /**
     * Keeps the four text views of one inflated row, so binding does not search the view tree
     * again.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView berlaku;
        private final TextView nama;
        private final TextView diskon;
        private final TextView syarat;

        public ViewHolder(View view) {
            super(view);
            this.berlaku = (TextView)view.findViewById(R.id.txtberlaku);
            this.nama = (TextView)view.findViewById(R.id.txtnama);
            this.diskon = (TextView)view.findViewById(R.id.txtdiskon);
            this.syarat = (TextView)view.findViewById(R.id.txtsyarat);
        }

        public final TextView getBerlaku() {
            return this.berlaku;
        }

        public final TextView getDiskon() {
            return this.diskon;
        }

        public final TextView getNama() {
            return this.nama;
        }

        public final TextView getSyarat() {
            return this.syarat;
        }
    }

}
