package unnamed;

import android.view.View;

import com.vellefen.client.model.OutletModel;
import com.vellefen.client.model.PesananModel;
import com.vellefen.client.view.riwayat.RiwayatAdapter;

/**
 * Reorder button of RiwayatAdapter (kind 1). outlet may be null when the order's outlet is not
 * in the current outlet list.
 */
public final class ReorderClickListener implements View.OnClickListener {
    public final PesananModel obj;
    public final OutletModel outlet;
    public final RiwayatAdapter adapter;
    public final int kind;

    public ReorderClickListener(PesananModel obj, OutletModel outlet, RiwayatAdapter adapter, int i) {
        this.obj = obj;
        this.outlet = outlet;
        this.adapter = adapter;
        this.kind = i;
    }

    @Override
    public final void onClick(View view) {
        RiwayatAdapter.onReorderClick(this.obj, this.outlet, this.adapter, view);
    }
}
