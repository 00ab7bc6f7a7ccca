package unnamed;

import android.view.View;

import com.vellefen.client.view.UpgradeGPS;
import com.vellefen.client.view.UpgradeNow;

/**
 * Click listener of the upgrade sheets' button: kind 1 calls UpgradeGPS.onUpgradeClick, kind 2
 * UpgradeNow.onUpgradeClick.
 */
public final class ViewClickListener implements View.OnClickListener {
    private final Object target;
    private final int kind;

    public ViewClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 1:
                UpgradeGPS.onUpgradeClick((UpgradeGPS) target, v);
                break;
            case 2:
                UpgradeNow.onUpgradeClick((UpgradeNow) target, v);
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
