package unnamed;

import com.vellefen.client.view.dashboard.DashboardActivity;

/**
 * Delayed task of the dashboard: index 5 ends the outlet loading state through
 * DashboardActivity.onOutletDelayFinished.
 */
public final class IndexedRunnable implements Runnable {
    private final DashboardActivity activity;
    private final int index;

    public IndexedRunnable(DashboardActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        switch (index) {
            case 5:
                DashboardActivity.onOutletDelayFinished(activity);
                break;
            default:
                throw new IllegalArgumentException("unknown index " + index);
        }
    }
}
