/*
 * Supplies ListView rows for the lines of an order, each showing the package and service name,
 * quantity, line total, a summary of its items and a photo count. A quantity of zero or less shows
 * "*" and hides the price. Tapping a row whose line has photos stores that line in VariableManager
 * and shows SheetFotoLayanan through the activity's fragment manager. Row views are recycled, so
 * each getView call resets every field it uses.
 */
package com.vellefen.client.view.transaksi;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vellefen.client.R;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.DetailModel;
import com.vellefen.client.model.ItemModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

public final class TransaksiAdapterDetail extends BaseAdapter {
    private final Activity activity;
    private final AppCompatActivity mcontext;
    private final List<DetailModel> item;
    private List<DetailModel> itemcuci;
    private LayoutInflater inflater;

    /**
     * activity supplies the inflater and string resources, and mcontext supplies the fragment
     * manager that shows the photo sheet.
     */
    public TransaksiAdapterDetail(Activity activity, AppCompatActivity mcontext, List<DetailModel> item) {
        this.activity = activity;
        this.mcontext = mcontext;
        this.item = item;
        this.itemcuci = new ArrayList<>();
    }

    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        // The inflater is fetched once, on the first row, and kept for later calls.
        if (inflater == null) {
            inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // A recycled row from ListView is reused as is, and a new one is inflated only when none
        // is supplied.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_pesanan_detail, null);
        }

        TextView nmlayanan = convertView.findViewById(R.id.txtnama);
        TextView qty = convertView.findViewById(R.id.txtqty);
        TextView txtharga = convertView.findViewById(R.id.txtharga);
        TextView txtItem = convertView.findViewById(R.id.txtItem);
        TextView txtlihatfoto = convertView.findViewById(R.id.lihatfoto);

        DetailModel data = item.get(position);
        int index = 0;


        // Items are joined with ", " and the last one ends with ". ", so items A with qty 2 and B
        // with qty 1 give "A (2), B (1). ".
        int itemCount = data.getItem().size();
        String it = "";
        for (ItemModel ite : data.getItem()) {
            if (index == itemCount - 1) {
                it = it + ite.getNama() + " (" + ite.getQty() + "). ";
            } else {
                it = it + ite.getNama() + " (" + ite.getQty() + "), ";
            }
            index++;
        }

        nmlayanan.setText(data.getNama_paket() + " " + data.getNama_layanan());
        // A quantity of zero or less is shown as "*", and the line below hides the price in that
        // case.
        qty.setText(data.getQty() > 0 ? String.valueOf(FunctionManager.Companion.decimalRound(data.getQty())) : "*");
        txtharga.setText(FunctionManager.Companion.Currency(String.valueOf(data.getTotal_detail())));
        txtharga.setVisibility(data.getQty() > 0 ? View.VISIBLE : View.GONE);
        txtlihatfoto.setVisibility(data.getList_foto() != null && !data.getList_foto().isEmpty() ? View.VISIBLE : View.GONE);
        // A null photo list counts as 0 in the label.
        txtlihatfoto.setText(this.activity.getString(R.string.total_foto) + (data.getList_foto() != null ? data.getList_foto().size() : 0));

        // The listener is set again on every call so a recycled view opens the photos of its
        // current line, not an earlier one.
        convertView.setOnClickListener(view -> {
            Collection list_fot = data.getList_foto();

            if (list_fot != null && !list_fot.isEmpty()) {
                VariableManager.INSTANCE.setDetailtransaksi(data);
                SheetFotoLayanan sheet = new SheetFotoLayanan();
                sheet.show(mcontext.getSupportFragmentManager(), sheet.getTag());
            }
        });

        if (itemCount != 0) {
            txtItem.setText(it);
            // The row view may come back from a line without items, which hid this text.
            txtItem.setVisibility(View.VISIBLE);
        } else {
            txtItem.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return this.item.size();
    }

    @Override
    public Object getItem(int position) {
        return this.item.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its position, so ids change when lines are added or removed.
        return position;
    }
}
