package unnamed;

import android.view.View;

import com.vellefen.client.view.transaksi.AdapterFotoLayanan;

/**
 * Merged click lambdas of AdapterFotoLayanan; mode 1 opens the photo preview.
 */
public final class PhotoClickListener implements View.OnClickListener {
    private final AdapterFotoLayanan adapter;
    private final int position;
    private final int mode;

    public PhotoClickListener(AdapterFotoLayanan adapter, int position, int mode) {
        this.adapter = adapter;
        this.position = position;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        switch (this.mode) {
            case 1:
                AdapterFotoLayanan.openPreview(this.adapter, this.position, v);
                break;
            default:
                throw new IllegalArgumentException("mode " + this.mode);
        }
    }
}
