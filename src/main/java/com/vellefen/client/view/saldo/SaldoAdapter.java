/*
 * Adapter for the inner list of one outlet, binding each SaldoModel to a list_pesanan_saldo row
 * that shows the outlet name, the balance and a fixed icon. SaldoHeader creates one per header row
 * and passes that header's balance list, which is kept by reference and never copied. The row
 * views are looked up once per inflated row in ViewHolder and reused on every bind.
 */
package com.vellefen.client.view.saldo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.client.R;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.model.SaldoModel;
import com.bumptech.glide.Glide;

import java.util.List;


public final class SaldoAdapter extends RecyclerView.Adapter<SaldoAdapter.ViewHolder> {
    private final List<SaldoModel> dataList;
    private final Activity mcontext;

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        SaldoModel saldoModel = this.dataList.get(i);
        ((TextView) viewHolder.getTxtnamaoutlet()).setText(saldoModel.getNama_outlet());
        // The balance goes through String.valueOf before FunctionManager.Currency formats it, so a
        // balance of 15000 is shown as " Rp." followed by Currency("15000").
        viewHolder.getTxtsaldo().setText(" Rp." + FunctionManager.Companion.Currency(String.valueOf(saldoModel.getSaldo())));
        // Every row loads the same drawable; Glide.with(activity) ties the load to that activity's
        // lifecycle.
        Glide.with(this.mcontext).load((int) R.drawable.ic_layanan_emoney).into(viewHolder.getImageView());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_pesanan_saldo, viewGroup, false));
    }

    public SaldoAdapter(List<SaldoModel> list, Activity activity) {
        this.dataList = list;
        this.mcontext = activity;
    }

    /**
     * Caches the three child views so that binding does no findViewById calls.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView txtnamaoutlet;
        private final TextView txtsaldo;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            txtnamaoutlet = (TextView) view.findViewById(R.id.txtnamaoutlet);
            txtsaldo = (TextView) view.findViewById(R.id.txtsaldo);
        }

        public final ImageView getImageView() {
            return imageView;
        }

        public final TextView getTxtnamaoutlet() {
            return txtnamaoutlet;
        }

        public final TextView getTxtsaldo() {
            return txtsaldo;
        }
    }
}
