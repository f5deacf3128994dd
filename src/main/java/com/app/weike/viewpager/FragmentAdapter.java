/*
 * Supplies the three main tab fragments to a ViewPager. getItem builds a new workbench, message or
 * "my" fragment for positions 0, 1 and 2, and getCount fixes the page count at TAB_COUNT.
 * FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment yet for that
 * position, so each tab is normally built once and then reused.
 */
package com.app.weike.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.app.weike.fragment.TabMessageFragment;
import com.app.weike.fragment.TabMyFragment;
import com.app.weike.fragment.TabWorkbenchFragment;

public class FragmentAdapter extends FragmentPagerAdapter{
    /**
     * Must match the cases in getItem; raising it past 3 would make getItem return null for the
     * extra pages.
     */
    public static final int TAB_COUNT = 3;

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null for any position outside 0 to 2.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment =  new TabWorkbenchFragment();
                break;
            case 1:

                fragment = new TabMessageFragment();
                break;
            case 2:
                fragment = new TabMyFragment();

                break;



        }
        return fragment;
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass finds an existing fragment for this position by its tag, or calls getItem
        // to build one.
        return super.instantiateItem(container, position);
    }

}
