/*
 * Runs the notification screen, with a toolbar that has an up arrow and a ViewPager whose two
 * pages come from NotifPager. The pager and a two-tab TabLayout are linked both ways: swiping
 * moves the selected tab through TabLayoutOnPageChangeListener, and tapping a tab moves the pager
 * through the anonymous listener. Both the back key and the up arrow go through onBackPressed,
 * which empties the notification body held in VariableManager before the screen closes.
 */
package com.vellefen.client.view.notification;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.vellefen.client.R;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.LocaleHelper;
import com.vellefen.client.helper.VariableManager;
import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.AppCompatActivity;

public final class NotifActivity extends AppCompatActivity {
    @Override
    public void onBackPressed() {
        // Empties the body text that NotifAdapter stores and NotifDetail reads.
        VariableManager.INSTANCE.setNotif_detail("");

        super.onBackPressed();
        // Ends the activity even if a back callback registered with the dispatcher consumed the
        // press inside super.onBackPressed.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView, so the views inflated below use the chosen locale.
        LocaleHelper.INSTANCE.setLocale(this);
        FunctionManager.Companion.setStatusBar(this.getWindow(), this, R.drawable.bg_gradient_primary2);
        setContentView(R.layout.activity_notif);
        ((Toolbar) this.findViewById(R.id.toolbar)).setTitle("Notification");
        this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Pager position 0 is the order page and position 1 is the info page, which matches the
        // order the tabs are added below: "ORDER" first, then "INFO & PROMO".
        NotifPager pager = new NotifPager(this.getSupportFragmentManager());
        ((ViewPager) this.findViewById(R.id.pager)).setCurrentItem(0);
        ((ViewPager) this.findViewById(R.id.pager)).setAdapter(pager);
        ((ViewPager) this.findViewById(R.id.pager)).addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener((TabLayout) findViewById(R.id.tabLayout)));
        ((TabLayout) findViewById(R.id.tabLayout)).addTab(((TabLayout) findViewById(R.id.tabLayout)).newTab().setText("ORDER"));
        ((TabLayout) findViewById(R.id.tabLayout)).addTab(((TabLayout) findViewById(R.id.tabLayout)).newTab().setText("INFO & PROMO"));
        ((TabLayout) findViewById(R.id.tabLayout)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // The tab index is used directly as the page index, so tab 1 shows NotifPageInfo.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((ViewPager) NotifActivity.this.findViewById(R.id.pager)).setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home id is the up arrow enabled above; the method returns true for every item, so it
        // consumes all menu selections.
        if (itemId == android.R.id.home) {
            this.onBackPressed();
        }

        return true;
    }
}
