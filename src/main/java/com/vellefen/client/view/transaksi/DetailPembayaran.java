/*
 * A bottom sheet with the payment breakdown of the transaction held in VariableManager. It sums
 * the promo totals of all detail lines, works out the grand total and the e-money amount, and then
 * fills the subtotal, total, cash and deposit fields. Which values go into those fields depends on
 * the deposit flag and on the payment method ("Tunai" or "Saldo").
 */
package com.vellefen.client.view.transaksi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellefen.client.R;
import com.vellefen.client.custom.CustomSheetDialog;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.DetailModel;
import com.vellefen.client.model.PesananModel;
import com.vellefen.client.model.PromoGetModel;

import java.util.Iterator;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class DetailPembayaran extends CustomSheetDialog {
    private String proses = "";
    private int totalpromo;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.sheet_detail, viewGroup, false);
        ((LinearLayout) inflate.findViewById(R.id.noData)).setVisibility(View.GONE);
        PesananModel pesananModel = VariableManager.INSTANCE.getPertransaksi();
        // Adds up every promo total of every detail line; proses ends up holding the last detail's
        // state.
        for (DetailModel detailModel : pesananModel.getDetail()) {
            Iterator<PromoGetModel> it = detailModel.getPromo().iterator();
            while (it.hasNext()) {
                this.totalpromo += Integer.parseInt(it.next().getTotal());
            }
            this.proses = detailModel.getProses();
        }
        // E.g. total_harga 50000, potongan 5000, promos 2000, ongkir 3000 give 46000.
        int grandTotal = ((pesananModel.getTotal_harga() - pesananModel.getTotal_potongan()) - this.totalpromo) + pesananModel.getTotal_ongkir();
        // With no e-money entry the amount is "0"; a non-empty map without a "jumlah" key makes
        // getValue throw.
        String emoneyAmount = pesananModel.getEmoney().isEmpty() ? "0" : MapsKt.getValue(pesananModel.getEmoney(), "jumlah").toString();
        // The part not covered by e-money, e.g. 46000 - 10000 = 36000.
        int remaining = grandTotal - Integer.parseInt(emoneyAmount);
        if (pesananModel.getTotal_dibayar() < grandTotal) {
            pesananModel.getTotal_dibayar();
        }
        // This is the shipping amount shown as cash in the deposit branch, or "0" when nothing has
        // been paid.
        String cashPaid = String.valueOf(pesananModel.getTotal_ongkir());
        if (pesananModel.getTotal_dibayar() == 0) {
            cashPaid = "0";
        }
        // Deposit orders show the package label as the subtotal, and as the total unless there is
        // a shipping cost.
        if (pesananModel.getDeposit()) {
            int shippingCost = pesananModel.getTotal_ongkir();
            ((TextView) inflate.findViewById(R.id.txtsubtotal)).setText(getString(R.string.Paket));
            ((TextView) inflate.findViewById(R.id.txttotal)).setText(shippingCost > 0 ? FunctionManager.Companion.Currency(String.valueOf(shippingCost)) : getString(R.string.Paket));
            ((TextView) inflate.findViewById(R.id.txttunai)).setText(Intrinsics.areEqual(pesananModel.getMetode_pembayaran(), "Tunai") ? FunctionManager.Companion.Currency(cashPaid) : "0");
            ((TextView) inflate.findViewById(R.id.txtdeposit)).setText(Intrinsics.areEqual(pesananModel.getMetode_pembayaran(), "Saldo") ? FunctionManager.Companion.Currency(emoneyAmount) : "0");
        } else {
            ((TextView) inflate.findViewById(R.id.txtsubtotal)).setText(FunctionManager.Companion.Currency(String.valueOf(pesananModel.getTotal_harga())));
            ((TextView) inflate.findViewById(R.id.txttotal)).setText(FunctionManager.Companion.Currency(String.valueOf(grandTotal)));
            TextView textView = (TextView) inflate.findViewById(R.id.txttunai);
            String tunaiText;
            // Cash shows 0 when paid by "Saldo" and the e-money amount equals what was paid.
            if (Intrinsics.areEqual(pesananModel.getMetode_pembayaran(), "Saldo") && Intrinsics.areEqual(emoneyAmount, String.valueOf(pesananModel.getTotal_dibayar()))) {
                tunaiText = "0";
            } else {
                // The condition reduces to: method "Tunai" and e-money 0 shows total_dibayar, and
                // anything else shows remaining; e.g. "Saldo" with 10000 e-money on 46000 shows
                // 36000.
                tunaiText = FunctionManager.Companion.Currency(String.valueOf((!Intrinsics.areEqual(pesananModel.getMetode_pembayaran(), "Tunai") || Integer.parseInt(emoneyAmount) == 0) && Intrinsics.areEqual(pesananModel.getMetode_pembayaran(), "Tunai") ? pesananModel.getTotal_dibayar() : remaining));
            }
            textView.setText(tunaiText);
            ((TextView) inflate.findViewById(R.id.txtdeposit)).setText((Intrinsics.areEqual(pesananModel.getMetode_pembayaran(), "Saldo") || Intrinsics.areEqual(pesananModel.getMetode_pembayaran(), "Tunai") && !Intrinsics.areEqual(emoneyAmount, "0")) ? FunctionManager.Companion.Currency(emoneyAmount) : "0");
        }
        ((LinearLayout) inflate.findViewById(R.id.detailPembayaran)).setVisibility(View.VISIBLE);
        return inflate;
    }
}
