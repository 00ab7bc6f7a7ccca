package unnamed;

import android.view.View;

import com.vellefen.client.model.PesananModel;
import com.vellefen.client.view.riwayat.RiwayatAdapter;

/**
 * Row listeners of RiwayatAdapter. Built as (order, adapter) it opens the rating sheet; built as
 * (adapter, order) it opens the order.
 */
public final class RiwayatClickListener implements View.OnClickListener {
    public final PesananModel obj;
    public final RiwayatAdapter adapter;
    public final boolean review;

    public RiwayatClickListener(PesananModel obj, RiwayatAdapter adapter) {
        this.obj = obj;
        this.adapter = adapter;
        this.review = true;
    }

    public RiwayatClickListener(RiwayatAdapter adapter, PesananModel obj) {
        this.obj = obj;
        this.adapter = adapter;
        this.review = false;
    }

    @Override
    public final void onClick(View view) {
        if (this.review) {
            RiwayatAdapter.onReviewClick(this.obj, this.adapter, view);
        } else {
            RiwayatAdapter.onItemClick(this.adapter, this.obj, view);
        }
    }
}
