/*
 * Supplies the two notification pages to NotifActivity's ViewPager: position 0 gives
 * NotifPageOrder and any other position gives NotifPageInfo. The count is fixed at two, matching
 * the two tabs the activity adds.
 */
package com.vellefen.client.view.notification;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;

public final class NotifPager extends FragmentPagerAdapter {
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (position == 0) {
            fragment = new NotifPageOrder();
        } else {
            fragment = new NotifPageInfo();
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    public NotifPager(FragmentManager fm) {
        super(fm);
    }
}
