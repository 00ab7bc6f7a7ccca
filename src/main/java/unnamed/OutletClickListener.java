package unnamed;

import android.view.View;

import com.vellefen.client.view.outlet.OutletMaps;

/**
 * Buttons of the OutletMaps sheet: kind 0 navigates to the outlet, kind 1 dials it.
 */
public final class OutletClickListener implements View.OnClickListener {
    public final OutletMaps maps;
    public final int kind;

    public OutletClickListener(OutletMaps maps, int i) {
        this.maps = maps;
        this.kind = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                OutletMaps.openNavigation(this.maps, view);
                return;
            default:
                OutletMaps.dialPhone(this.maps, view);
                return;
        }
    }
}
