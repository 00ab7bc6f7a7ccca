package unnamed;

import com.google.android.gms.tasks.OnFailureListener;
import com.vellefen.client.service.BatalkanService;

/**
 * Failure listener of BatalkanService's cancel update; it hands the failure to
 * BatalkanService.ignoreFailure.
 */
public final class FailureListenerHolder implements OnFailureListener {
    public static final FailureListenerHolder INSTANCE = new FailureListenerHolder();

    private FailureListenerHolder() {
    }

    @Override
    public void onFailure(Exception e) {
        BatalkanService.ignoreFailure(e);
    }
}
