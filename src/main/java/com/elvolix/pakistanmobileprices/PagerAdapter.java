/*
 * Supplies the pages of the search screen's tabs: positions 0 to 8 each create a new fragment for
 * one search criterion. The count passed in tells the pager how many positions to ask for. Because
 * this is a FragmentStatePagerAdapter, the pager can drop pages that are off screen, keep their
 * saved state, and call getItem again when they are needed.
 */
package com.elvolix.pakistanmobileprices;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class PagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Positions from 0 up to this count minus one are passed to getItem, which has a fragment only
     * for 0 to 8.
     */
    int mNumOfTabs;

    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new brand_tab();
            case 1:
                return new price_tab();
            case 2:
                return new network_tab();
            case 3:
                return new camera_tab();
            case 4:
                return new ram_tab();
            case 5:
                return new os_tab();
            case 6:
                return new processor_tab();
            case 7:
                return new screen_size_tab();
            case 8:
                return new advance_search();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
