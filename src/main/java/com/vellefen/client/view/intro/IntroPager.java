/*
 * Supplies the four intro fragments to a ViewPager, creating a new one for each requested
 * position.
 */
package com.vellefen.client.view.intro;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;

public final class IntroPager extends FragmentPagerAdapter {
    public int getCount() {
        return 4;
    }

    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new Intro1();
            case 1:
                return new Intro2();
            case 2:
                return new Intro3();
            // Covers position 3 and any index outside 0 to 2; getCount keeps the pager within 0 to
            // 3.
            default:
                return new Intro4();
        }
    }

    public IntroPager(FragmentManager fm) {
        super(fm);
    }
}
