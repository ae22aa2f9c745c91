/*
 * Shows user reviews of one mobile, named by the launching Intent's "mob_id" extra, in a ListView
 * that loads more reviews as the user scrolls to its end. It also lets the user open post_comments
 * for the same mobile. GetMobile fetches one page of reviews on a background thread and appends
 * names, reviews and dates to the three parallel lists the adapter was built with, then advances
 * start and rebuilds the next URL. GetMobileDetail fills the brand and model header and loads the
 * icon. The scroll listener and GetMobile share isLoading, loadingfrom, currentrecord and
 * totalrecord.
 */
package com.elvolix.pakistanmobileprices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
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

public class mobile_reviews extends Activity{

    private ProgressDialog pDialog;
    private ListView lv;
    /**
     * Parallel lists: index i in name, review and date is one review, and GetMobile appends to all
     * three together.
     */
    ArrayList<String> name = new ArrayList();
    ArrayList<String> review = new ArrayList();
    ArrayList<String> date = new ArrayList();

    /**
     * True from the first request until its onPostExecute, and during each scroll load, so
     * onScroll starts no second request in the meantime.
     */
    Boolean isLoading = false;
    /**
     * True when a GetMobile run came from scrolling; its onPreExecute then shows no progress
     * dialog.
     */
    Boolean loadingfrom = false;
    /**
     * start is the offset for the next request, currentrecord counts reviews appended, and
     * totalrecord is the server's total_record. totalrecord stays 0 until a page arrives, so
     * scroll paging waits for the first page.
     */
    int start = 0;
    int totalrecord = 0;
    int currentrecord = 0;
    CustomAdapterReviews adapter;
    String mob_id;
    /**
     * URL of the next reviews page; GetMobile.onPostExecute rebuilds it with the current start
     * after every run.
     */
    private static String url;
    ImageLoader imageLoader;
    TextView brand,model,post_reviews;
    ImageView img;
    String mobile_brand;
    String mobile_model;
    DisplayImageOptions options;
    DisplayImageOptions defaultOptions ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_reviews);
        // Expects the launching Intent to carry extras with a "mob_id" string, used in both
        // request URLs and passed on to post_comments.
        mob_id = getIntent().getExtras().getString("mob_id");
        brand = (TextView) findViewById(R.id.brand);
        model = (TextView) findViewById(R.id.model);
        post_reviews = (TextView) findViewById(R.id.post_reviews);
        post_reviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(mobile_reviews.this, post_comments.class);
                // Passes this screen's mob_id to post_comments under the same key.
                in.putExtra("mob_id",mob_id);
                startActivity(in);
            }
        });


        img = (ImageView) findViewById(R.id.mob_img);
        defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300)).build();

// Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .discCacheSize(100 * 1024 * 1024).build();
        // Initializes the shared ImageLoader singleton with the defaults above, a WeakMemoryCache
        // and a 104,857,600-byte disc cache.
        ImageLoader.getInstance().init(config);

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        lv=(ListView) findViewById(R.id.listView2);
        // These three lists are the objects GetMobile.onPostExecute appends to before
        // notifyDataSetChanged.
        adapter = new CustomAdapterReviews(this,name,date,review);
        lv.setAdapter(adapter);

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (lv.getAdapter() == null)
                    return;

                if (lv.getAdapter().getCount() == 0)
                    return;

                // For example, firstVisibleItem 0 and visibleItemCount 5 with totalItemCount 5
                // gives l = 5, so the whole list is on screen and the end counts as reached.
                int l = visibleItemCount + firstVisibleItem;
                if (l >= totalItemCount && !isLoading)
                {
                    // Reached the end of the list: load the next page
                    Log.w("currentrecord",""+currentrecord);
                    Log.w("total_record",""+totalrecord);
                    // Paging stops when the parsed count reaches total_record.
                    if (currentrecord<totalrecord) {

                        // Setting both before execute blocks repeat triggers from onScroll and
                        // suppresses the dialog for this run.
                        isLoading = true;
                        loadingfrom=true;
                        new GetMobile().execute(url);

                    }
                }
            }
        });

        // First page with start 0, asked of the reviews endpoint with act=reviews.
        url = "http://www.price-backend.example/android/mobile_price/mobile_reviews.php?act=reviews&mob_id="+mob_id+"&start="+start;
        // Set before the first request so that a scroll callback during it cannot start another;
        // onPostExecute clears it.
        isLoading = true;
        new GetMobile().execute(url);
        // Queued after the first page on AsyncTask's default serial executor.
        new GetMobileDetail().execute();
    }

    private class GetMobileDetail extends AsyncTask<String, String, Long> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... params) {

            // Same endpoint as the reviews, with act=mob_detail, for the header's brand and model.
            String urls = "http://www.price-backend.example/android/mobile_price/mobile_reviews.php?act=mob_detail&mob_id="+mob_id;

            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(urls);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray contacts = jsonObj.getJSONArray("mob_detail");

                    // looping through all entries
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);
                        // With several entries, the last entry's brand and model stay in the
                        // fields.
                        mobile_brand = c.getString("brand");
                        mobile_model = c.getString("model");

                    }
                } catch (final JSONException e) {

                }

            }

            // Always returns null; onPostExecute works from the fields.
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            brand.setText(mobile_brand);
            model.setText(mobile_model);
            // If the fetch failed, either field may still be null, and then no icon is requested.
            if (mobile_brand == null || mobile_model == null)
                return;

            // Example: brand "Q Mobile" and model "Noir X1" become "Q-Mobile-Noir-X1", loaded as
            // that name plus .jpg.
            String icon_name = mobile_brand.replace(" " ,"-")+"-"+mobile_model.replace(" " ,"-");
            String imgs = "http://www.price-backend.example/web/upload/icons/"+icon_name+".jpg";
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
     * Fetches one page of reviews into its own lists, returning the row count, or null on a failed
     * request or JSON error; onPostExecute merges the rows on the UI thread.
     */
    private class GetMobile extends AsyncTask<String, String, Long> {
        // The page is read into these, and joins the adapter's lists on the UI thread.
        ArrayList<String> names = new ArrayList<>(), reviews = new ArrayList<>(), dates = new ArrayList<>();
        /**
         * total_record from the rows read; each row carries it and the last one wins.
         */
        int total;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the first load reaches this branch with loadingfrom false, so only it shows the
            // modal dialog.
            if (loadingfrom==false) {
                // Showing progress dialog
                pDialog = new ProgressDialog(mobile_reviews.this);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
            }

        }

        @Override
        protected Long doInBackground(String... params) {

            // The URL passed to execute, so it holds the start value from when it was built.
            String geturl = params[0];

            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(geturl);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray contacts = jsonObj.getJSONArray("reviews");

                    // looping through all entries
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);
                        names.add(c.getString("person_name"));
                        reviews.add(c.getString("person_review"));
                        dates.add(c.getString("date"));
                        total = c.getInt("total_record");
                        Log.w("currentrecord",""+currentrecord);
                    }
                    // An empty "reviews" array gives 0, and onPostExecute then adds nothing and
                    // shows no toast.
                    return (long) names.size();
                } catch (final JSONException e) {

                }

            }

            // A failed or unreadable page adds no rows, and the next scroll asks for it again.
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // The first load always creates pDialog, and scroll loads need totalrecord from a
            // finished load, so pDialog is set here.
            if (pDialog.isShowing())
                pDialog.dismiss();

            // A failed page shows a toast and leaves lists and counters unchanged.
            if (result == null) {
                Toast.makeText(getApplicationContext(), "Opps Something Goes Wrong..!", Toast.LENGTH_SHORT).show();
            } else if (result > 0) {
                name.addAll(names);
                review.addAll(reviews);
                date.addAll(dates);
                totalrecord = total;
                currentrecord = currentrecord + names.size();
                // The offset moves on by the rows received, so a failed page is asked for again.
                start = start + names.size();
                // Refresh the list with the new items
                adapter.notifyDataSetChanged();
            }
            // Rebuilt after each run so the next scroll request uses the current start.
            url = "http://www.price-backend.example/android/mobile_price/mobile_reviews.php?act=reviews&mob_id="+mob_id+"&start="+start;
            Log.w("url",""+url);
            Log.w("start",""+start);

            // Cleared on every outcome so a later scroll can request again while currentrecord <
            // totalrecord.
            isLoading = false;
            loadingfrom = false;

        }

    }
}
