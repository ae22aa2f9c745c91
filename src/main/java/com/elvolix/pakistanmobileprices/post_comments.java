/*
 * Shows a form for posting a review of one phone, picked by the "mob_id" extra, and sends it with
 * a captcha code to the server. onCreate wires the views, loads a banner ad and, at random, an
 * interstitial ad, then requests the first captcha image and starts GetMobileDetail. That task
 * fills the brand and model labels, the phone icon and brand_id on a background thread. The send
 * button's handler checks the inputs and brand_id before posting through the same AsyncHttpClient
 * that fetches captchas, and a rejected post reloads the captcha through show_captcha.
 */
package com.elvolix.pakistanmobileprices;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import cz.msebera.android.httpclient.Header;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class post_comments extends Activity
{
    /**
     * Written by GetMobileDetail and read in its onPostExecute; a null after the fetch is how that
     * method detects a failed load or parse.
     */
    String mobile_brand;
    String mobile_model;
    TextView brand,model;
    ProgressDialog pd;
    /**
     * Read from the launching Intent's extras; it feeds the detail URL, the posted form and the
     * extras passed on to mobile_detail.
     */
    String mob_id;
    /**
     * Set on the background thread by GetMobileDetail; the click handler refuses to post while it
     * is still null.
     */
    String brand_id;
    EditText name;
    EditText reviews;
    EditText code;
    Button send_reviews;
    /**
     * These three hold trimmed snapshots of the inputs, taken again on every click.
     */
    String names;
    String reviewstring;
    String codes;
    ImageView codeimg;
    /**
     * One client serves both the captcha GET and the review POST.
     */
    AsyncHttpClient sendpost;
    PersistentCookieStore cookies;

    ImageView img;
    DisplayImageOptions defaultOptions;
    /**
     * Used for the phone icon: memory and disk caching without the fade-in from defaultOptions.
     */
    DisplayImageOptions options;
    ImageLoader imageLoader;


    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_comments);
        Intent in = getIntent();
        // Precondition: the Intent must carry extras, since getString is called on b without a
        // null check.
        Bundle b = in.getExtras();
        mob_id = b.getString("mob_id");
        brand = (TextView) findViewById(R.id.brand);
        model = (TextView) findViewById(R.id.model);

        name = (EditText) findViewById(R.id.name);
        reviews = (EditText) findViewById(R.id.reviews);
        code = (EditText) findViewById(R.id.security_code);

        send_reviews = (Button) findViewById(R.id.post_comments);
        // One dialog is reused: it is shown before a post and dismissed by the post or captcha
        // callbacks.
        pd = new ProgressDialog(this);

        sendpost = new AsyncHttpClient();
        sendpost.setCookieStore(cookies);

        // Load ads into Banner Ads
        AdView adView = (AdView) findViewById(R.id.adView);
        // The emulator is registered as a test device, so it gets test ads; the interstitial below
        // reuses this request.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(adRequest);

        // Show an interstitial ad on roughly half of the visits
        Random r = new Random();
        // nextInt(2) yields 0 or 1; on 0 no interstitial is created at all.
        int ran = r.nextInt(2);

        if (ran == 1) {
            final InterstitialAd interstitial = new InterstitialAd(post_comments.this);
            interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
            interstitial.loadAd(adRequest);
            // The listener shows the ad as soon as it loads, so it can appear over a form the user
            // has already started filling in.
            interstitial.setAdListener(new AdListener()
            {
                public void onAdLoaded()
                {
                    if (interstitial.isLoaded())
                    {
                        interstitial.show();
                    }
                }
            });
        }

            send_reviews.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Trimming makes whitespace-only input count as empty: "   " becomes "" and
                    // triggers the name toast.
                    names = name.getText().toString().trim();
                    reviewstring = reviews.getText().toString().trim();
                    codes = code.getText().toString().trim();

                    // The checks run in order and report only the first problem, so a blank name
                    // hides a blank review.
                    if (TextUtils.isEmpty(names))
                    {
                        Toast.makeText(getApplicationContext(),
                                "Please Enter Your Name!", Toast.LENGTH_SHORT)
                                .show();
                    }
                    else if (TextUtils.isEmpty(reviewstring))
                    {
                        Toast.makeText(getApplicationContext(),
                                "Please Enter Reviews!", Toast.LENGTH_SHORT)
                                .show();
                    }
                    else if (TextUtils.isEmpty(codes))
                    {
                        Toast.makeText(getApplicationContext(),
                                "Please Enter Image Code!", Toast.LENGTH_SHORT)
                                .show();
                    }
                    // The phone's brand did not load, so the review would go without it.
                    else if (brand_id == null)
                    {
                        Toast.makeText(getApplicationContext(),
                                "Opps Something Goes Wrong..!", Toast.LENGTH_SHORT)
                                .show();
                    }

                    else
                    {
                        // The dialog stays up until onSuccess or onFailure dismisses it.
                        pd.setMessage("Please Wait Posting Comments...!");
                        pd.show();

                        RequestParams params = new RequestParams();
                        Log.w("mob_id", "" + mob_id);
                        Log.w("brand_id", "" + brand_id);
                        Log.w("code", "" + codes);

                        // These keys are the form field names the server script reads.
                        params.put("name", names);
                        params.put("mob_id", mob_id);
                        params.put("brand_id", brand_id);
                        params.put("reviews", reviewstring);
                        params.put("code", codes);

                        // The "act" query value selects the post action; params travel as a
                        // form-encoded body.
                        sendpost.post("http://www.mobileprices.example/android/mobile_price/post_reviews.php?act=post_reviews",params, new AsyncHttpResponseHandler()
                        {
                            @Override
                            public void onStart()
                            {
                            }

                            @Override
                            public void onRetry(int retryNo)
                            {
                            }

                            // Server replies "1" on success; other codes ask for a new captcha
                            @Override
                            public void onSuccess(int statusCode,Header[] headers, byte[] responses)
                            {
                                // The comparisons below are exact, so a body such as "1\n" matches
                                // no branch. Example: a body of "2" reloads the captcha and shows
                                // the invalid-code toast.
                                String response = new String(responses);
                                Log.w("response", "" + response);
                                if (response.equals("1"))
                                {
                                    // The extras carry status "second" plus the same mob_id; this
                                    // activity is not finished, so it stays on the back stack.
                                    Intent go = new Intent(post_comments.this, mobile_detail.class);
                                    Bundle b = new Bundle();
                                    b.putString("status", "second");
                                    b.putString("mob_id", mob_id);
                                    go.putExtras(b);
                                    startActivity(go);

                                }
                                else if (response.equals("0"))
                                {
                                    // Each rejected post loads a fresh captcha image, but the
                                    // typed code stays in the field for the user to replace.
                                    show_captcha("http://www.mobileprices.example/android/mobile_price/post_reviews.php?act=get_captcha");
                                    Toast.makeText(getApplicationContext(), "Opps Something Goes Wrong..!", Toast.LENGTH_SHORT).show();

                                }
                                else if (response.equals("2"))
                                {
                                    show_captcha("http://www.mobileprices.example/android/mobile_price/post_reviews.php?act=get_captcha");
                                    Toast.makeText(getApplicationContext(), "Invalid Security Code Try Again..!", Toast.LENGTH_SHORT).show();
                                }
                                else if (response.equals("3")){
                                    show_captcha("http://www.mobileprices.example/android/mobile_price/post_reviews.php?act=get_captcha");
                                    Toast.makeText(getApplicationContext(), "Please Enter Your Name..!", Toast.LENGTH_SHORT).show();
                                }
                                else if (response.equals("4"))
                                {
                                    show_captcha("http://www.mobileprices.example/android/mobile_price/post_reviews.php?act=get_captcha");
                                    Toast.makeText(getApplicationContext(), "Please Enter Your Reviews..!", Toast.LENGTH_SHORT).show();
                                }
                                // This runs for every body, including values no branch matched,
                                // which end with no message.
                                pd.dismiss();
                            }

                            @Override
                            public void onFailure(int statusCode,
                                                  Header[] headers, byte[] errorResponse,
                                                  Throwable e)
                            {
                                // errorResponse can be null, for example when no response body
                                // arrived, so it is only decoded when present.
                                String errorRespons = errorResponse == null ? null : new String(
                                        errorResponse);
                                Log.w("errorRespons", "" + errorRespons);
                                Log.w("statusCode", "" + statusCode);
                                Log.w("e", "" + e);
                                pd.dismiss();
                                Toast.makeText(getApplicationContext(), "Opps Something Goes Wrong..!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });

            img = (ImageView) findViewById(R.id.mob_img);
            codeimg = (ImageView) findViewById(R.id.codeimg);
            // Global defaults: memory and disk caching, exact scaling and a 300 ms fade-in.
            this.defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(300)).build();
            // The disk cache size is 100 * 1024 * 1024 = 104,857,600 bytes; the memory cache holds
            // bitmaps by weak reference.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(this.defaultOptions).memoryCache(new WeakMemoryCache()).discCacheSize(100 * 1024 * 1024).build();
            ImageLoader.getInstance().init(config);
            this.imageLoader = ImageLoader.getInstance();
            this.options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();

            // The first captcha is requested while the detail fetch below is still pending; the
            // two requests run independently.
            show_captcha("http://www.mobileprices.example/android/mobile_price/post_reviews.php?act=get_captcha");

            // The result arrives later, so until onPostExecute runs the labels are empty and
            // brand_id is null.
            new GetMobileDetail().execute();
        }
    /**
     * Fetches the captcha as raw bytes. The handler accepts only PNG and JPEG content types; other
     * types go to onFailure.
     */
    private void show_captcha(String url)
    {
        sendpost.get(url,new BinaryHttpResponseHandler(new String[]{"image/png", "image/jpeg"})
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers,byte[] responses)
            {
                // decodeByteArray returns null for bytes it cannot decode, and
                // setImageBitmap(null) then leaves the captcha view blank.
                Bitmap finalcaptchaimage = BitmapFactory.decodeByteArray(responses, 0, responses.length);
                codeimg.setImageBitmap(finalcaptchaimage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e)
            {
                // The progress dialog is dismissed here because this method is also called after a
                // post, while that dialog may still be up. The alert's button only closes it.
                pd.dismiss();
                new AlertDialog.Builder(post_comments.this)
                        .setTitle("Message")
                        .setMessage("Error..! Please Try Again.")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog,int which)
                            {

                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();

            }

            @Override
            public void onFinish()
            {

            }
        });
    }

    /**
     * Loads the brand, model and brand_id for mob_id off the main thread. The Long result is
     * always null and unused.
     */
    private class GetMobileDetail extends AsyncTask<String, String, Long>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... params)
        {


            // mob_id is appended to the query as it is, without encoding.
            String urls = "http://www.mobileprices.example/android/mobile_price/mobile_reviews.php?act=mob_detail&mob_id=" + mob_id;
            HttpHandler sh = new HttpHandler();
            String jsonStr = sh.makeServiceCall(urls);

            // A null string means the fetch produced nothing; the fields stay null and
            // onPostExecute reports the failure.
            if (jsonStr != null)
            {
                try
                {
                    JSONObject jsondata = new JSONObject(jsonStr);
                    JSONArray contacts = jsondata.getJSONArray("mob_detail");
                    // Each element overwrites the three fields, so the last one wins; an empty
                    // array leaves them null.
                    for (int i = 0; i < contacts.length(); i++)
                    {
                        JSONObject c = contacts.getJSONObject(i);
                        // getString throws when a key is missing, and the exception is swallowed.
                        // Fields set before that point keep their values: if brand is present and
                        // model is missing, brand_id stays null and posting is blocked.
                        mobile_brand = c.getString("brand");
                        mobile_model = c.getString("model");
                        brand_id = c.getString("brand_id");

                    }
                }
                catch (final JSONException e)
                {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Long result)
        {
            super.onPostExecute(result);
            // A null passed to setText shows an empty label.
            brand.setText(mobile_brand);
            model.setText(mobile_model);
            // Null means the fetch or the parse failed; no icon is loaded.
            if (mobile_brand == null || mobile_model == null)
            {
                Toast.makeText(getApplicationContext(), "Opps Something Goes Wrong..!", Toast.LENGTH_SHORT).show();
                return;
            }

            // Spaces become hyphens and the two parts are joined by a hyphen: brand "Acme" with
            // model "Nova 5 Pro" gives "Acme-Nova-5-Pro".
            String icon_name = mobile_brand.replace(" ","-") + "-" + mobile_model.replace(" ","-");

            // The icon URL is the joined name plus ".jpg" under the icons folder.
            String imgs = "http://www.mobileprices.example/web/upload/icons/" + icon_name + ".jpg";
            // All listener callbacks are empty, so a failed icon load leaves img unchanged and
            // shows no message.
            imageLoader.displayImage(imgs, img, options, new ImageLoadingListener()
            {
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
}
