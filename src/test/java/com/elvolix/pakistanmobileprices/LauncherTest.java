/*
 * Drives MainActivity against the local price backend, checking its tabs, pager, brand list and
 * name search, and the buttons that start other screens. Before each test the backend is started
 * if needed, the activity is built and resumed, and the main looper is pumped until the search
 * adapter exists, so every test begins with phone names loaded. Started screens are read back from
 * the application shadow's queue of started intents. nextStarted removes the oldest one, so each
 * check consumes the intent it inspects.
 */
package com.elvolix.pakistanmobileprices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    MainActivity main;

    @Before
    public void open() throws Exception {
        backend.PriceServer.ensureStarted();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Names load on real background threads. Wait.until drains the main looper until
        // main.adapter is set, which the search test reads directly.
        Wait.until("phone names", () -> main.adapter != null);
    }

    /**
     * MarketTest uses this too. It returns the oldest unread started intent, or null if nothing
     * was started, and the caller's getComponent then fails the test.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsTheNineTabsAndTheyMoveThePager() {
        TabWidget tabs = main.tabHost.getTabWidget();
        assertEquals(9, tabs.getTabCount());
        String[] names = {"Brand", "Price", "Network", "Camera", "RAM", "OS", "Processor", "Screen Size", "Advance Search"};
        for (int i = 0; i < 9; i++) {
            assertEquals(names[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
        }
        ListView brands = (ListView) main.viewPager.findViewById(R.id.listView);
        assertEquals("Samsung", brands.getAdapter().getItem(0));

        // Sync must work both ways: clicking the tab at index 3 ("Camera") moves the pager, and
        // jumping the pager to page 5 without smooth scrolling moves the tab host.
        tabs.getChildTabViewAt(3).performClick();
        assertEquals(3, main.viewPager.getCurrentItem());
        main.viewPager.setCurrentItem(5, false);
        assertEquals(5, main.tabHost.getCurrentTab());
    }

    @Test
    public void aTabMadeAgainKeepsEachRowOnce() {
        // Covers the first eight tabs only, leaving out index 8, Advance Search. A second
        // onCreateView on the same fragment must give the same row count, so rows are never added
        // twice.
        for (int tab = 0; tab < 8; tab++) {
            main.tabHost.setCurrentTab(tab);
            Fragment page = (Fragment) main.viewPager.getAdapter().instantiateItem(main.viewPager, tab);
            int rows = ((ListView) page.getView().findViewById(R.id.listView)).getCount();
            View again = page.onCreateView(LayoutInflater.from(main), null, null);
            assertEquals(rows, ((ListView) again.findViewById(R.id.listView)).getCount());
        }
    }

    @Test
    public void aBrandRowOpensBrandDetail() {
        ListView brands = (ListView) main.viewPager.findViewById(R.id.listView);
        // Row 0 is Samsung, as the first test asserts. brand_detail must receive it under
        // "myData", with "act" set to "brand".
        shadowOf(brands).performItemClick(0);
        Intent started = nextStarted();
        assertEquals(brand_detail.class.getName(), started.getComponent().getClassName());
        assertEquals("brand", started.getStringExtra("act"));
        assertEquals("Samsung", started.getStringExtra("myData"));
    }

    @Test
    public void typingANameLeavesTheMatchesAndATapOpensThePhone() {
        ((EditText) main.findViewById(R.id.search)).setText("galaxy");
        assertEquals(View.VISIBLE, main.list.getVisibility());
        assertTrue(main.adapter.getCount() > 0);
        for (int i = 0; i < main.adapter.getCount(); i++) {
            assertTrue(main.adapter.getItem(i).getMob_name().toLowerCase().contains("galaxy"));
        }
        mobile_object first = main.adapter.getItem(0);
        // The tap goes to the row view built by getView(0, ...) rather than through the list's
        // item click.
        main.adapter.getView(0, null, main.list).performClick();
        Intent started = nextStarted();
        assertEquals(mobile_detail.class.getName(), started.getComponent().getClassName());
        assertEquals(first.getMob_id(), started.getStringExtra("mob_id"));
        assertEquals("first", started.getStringExtra("status"));
    }

    @Test
    public void forSaleButtonOpensTheUsedPhoneSearch() {
        main.findViewById(R.id.for_sale).performClick();
        assertEquals(for_sale_search.class.getName(), nextStarted().getComponent().getClassName());
    }
}
