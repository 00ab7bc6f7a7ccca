package unnamed;

import android.view.View;

import com.vellefen.client.view.dashboard.DashboardActivity;

/**
 * Click listener of the dashboard's six shortcut buttons. The index picks the handler: 0 popular,
 * 1 nearest, 2 promo, 3 same-day, 4 free delivery, 5 all outlets.
 */
public final class IndexedClickListener implements View.OnClickListener {
    private final DashboardActivity activity;
    private final int index;

    public IndexedClickListener(DashboardActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        switch (index) {
            case 0:
                DashboardActivity.onPopulerClicked(activity, v);
                break;
            case 1:
                DashboardActivity.onTerdekatClicked(activity, v);
                break;
            case 2:
                DashboardActivity.onPromoClicked(activity, v);
                break;
            case 3:
                DashboardActivity.onSehariJadiClicked(activity, v);
                break;
            case 4:
                DashboardActivity.onGratisOngkirClicked(activity, v);
                break;
            case 5:
                DashboardActivity.onSemuaClicked(activity, v);
                break;
            default:
                throw new IllegalArgumentException("unknown index " + index);
        }
    }
}
