/*
 * Shows one notification in full, using the title, image and body that NotifAdapter stored in
 * VariableManager before launching it; the intent carries nothing. The title goes in the toolbar,
 * the image loads through Glide only when one is set, and the body is rendered as HTML in a
 * WebView. Both back and the up arrow close the screen.
 */
package com.vellefen.client.view.notification;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.vellefen.client.R;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.VariableManager;

import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.Glide;
import kotlin.jvm.internal.Intrinsics;

public final class NotifDetail extends AppCompatActivity {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FunctionManager.Companion.setStatusBar(this.getWindow(), this, R.drawable.bg_gradient_primary2);
        this.setContentView(R.layout.activity_informasi);
        ((Toolbar) this.findViewById(R.id.toolbar)).setTitle(VariableManager.INSTANCE.getNotif_title());
        this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only an empty string hides the image. Because Intrinsics.areEqual compares nulls safely,
        // a null image is not equal to "", so it takes the visible branch and is passed to Glide.
        if (!Intrinsics.areEqual(VariableManager.INSTANCE.getNotif_image(), "")) {
            ((ImageView) this.findViewById(R.id.imageView)).setVisibility(View.VISIBLE);
            Glide.with(this).load(VariableManager.INSTANCE.getNotif_image()).into((ImageView) this.findViewById(R.id.imageView));
        } else {
            ((ImageView) this.findViewById(R.id.imageView)).setVisibility(View.GONE);
        }

        ((WebView) this.findViewById(R.id.webview)).loadDataWithBaseURL(null, VariableManager.INSTANCE.getNotif_detail(), "text/html", "utf-8", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow acts like back, and every menu selection is reported as handled.
        if (itemId == android.R.id.home) {
            this.onBackPressed();
        }

        return true;
    }
}
