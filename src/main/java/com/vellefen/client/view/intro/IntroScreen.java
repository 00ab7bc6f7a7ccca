/*
 * Hosts the four intro pages in a ViewPager with a dots indicator. It closes when skipped, when
 * back is pressed, or when the next button is tapped on the last page. The next button reads
 * "Tutup" on page index 3 and "Lanjut" elsewhere; the label is set once at startup and then by a
 * page change listener. Each check against 3 relies on IntroPager reporting four pages.
 */
package com.vellefen.client.view.intro;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.vellefen.client.R;
import com.vellefen.client.helper.FunctionManager;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import androidx.appcompat.app.AppCompatActivity;

public final class IntroScreen extends AppCompatActivity {
    private final FragmentManager fm = this.getSupportFragmentManager();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FunctionManager.Companion.setStatusBar(this.getWindow(), this, R.drawable.bg_gradient_primary2);
        this.setContentView(R.layout.activity_intro);
        // On API 23 and above, these decor view flags and the status bar color are applied after
        // the FunctionManager call.
        if (Build.VERSION.SDK_INT >= 23) {
            this.getWindow().getDecorView().setSystemUiVisibility(8192);
            this.getWindow().setStatusBarColor(-1);
        }

        IntroPager mAdapter = new IntroPager(this.getSupportFragmentManager());
        ((ViewPager) this.findViewById(R.id.pager)).setCurrentItem(0);
        ((ViewPager) this.findViewById(R.id.pager)).setAdapter(mAdapter);
        ((WormDotsIndicator) this.findViewById(R.id.dots)).setViewPager((ViewPager) this.findViewById(R.id.pager));

        ((TextView) this.findViewById(R.id.btnSkip)).setOnClickListener(view -> onSkipClick(this, view));
        ((TextView) this.findViewById(R.id.btnLanjut)).setText(((ViewPager) this.findViewById(R.id.pager)).getCurrentItem() == 3 ? "Tutup" : "Lanjut");
        ((TextView) this.findViewById(R.id.btnLanjut)).setOnClickListener(view -> onNextClick(this, view));
        ((ViewPager) this.findViewById(R.id.pager)).addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((TextView) IntroScreen.this.findViewById(R.id.btnLanjut)).setText(position == 3 ? "Tutup" : "Lanjut");
            }
        });
    }

    /**
     * Finishes the activity after the default back handling runs.
     */
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * Only the up button is acted on; every item returns true, marking it handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            this.onBackPressed();
        }

        return true;
    }

    public final FragmentManager getFm() {
        return this.fm;
    }

    /**
     * Skip closes the intro from any page.
     */
    private static void onSkipClick(IntroScreen screen, View view) {
        screen.finish();
    }

    // closes on the last page, otherwise moves to the next page
    private static void onNextClick(IntroScreen screen, View view) {
        // On the last page this closes the intro; elsewhere it advances one page, for example from
        // index 1 to 2, and the page change listener relabels the button.
        if (((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem() == 3) {
            screen.finish();
        } else {
            ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
            int current = ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem();
            pager.setCurrentItem(current + 1);
        }

    }
}
