/*
 * Binds a list of OutletModel items to outlet cards in a RecyclerView and turns a tap on a card
 * into a move to TransaksiActivity. onCreateViewHolder picks one of two row layouts from the
 * shared grid flag in VariableManager. The ViewHolder looks up each child view once.
 * onBindViewHolder then fills the name, address, rating, distance, promo badge, delivery fee, best
 * discount, logo and closed label for one position. A click writes the chosen outlet into
 * VariableManager rather than into the Intent, so that shared singleton state is the only link to
 * the next screen.
 */
package com.vellefen.client.view.outlet;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.client.R;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.OutletModel;
import com.vellefen.client.model.PromoModel;
import com.vellefen.client.view.transaksi.TransaksiActivity;

import java.util.List;

import com.bumptech.glide.Glide;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;


public final class OutletAdapter extends RecyclerView.Adapter<OutletAdapter.ViewHolder> {
    /**
     * The caller's list is kept by reference, so the item count and binding always read its
     * current contents.
     */
    private final List<OutletModel> outletList;
    private final Context mcontext;

    @Override
    public int getItemCount() {
        return outletList.size();
    }

    public OutletAdapter(List<OutletModel> outletList, Context mcontext) {
        this.outletList = outletList;
        this.mcontext = mcontext;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OutletModel model = outletList.get(position);

        holder.getTxtnama().setText(model.getNama().toUpperCase());
        holder.getTxtalamat().setText(model.getAlamat());

        // A rating of zero or less is shown as "-" instead of a number.
        holder.getTxtRating().setText(model.getTotal_rating() > 0 ? String.valueOf(model.getTotal_rating()) : "-");
        // In grid mode the rating view stays visible and shows "-" when there is no rating; in
        // list mode it is hidden unless the rating is positive.
        holder.getTxtRating().setVisibility(VariableManager.INSTANCE.getGridRecycler() || model.getTotal_rating() > 0 ? View.VISIBLE : View.GONE);

        holder.getTxtJarak().setText(FunctionManager.Companion.decimalRound(model.getJarak_sekarang()) + " Km");

        // Both branches set both views because holders are recycled. The promo label becomes
        // INVISIBLE rather than GONE, so it keeps its space in the layout while the discount
        // container collapses.
        if (model.isPromo()) {
            holder.getContainerDiskon().setVisibility(View.VISIBLE);
            holder.getTxtpromo().setVisibility(View.VISIBLE);
        } else {
            holder.getContainerDiskon().setVisibility(View.GONE);
            holder.getTxtpromo().setVisibility(View.INVISIBLE);
        }

        // Picks the best discount. Percent promos keep the highest percentage and lock the type to
        // "%", after which nominal promos are skipped. Nominal promos keep the highest amount only
        // while no percent promo has appeared. Example: Rp 5000, then 10 %, then Rp 8000 gives
        // type "%" and 10.0; the 8000 is never compared and the earlier 5000 goes unused.
        double dis_persen = 0.0;
        int dis_nominal = 0;
        String tipe_dis = "";
        for (PromoModel promo : model.getPromo()) {
            if (Intrinsics.areEqual(promo.getDisc_type(), "%")) {
                if (promo.getDisc_amount() > dis_persen) {
                    dis_persen = promo.getDisc_amount();
                }
                tipe_dis = "%";
            } else if (!Intrinsics.areEqual(tipe_dis, "%")) {
                if (promo.getDisc_amount() > dis_nominal) {
                    // The amount is truncated to an int, so 2500.75 becomes 2500.
                    dis_nominal = (int) promo.getDisc_amount().doubleValue();
                }
                tipe_dis = "Rp";
            }
        }

        // Fee type "2" shows the fixed fee with an Rp prefix, and "1" shows the outlet-decided
        // text. Any other value, null included since areEqual compares nulls without throwing,
        // shows the free-delivery text.
        if (Intrinsics.areEqual(model.getOngkir_jenis(), "2")) {
            holder.getTxtOngkir().setText(new StringBuilder()
                    .append("Rp")
                    .append(FunctionManager.Companion.Currency(model.getBiaya_ongkir()))
                    .toString());
        } else if (Intrinsics.areEqual(model.getOngkir_jenis(), "1")) {
            holder.getTxtOngkir().setText(mcontext.getString(R.string.ditentukan_outlet));
        } else {
            holder.getTxtOngkir().setText(mcontext.getString(R.string.gratis_ongkir));
        }

        if (Intrinsics.areEqual(tipe_dis, "Rp")) {
            holder.getTxtDiskon().setText(new StringBuilder("Up To ").append(tipe_dis)
                    .append(FunctionManager.Companion.Currency(String.valueOf(dis_nominal)))
                    .toString());
        } else {
            // Percent values print as doubles, so 10 becomes "Up To 10.0 %". With no promos at all
            // the type stays empty and the text is "Up To 0.0 " with a trailing space.
            holder.getTxtDiskon().setText("Up To " + dis_persen + " " + tipe_dis);
        }

        // An empty image url or the old default logo falls back to the current default logo
        if (StringsKt.equals(model.getUrl_image(), "", false)) {
            Glide.with(mcontext).load("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/img_logooutlet.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN").into(holder.getImageView());
        } else if (Intrinsics.areEqual(model.getUrl_image(), "https://firebasestorage.googleapis.com/v0/b/YOUR_LEGACY_PROJECT_ID.appspot.com/o/logo_outlet%2Flogo.png?alt=media&token=YOUR_LEGACY_DOWNLOAD_TOKEN")) {
            Glide.with(mcontext).load("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/img_logooutlet.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN").into(holder.getImageView());
        } else {
            Glide.with(mcontext).load(model.getUrl_image()).into(holder.getImageView());
        }

        // The listener is replaced on every bind, so a recycled card never keeps an earlier
        // outlet; the lambda captures this position's model.
        holder.getItemList().setOnClickListener(view -> {
            // The shared selection list is emptied first, so nothing picked for an earlier outlet
            // remains once the new outlet is stored.
            VariableManager.INSTANCE.getListselected().clear();

            VariableManager.INSTANCE.setSelected_outlet(model);
            VariableManager.INSTANCE.setAntarjemput_baru(model.getAntarjemput_baru());
            Log.e("antarjemput_baru", VariableManager.INSTANCE.getAntarjemput_baru().toString());

            // The Intent carries no extras; the outlet is reachable only through the
            // VariableManager fields set above.
            Intent pindah = new Intent(mcontext, TransaksiActivity.class);
            mcontext.startActivity(pindah);
        });

        // Closed outlets show the closed label, and open ones remove it from the layout.
        holder.getTxttutup().setVisibility(model.getOpen() ? View.GONE : View.VISIBLE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The grid flag is read here only when a holder is created, so changing it later affects
        // only holders inflated afterwards. onBindViewHolder still reads it on every bind for
        // rating visibility.
        View view = VariableManager.INSTANCE.getGridRecycler() ? LayoutInflater.from(parent.getContext()).inflate(R.layout.list_outlet2, parent, false) :
                LayoutInflater.from(parent.getContext()).inflate(R.layout.list_outlet, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Both row layouts must contain every id looked up here, because this one holder class serves
     * either layout.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout containerDiskon;
        private final ImageView imageView;
        private final LinearLayout itemList;
        private final TextView txtDiskon;
        private final TextView txtJarak;
        private final TextView txtOngkir;
        private final TextView txtRating;
        private final TextView txtalamat;
        private final TextView txtnama;
        private final RelativeLayout txtpromo;
        private final TextView txttutup;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
            txtnama = view.findViewById(R.id.txtnama);
            txtalamat = view.findViewById(R.id.txtalamat);
            txtRating = view.findViewById(R.id.txtRating);
            txtJarak = view.findViewById(R.id.txtJarak);
            txtpromo = view.findViewById(R.id.txtpromo);
            containerDiskon = view.findViewById(R.id.containerDiskon);
            txtDiskon = view.findViewById(R.id.txtDiskon);
            txtOngkir = view.findViewById(R.id.txtOngkir);
            itemList = view.findViewById(R.id.itemList);
            txttutup = view.findViewById(R.id.txttutup);
        }

        public final LinearLayout getContainerDiskon() {
            return containerDiskon;
        }

        public final ImageView getImageView() {
            return imageView;
        }

        public final LinearLayout getItemList() {
            return itemList;
        }

        public final TextView getTxtDiskon() {
            return txtDiskon;
        }

        public final TextView getTxtJarak() {
            return txtJarak;
        }

        public final TextView getTxtOngkir() {
            return txtOngkir;
        }

        public final TextView getTxtRating() {
            return txtRating;
        }

        public final TextView getTxtalamat() {
            return txtalamat;
        }

        public final TextView getTxtnama() {
            return txtnama;
        }

        public final RelativeLayout getTxtpromo() {
            return txtpromo;
        }

        public final TextView getTxttutup() {
            return txttutup;
        }
    }
}
