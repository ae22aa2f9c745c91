/*
 * Shows one growing list of available mobiles for a brand or a search and loads further pages from
 * a web service as the user scrolls. Four parallel lists (ids, models, prices, brands) back the
 * rows: the adapter gets three of them, and the click handler reads ids by position. GetMobile
 * fetches the page at url off the UI thread. On the UI thread it then appends the rows, updates
 * the counters and rebuilds url with the new start offset. isLoading stays true from the moment a
 * request is launched until its onPostExecute ends, so at most one request runs at a time.
 */
package com.elvolix.pakistanmobileprices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class available_mobile extends Activity {
    private ProgressDialog pDialog;
    /**
     * This holds the URL of the next page and is rebuilt after every load. Being static, it is
     * shared by all instances of this activity and is set again in each onCreate.
     */
    private static String url;
    CustomAdapter adapter;
    //ArrayList
    ArrayList<String> mob_id,mob_model,mob_price,mob_brand;
    /**
     * isLoading blocks a second request; loadingfrom marks a load started by scrolling, which runs
     * without the progress dialog.
     */
    Boolean isLoading = false,loadingfrom = false;
    /**
     * totalrecord is the count the server reports, currentrecord is the number of rows received so
     * far, and start is the offset sent for the next page.
     */
    int totalrecord = 0,currentrecord = 0,start = 0;
    String brand,act;
    private ListView lv;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.available_mobile);
        mob_id = new ArrayList<>();
        mob_price = new ArrayList<>();
        mob_model = new ArrayList<>();
        mob_brand = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        // The intent must carry brand_name, because the replaceAll below dereferences it.
        brand = extras.getString("brand_name");
        act = extras.getString("act");
        // Spaces become %20 so the value can sit in the URL, so "Sony Ericsson" becomes
        // "Sony%20Ericsson"; a query string from advanced search is changed the same way.
        brand = brand.replaceAll(" ","%20");
        lv = (ListView) findViewById(R.id.listView1);
        adapter = new CustomAdapter(this, mob_model, mob_price, brand, true,mob_brand);
        lv.setAdapter(adapter);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Nothing is loaded by scrolling until the first page has arrived, which is also
                // when totalrecord stops being 0.
                if (lv.getAdapter() != null && lv.getAdapter().getCount() != 0) {

                    // l is one past the last visible row; for example, with first row 5, 6 visible
                    // and 11 in total, l is 11, so the bottom has been reached.
                    int l = visibleItemCount + firstVisibleItem;
                    if (l >= totalItemCount && !isLoading) {
                        Log.w("currentrecord",""+currentrecord);
                        Log.w("total_record",""+totalrecord);
                        // Loading stops once the rows received reach the total_record the server
                        // last reported.
                        if(currentrecord < totalrecord) {
                            isLoading = true;
                            loadingfrom = true;
                            new GetMobile().execute(url);
                        }
                    }
                }
            }
        });
        url = "http://www.mobileprices.example/android/mobile_price/search.php?act="+act+"&type=2&brand=" + brand + "&start=" + start;
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Intent in = new Intent(available_mobile.this, mobile_detail.class);
                // The ids are appended in step with the other lists, so a row's position indexes
                // its id.
                in.putExtra("mob_id", mob_id.get(position));
                in.putExtra("status","first");
                startActivity(in);
            }
        });
        // This is set before the first request so that a scroll event cannot start a second one
        // while it runs.
        isLoading = true;
        new GetMobile().execute(url);
    }
    /**
     * Async task class to get json by making HTTP call
     * */
    private class GetMobile extends AsyncTask<String, String, Long> {
        // The page is read into these, and joins the adapter's lists on the UI thread.
        ArrayList<String> ids = new ArrayList<>(), models = new ArrayList<>(), prices = new ArrayList<>(), brands = new ArrayList<>();
        int total;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the first load, started from onCreate, shows the blocking dialog.
            if(!loadingfrom) {
                // Showing progress dialog
                pDialog = new ProgressDialog(available_mobile.this);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
            }
        }

        @Override
        protected Long doInBackground(String... params) {

            String geturl = params[0];
            Log.w("geturl",""+geturl);
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(geturl);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray contacts = jsonObj.getJSONArray("mobiles");

                    // looping through all mobiles
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);
                        // A missing key throws JSONException, and then null is returned, so the
                        // rows already read from this page are dropped as well.
                        ids.add(c.getString("mob_id"));
                        models.add(c.getString("model"));
                        prices.add(c.getString("price"));
                        brands.add(c.getString("brand"));
                        // Each item carries total_record, so the last one read wins.
                        total = c.getInt("total_record");
                    }
                    // This is 0 when the "mobiles" array is empty.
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
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();

            // A null result shows the toast; a result of 0 adds nothing and leaves the counters
            // unchanged.
            if (result == null) {
                Toast.makeText(getApplicationContext(), "Opps Something Goes Wrong..!", Toast.LENGTH_SHORT).show();
            } else if (result > 0) {
                mob_id.addAll(ids);
                mob_model.addAll(models);
                mob_price.addAll(prices);
                mob_brand.addAll(brands);
                totalrecord = total;
                // For example, with total_record 25 and pages of 10, 10 and 5 rows, currentrecord
                // goes to 10, 20 and then 25, after which scrolling loads nothing more.
                currentrecord = currentrecord + ids.size();
                // Start advances by the rows received; a failed page is asked for again.
                start = start + ids.size();
                adapter.notifyDataSetChanged();
            }
            // The URL is rebuilt after every result, so while start is unchanged it names the same
            // page again.
            url = "http://www.mobileprices.example/android/mobile_price/search.php?act="+act+"&type=2&brand=" + brand + "&start=" + start;
            Log.w("start",""+start);
            // This is cleared last, so the next scroll to the bottom can start a new load.
            isLoading = false;
            loadingfrom = false;
        }

    }
}
