/*
 * Loads one used-phone listing by its id and shows its fields. onCreate reads the id from the
 * intent extras and binds the views, then starts GetMobileDetail. GetMobileDetail shows a progress
 * dialog that cannot be cancelled and fetches the listing JSON in the background into the
 * activity's string fields. Back on the main thread it dismisses the dialog and fills the views.
 * The picture is shown through the shared image loader from the for-sale upload folder.
 */
package com.elvolix.pakistanmobileprices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One used phone for sale, by the listing's used_mob_id passed as "mob_id": its model, brand,
 * price, city, date, the seller's number, the description and the picture.
 */
public class show_forsale_detail extends Activity {
    private ProgressDialog pDialog;
    String mob_id;
    TextView modeltv, brandtv, pricetv, citytv, datetv, mob_notv, descriptiontv;
    ImageView mob_img;
    /**
     * Written in doInBackground and read in onPostExecute. model stays null unless a reply is
     * parsed at least far enough to set it.
     */
    String model, brand, price, city, date, mob_no, description, img;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_forsale_detail);
        // The starting intent must carry extras holding mob_id, as a tapped row of the for-sale
        // list supplies. Without extras, getExtras returns null and this line throws.
        mob_id = getIntent().getExtras().getString("mob_id");
        modeltv = (TextView) findViewById(R.id.model);
        brandtv = (TextView) findViewById(R.id.brand);
        pricetv = (TextView) findViewById(R.id.price);
        citytv = (TextView) findViewById(R.id.city);
        datetv = (TextView) findViewById(R.id.date);
        mob_notv = (TextView) findViewById(R.id.mob_no);
        descriptiontv = (TextView) findViewById(R.id.description);
        mob_img = (ImageView) findViewById(R.id.mob_img);
        new GetMobileDetail().execute();
    }

    private class GetMobileDetail extends AsyncTask<String, String, Long> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(show_forsale_detail.this);
            pDialog.setMessage("Please wait...");
            // Cannot be cancelled, so it stays up until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Long doInBackground(String... params) {
            String urls = "http://www.mobileprices.example/android/mobile_price/for_sale.php?act=used_mob_id&mob_id=" + mob_id;
            HttpHandler sh = new HttpHandler();
            String jsonStr = sh.makeServiceCall(urls);
            if (jsonStr != null) {
                try {
                    JSONArray contacts = new JSONObject(jsonStr).getJSONArray("mobiles");
                    // When the array holds several objects, each one overwrites the fields and the
                    // last one is shown; an empty array leaves every field null.
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);
                        // The fields are set in this order, so a JSONException on a later key
                        // keeps the ones already set. If model itself is missing, nothing is
                        // shown.
                        model = c.getString("model");
                        brand = c.getString("brand");
                        price = c.getString("price");
                        city = c.getString("city_name");
                        date = c.getString("datetime");
                        mob_no = c.getString("mob_no");
                        description = c.getString("description");
                        img = c.getString("mob_img");
                    }
                } catch (final JSONException e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // Dismissed before the null check, so the dialog also closes when nothing arrived.
            if (pDialog.isShowing())
                pDialog.dismiss();
            // Null means the request or the parse failed: nothing is shown.
            if (model == null)
                return;
            modeltv.setText(model);
            brandtv.setText(brand);
            // The price is shown exactly as received, only framed as Price: .../-.
            pricetv.setText("Price: " + price + "/-");
            citytv.setText(city);
            datetv.setText(date);
            mob_notv.setText(mob_no);
            descriptiontv.setText(description);
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
            // The picture arrives asynchronously into mob_img after the texts are already set.
            imageLoader.displayImage("http://www.mobileprices.example/web/upload/for_sale/" + img, mob_img);
        }
    }
}
