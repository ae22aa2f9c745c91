/*
 * Lets a user post a phone for sale. Background tasks fetch JSON lists of brands and cities, and
 * choosing a brand fetches that brand's models; each list fills a searchable spinner. Up to three
 * gallery images can be picked, and a security-code image is shown. On submit, everything is sent
 * as one multipart request. Each spinner position indexes a parallel id list (brand_id, mob_id,
 * city_id), so every id list must stay in step with its label list. A reply of "2" means the code
 * was wrong and a new image is fetched; any other reply opens the posted phone's detail screen and
 * closes this one.
 */
package com.elvolix.pakistanmobileprices;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class post_mobile extends Activity {
    SearchableSpinner brand_spinner,model_spinner,city_spinner;
    /**
     * Numeric id of the brand chosen last, set on the UI thread just before GetModel runs;
     * GetModel reads it to build its request URL.
     */
    int current_brand;
    /**
     * brand_id and brand are parallel lists: index i of each comes from the same JSON entry, so a
     * spinner position maps straight to the id sent to the server. The city and model pairs follow
     * the same rule.
     */
    ArrayList<String> brand_id = new ArrayList<String>();
    ArrayList<String> brand = new ArrayList<String>();
    ArrayList<String> city_id = new ArrayList<String>();
    ArrayList<String> city = new ArrayList<String>();
    /**
     * Replaced as a whole by GetModel.onPostExecute each time a brand is chosen, never appended to
     * in place.
     */
    ArrayList<String> mob_id = new ArrayList<String>();
    ArrayList<String> mob = new ArrayList<String>();
    /**
     * Kept as a field rather than a local, so the post's success handler can pass the chosen model
     * id on to the detail screen.
     */
    String smob_id;
    Button send_mob;
    Boolean isInternetPresent = false;
    String names,codes;
    DisplayImageOptions options, defaultOptions;
    ImageView image1,image2,image3,codeimg;
    /**
     * Each stays null until its picker returns an image; only non-null bitmaps are added to the
     * upload.
     */
    Bitmap FixBitmap1,FixBitmap2,FixBitmap3;
    EditText mobile, mprice,reviews,scode;
    ConnectionDetector cd;

    ProgressDialog pd;
    //Sending Task
    AsyncHttpClient sendpost;
    PersistentCookieStore cookies;

    //Review String
    String reviewstring;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_mobile);
        brand_spinner = (SearchableSpinner) findViewById(R.id.brand_spinner);
        model_spinner = (SearchableSpinner) findViewById(R.id.model_spinner);
        city_spinner = (SearchableSpinner) findViewById(R.id.city_spinner);

        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);

        send_mob = (Button) findViewById(R.id.send_mob);
        cd = new ConnectionDetector(getApplicationContext());
        // Connectivity is tested once, here; it decides whether the lists and the security image
        // are requested at all.
        isInternetPresent = cd.isConnectingToInternet();

        mprice = (EditText) findViewById(R.id.mprice);
        mobile = (EditText) findViewById(R.id.mobile);
        reviews = (EditText) findViewById(R.id.reviews);
        scode = (EditText) findViewById(R.id.security_code);

        pd = new ProgressDialog(this);
        sendpost = new AsyncHttpClient();
        sendpost.setTimeout(360000000);
        sendpost.setMaxConnections(1000000);
        sendpost.setCookieStore(cookies);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        // This request is reused for the interstitial below.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        mAdView.loadAd(adRequest);

        // Show the interstitial on roughly half of the visits
        Random r = new Random();
        // nextInt(2) returns 0 or 1 with equal odds, so only an outcome of 1 creates an
        // interstitial.
        int showAd = r.nextInt(2);
        if(showAd==1){
            final InterstitialAd interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

            // Load ads into Interstitial Ads
            interstitial.loadAd(adRequest);

            // The ad is shown as soon as it finishes loading, with no user action, so it can
            // appear over the form at any moment.
            interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }
            });
        }

        send_mob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Getting Edit text input as String
                String smprice = mprice.getText().toString();
                String smobile = mobile.getText().toString();
                String sreviews = reviews.getText().toString();
                String sscode = scode.getText().toString();
                // A spinner whose list is still loading, or failed to load, has no selection.
                if (brand_spinner.getSelectedItemPosition() < 0 || model_spinner.getSelectedItemPosition() < 0 || city_spinner.getSelectedItemPosition() < 0) {
                    Toast.makeText(getApplicationContext(), "Opps Something Goes Wrong..!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The check above guarantees each position is at least 0, so these lookups read
                // the id at the same index as the label the user sees.
                final String sbrand_id = brand_id.get(brand_spinner.getSelectedItemPosition());
                smob_id = mob_id.get(model_spinner.getSelectedItemPosition());
                String scity_id = city_id.get(city_spinner.getSelectedItemPosition());
                // Fields are checked in screen order, and only the first empty one gets focus and
                // a message; nothing is sent until all four hold text. Only emptiness is tested,
                // so a price such as "abc" passes.
                if (TextUtils.isEmpty(smprice)) {
                    mprice.requestFocus();
                    Toast toast = Toast.makeText(getApplicationContext(), "Please Enter Mobile Price!", Toast.LENGTH_LONG);
                    toast.show();
                } else if (TextUtils.isEmpty(smobile)) {
                    mobile.requestFocus();
                    Toast toast = Toast.makeText(getApplicationContext(), "Please Enter Your Mobile Number!", Toast.LENGTH_LONG);
                    toast.show();
                } else if (TextUtils.isEmpty(sreviews)) {
                    reviews.requestFocus();
                    Toast toast = Toast.makeText(getApplicationContext(), "Please Enter Description!", Toast.LENGTH_LONG);
                    toast.show();
                } else if (TextUtils.isEmpty(sscode)) {
                    scode.requestFocus();
                    Toast toast = Toast.makeText(getApplicationContext(), "Please Enter Above Security Code!", Toast.LENGTH_LONG);
                    toast.show();
                }  else {
                    // The dialog stays up until one of the two response handlers below dismisses
                    // it.
                    pd.setMessage("Posting Your Mobile Add...!");
                    pd.show();

                    RequestParams params = new RequestParams();

                    //Receiving Process & Adding Image to Request
                    if (FixBitmap1 != null) {
                        // Each bitmap is re-encoded as PNG, which is lossless, so the quality
                        // value of 100 has no effect. The file name carries the current
                        // milliseconds, and the three names can match; the server tells the parts
                        // apart by their field names profile_picture1 to 3.
                        ByteArrayOutputStream bao = new ByteArrayOutputStream();
                        FixBitmap1.compress(Bitmap.CompressFormat.PNG, 100, bao);
                        byte[] imagebyte = bao.toByteArray();
                        params.put("profile_picture1", new ByteArrayInputStream(imagebyte), "profile" + System.currentTimeMillis() + ".png");
                    }
                    if (FixBitmap2 != null) {
                        ByteArrayOutputStream bao = new ByteArrayOutputStream();
                        FixBitmap2.compress(Bitmap.CompressFormat.PNG, 100, bao);
                        byte[] imagebyte = bao.toByteArray();
                        params.put("profile_picture2", new ByteArrayInputStream(imagebyte), "profile" + System.currentTimeMillis() + ".png");
                    }
                    if (FixBitmap3 != null) {
                        ByteArrayOutputStream bao = new ByteArrayOutputStream();
                        FixBitmap3.compress(Bitmap.CompressFormat.PNG, 100, bao);
                        byte[] imagebyte = bao.toByteArray();
                        params.put("profile_picture3", new ByteArrayInputStream(imagebyte), "profile" + System.currentTimeMillis() + ".png");
                    }

                    //Adding Other Data as Params
                    params.put("brand_id", sbrand_id);
                    // The text values go as plain form fields in the same multipart body as the
                    // images.
                    params.put("mob_id", smob_id);
                    params.put("city_id", scity_id);
                    params.put("price", smprice);
                    params.put("mob_no", smobile);
                    params.put("description", sreviews);
                    params.put("scode", sscode);


                    //Sending Request to Server
                    sendpost.post("http://www.priceserver.example/android/mobile_price/post_mobile.php?act=post_mobiles", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String response = new String(responseBody);
                            // Only a body of exactly "2" counts as a rejected code. The field is
                            // cleared and a new image is fetched, while the other inputs stay as
                            // typed for another try. Every other body, whatever its content, is
                            // treated as a successful post.
                            if(response.equals("2")){
                                scode.setText("");
                                Toast.makeText(getApplicationContext(), "Invalid Security Code Try Again..!!", Toast.LENGTH_LONG).show();
                                show_captcha("http://www.priceserver.example/android/mobile_price/post_mobile.php?act=get_captcha");
                            }
                            else{
                                // The detail screen is opened for the model just posted, and
                                // finish() removes this form from the back stack.
                                Intent i = new Intent(post_mobile.this,mobile_detail.class);
                                i.putExtra("mob_id",smob_id);
                                i.putExtra("status","three");
                                startActivity(i);
                                finish();
                            }
                            // Runs after either branch, so the dialog never outlives the request.
                            pd.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            pd.dismiss();
                        }
                    });
                }
            }
        });

        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each image view starts the picker with its own request code (1, 2 or 3), which
                // onActivityResult maps back to the matching bitmap and view.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent,"Select Image From Gallery"), 1);
            }
        });
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent,"Select Image From Gallery"), 2);
            }
        });
        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent,"Select Image From Gallery"), 3);
            }
        });

        brand_spinner.setTitle("Select Mobile Brand");
        model_spinner.setTitle("Select Mobile Model");
        city_spinner.setTitle("Select Your City");

        //Getting Security Code
        codeimg = (ImageView) findViewById(R.id.codeimg);

        //For Loading Dialog
        pd = new ProgressDialog(this);

        //Check Internet Connection
        if (!isInternetPresent) {
            // Internet Connection is not present
            showAlertDialog(post_mobile.this, "No Internet Connection",
                    "You don't have internet connection please connect and Tap Retry", false);
        } else {
            // The brand and city tasks share one progress dialog. Whichever task finishes first
            // dismisses it.
            new GetMobileBrands().execute();
            new GetCity().execute();

            //Set Security Code
            show_captcha("http://www.priceserver.example/android/mobile_price/post_mobile.php?act=get_captcha");
        }
    }

    /**
     * Each request code fills only its own slot. A cancelled pick, missing data or a read error
     * leaves that slot's earlier image, or null, as it was.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==1 && resultCode== RESULT_OK && data!=null && data.getData()!=null){
            Uri uri=data.getData();
            try {
                // The image is decoded at full size, and that full bitmap is what gets compressed
                // and uploaded.
                FixBitmap1= MediaStore.Images.Media.getBitmap(getContentResolver(),uri);
                image1.setImageBitmap(FixBitmap1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (requestCode==2 && resultCode== RESULT_OK && data!=null && data.getData()!=null){
            Uri uri=data.getData();
            try {
                FixBitmap2= MediaStore.Images.Media.getBitmap(getContentResolver(),uri);
                image2.setImageBitmap(FixBitmap2);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (requestCode==3 && resultCode== RESULT_OK && data!=null && data.getData()!=null){
            Uri uri=data.getData();
            try {
                FixBitmap3= MediaStore.Images.Media.getBitmap(getContentResolver(),uri);
                image3.setImageBitmap(FixBitmap3);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the security-code image with the shared client and shows it in codeimg. It is called
     * once on start and again after every rejected code, and each call replaces the shown image.
     */
    private void show_captcha(String urls){
        // Only these two content types are accepted; a reply of any other type is routed to
        // onFailure instead of onSuccess.
        sendpost.get(urls,new BinaryHttpResponseHandler(new String[]{"image/png", "image/jpeg"}) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responses) {
                // decodeByteArray returns null for bytes it cannot decode, and setting a null
                // bitmap leaves the view empty.
                Bitmap finalcaptchaimage = BitmapFactory.decodeByteArray(responses, 0, responses.length);
                codeimg.setImageBitmap(finalcaptchaimage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // The button only closes the dialog; no new image is requested, so the user is
                // left without a readable code until another rejected submit fetches one.
                new AlertDialog.Builder(post_mobile.this)
                        .setTitle("Message")
                        .setMessage("Error..! Please Try Again.")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }

            @Override
            public void onFinish() {
                // Completed the request (either success or failure)
            }
        });
    }

    //Class For Getting Mobile Brands
    private class GetMobileBrands extends AsyncTask<String, String, Long> {
        /**
         * Runs on the UI thread before the fetch and shows the dialog that GetCity also uses.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setTitle("Please Wait...");
            pd.setMessage("Getting Mobile Brands");
            pd.show();

        }

        /**
         * Runs off the UI thread and appends straight into the activity's brand lists; the adapter
         * only sees them in onPostExecute, after this returns.
         */
        @Override
        protected Long doInBackground(String... params) {
            String urls = "http://priceserver.example/android/mobile_price/get_detail.php?act=get_brands";
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(urls);
            // A null response leaves the lists as they were. A JSON error stops the loop and keeps
            // the entries added so far; onPostExecute reports both.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray contacts = jsonObj.getJSONArray("brands");
                    // looping through all entries
                    for (int i = 0; i < contacts.length(); i++) {

                        JSONObject c = contacts.getJSONObject(i);
                        brand_id.add(c.getString("brand_id"));
                        brand.add(c.getString("brand"));

                    }
                    // The count only tells onPostExecute that parsing succeeded. An empty array
                    // returns 0, which is not null, so it shows an empty spinner without the error
                    // toast.
                    return (long) brand.size();
                } catch (final JSONException e) {

                }
            }
            return null;
        }

        /**
         * The adapter is built even after a failure, so a partial list from a broken reply is
         * still offered for selection.
         */
        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            if (result == null) {
                Toast.makeText(getApplicationContext(), "Opps Something Goes Wrong..!", Toast.LENGTH_SHORT).show();
            }
            //Set value into Spinner
            ArrayAdapter<String> brand_adapter = new ArrayAdapter<String>(post_mobile.this, android.R.layout.simple_spinner_item, brand);
            brand_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            brand_spinner.setAdapter(brand_adapter);

            // A Spinner reports its first item as selected once its adapter has entries, so the
            // first brand's models load without a tap.
            brand_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // parseInt throws NumberFormatException if a brand id from the server is not a
                    // whole number.
                    current_brand = Integer.parseInt(brand_id.get(position));
                    // Each selection starts a new task. Quick changes can leave several running,
                    // and the last one to finish sets the model list.
                    new GetModel().execute();
                }


                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            pd.dismiss();
        }
    }
    //Class For Getting Mobile Model
    private class GetModel extends AsyncTask<String, String, Long> {
        // The brand's models are read into these, and replace the spinner's lists on the UI thread.
        ArrayList<String> ids = new ArrayList<String>(), models = new ArrayList<String>();
        /**
         * Uses the same shared dialog as the brand and city tasks.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setTitle("Please Wait...");
            pd.setMessage("Getting Brands Models");
            pd.show();
        }

        @Override
        protected Long doInBackground(String... params) {
            // current_brand is read when the task runs, not when it was created; for example,
            // brand id 7 gives a URL ending in "&id=7".
            String urls = "http://priceserver.example/android/mobile_price/get_detail.php?act=get_model&id=" + current_brand;
            Log.w("current_brand", "" + current_brand);
            Log.w("urls", "" + urls);
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(urls);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray contacts = jsonObj.getJSONArray("brands");
                    // looping through all entries
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);
                        ids.add(c.getString("mob_id"));
                        models.add(c.getString("model"));
                    }
                    // As with the brands, the count only signals success; an empty model array
                    // gives 0 and clears the spinner without a toast.
                    return (long) ids.size();
                } catch (final JSONException e) {

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // The previous brand's models go even when this brand's reply failed, so they are
            // never posted with the new brand.
            mob_id.clear();
            mob.clear();
            if (result != null) {
                mob_id.addAll(ids);
                mob.addAll(models);
            } else {
                Toast.makeText(getApplicationContext(), "Opps Something Goes Wrong..!", Toast.LENGTH_SHORT).show();
            }
            // The adapter is rebuilt over mob, so model positions line up with mob_id again.
            ArrayAdapter<String> model_adapter = new ArrayAdapter<String>(post_mobile.this, android.R.layout.simple_spinner_item, mob);
            model_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            model_spinner.setAdapter(model_adapter);
            pd.dismiss();
        }
    }

    /**
     * Loads the city list the same way as the brands, but reads the "city" array and its
     * "city_name" field.
     */
    private class GetCity extends AsyncTask<String, String, Long> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setTitle("Please Wait...");
            pd.setMessage("Getting City List");
            pd.show();
        }

        @Override
        protected Long doInBackground(String... params) {
            String urls = "http://priceserver.example/android/mobile_price/get_detail.php?act=get_city";
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(urls);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray contacts = jsonObj.getJSONArray("city");
                    // looping through all entries
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);
                        // Appends to the activity's city lists directly; they are filled once per
                        // screen start.
                        city_id.add(c.getString("city_id"));
                        city.add(c.getString("city_name"));
                    }
                    return (long) city.size();
                } catch (final JSONException e) {

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // A null result means no reply or a JSON error; any cities added before the error are
            // still shown.
            if (result == null) {
                Toast.makeText(getApplicationContext(), "Opps Something Goes Wrong..!", Toast.LENGTH_SHORT).show();
            }
            ArrayAdapter<String> city_adapter = new ArrayAdapter<String>(post_mobile.this, android.R.layout.simple_spinner_item, city);
            city_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            city_spinner.setAdapter(city_adapter);
            pd.dismiss();
        }
    }


    /**
     * status only picks the icon. The dialog has a single button, and the form stays unusable
     * until it is pressed.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
        // Setting Retry Button
        alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Closing and restarting with the same intent runs onCreate again, which retests
                // the connection and reloads the lists.
                finish();
                startActivity(getIntent());
            }
        });
        alertDialog.show();
    }
}
