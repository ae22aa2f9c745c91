/*
 * Robolectric tests that follow the browsing path from a category tab of MainActivity into
 * brand_detail and the list activity under each of its tabs. They check which tabs appear, which
 * models each list shows, paging on scroll and where a tapped row leads. backend.PriceServer is
 * started before each test and answers the app's requests. Its request log and the backend.refuse
 * system property let a test see what was sent and make matching requests fail. DetailTest also
 * uses the static helpers here, so changing them affects both classes.
 */
package com.elvolix.pakistanmobileprices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Category tab -> brand_detail -> its lists, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void server() throws Exception {
        // Called before every test, so the backend is up before any activity is built.
        backend.PriceServer.ensureStarted();
    }

    /** The launcher's page of the given tab, as the user sees it after picking that tab. */
    static View page(int tab) {
        // setup drives the activity through create, start and resume, which also starts its
        // GetMobiles load.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabHost.setCurrentTab(tab);
        // instantiateItem returns the fragment the pager holds for that position. Its getView is
        // the page's root, where a category tab keeps its listView.
        return ((Fragment) main.viewPager.getAdapter().instantiateItem(main.viewPager, tab)).getView();
    }

    /** Taps a row of a category tab and opens the brand_detail it starts. */
    static brand_detail openCategory(int tab, int row) {
        // The row click makes the fragment start brand_detail; open then picks up that started
        // intent.
        shadowOf((ListView) page(tab).findViewById(R.id.listView)).performItemClick(row);
        return open(brand_detail.class);
    }

    static <T extends Activity> T open(Class<T> cls) {
        // Takes the next started intent from LauncherTest.nextStarted and checks its class first,
        // so a wrong target fails here rather than at a later cast.
        Intent started = LauncherTest.nextStarted();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        // Building with the started intent carries the extras the tapped row put in, so the new
        // activity queries what was picked.
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    static List<String> tabs(brand_detail detail) {
        TabWidget widget = detail.getTabWidget();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < widget.getTabCount(); i++) {
            // Reads each tab indicator's title text, giving the tab names in their order.
            names.add(((TextView) widget.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
        }
        return names;
    }

    /** Selects a tab of brand_detail and returns its list activity once the first page is in. */
    static Activity show(brand_detail detail, String tab) throws Exception {
        detail.getTabHost().setCurrentTabByTag(tab);
        // brand_detail hosts each tab as a child activity keyed by the tab's tag.
        Activity child = detail.getLocalActivityManager().getActivity(tab);
        // Lists load asynchronously, so the wait ends only when the first page has been counted in
        // start.
        Wait.until(tab + " list", () -> firstPageIn(child));
        return child;
    }

    static boolean firstPageIn(Activity child) {
        // start counts the rows loaded so far and is still 0 before the first page arrives. A
        // child that is not one of the first three classes is cast to forsale_mobiles, so any
        // other tab type would fail on this cast.
        if (child instanceof available_mobile) return ((available_mobile) child).start > 0;
        if (child instanceof coming_soon_mobiles) return ((coming_soon_mobiles) child).start > 0;
        if (child instanceof discontinued_mobiles) return ((discontinued_mobiles) child).start > 0;
        return ((forsale_mobiles) child).start > 0;
    }

    /** Scrolls to the end while requests containing {@code refused} fail, then once more after. */
    static void scrollPastARefusedPage(ListView lv, String refused) throws Exception {
        // The finally clears the property even if the wait times out, so no later request or test
        // is refused by mistake.
        System.setProperty("backend.refuse", refused);
        try {
            // Selecting the last row is what makes the list request its next page.
            lv.setSelection(lv.getCount() - 1);
            Wait.until("the refusal", () -> "Opps Something Goes Wrong..!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.clearProperty("backend.refuse");
        }
        // The return to the top makes the next selection of the last row a fresh scroll to the
        // end, so the list asks again now that requests get through.
        lv.setSelection(0);
        Wait.until("the top", () -> lv.getFirstVisiblePosition() == 0);
        lv.setSelection(lv.getCount() - 1);
    }

    /** The texts of one view of each row the list shows. */
    static List<String> column(Activity child, int id) {
        ListView lv = (ListView) child.findViewById(R.id.listView1);
        Adapter adapter = lv.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with a null convertView, so the texts come straight from the
            // adapter's data, including rows not on screen.
            texts.add(((TextView) adapter.getView(i, null, lv).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void byBrandListsTheBrandsPhonesInAllFourTabs() throws Exception {
        // Brand tab 0, row 0; the Available list holds ten models, one full first page.
        brand_detail detail = openCategory(0, 0);
        assertEquals(Arrays.asList("Available", "Coming Soon", "Discontinued", "For Sale"), tabs(detail));

        Activity available = show(detail, "Available");
        assertEquals(Arrays.asList("Galaxy J7 Prime", "Galaxy J5 Prime", "Galaxy J2 Prime", "Galaxy Grand Prime Plus",
                "Galaxy A5 2017", "Galaxy A7 2017", "Galaxy S7 Edge", "Galaxy C7 Pro", "Galaxy J1 Mini Prime", "Galaxy J3 Pro"),
                column(available, R.id.model));
        assertEquals("Samsung", column(available, R.id.brand).get(0));
        // The price is shown with a thousands separator and no decimals.
        assertEquals("Price: 25,999/-", column(available, R.id.price).get(0));

        Activity comingSoon = show(detail, "Coming Soon");
        assertEquals(Arrays.asList("Galaxy S8"), column(comingSoon, R.id.model));
        ListView lv = (ListView) comingSoon.findViewById(R.id.listView1);
        // Rows of the Coming Soon list hide their price view.
        assertEquals(View.GONE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.price).getVisibility());

        assertEquals(Arrays.asList("Galaxy S5"), column(show(detail, "Discontinued"), R.id.model));
        // For-sale listings can repeat a model, because there is one row per listing.
        assertEquals(Arrays.asList("Galaxy J1 Mini Prime", "Galaxy S5", "Galaxy S7 Edge", "Galaxy J7 Prime",
                "Galaxy J2 Prime", "Galaxy A5 2017", "Galaxy J7 Prime"), column(show(detail, "For Sale"), R.id.model));
    }

    @Test
    public void byCameraSendsTheRowPositionToEveryTab() throws Exception {
        // Camera tab, row 1; the tapped position is what every tab's list filters by.
        brand_detail detail = openCategory(3, 1);
        assertEquals(Arrays.asList("Available", "Coming Soon", "Discontinued", "For Sale"), tabs(detail));
        assertEquals(Arrays.asList("Galaxy J7 Prime", "Galaxy J5 Prime", "Galaxy S7 Edge", "Galaxy S7", "iPhone 7",
                "Noir S6", "Y6 II", "F1s", "Xperia XA"), column(show(detail, "Available"), R.id.model));
        assertEquals(Arrays.asList("Galaxy S8", "iPhone 8"), column(show(detail, "Coming Soon"), R.id.model));
        assertEquals(Arrays.asList("Noir Z8"), column(show(detail, "Discontinued"), R.id.model));
        assertEquals(8, column(show(detail, "For Sale"), R.id.model).size());
    }

    @Test
    public void byPriceShowsAvailableAndForSale() throws Exception {
        brand_detail detail = openCategory(1, 5);
        // Not every category gets all four tabs; this price row gets two.
        assertEquals(Arrays.asList("Available", "For Sale"), tabs(detail));
        assertEquals(Arrays.asList("Galaxy J7 Prime", "F1s"), column(show(detail, "Available"), R.id.model));
        assertEquals(Arrays.asList("F1s", "Galaxy J7 Prime", "Galaxy J7 Prime"), column(show(detail, "For Sale"), R.id.model));
    }

    @Test
    public void byNetworkShowsAvailableComingSoonAndForSale() throws Exception {
        brand_detail detail = openCategory(2, 3);
        assertEquals(Arrays.asList("Available", "Coming Soon", "For Sale"), tabs(detail));
        // This network row has no Discontinued tab, and four phones are coming soon.
        assertEquals(Arrays.asList("Galaxy S8", "iPhone 8", "6", "P10"), column(show(detail, "Coming Soon"), R.id.model));
    }

    @Test
    public void advanceSearchListsOnlyPhonesMatchingEveryChoice() throws Exception {
        // Page 8 is Advance Search, the last of MainActivity's tabs.
        View form = page(8);
        ((Spinner) form.findViewById(R.id.brand)).setSelection(1);
        ((Spinner) form.findViewById(R.id.ram)).setSelection(6);
        ((Spinner) form.findViewById(R.id.price)).setSelection(10);
        // The button starts brand_detail with the chosen spinner positions, and only two tabs come
        // back for this combination.
        form.findViewById(R.id.advance_search_btn).performClick();
        brand_detail detail = open(brand_detail.class);
        assertEquals(Arrays.asList("Available", "Coming Soon"), tabs(detail));
        assertEquals(Arrays.asList("Galaxy S7 Edge", "Galaxy C7 Pro", "Galaxy Note 5", "Galaxy S7"),
                column(show(detail, "Available"), R.id.model));
        assertEquals(Arrays.asList("Galaxy S8"), column(show(detail, "Coming Soon"), R.id.model));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextTenUntilTotalRecord() throws Exception {
        available_mobile available = (available_mobile) show(openCategory(0, 0), "Available");
        ListView lv = (ListView) available.findViewById(R.id.listView1);
        // Counted first, so only the requests this test causes are checked.
        int before = backend.PriceServer.requests().size();
        scrollPastARefusedPage(lv, "start=10");
        // start goes from 10 to 13, so the second page held three rows.
        Wait.until("second page", () -> available.start == 13);
        assertEquals(13, lv.getAdapter().getCount());
        // Reaching the end again at 13 rows must not load more, so start stays at 13.
        lv.setSelection(12);
        Wait.until("the last row", () -> lv.getLastVisiblePosition() == 12);
        assertEquals(13, available.start);
        List<String> sent = new ArrayList<>();
        for (String request : backend.PriceServer.requests().subList(before, backend.PriceServer.requests().size())) {
            if (request.contains("search.php")) sent.add(request);
        }
        // Exactly two page requests, both at start=10: the refused one and its retry. None follows
        // the last row.
        assertEquals(Arrays.asList("GET /android/mobile_price/search.php?act=brand&type=2&brand=Samsung&start=10",
                "GET /android/mobile_price/search.php?act=brand&type=2&brand=Samsung&start=10"), sent);
    }

    @Test
    public void aRowOpensItsPhoneOrItsListing() throws Exception {
        brand_detail detail = openCategory(0, 0);
        ListView phones = (ListView) show(detail, "Available").findViewById(R.id.listView1);
        shadowOf(phones).performItemClick(1);
        Intent started = LauncherTest.nextStarted();
        assertEquals(mobile_detail.class.getName(), started.getComponent().getClassName());
        // The phone row passes its mob_id and the status first, which opens the phone on its
        // Specification tab.
        assertEquals("2", started.getStringExtra("mob_id"));
        assertEquals("first", started.getStringExtra("status"));

        ListView listings = (ListView) show(detail, "For Sale").findViewById(R.id.listView1);
        shadowOf(listings).performItemClick(0);
        started = LauncherTest.nextStarted();
        assertEquals(show_forsale_detail.class.getName(), started.getComponent().getClassName());
        // A listing row passes the listing's own id under the same mob_id key.
        assertEquals("14", started.getStringExtra("mob_id"));
    }
}
