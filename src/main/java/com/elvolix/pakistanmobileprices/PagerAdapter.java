package com.elvolix.pakistanmobileprices;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Maps tab positions to new fragment instances. FragmentStatePagerAdapter may destroy and recreate
 * them, so each tab must rebuild its view from scratch.
 */
public class PagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        // The count comes from the caller and must agree with the tab strip it drives.
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // Only positions 0 to 8 have a fragment, and anything higher returns null. NumOfTabs must
        // therefore stay at 9 or less.
        switch (position) {
            case 0:
               brand_tab brand_tabs = new brand_tab();
                return brand_tabs;
            case 1:
                price_tab price_tabs = new price_tab();
                return price_tabs;
            case 2:
                network_tab network_tabs = new network_tab();
                return network_tabs;
            case 3:
                camera_tab camera_tabs = new camera_tab();
                return camera_tabs;
            case 4:
                ram_tab ram_tabs = new ram_tab();
                return ram_tabs;
            case 5:
                os_tab os_tabs = new os_tab();
                return os_tabs;
            case 6:
                processor_tab processor_tabs = new processor_tab();
                return processor_tabs;
            case 7:
                screen_size_tab screen_size_tabs = new screen_size_tab();
                return screen_size_tabs;
            case 8:
                advance_search advance_searchs = new advance_search();
                return advance_searchs;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
