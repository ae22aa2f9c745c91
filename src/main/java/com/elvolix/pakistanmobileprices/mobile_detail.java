/*
 * Shows one phone in three tabs, Specification, Reviews and For Sale, each an activity launched
 * with the phone's mob_id. A status extra can open the Reviews or For Sale tab with a confirmation
 * toast. Every tab change scrolls the horizontal tab strip so that the selected tab sits centred.
 */
package com.elvolix.pakistanmobileprices;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class mobile_detail extends TabActivity implements
        TabHost.OnTabChangeListener {

    TabHost tabHost;
    HorizontalScrollView tabsHorizontalScrollView;

    String status = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_detail);

        Bundle extras = getIntent().getExtras();
        String mob_id = extras.getString("mob_id");

        // This local status shadows the field and drives the tab choice below.
        String status = extras.getString("status");

        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(adRequest);

        Random ran_ad = new Random();
        // nextInt(2) gives 0 or 1, so an interstitial is requested on about half of the openings
        // and shown once it loads.
        int ran = ran_ad.nextInt(2);
        if (ran == 1) {
            final InterstitialAd interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }
            });
        }

        tabsHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.tabsHorizontalScrollView);

        tabHost = getTabHost();
        tabHost.setOnTabChangedListener(this);

        // Tab for Specification
        Intent intent = new Intent().setClass(this, mobile_specification.class);
        intent.putExtra("mob_id", mob_id);
        TabSpec spec = tabHost.newTabSpec("Specification").setIndicator("Specification")
                .setContent(intent);
        tabHost.addTab(spec);

        intent = new Intent().setClass(this, mobile_reviews.class);
        intent.putExtra("mob_id", mob_id);
        spec = tabHost.newTabSpec("Reviews").setIndicator("Reviews")
                .setContent(intent);
        tabHost.addTab(spec);

        intent = new Intent().setClass(this, mobile_forsale.class);
        intent.putExtra("mob_id", mob_id);
        spec = tabHost.newTabSpec("For Sale").setIndicator("For Sale")
                .setContent(intent);
        tabHost.addTab(spec);

        // "second" opens tab index 1 (Reviews), "three" opens index 2 (For Sale), and any other
        // value leaves the first tab selected.
        if (status.equals("second")) {
            Toast.makeText(getApplicationContext(),
                    "Your Reviews Post Successfully.", Toast.LENGTH_LONG).show();
            tabHost.setCurrentTab(1);
        } else if (status.equals("three")) {
            Toast.makeText(getApplicationContext(),
                    "Your Mobile Add Post Successfully.", Toast.LENGTH_LONG).show();
            tabHost.setCurrentTab(2);
        }
    }

    /**
     * This method is called when the tab is changed.
     */
    @Override
    public void onTabChanged(String tabId) {
        View tabView = tabHost.getCurrentTabView();
        // This offset centres the tab: a tab at left 400 and 100 wide, in a 300-wide strip, gives
        // 400 − (300 − 100) / 2 = 300, so the visible range 300–600 holds the tab at 400–500.
        int scrollPos = tabView.getLeft()
                - (tabsHorizontalScrollView.getWidth() - tabView.getWidth())
                / 2;
        tabsHorizontalScrollView.smoothScrollTo(scrollPos, 0);
    }
}
