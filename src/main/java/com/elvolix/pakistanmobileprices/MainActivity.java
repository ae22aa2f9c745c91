/*
 * Sets up the launcher screen: a scrolling TabHost strip and a ViewPager kept in step with each
 * other, a button that opens for_sale_search, and a search box over all phone names. Picking a tab
 * moves the pager and centres that tab in the strip, and swiping the pager selects the matching
 * tab. GetMobiles fetches every phone's model and id into arraylist in the background. Only when
 * it finishes are the ListViewAdapter built and the text watcher attached, so typing before then
 * filters nothing.
 */
package com.elvolix.pakistanmobileprices;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TabHost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: the category tabs of PagerAdapter, a search box over every phone's name, and the
 * way to the used phones for sale.
 */
public class MainActivity extends FragmentActivity implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
    // The order of PagerAdapter's fragments.
    String[] tabs = new String[]{"Brand", "Price", "Network", "Camera", "RAM", "OS", "Processor", "Screen Size", "Advance Search"};
    TabHost tabHost;
    HorizontalScrollView tabsHorizontalScrollView;
    ViewPager viewPager;
    ListView list;
    EditText editsearch;
    ListViewAdapter adapter;
    /**
     * Filled on the background thread and later read on the main thread in onPostExecute, which
     * AsyncTask runs only after doInBackground returns.
     */
    ArrayList<mobile_object> arraylist = new ArrayList<mobile_object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabsHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.tabsHorizontalScrollView);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        for (String tab : tabs) {
            // Each tab's content is an empty placeholder view because the pages are the
            // ViewPager's fragments; a tab's tag and its indicator are both its name.
            tabHost.addTab(tabHost.newTabSpec(tab).setIndicator(tab).setContent(new TabHost.TabContentFactory() {
                @Override
                public View createTabContent(String tag) {
                    return new View(MainActivity.this);
                }
            }));
        }
        tabHost.setOnTabChangedListener(this);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The page count is tabs.length, so page index and tab index stay the same.
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), tabs.length));
        viewPager.setOnPageChangeListener(this);

        findViewById(R.id.for_sale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, for_sale_search.class));
            }
        });
        list = (ListView) findViewById(R.id.listview);
        editsearch = (EditText) findViewById(R.id.search);
        new GetMobiles().execute();
    }

    @Override
    public void onTabChanged(String tabId) {
        // The tab index is used directly as the page index.
        viewPager.setCurrentItem(tabHost.getCurrentTab());
        // Centres the chosen tab in the strip, as brand_detail does.
        View tabView = tabHost.getCurrentTabView();
        // With the tab at left 300 and 120 wide in a strip 480 wide, this gives 300 - (480 - 120)
        // / 2 = 120. The visible part then spans 120 to 600, and its middle, 360, is the tab's
        // centre.
        int scrollPos = tabView.getLeft() - (tabsHorizontalScrollView.getWidth() - tabView.getWidth()) / 2;
        tabsHorizontalScrollView.smoothScrollTo(scrollPos, 0);
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab strip in step when the user swipes between pages.
        tabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Loads every phone's name and id, then lets the search box filter them: ListViewAdapter keeps
     * the list it is built with, so it is built once the list is full.
     */
    private class GetMobiles extends AsyncTask<String, String, Long> {

        @Override
        protected Long doInBackground(String... params) {
            HttpHandler sh = new HttpHandler();
            // A null reply leaves arraylist empty, and the adapter is still built over the empty
            // list.
            String jsonStr = sh.makeServiceCall("http://www.mobileprices.example/android/mobile_price/get_detail.php?act=get_mobiles");
            if (jsonStr != null) {
                try {
                    JSONArray contacts = new JSONObject(jsonStr).getJSONArray("mobiles");
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);
                        // A missing key throws JSONException, which is swallowed, so the entries
                        // added before the failing one stay in the list.
                        arraylist.add(new mobile_object(c.getString("model"), c.getString("mob_id")));
                    }
                } catch (final JSONException e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // Runs on the main thread once loading ends, whether or not any phones arrived.
            adapter = new ListViewAdapter(MainActivity.this, arraylist);
            list.setAdapter(adapter);
            editsearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString();
                    // adapter is assigned before the watcher is attached, so it is never null
                    // here.
                    adapter.filter(text);
                    // The matches cover the tabs while a name is typed.
                    list.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
                }
            });
        }
    }
}
