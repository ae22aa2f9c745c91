/*
 * Shows a paged list of used phones for sale, narrowed by a brand and a city chosen from two
 * spinners. When a connection is present, onCreate starts three AsyncTasks: GetCity and
 * GetMobileBrands fill the spinner lists, and GetMobile fetches the first page of listings.
 * Scrolling to the end starts GetMobile again with the url that the previous page left behind. The
 * search button resets the lists, the offset and the counters, then starts a fresh first page. The
 * url, start, totalrecord, currentrecord and the two loading flags are shared between the
 * listeners and the tasks, and are only changed on the UI thread.
 */
package com.elvolix.pakistanmobileprices;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class for_sale_search extends Activity {

    Spinner brand_spinner, city_spinner;
    Button search_filter;
    ConnectionDetector cd;
    /**
     * Read once in onCreate; it decides whether the tasks, adapter and list listeners are set up
     * at all.
     */
    Boolean isInternetPresent = false;
    CustomAdapterForSaleSearch adapter;
    ProgressDialog pd, pDialog;
    String url;
    ListView lv;

    ArrayList<String> brand_id = new ArrayList<String>();
    ArrayList<String> brand_names = new ArrayList<String>();
    /**
     * Parallel to city_names: entry i of each describes the same city, and entry 0 is the "all"
     * choice added by GetCity.
     */
    ArrayList<String> city_id = new ArrayList<String>();
    ArrayList<String> city_names = new ArrayList<String>();

    ArrayList<String> used_mob_id = new ArrayList<String>();
    ArrayList<String> used_mob = new ArrayList<String>();

    /**
     * totalrecord is the total the server reports for the current filter and currentrecord counts
     * rows appended so far; paging stops once the count reaches the total.
     */
    int totalrecord = 0;
    int currentrecord = 0;
    /**
     * Set by the scroll listener before it starts a page load and cleared in onPostExecute, so a
     * fast scroll cannot start overlapping requests.
     */
    Boolean isLoading = false;
    /**
     * True only for scroll-triggered loads, which tells GetMobile to skip the blocking progress
     * dialog.
     */
    Boolean loadingfrom = false;
    /**
     * Offset sent as the start query parameter; it grows by the number of rows each successful
     * page returns.
     */
    int start = 0;


    /**
     * These seven lists are parallel: index i in each describes the same listing. The adapter
     * keeps references to all but mob_id4, so they are changed in place and never replaced.
     */
    ArrayList<String> mob_id4 = new ArrayList<String>();
    ArrayList<String> mob_price4 = new ArrayList<String>();
    ArrayList<String> mob_model4 = new ArrayList<String>();
    ArrayList<String> mob_brand4 = new ArrayList<String>();
    ArrayList<String> mob_img4 = new ArrayList<String>();
    ArrayList<String> mob_date4 = new ArrayList<String>();
    ArrayList<String> mob_location4 = new ArrayList<String>();

    /**
     * The first request uses these values, and act stays "false" until the search button is
     * tapped.
     */
    String brand="0", act="false", city="0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.for_sale_search);

        // pd is shared by the city and brand tasks. GetMobile replaces pDialog with a new dialog
        // on each non-scroll load.
        pd = new ProgressDialog(this);
        pDialog = new ProgressDialog(this);
        search_filter = (Button) findViewById(R.id.search_filter);
        city_spinner = (Spinner) findViewById(R.id.city);
        brand_spinner = (Spinner) findViewById(R.id.brand);

        lv = (ListView) findViewById(R.id.listView);

        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();


        // First page of the unfiltered list at offset 0; the first GetMobile task takes this url.
        url = "http://www.mobileprices.example/android/mobile_price/for_sale_search.php?act="+act+"&brand="+brand+"&city="+city+"&start=" + start;

        search_filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A spinner whose list is still loading, or failed to load, has no selection.
                if (brand_spinner.getSelectedItemPosition() < 0 || city_spinner.getSelectedItemPosition() < 0) {
                    Toast.makeText(getApplicationContext(), "Opps Something Goes Wrong..!", Toast.LENGTH_SHORT).show();
                    return;
                }
                act = "true";
                // Spinner position maps straight into brand_id because brand_id and brand_names are
                // filled in step, with "all" first.
                brand = brand_id.get(brand_spinner.getSelectedItemPosition());
                city = city_id.get(city_spinner.getSelectedItemPosition());
                // A new filter restarts at the first page.
                start = 0;
                // Rebuilding url here also makes any page still loading under the old filter fail
                // the from check in onPostExecute.
                url = "http://www.mobileprices.example/android/mobile_price/for_sale_search.php?act="+act+"&brand="+brand+"&city="+city+"&start=" + start;
                // The lists are cleared in place because the adapter holds these same objects.
                // notifyDataSetChanged then empties the list view.
                mob_id4.clear();
                mob_model4.clear();
                mob_price4.clear();
                mob_brand4.clear();
                mob_location4.clear();
                mob_img4.clear();
                mob_date4.clear();
                adapter.notifyDataSetChanged();
                // With both at 0, the scroll check currentrecord < totalrecord is false, so no
                // scroll load can start until the new first page sets the total.
                totalrecord = 0;
                currentrecord = 0;
                new GetMobile().execute(url);

            }
        });

        // Banner ad request, with the emulator registered as a test device.
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(adRequest);

        Random ran_ad = new Random();
        // nextInt(2) returns 0 or 1, so an interstitial is requested on about half of the
        // openings.
        int ran = ran_ad.nextInt(2);
        if (ran == 1) {
            final InterstitialAd interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The interstitial is shown as soon as it finishes loading.
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }
            });
        }


        // Without a connection, only the retry alert is shown. No tasks run, and no adapter or
        // list listeners are attached.
        if (!isInternetPresent) {
            showAlertDialog(for_sale_search.this, "No Internet Connection",
                    "You don't have internet connection please connect and Tap Retry", false);

        }else{

            new GetCity().execute();
            new GetMobileBrands().execute();
            new GetMobile().execute(url);

            // The adapter is created after GetMobile has started. This still works because
            // onPostExecute runs later on the main thread, after onCreate has returned.
            adapter = new CustomAdapterForSaleSearch(for_sale_search.this, mob_model4, mob_price4, mob_brand4, mob_location4, mob_img4,mob_date4);
            lv.setAdapter(adapter);

            lv.setOnScrollListener(new OnScrollListener() {

                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // A zero count keeps scroll events from loading before the first page has
                    // arrived.
                    if (lv.getAdapter() != null && lv.getAdapter().getCount() != 0) {
                        // l is one past the last visible row. For example, first row 5 plus 6
                        // visible gives 11, which equals a total of 11, so the end is reached.
                        int l = visibleItemCount + firstVisibleItem;
                        // reached the end of the list: load the next page if more records remain
                        if (l >= totalItemCount && !isLoading) {
                            Log.w("currentrecord", "" + currentrecord);
                            Log.w("total_record", "" + totalrecord);
                            // Loading stops once the rows received reach the server's total.
                            if (currentrecord < totalrecord) {
                                isLoading = true;
                                loadingfrom = true;
                                // url already holds the next offset, set by the previous
                                // onPostExecute.
                                new GetMobile().execute(url);
                            }
                        }
                    }
                }
            });

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent in = new Intent(for_sale_search.this, show_forsale_detail.class);
                    // The position indexes mob_id4 because it is appended in the same order as the
                    // adapter's lists.
                    in.putExtra("mob_id", mob_id4.get(position));
                    startActivity(in);

                }
            });


        }

    }




    /**
     * Shows a one-button alert whose Retry action restarts this activity with its original intent,
     * which repeats the connectivity check in onCreate.
     */
    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setTitle(title);

        alertDialog.setMessage(message);

        // The status flag only picks the icon; the one call shown passes false, giving the fail
        // icon.
        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

        alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The activity finishes first and then relaunches itself with the same intent, so
                // a fresh instance replaces this one.
                finish();
                startActivity(getIntent());
            }
        });

        alertDialog.show();
    }



    /**
     * Fills brand_id/brand_names with an "All Brands" entry followed by the server's brands, then
     * binds them to the brand spinner.
     */
    private class GetMobileBrands extends AsyncTask<String, String, Long> {
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setTitle("Please Wait...");
            pd.setMessage("Getting Mobile Brands");
            pd.show();

        }

        @Override
        protected Long doInBackground(String... params) {

            // Fixed endpoint that lists the brands; no parameters are taken from params.
            String urls = "http://mobileprices.example/android/mobile_price/get_detail.php?act=get_brands";

            // Creating service handler class instance
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(urls);

            // A null response leaves both lists empty, so the spinner has no items and the search
            // button shows its toast.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray contacts = jsonObj.getJSONArray("brands");

                    // The "all" entry is added only after the brands array has been found, so any
                    // failure before that point leaves no entries at all.
                    brand_id.add("all");
                    brand_names.add("All Brands");

                    // looping through All Contacts
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);

                        brand_id.add(c.getString("brand_id"));
                        brand_names.add(c.getString("brand"));
                    }


                } catch (final JSONException e) {
                }
            }


            return null;
        }

        protected void onPostExecute(Long result) {
            super.onPostExecute(result);

            // Both this task and GetCity share pd; whichever finishes first dismisses it, even
            // while the other is still loading.
            ArrayAdapter<String> brand_adapter = new ArrayAdapter<String>(for_sale_search.this, android.R.layout.simple_spinner_item, brand_names);

            brand_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            brand_spinner.setAdapter(brand_adapter);
            pd.dismiss();
        }
    }

    /**
     * Fills city_id and city_names the same way the brand task fills its lists, with an "all"/"All
     * Cities" entry first, then binds them to the city spinner.
     */
    private class GetCity extends AsyncTask<String, String, Long> {
        protected void onPreExecute() {
            super.onPreExecute();
            // Both onPreExecute methods run inside execute on the UI thread, so the brand task,
            // which starts second, overwrites this message while the shared dialog is showing.
            pd.setTitle("Please Wait...");
            pd.setMessage("Getting City List");
            pd.show();

        }

        @Override
        protected Long doInBackground(String... params) {

            String urls = "http://mobileprices.example/android/mobile_price/get_detail.php?act=get_city";

            // Creating service handler class instance
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(urls);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray contacts = jsonObj.getJSONArray("city");

                    city_id.add("all");
                    city_names.add("All Cities");

                    // looping through All Contacts
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);

                        city_id.add(c.getString("city_id"));
                        city_names.add(c.getString("city_name"));
                    }


                } catch (final JSONException e) {
                }
            }


            return null;
        }

        protected void onPostExecute(Long result) {
            super.onPostExecute(result);

            ArrayAdapter<String> city_adapter = new ArrayAdapter<String>(for_sale_search.this, android.R.layout.simple_spinner_item, city_names);

            city_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            city_spinner.setAdapter(city_adapter);
            pd.dismiss();
        }
    }

    /**
     * Fetches one page of listings from the url passed to execute and parses it into task-local
     * lists. On the UI thread, it appends them to the adapter's lists and advances the paging
     * state.
     */
    private class GetMobile extends AsyncTask<String, String, Long> {
        // The page is read into these, and joins the adapter's lists on the UI thread.
        ArrayList<String> ids = new ArrayList<>(), models = new ArrayList<>(), prices = new ArrayList<>(), brands = new ArrayList<>(),
                cities = new ArrayList<>(), images = new ArrayList<>(), dates = new ArrayList<>();
        /**
         * Copied from total_record on each row, so the last row's value is kept; it stays 0 on an
         * empty page.
         */
        int total;
        // The page URL this task was started with; a new filter replaces url.
        String from = url;
        protected void onPreExecute() {
            super.onPreExecute();
            // The first load and each search show a non-cancelable dialog. Scroll loads run
            // without one.
            if (!loadingfrom) {
                pDialog = new ProgressDialog(for_sale_search.this);
                pDialog.setMessage("Getting For Sale Mobiles...");
                pDialog.setTitle("Please Wait");
                pDialog.setCancelable(false);
                pDialog.show();
            }
        }

        @Override
        protected Long doInBackground(String... params) {

            String geturl = params[0];

            Log.w("geturl", "" + geturl);

            // Creating service handler class instance
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(geturl);

            Log.w("jsonStr", "" + jsonStr);

            if (jsonStr != null) {
                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray contacts = jsonObj.getJSONArray("mobiles");

                    Log.w("contacts.length()", "" + contacts.length());

                    // looping through All Contacts
                    for (int i = 0; i < contacts.length(); i++) {


                        JSONObject c = contacts.getJSONObject(i);


                        // A missing key makes getString or getInt throw, which jumps to the catch.
                        // The task then returns null, and the rows parsed so far are never merged.
                        ids.add(c.getString("used_mob_id"));
                        models.add(c.getString("model"));
                        prices.add(c.getString("price"));
                        brands.add(c.getString("brand"));
                        cities.add(c.getString("city_name"));
                        images.add(c.getString("mob_img"));
                        dates.add(c.getString("datetime"));
                        total = c.getInt("total_record");
                    }
                    // Zero means an empty page: onPostExecute then neither shows a toast nor
                    // appends anything.
                    return (long) ids.size();

                } catch (final JSONException e) {
                }
            }


            // A failed or unreadable page adds no rows, and the next scroll asks for it again.
            return null;
        }

        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // A page of the filter used before the search button was tapped is dropped.
            if (!from.equals(url)) {
                // Returning early leaves the dialog and the loading flags for the task of the
                // newer filter to handle.
                return;
            }
            // Scroll loads show no dialog, and pDialog then still refers to an earlier one that is
            // already dismissed.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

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
                // For example, if the server reports 45 and sends pages of 20, 20 and 5,
                // currentrecord goes 20, 40, 45, and then scrolling stops loading.
                totalrecord = total;
                currentrecord = currentrecord + ids.size();
                // The offset moves on by the rows received, so a failed page is asked for again.
                start = start + ids.size();
                adapter.notifyDataSetChanged();
            }

            // The url is rebuilt from the current filter and offset; the next task captures this
            // value in from.
            url = "http://www.mobileprices.example/android/mobile_price/for_sale_search.php?act="+act+"&brand="+brand+"&city="+city+"&start=" + start;

            // Clearing both flags lets the next scroll to the end start another page.
            isLoading = false;
            loadingfrom = false;
        }
    }
}
