/*
 * Hosts the result tabs for one search: each tab is its own activity, launched with the same
 * brand_name and act extras, and which tabs appear depends on act. It also loads a banner ad and,
 * on about half of the openings, an interstitial ad that is shown as soon as it finishes loading.
 * When a tab is selected, the tab strip scrolls so that tab sits in the middle.
 */
package com.elvolix.pakistanmobileprices;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class brand_detail extends TabActivity implements OnTabChangeListener {
	HorizontalScrollView tabsHorizontalScrollView;
	TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_details);
		Bundle bundle = getIntent().getExtras();
		// myData holds either a brand name or an advanced-search query string and is passed on
		// unchanged as brand_name.
		String brand = bundle.getString("myData");
		// act must not be null, because it is compared with equals below.
		String act = bundle.getString("act");
		Log.w("brand",""+brand);
		AdView adView = (AdView) this.findViewById(R.id.adView);
		// Requests made from the emulator are marked as coming from a test device.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.build();
		adView.loadAd(adRequest);
		Random r = new Random();
		// nextInt(2) returns 0 or 1 with equal chance, so the interstitial is requested on about
		// half of the openings.
		int showAd = r.nextInt(2);
		if (showAd == 1){
			final InterstitialAd interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			interstitial.loadAd(adRequest);
			interstitial.setAdListener(new AdListener() {
				// The ad is shown only once loading has finished.
				public void onAdLoaded() {
					if(interstitial.isLoaded()){
						interstitial.show();
					}
				}
			});
		}
		tabsHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.tabsHorizontalScrollView);

		tabHost = getTabHost();
		tabHost.setOnTabChangedListener(this);
		// Tab for MOBILE
		Intent intent = new Intent().setClass(this, available_mobile.class);
		intent.putExtra("brand_name",brand);
		intent.putExtra("act",act);
		// The Available tab is added for every act.
		TabSpec tabSpec = tabHost
				.newTabSpec("Available")
				.setIndicator("Available")
				.setContent(intent);
		// add the tab
		tabHost.addTab(tabSpec);
		// For example, act "brand" gives Available, Coming Soon, Discontinued and For Sale;
		// "price" gives Available and For Sale; "network" gives Available, Coming Soon and For
		// Sale; "advance_search" gives Available and Coming Soon.
		if(!act.equals("price")) {
			intent = new Intent().setClass(this, coming_soon_mobiles.class);
			intent.putExtra("brand_name",brand);
			intent.putExtra("act",act);
			tabSpec = tabHost
					.newTabSpec("Coming Soon")
					.setIndicator("Coming Soon")
					.setContent(intent);
			// add the tab
			tabHost.addTab(tabSpec);
			if(!act.equals("advance_search") && !act.equals("network")) {
				intent = new Intent().setClass(this, discontinued_mobiles.class);
				intent.putExtra("brand_name",brand);
				intent.putExtra("act",act);
				tabSpec = tabHost
						.newTabSpec("Discontinued")
						.setIndicator("Discontinued")
						.setContent(intent);
				// add the tab
				tabHost.addTab(tabSpec);
			}
		}
		if(!act.equals("advance_search")) {
			intent = new Intent().setClass(this, forsale_mobiles.class);
			intent.putExtra("brand_name",brand);
			intent.putExtra("act",act);
			tabSpec = tabHost
					.newTabSpec("For Sale")
					.setIndicator("For Sale")
					.setContent(intent);
			// add the tab
			tabHost.addTab(tabSpec);
		}
	}
	@Override
	public void onTabChanged(String tabId) {
		View tabView = tabHost.getCurrentTabView();
		// This offset centres the tab; for example, a tab with left 400 and width 120 in a strip
		// 360 wide gives 400 - (360 - 120) / 2 = 280, which puts the tab's left edge 120 pixels
		// into the strip.
		int scrollPos = tabView.getLeft()
				- (tabsHorizontalScrollView.getWidth() - tabView.getWidth())
				/ 2;
		tabsHorizontalScrollView.smoothScrollTo(scrollPos, 0);
	}
}
