/*
 * Loads a brand's mobiles page by page from a JSON search endpoint and shows them through
 * CustomAdapter. onCreate starts the first request, and the scroll listener asks for another page
 * once the last row is visible and fewer rows are loaded than the server's total. GetMobile parses
 * a page off the UI thread into its own lists. Its onPostExecute then appends them to the four
 * shared lists, moves start forward, rebuilds url for the next page and clears isLoading.
 * isLoading allows one request at a time.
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

public class coming_soon_mobiles extends Activity {
    private ProgressDialog pDialog;
    private ListView lv;
    CustomAdapter adapter;
    String act,brand;
    private static String url ;
    ArrayList<String> mob_id = new ArrayList<String>();
    ArrayList<String> mob_price = new ArrayList<String>();
    ArrayList<String> mob_model = new ArrayList<String>();
    ArrayList<String> mob_brand = new ArrayList<String>();
    /**
     * loadingfrom is true only for loads started by scrolling, so only the first load shows the
     * blocking dialog.
     */
    Boolean isLoading = false,loadingfrom=false;
    /**
     * totalrecord stays 0 until a page arrives, and 0 < 0 is false, so scrolling cannot start a
     * load before then.
     */
    int totalrecord=0,currentrecord = 0;
    int start = 0;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coming_soon_mobiles);
        Bundle extras = getIntent().getExtras();
        brand = extras.getString("brand_name");
        // Spaces are encoded for the query string, so "A B" becomes "A%20B"; no other character is
        // changed.
        brand = brand.replaceAll(" ", "%20");
        act = extras.getString("act");
        lv = (ListView) findViewById(R.id.listView1);
        // The adapter holds these same list objects, so adding to them and calling
        // notifyDataSetChanged shows new rows without a new adapter.
        adapter =new CustomAdapter(this,mob_model,mob_price,brand,false,mob_brand);
        lv.setAdapter(adapter);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // onScroll also fires on layout before any rows exist; with 0 items, 0 >= 0 would
                // otherwise start a load.
                if(lv.getAdapter()==null)return;
                if(lv.getAdapter().getCount() == 0)return;
                // For example, first 5 and visible 5 give 10 >= 10 total rows, so the next page
                // loads if, say, currentrecord 10 < totalrecord 25.
                int l = visibleItemCount + firstVisibleItem;
                if(l >= totalItemCount && !isLoading) {
                    if(currentrecord<totalrecord){
                        // Reached the end of the list: load the next page
                        isLoading = true;
                        loadingfrom=true;
                        new GetMobile().execute(url);
                    }
                }
            }
        });
        // The scroll listener reads url when it fires, so later pages use the copy that
        // onPostExecute rebuilds with the new start.
        url = "http://www.mobileprices.example/android/mobile_price/search.php?act="+act+"&type=1&brand="+brand+"&start="+start;
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(coming_soon_mobiles.this, mobile_detail.class);
                // The position indexes mob_id directly, which holds only while the ids and the
                // adapter's lists are filled in the same order.
                in.putExtra("mob_id", mob_id.get(position));
                in.putExtra("status","first");
                startActivity(in);
            }
        });

        // Setting the flag before the first request keeps scroll callbacks from starting a second
        // one, and loadingfrom stays false so the dialog shows.
        isLoading = true;
        new GetMobile().execute(url);
    }

    private class GetMobile extends AsyncTask<String, String, Long> {
        // The page is read into these, and joins the adapter's lists on the UI thread.
        ArrayList<String> ids = new ArrayList<>(), models = new ArrayList<>(), prices = new ArrayList<>(), brands = new ArrayList<>();
        /**
         * total is overwritten for each item, so it holds the last item's total_record, or 0 when
         * the page is empty.
         */
        int total;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            if(!loadingfrom) {
                pDialog = new ProgressDialog(coming_soon_mobiles.this);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();

            }

        }

        @Override
        protected Long doInBackground(String... params) {

            String geturl=params[0];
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
                        ids.add(c.getString("mob_id"));
                        models.add(c.getString("model"));
                        prices.add(c.getString("price"));
                        brands.add(c.getString("brand"));
                        // Each item carries the same overall count.
                        total=c.getInt("total_record");
                    }
                    // An empty array returns 0, which is neither null nor above 0, so nothing is
                    // added and no toast appears.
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
            // A null result comes from a null response, bad JSON or a missing key; the partly
            // filled page lists are dropped.
            if (result == null) {
                Toast.makeText(getApplicationContext(), "Opps Something Goes Wrong..!", Toast.LENGTH_SHORT).show();
            } else if (result > 0) {
                mob_id.addAll(ids);
                mob_model.addAll(models);
                mob_price.addAll(prices);
                mob_brand.addAll(brands);
                totalrecord = total;
                // For example, 10 + 10 gives 20 of 25, so scrolling still loads; at 25 of 25 it
                // stops.
                currentrecord = currentrecord + ids.size();
                // The offset grows by the items that came back; a failed page is asked for again.
                start = start + ids.size();
                adapter.notifyDataSetChanged();
            }
            // This runs after every result, including failures, so the next request uses the
            // unchanged start when a page failed.
            url = "http://www.mobileprices.example/android/mobile_price/search.php?act="+act+"&type=1&brand="+brand+"&start="+start;
            Log.w("start",""+start);
            // Both flags are cleared in every outcome, so a failed page does not block later
            // scroll loads.
            isLoading = false;
            loadingfrom = false;


        }

    }
}
