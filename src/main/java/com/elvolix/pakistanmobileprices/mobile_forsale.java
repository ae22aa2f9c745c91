/*
 * Shows the used-phone listings for one mobile, named by the launching Intent's "mob_id" extra, in
 * a ListView that loads more rows as the user scrolls to its end. GetMobile fetches one page of
 * JSON on a background thread. On the UI thread it appends that page to the seven parallel lists
 * the adapter was built with, then advances the start offset and rebuilds the URL for the next
 * page. GetMobileDetail fetches the phone's brand and model for the header and, from them, the
 * icon image. The scroll listener and GetMobile share isLoading, loadingfrom, currentrecord and
 * totalrecord, which keep scroll loads from overlapping and stop paging at the server's total.
 */
package com.elvolix.pakistanmobileprices;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class mobile_forsale extends AppCompatActivity{

    String  act;
    private ProgressDialog pDialog;

    private ListView lv;
    /**
     * Parallel lists, one entry per listing: index i of each list describes the same listing.
     * GetMobile appends to all seven in one step, and item clicks read mob_id4 by position.
     */
    ArrayList<String> mob_id4 = new ArrayList();
    ArrayList<String> mob_price4 = new ArrayList();
    ArrayList<String> mob_model4 = new ArrayList();
    ArrayList<String> mob_brand4 = new ArrayList();
    ArrayList<String> mob_img4 = new ArrayList();
    ArrayList<String> mob_date4 = new ArrayList();
    ArrayList<String> mob_location4 = new ArrayList();
    ImageLoader imageLoader;
    TextView brandtv, modeltv, post_mobtv;
    ImageView img;
    String mob_id;
    String brand;
    String mobile_brand;
    String mobile_model;
    /**
     * True while a scroll-triggered page request is in flight, so further onScroll calls at the
     * bottom start no other request; GetMobile.onPostExecute clears it.
     */
    Boolean isLoading = false;
    /**
     * True when a GetMobile run was started by scrolling; onPreExecute then skips the progress
     * dialog, so only the first load shows it.
     */
    Boolean loadingfrom = false;
    /**
     * totalrecord holds the server's total_record from the last page, currentrecord counts rows
     * appended so far, and start is the offset sent in the next request. All begin at 0, and
     * because 0 < 0 is false, scroll paging cannot begin until the first page has set totalrecord.
     */
    int totalrecord = 0;
    int currentrecord = 0;
    int start = 0;
    DisplayImageOptions options;
    CustomAdapterForSale adapter;
    /**
     * URL of the next page to fetch, built from mob_id and start; onCreate sets it for the first
     * page and GetMobile.onPostExecute rebuilds it after each run.
     */
    private static String url;
    DisplayImageOptions defaultOptions ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_forsale);
        // Expects the launching Intent to carry extras with a "mob_id" string; it goes into both
        // request URLs.
        mob_id = getIntent().getExtras().getString("mob_id");

        brandtv = (TextView) findViewById(R.id.brand);
        modeltv = (TextView) findViewById(R.id.model);
        post_mobtv=(TextView) findViewById(R.id.post_reviews);
        // Opens post_mobile with no extras.
        post_mobtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mobile_forsale.this,post_mobile.class);
                startActivity(i);
            }
        });

        img = (ImageView) findViewById(R.id.mob_img);
        // Default display options for the global loader: cache in memory and on disc, scale
        // exactly to the view, and fade in over 300 ms.
        defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300)).build();

// Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .discCacheSize(100 * 1024 * 1024).build();
        // Initializes the shared ImageLoader singleton with these defaults, a WeakMemoryCache and
        // a disc cache of 100 * 1024 * 1024 = 104,857,600 bytes; imageLoader below is that same
        // instance.
        ImageLoader.getInstance().init(config);

        imageLoader = ImageLoader.getInstance();
        // Options passed to the header icon's displayImage call; they set only memory and disc
        // caching.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        lv=(ListView) findViewById(R.id.listView2);
        // The seven lists handed to the adapter here are the objects GetMobile.onPostExecute
        // appends to before it calls notifyDataSetChanged.
        adapter = new CustomAdapterForSale(this,mob_model4,mob_price4,brand,mob_brand4,mob_location4,mob_img4,mob_date4);
        lv.setAdapter(adapter);

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll can fire before any data arrives; with no adapter or no rows there is
                // nothing to page from.
                if (lv.getAdapter() == null)
                    return;

                if (lv.getAdapter().getCount() == 0)
                    return;

                // l is one past the last visible position. For example, firstVisibleItem 8 and
                // visibleItemCount 4 give 12, which meets a totalItemCount of 12, so the bottom
                // row is on screen.
                int l = visibleItemCount + firstVisibleItem;
                if (l >= totalItemCount && !isLoading)
                {
                    // Reached the end of the list: load the next page
                    Log.w("currentrecord",""+currentrecord);
                    Log.w("total_record",""+totalrecord);
                    // Paging stops once the count of parsed rows reaches the server's total_record.
                    if (currentrecord<totalrecord) {

                         // Both flags are set before execute, so the next onScroll at the bottom
                         // skips this block and the new task's onPreExecute skips the dialog.
                         isLoading = true;
                         loadingfrom=true;
                        // url already carries the start offset set when the previous page
                        // finished.
                        new GetMobile().execute(url);

                    }
                }
            }

        });
        // First-page URL with start 0; act, mob_id and start travel as query parameters.
        url = "http://www.price-backend.example/android/mobile_price/for_sale.php?act=mob_id&mob_id="+mob_id+"&start="+start;
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent in = new Intent(mobile_forsale.this, show_forsale_detail.class);
                // position indexes the same parallel lists the adapter shows, so it lines up with
                // mob_id4, the listing's used_mob_id.
                in.putExtra("mob_id", mob_id4.get(position));
                startActivity(in);

            }
        });
        // The first page runs with loadingfrom false, so the progress dialog shows. Both tasks use
        // execute(), which queues them on AsyncTask's default serial executor.
        new GetMobile().execute(url);
        new GetMobileDetail().execute();
    }

    /**
     * Loads brand and model for the header, then asks the image loader for the matching icon; it
     * ignores params and builds its URL from mob_id.
     */
    private class GetMobileDetail extends AsyncTask<String, String, Long> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... params) {

            String urls = "http://www.price-backend.example/android/mobile_price/mobile_reviews.php?act=mob_detail&mob_id="+mob_id;

            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(urls);

            if (jsonStr != null) {
                try {
                    // If the "mob_detail" array has several entries, the loop leaves the last
                    // one's brand and model in the fields.
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray contacts = jsonObj.getJSONArray("mob_detail");

                    // looping through all entries
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);
                       mobile_brand = c.getString("brand");
                       mobile_model = c.getString("model");

                    }
                } catch (final JSONException e) {

                }

            }

            // The result is always null; onPostExecute reads the fields set above instead.
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            brandtv.setText(mobile_brand);
            modeltv.setText(mobile_model);
            // On a failed or empty fetch the fields stay null, so no icon is requested.
            if (mobile_brand == null || mobile_model == null)
                return;

            // Spaces become hyphens and a hyphen joins brand to model: brand "Q Mobile" with model
            // "Noir X1" gives "Q-Mobile-Noir-X1", fetched as a .jpg under the icons path.
            String icon_name = mobile_brand.replace(" " ,"-")+"-"+mobile_model.replace(" " ,"-");
            String imgs = "http://www.price-backend.example/web/upload/icons/"+icon_name+".jpg";
            // All four listener callbacks are empty, so nothing further happens here on start,
            // failure, completion or cancel.
            imageLoader.displayImage(imgs, img, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

        }

    }

    /**
     * Fetches one page from the URL passed to execute. Rows first go into this task's own lists
     * and total. doInBackground returns the row count, or null when the request or parsing failed,
     * and onPostExecute appends the rows and advances the paging state on the UI thread.
     */
    private class GetMobile extends AsyncTask<String, String, Long> {
        // The page is read into these, and joins the adapter's lists on the UI thread.
        ArrayList<String> ids = new ArrayList<>(), models = new ArrayList<>(), prices = new ArrayList<>(), brands = new ArrayList<>(),
                cities = new ArrayList<>(), images = new ArrayList<>(), dates = new ArrayList<>();
        /**
         * total_record read from the page's rows; every row carries it and the last row read wins.
         */
        int total;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only a load not started by scrolling creates and shows this modal dialog, which
            // onPostExecute dismisses.
            if (loadingfrom==false) {
                // Showing progress dialog
                pDialog = new ProgressDialog(mobile_forsale.this);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
            }
        }

        @Override
        protected Long doInBackground(String... params) {

            // params[0] is the URL given to execute, so the offset requested is whatever start was
            // when that URL was built.
            String geturl = params[0];
            Log.w("geturl",""+geturl);
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(geturl);
            Log.w("jsonStr",""+jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray contacts = jsonObj.getJSONArray("mobiles");
                    Log.w("contacts.length()",""+contacts.length());

                    // looping through all entries
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);
                        // If any key is missing, getString throws and the whole page is dropped,
                        // so the adapter's lists keep equal length.
                        ids.add(c.getString("used_mob_id"));
                        models.add(c.getString("model"));
                        prices.add(c.getString("price"));
                        brands.add(c.getString("brand"));
                        cities.add(c.getString("city_name"));
                        images.add(c.getString("mob_img"));
                        dates.add(c.getString("datetime"));
                        total = c.getInt("total_record");
                    }
                    // An empty "mobiles" array returns 0, which onPostExecute treats as neither a
                    // failure nor new data.
                    return (long) ids.size();
                } catch (final JSONException e) {

                }

            }

            // A failed or unreadable page adds no rows, and the next scroll asks for it again.
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // The first load always runs onPreExecute with loadingfrom false, and scroll loads
            // need a totalrecord set by a finished load. So pDialog exists here; after a scroll
            // load it is the earlier, already dismissed dialog.
            if (pDialog.isShowing())
                pDialog.dismiss();

            // null means the request or the JSON failed: a toast shows, and the lists and counters
            // stay as they were.
            if (result == null) {
                Toast.makeText(getApplicationContext(), "Opps Something Goes Wrong..!", Toast.LENGTH_SHORT).show();
            } else if (result > 0) {
                mob_id4.addAll(ids);
                mob_model4.addAll(models);
                mob_price4.addAll(prices);
                mob_brand4.addAll(brands);
                mob_location4.addAll(cities);
                mob_img4.addAll(images);
                mob_date4.addAll(dates);
                totalrecord = total;
                currentrecord = currentrecord + ids.size();
                // The offset moves on by the rows received, so a failed page is asked for again.
                start = start + ids.size();
                // Refresh the list with the new items
                adapter.notifyDataSetChanged();
            }

            // Rebuilt after every run, whatever the outcome, so the next scroll load uses the
            // latest start.
            url = "http://www.price-backend.example/android/mobile_price/for_sale.php?act=mob_id&mob_id="+mob_id+"&start="+start;

            // Clearing both flags lets the next onScroll at the bottom start another page while
            // currentrecord < totalrecord.
            isLoading = false;
            loadingfrom = false;

        }

    }

}
