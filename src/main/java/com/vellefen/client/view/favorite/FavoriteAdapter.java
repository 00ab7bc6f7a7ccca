/*
 * Binds favorite outlets to list rows and opens the transaction screen for a tapped outlet. Each
 * bind loads the image, name and address from the favorite entry. It then finds the outlet with
 * the same id in VariableManager's outlet list to pick the status: out of range when none matches,
 * otherwise open with today's hours, or closed. A tap stores the matched outlet in VariableManager
 * and starts TransaksiActivity; rows without a match ignore taps.
 */
package com.vellefen.client.view.favorite;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellefen.client.R;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.OutletFavModel;
import com.vellefen.client.model.OutletModel;
import com.vellefen.client.view.transaksi.TransaksiActivity;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;
import com.bumptech.glide.Glide;
import androidx.recyclerview.widget.RecyclerView;
import kotlin.collections.MapsKt;

public final class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.ViewHolder> {
    /**
     * Holds the caller's list object as given, so changes made to that same object appear after a
     * notify call.
     */
    private final List<OutletFavModel> dataList;
    private final Activity mcontext;

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_outlet_fav, parent, false);
        return new ViewHolder(itemview);
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        OutletFavModel data = this.dataList.get(position);
        // Intrinsics.areEqual is a null-safe equals; an image URL equal to the empty string falls
        // back to VariableManager's default logo.
        Glide.with(this.mcontext).load(Intrinsics.areEqual(data.getUrl_image(), "") ? VariableManager.INSTANCE.getDEFAULT_LOG0() : data.getUrl_image()).into(holder.getImglayanan());
        holder.getTxtnama().setText(data.getNama().toUpperCase());
        holder.getTxtalamat().setText(data.getAlamat());

        // find the outlet with the same id in the outlet list of VariableManager
        Iterator iterator = VariableManager.INSTANCE.getList_outlet().iterator();

        // Linear search for the first outlet whose id equals the favorite's id; found stays null
        // for an empty list or when nothing matches. With outlet ids x, y, y and favorite id y,
        // the loop stops at the second element.
        Object found;
        while (true) {
            if (iterator.hasNext()) {
                Object element = iterator.next();
                OutletModel it = (OutletModel) element;
                if (Intrinsics.areEqual(it.getId(), data.getId())) {
                    found = element;
                    break;
                }
                continue;
            }
            found = null;
            break;
        }

        OutletModel outlet = (OutletModel) found;
        // A favorite with no matching outlet shows the out-of-range text in the error color, with
        // both the open and close badges hidden.
        if (outlet == null) {
            holder.getTxtopen().setVisibility(View.GONE);
            holder.getTxtclose().setVisibility(View.GONE);
            holder.getTxtjam().setVisibility(View.VISIBLE);
            holder.getTxtjam().setText(this.mcontext.getString(R.string.tidak_dalam_jangkauan));
            holder.getTxtjam().setTextColor(ContextCompat.getColor(this.mcontext, R.color.text_error));
            holder.getTxttutup().setVisibility(View.VISIBLE);
        } else {
            // Reset because a recycled holder may still show the out-of-range state from an
            // earlier row.
            holder.getTxttutup().setVisibility(View.GONE);
            holder.getTxtjam().setTextColor(ContextCompat.getColor(this.mcontext, R.color.black));
            // if open or close
            if (outlet.getOpen()) {
                holder.getTxtopen().setVisibility(View.VISIBLE);
                holder.getTxtclose().setVisibility(View.GONE);
                holder.getTxtjam().setVisibility(View.VISIBLE);
                // hitung operasional hari ini nya
                Map getjadwal = outlet.getJadwal();
                FunctionManager.Companion companion = FunctionManager.Companion;
                String front = (String) ((List) MapsKt.getValue(getjadwal, companion.getHari(new Date()))).get(0);
                String back = (String) ((List) MapsKt.getValue(outlet.getJadwal(), companion.getHari(new Date()))).get(1);
                holder.getTxtjam().setText(front + " - " + back);
            } else {
                // Closed outlets show only the close badge, without hours.
                holder.getTxtopen().setVisibility(View.GONE);
                holder.getTxtclose().setVisibility(View.VISIBLE);
                holder.getTxtjam().setVisibility(View.GONE);
            }
        }

        // The listener gets this bind's outlet, which is null for an unmatched favorite, so taps
        // on such a row do nothing.
        holder.getItemList().setOnClickListener(view -> onOutletClick(outlet, this, view));
        // Hides the divider on the last row only: with 3 items, position 2 gives 2 + 1 == 3, so
        // the divider is GONE.
        holder.getList().setVisibility(position + 1 == this.dataList.size() ? View.GONE : View.VISIBLE);
    }

    /**
     * The selected outlet and its antarjemput_baru value are written to VariableManager before
     * TransaksiActivity is started.
     */
    private static void onOutletClick(OutletModel outlet, FavoriteAdapter adapter, View view) {
        if (outlet != null) {
            VariableManager.INSTANCE.setSelected_outlet(outlet);
            VariableManager.INSTANCE.setAntarjemput_baru(outlet.getAntarjemput_baru());
            Intent intent = new Intent(adapter.mcontext, TransaksiActivity.class);
            adapter.mcontext.startActivity(intent);
        }

    }

    /**
     * Counts favorites, not outlets, so favorites without a matching outlet still get a row.
     */
    public int getItemCount() {
        return this.dataList.size();
    }

    public FavoriteAdapter(List<OutletFavModel> dataList, Activity mcontext) {
        this.dataList = dataList;
        this.mcontext = mcontext;
    }

    /**
     * Looks up each child view once per inflated row. An id missing from list_outlet_fav leaves
     * its field null, and the later call on it throws.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtopen;
        private final TextView txtclose;
        private final TextView txtjam;
        private final TextView txtalamat;
        private final TextView txtnama;
        private final LinearLayout itemList;
        private final ImageView imglayanan;
        private final View list;
        private final TextView txttutup;

        public ViewHolder(View itemView) {
            super(itemView);
            this.txtopen = (TextView) itemView.findViewById(R.id.txtopen);
            this.txtclose = (TextView) itemView.findViewById(R.id.txtclose);
            this.txtjam = (TextView) itemView.findViewById(R.id.txtjam);
            this.txtalamat = (TextView) itemView.findViewById(R.id.txtalamat);
            this.txtnama = (TextView) itemView.findViewById(R.id.txtnama);
            this.itemList = (LinearLayout) itemView.findViewById(R.id.itemList);
            this.imglayanan = (ImageView) itemView.findViewById(R.id.imgLayanan);
            this.list = itemView.findViewById(R.id.list);
            this.txttutup = (TextView) itemView.findViewById(R.id.txttutup);
        }

        public final TextView getTxtclose() {
            return this.txtclose;
        }

        public final TextView getTxtopen() {
            return this.txtopen;
        }

        public final TextView getTxtjam() {
            return this.txtjam;
        }

        public final TextView getTxttutup() {
            return this.txttutup;
        }

        public final TextView getTxtalamat() {
            return this.txtalamat;
        }

        public final TextView getTxtnama() {
            return this.txtnama;
        }

        public final ImageView getImglayanan() {
            return this.imglayanan;
        }

        public final LinearLayout getItemList() {
            return this.itemList;
        }

        public final View getList() {
            return this.list;
        }
    }
}
