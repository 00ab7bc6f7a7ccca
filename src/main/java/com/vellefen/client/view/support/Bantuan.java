/*
 * Shows a help page in a WebView under a toolbar with an up arrow. The page address is a fixed
 * base plus VariableManager.getTarget_page(), taken when the activity object is constructed, so
 * the target page must be set before launching. onCreate configures the WebSettings, loads the
 * address and attaches a WebViewClient. That client shows the viewLoading overlay while a page
 * loads, hides it when loading ends, and hides viewError in both cases.
 */
package com.vellefen.client.view.support;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.vellefen.client.R;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.VariableManager;


public final class Bantuan extends AppCompatActivity {

    /**
     * Built in a field initializer, before onCreate, so later changes to the target page do not
     * affect an open instance; a null target page turns into the text "null" in the address.
     */
    private final String PageUrl = "https://help.example/" + VariableManager.INSTANCE.getTarget_page();

    /**
     * Returns the address fixed at construction, the same one passed to loadUrl.
     */
    public final String getPageUrl() {
        return PageUrl;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called explicitly after the default back handling.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is styled before setContentView inflates the help layout.
        FunctionManager.Companion.setStatusBar(getWindow(), this, R.drawable.bg_gradient_primary2);
        setContentView(R.layout.activity_help);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(" ");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar is non-null here because setSupportActionBar was just called.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Every setting below is applied before loadUrl, so the first page load already uses them.
        WebSettings webSettings = ((WebView) findViewById(R.id.webview)).getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(-1);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true);

        // setSafeBrowsingEnabled exists only from API 26, so older devices skip the call.
        int i = Build.VERSION.SDK_INT;
        if (i >= 26)
            webSettings.setSafeBrowsingEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(false);

        ((WebView) findViewById(R.id.webview)).setFitsSystemWindows(true);
        ((WebView) findViewById(R.id.webview)).setLayerType(2,null);

        ((WebView) findViewById(R.id.webview)).loadUrl(PageUrl);
        ((WebView) findViewById(R.id.webview)).setWebViewClient(new WebViewClient() {

            // Runs when a page finishes loading and removes both overlays so the page itself is
            // visible.
            @Override
            public void onPageFinished(WebView view,String url){
                ((RelativeLayout) findViewById(R.id.viewLoading)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.viewError)).setVisibility(View.GONE);
            }
            // Runs at the start of each page load, including links followed inside the view, and
            // shows the loading overlay again.
            @Override
            public void onPageStarted(WebView view,String url,Bitmap favicon){
                ((RelativeLayout) findViewById(R.id.viewLoading)).setVisibility(View.VISIBLE);
                ((RelativeLayout) findViewById(R.id.viewError)).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()== android.R.id.home)
        onBackPressed();
        // Every menu item is reported as handled, not only the home arrow.
        return true;
    }
}
