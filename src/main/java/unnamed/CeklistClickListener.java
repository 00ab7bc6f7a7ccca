package unnamed;

import android.view.View;

import com.vellefen.client.model.ItemModel;
import com.vellefen.client.view.transaksi.AdapterParfum;

/**
 * Click lambda of AdapterParfum's radio button: selects the row's perfume.
 */
public final class CeklistClickListener implements View.OnClickListener {
    private final AdapterParfum adapter;
    private final AdapterParfum.ViewHolder holder;
    private final int position;
    private final ItemModel item;

    public CeklistClickListener(AdapterParfum adapter, AdapterParfum.ViewHolder holder, int position, ItemModel item) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        AdapterParfum.selectParfum(this.adapter, this.holder, this.position, this.item, v);
    }
}
