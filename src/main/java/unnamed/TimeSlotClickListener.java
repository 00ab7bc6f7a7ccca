package unnamed;

import android.view.View;

import com.vellefen.client.view.transaksi.AdapterJamAntarJemput;

import java.util.Map;

/**
 * Merged click lambdas of AdapterJamAntarJemput; kind 3 picks the row's time slot.
 */
public final class TimeSlotClickListener implements View.OnClickListener {
    private final Map slot;
    private final AdapterJamAntarJemput adapter;
    private final int kind;

    public TimeSlotClickListener(Map slot, AdapterJamAntarJemput adapter, int kind) {
        this.slot = slot;
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (this.kind) {
            case 3:
                AdapterJamAntarJemput.selectTimeSlot(this.slot, this.adapter, v);
                break;
            default:
                throw new IllegalArgumentException("kind " + this.kind);
        }
    }
}
