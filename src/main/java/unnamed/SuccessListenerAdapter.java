package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;
import com.vellefen.client.service.BatalkanService;

import kotlin.jvm.functions.Function1;

/**
 * Success listener of BatalkanService's cancel update; kind 1 hands the result to
 * BatalkanService.invokeSuccess with the callback.
 */
public final class SuccessListenerAdapter implements OnSuccessListener {
    private final Function1 callback;
    private final int kind;

    public SuccessListenerAdapter(Function1 callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
        switch (kind) {
            case 1:
                BatalkanService.invokeSuccess(callback, result);
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
