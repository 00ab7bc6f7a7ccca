package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.vellefen.client.model.NotifModel;
import com.vellefen.client.model.PesananModel;
import com.vellefen.client.view.akun.MenuSupport;
import com.vellefen.client.view.notification.NotifAdapter;
import com.vellefen.client.view.pesanan.PesananAdapter;

/**
 * Row click listener shared by several lists. As a view click listener, kind 0 opens a
 * notification row (NotifAdapter, item, holder) and kind 2 opens an order (PesananAdapter, order).
 * As a list item listener on MenuSupport, kind 0 is the account menu and kind 1 the help menu.
 */
public final class ItemClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ItemClickListener(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    public ItemClickListener(Object obj, Object obj2, int i) {
        this(obj, obj2, null, i);
    }

    public ItemClickListener(Object obj, int i) {
        this(obj, null, null, i);
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                NotifAdapter.onItemClick((NotifAdapter) this.first, (NotifModel) this.second, (NotifAdapter.adapterHolder) this.third, view);
                return;
            case 2:
                PesananAdapter.openTransaksiApprove((PesananAdapter) this.first, (PesananModel) this.second, view);
                return;
            default:
                throw new IllegalStateException("no click handler for kind " + this.kind);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (this.kind) {
            case 0:
                MenuSupport.handleMenuClick((MenuSupport) this.first, adapterView, view, position, id);
                return;
            case 1:
                MenuSupport.handleHelpClick((MenuSupport) this.first, adapterView, view, position, id);
                return;
            default:
                throw new IllegalStateException("no item click handler for kind " + this.kind);
        }
    }
}
