/*
 * A full-screen pager of client preview images. Both the image list and the starting position come
 * from VariableManager, so they must be set before this activity opens. A loading overlay is
 * hidden after a fixed delay, and the close button and back both finish the activity.
 */
package com.vellefen.client.view.transaksi;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.vellefen.client.R;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.VariableManager;

import androidx.appcompat.app.AppCompatActivity;

public final class ClientPreview extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FunctionManager.Companion.setStatusBar(getWindow(), this, R.drawable.gradient_background);
        setContentView(R.layout.activity_client_preview);
        ((ViewPager2) findViewById(R.id.pager)).setAdapter(new ClientAdapterPreview(VariableManager.INSTANCE.getClient_preview(), this));
        ((ViewPager2) findViewById(R.id.pager)).postDelayed(() -> scrollToSelected(this), 10L);
        // The shimmer overlay is hidden after one second whether or not the images have loaded.
        new Handler().postDelayed(() -> hideShimmer(this), 1000L);
        ((ImageView) findViewById(R.id.btnClose)).setOnClickListener(view -> onCloseClick(this, view));

    }

    private static final void onCloseClick(ClientPreview clientPreview, View view) {
        clientPreview.finish();
    }

    private static final void scrollToSelected(ClientPreview clientPreview) {
        ((ViewPager2) clientPreview.findViewById(R.id.pager)).setCurrentItem(VariableManager.INSTANCE.getClient_preview_pos(), true);
    }

    private static final void hideShimmer(ClientPreview clientPreview) {
        ((RelativeLayout) clientPreview.findViewById(R.id.shimmer)).setVisibility(View.GONE);
    }
}
