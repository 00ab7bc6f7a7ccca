package unnamed;

import android.view.View;

import com.vellefen.client.view.support.LocationToFar;
import com.vellefen.client.view.support.Maintenance;

/**
 * View click listener of the support screens: kind 5 closes the LocationToFar sheet, kind 6 opens
 * WhatsApp from Maintenance.
 */
public final class ClickHandler implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ClickHandler(Object obj, int i) {
        this.target = obj;
        this.kind = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 5:
                LocationToFar.dismissSheet((LocationToFar) this.target, view);
                return;
            case 6:
                Maintenance.openWhatsApp((Maintenance) this.target, view);
                return;
            default:
                throw new IllegalStateException("no click handler for kind " + this.kind);
        }
    }
}
