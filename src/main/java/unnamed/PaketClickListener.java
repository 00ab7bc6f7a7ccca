package unnamed;

import android.view.View;

import com.vellefen.client.view.transaksi.AdapterPaketList;

import kotlin.jvm.internal.Ref;

/**
 * Merged click lambdas of AdapterPaketList; 0 adds the package service, 1 removes it.
 */
public final class PaketClickListener implements View.OnClickListener {
    private final AdapterPaketList.ViewHolder holder;
    private final Ref.ObjectRef layananRef;
    private final AdapterPaketList adapter;
    private final Ref.IntRef positionRef;
    private final int kind;

    public PaketClickListener(AdapterPaketList.ViewHolder holder, Ref.ObjectRef layananRef, AdapterPaketList adapter, Ref.IntRef positionRef, int kind) {
        this.holder = holder;
        this.layananRef = layananRef;
        this.adapter = adapter;
        this.positionRef = positionRef;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (this.kind) {
            case 0:
                AdapterPaketList.addPaket(this.holder, this.layananRef, this.adapter, this.positionRef, v);
                break;
            case 1:
                AdapterPaketList.removePaket(this.holder, this.layananRef, this.adapter, this.positionRef, v);
                break;
            default:
                throw new IllegalArgumentException("kind " + this.kind);
        }
    }
}
