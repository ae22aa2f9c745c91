/*
 * Shows a paged list of used phones for sale for a single brand, whose name and act value arrive
 * as intent extras. onCreate builds the adapter and listeners, builds the first-page url and
 * starts GetMobile. Each completed page appends to the shared lists and rebuilds url with the new
 * offset. Scrolling to the end loads the next page until currentrecord reaches totalrecord.
 */
package com.elvolix.pakistanmobileprices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class forsale_mobiles extends Activity {

    private ProgressDialog pDialog;
    /**
     * Static, so it is shared by every instance of this activity; onCreate and each onPostExecute
     * overwrite it.
     */
    private static String url;
    private ListView lv;

    ArrayList<String> mob_id4 = new ArrayList<String>();
    ArrayList<String> mob_price4 = new ArrayList<String>();
    ArrayList<String> mob_model4 = new ArrayList<String>();
    ArrayList<String> mob_brand4 = new ArrayList<String>();
    ArrayList<String> mob_img4 = new ArrayList<String>();
    ArrayList<String> mob_date4 = new ArrayList<String>();
    ArrayList<String> mob_location4 = new ArrayList<String>();

    CustomAdapterForSale adapter;

    /**
     * Both values come from the launching intent; brand is stored in its %20-escaped form.
     */
    String brand, act;

    Boolean isLoading = false;
    Boolean loadingfrom = false;

    int totalrecord = 0;
    int currentrecord = 0;

    int start = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forsale_mobiles);

        Bundle extras = getIntent().getExtras();
        brand = extras.getString("brand_name");
        act = extras.getString("act");

        // Spaces become %20 before the url is built. Uri.encode(brand, "%") then leaves %
        // unencoded, so "A B" is sent as "A%20B" and not double-encoded as "A%2520B".
        brand = brand.replaceAll(" ", "%20");

        lv = (ListView) findViewById(R.id.listView1);
        // The adapter also receives the escaped brand string alongside the parallel lists.
        adapter = new CustomAdapterForSale(forsale_mobiles.this, mob_model4, mob_price4, brand, mob_brand4, mob_location4, mob_img4,mob_date4);
        lv.setAdapter(adapter);

        lv.setOnScrollListener(new OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (lv.getAdapter() != null && lv.getAdapter().getCount() != 0) {
                    // l is one past the last visible row; the end is reached when it meets
                    // totalItemCount.
                    int l = visibleItemCount + firstVisibleItem;
                    // reached the end of the list: load the next page if more records remain
                    if (l >= totalItemCount && !isLoading) {
                        Log.w("currentrecord", "" + currentrecord);
                        Log.w("total_record", "" + totalrecord);
                        // Loads continue until the appended row count reaches the server total;
                        // isLoading blocks overlapping requests.
                        if (currentrecord < totalrecord) {
                            isLoading = true;
                            loadingfrom = true;
                            new GetMobile().execute(url);
                        }
                    }
                }
            }
        });

        // The first-page url uses start 0. act is encoded fully, while brand keeps its existing
        // %20 escapes.
        url = "http://www.mobileprices.example/android/mobile_price/for_sale.php?act="+Uri.encode(act)+"&brand="+Uri.encode(brand, "%")+"&start=" + start;

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent in = new Intent(forsale_mobiles.this, show_forsale_detail.class);
                // The position indexes mob_id4 because it is appended in the same order as the
                // lists the adapter shows.
                in.putExtra("mob_id", mob_id4.get(position));
                startActivity(in);

            }
        });

        // loadingfrom is still false here, so this first load shows the progress dialog.
        new GetMobile().execute(url);
    }

    /**
     * Same paging task as on the search screen: appends one page, counts rows, then advances start
     * by the rows received.
     */
    private class GetMobile extends AsyncTask<String, String, Long> {
        // The page is read into these, and joins the adapter's lists on the UI thread.
        ArrayList<String> ids = new ArrayList<>(), models = new ArrayList<>(), prices = new ArrayList<>(), brands = new ArrayList<>(),
                cities = new ArrayList<>(), images = new ArrayList<>(), dates = new ArrayList<>();
        /**
         * Taken from total_record on each row, so the last row's value is kept; it stays 0 on an
         * empty page.
         */
        int total;
        protected void onPreExecute() {
            super.onPreExecute();
            // Only non-scroll loads show a non-cancelable dialog.
            if (!loadingfrom) {
                pDialog = new ProgressDialog(forsale_mobiles.this);
                pDialog.setMessage("Please wait...");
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


                        // A missing key makes getString or getInt throw, so the task returns null
                        // and drops the rows parsed so far.
                        ids.add(c.getString("used_mob_id"));
                        models.add(c.getString("model"));
                        prices.add(c.getString("price"));
                        brands.add(c.getString("brand"));
                        cities.add(c.getString("city_name"));
                        images.add(c.getString("mob_img"));
                        dates.add(c.getString("datetime"));
                        total = c.getInt("total_record");
                    }
                    // Zero means an empty page, which onPostExecute neither reports nor appends.
                    return (long) ids.size();

                } catch (final JSONException e) {
                }
            }


            // A failed or unreadable page adds no rows, and the next scroll asks for it again.
            return null;
        }

        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // After a scroll load, pDialog still refers to the first dialog, which is already
            // dismissed.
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
                // For example, a total of 45 sent as pages of 20, 20 and 5 brings currentrecord to
                // 20, 40 and then 45, which ends further loads.
                totalrecord = total;
                currentrecord = currentrecord + ids.size();
                // The offset moves on by the rows received, so a failed page is asked for again.
                start = start + ids.size();
                adapter.notifyDataSetChanged();
            }

            // The next-page url is rebuilt with the current offset, which stays unchanged after a
            // failed page.
            url = "http://www.mobileprices.example/android/mobile_price/for_sale.php?act="+Uri.encode(act)+"&brand="+Uri.encode(brand, "%")+"&start=" + start;

            // Clearing the flags lets the next scroll to the end start another page.
            isLoading = false;
            loadingfrom = false;
        }
    }
}
