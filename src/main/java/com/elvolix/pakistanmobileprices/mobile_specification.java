/*
 * Shows the full specification of one phone, identified by the mob_id extra of the launching
 * intent. onCreate binds every view, sets up the image loader and two spinning placeholder images,
 * and checks connectivity once; with a connection it starts GetMobileDetails, and without one it
 * shows a Retry dialog. The task's background step parses the server's JSON into the activity's
 * string fields. Its UI-thread step then reads those fields to fill text views, hide empty rows
 * and whole empty sections, request the phone picture and reveal the table. Every dialog's Retry
 * closes this screen and opens mobile_detail for the same id.
 */
package com.elvolix.pakistanmobileprices;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view, fetched value and loader setting is kept in an instance field, so onCreate, both
 * steps of the background task and the dialog callback share them. The fetched string fields stay
 * null until doInBackground has parsed at least one element.
 */
public class mobile_specification extends AppCompatActivity {
    //-------------------------- Progress dialog----------------------//
    private ProgressDialog pDialog;
    //------------------Internet Connection-----------------------//
    Boolean isInternetPresent = false;
    /**
     * Created in onCreate and used only there, to take the single connectivity snapshot stored in
     * isInternetPresent. The connection is not checked again, so a network lost after onCreate
     * shows up only as a failed fetch and the error dialog.
     */
    ConnectionDetector cd;
    //--------------------------- JSON url------------------------//
    String url;
    //------------------- TextView--------------------------------//

    TextView brandtv,modeltv, statustv, pricetv, technologytv, twogtv, threegtv, fourgtv, speedtv, gprstv, edgetv, dimensiontv,
            weighttv, simtv, sizetv, resolutiontv, typetv, multitouchtv, protectiontv, ostv, cputv, gputv, chipsettv,
            ramtv, internal_memorytv, cardtv, phone_booktv, call_recordstv, primaryctv, secondaryctv, videotv, featurestv,
            wlantv, bluetoothtv, usbtv, gpstv, nfctv, radiotv, infraredtv, batterytv, standbytv, talk_timetv, multimediatv,
            messagingtv, browsertv, sensortv, alert_typetv, gametv, loudspeakertv, jacktv, languagetv, clocktv, alarmtv, othertv, keyboardtv, mobile_buildtv;

    /**
     * Id of the phone to show. It is appended to the request URL and passed back out on Retry, so
     * the fetch and the reopened screen both refer to the same phone.
     */
    String mob_id;
    //------------------- TableLayout------------------------------//
    TableLayout table;
    //------------------- TableRow--------------------------------//
    TableRow technology_row, twog_row, threeg_row, fourg_row, speed_row, gprs_row, edge_row, dimension_row,
            weight_row,keyboard_row,mobile_build_row, sim_row, size_row, resolution_row, type_row, multitouch_row, protection_row, os_row, cpu_row, gpu_row,
            chipset_row, ram_row, internal_memory_row, card_row, phone_book_row, call_records_row, primaryc_row, secondaryc_row, video_row,
            features_row, wlan_row, bluetooth_row, usb_row, gps_row, nfc_row, radio_row, infrared_row, browser_row,
            battery_row, standby_row, talk_time_row,sensor_row,alert_type_row,multimedia_row,messaging_row,game_row,
            loudspeaker_row,jack_row,language_row,clock_row,alarm_row,other_row;
    //--------------------------- TableRow main-------------------//
    TableRow network, display, body, communication, batteries, processor, camera, plateform, feature, memory;
    //-------------------------- RotateAnimation-------------//
    RotateAnimation rotateAnimation1, rotateAnimation2;
    /**
     * Two placeholder images that spin while data loads. mob_img later receives the phone picture
     * and stops spinning when that load ends. mob_img1 is only a spinner and is removed as soon as
     * the details have been applied.
     */
    ImageView mob_img,mob_img1;
    //-------------Mobile Detail Fetch---------------------//
    String brand, model, status, technology, twog, threeg, fourg, speed, gprs, edge, dimension,
            weight, sim,keyboard,mobile_build, size, resolution, type, multitouch, protection, os, cpu, gpu, chipset,alert_type,game,
            ram, internal_memory, card, phone_book, call_records, primaryc, secondaryc, video, features, wlan,
            messaging,browser,sensor,bluetooth, usb, gps, nfc, radio, infrared, battery, standby, talk_time,loudspeaker,jack,language,clock,alarm,other,
            multimedia;
    /**
     * Set by doInBackground from the "price" string, or to 0.0 when that string does not parse. It
     * is formatted only when status is "2".
     */
    Double price;

    /**
     * Installed as the image loader's defaults in onCreate, for calls that pass no options of
     * their own. The picture request in onPostExecute passes the separate options field instead.
     */
    DisplayImageOptions defaultOptions;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or every lookup returns
        // null.
        setContentView(R.layout.mobile_specification);

        // Precondition: the starting intent must carry extras holding a "mob_id" string, since
        // getExtras() is dereferenced at once. The id goes into the query string unchanged.
        mob_id=getIntent().getExtras().getString("mob_id");
        url="http://www.specs-host.example/android/mobile_price/mobile_detail.php?act=mobile_detail&id="+mob_id;
        Log.w("url",""+url);
        brandtv = (TextView) findViewById(R.id.brand);
        modeltv = (TextView) findViewById(R.id.model);
        statustv = (TextView) findViewById(R.id.status);
        pricetv = (TextView) findViewById(R.id.price);
        technologytv = (TextView) findViewById(R.id.technology);
        twogtv = (TextView) findViewById(R.id.twog);
        threegtv = (TextView) findViewById(R.id.threeg);
        fourgtv = (TextView) findViewById(R.id.fourg);
        speedtv = (TextView) findViewById(R.id.speed);
        gprstv = (TextView) findViewById(R.id.gprs);
        edgetv = (TextView) findViewById(R.id.edge);
        dimensiontv = (TextView) findViewById(R.id.dimension);
        weighttv = (TextView) findViewById(R.id.weight);
        simtv = (TextView) findViewById(R.id.sim);
        sizetv = (TextView) findViewById(R.id.size);
        resolutiontv = (TextView) findViewById(R.id.resolution);
        typetv = (TextView) findViewById(R.id.type);
        multitouchtv = (TextView) findViewById(R.id.multitouch);
        protectiontv = (TextView) findViewById(R.id.protection);
        ostv = (TextView) findViewById(R.id.os);
        ramtv = (TextView) findViewById(R.id.ram);
        internal_memorytv = (TextView) findViewById(R.id.internal_memory);
        cardtv = (TextView) findViewById(R.id.card);
        phone_booktv = (TextView) findViewById(R.id.phone_book);
        call_recordstv = (TextView) findViewById(R.id.call_records);
        cputv = (TextView) findViewById(R.id.cpu);
        gputv = (TextView) findViewById(R.id.gpu);
        chipsettv = (TextView) findViewById(R.id.chipset);
        primaryctv = (TextView) findViewById(R.id.primaryc);
        secondaryctv = (TextView) findViewById(R.id.secondaryc);
        videotv = (TextView) findViewById(R.id.video);
        featurestv = (TextView) findViewById(R.id.features);
        wlantv = (TextView) findViewById(R.id.wlan);
        bluetoothtv = (TextView) findViewById(R.id.bluetooth);
        usbtv = (TextView) findViewById(R.id.usb);
        gpstv = (TextView) findViewById(R.id.gps);
        nfctv = (TextView) findViewById(R.id.nfc);
        radiotv = (TextView) findViewById(R.id.radio);
        infraredtv = (TextView) findViewById(R.id.infrared);
        batterytv = (TextView) findViewById(R.id.battery);
        standbytv = (TextView) findViewById(R.id.standby);
        talk_timetv = (TextView) findViewById(R.id.talk_time);
        // Connectivity is checked once, at this point. The stored answer picks one of the two
        // branches at the end of onCreate and is not consulted again.
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        multimediatv= (TextView) findViewById(R.id.multimedia);
        messagingtv= (TextView) findViewById(R.id.messaging);
        browsertv= (TextView) findViewById(R.id.browser);
        sensortv= (TextView) findViewById(R.id.sensor);
        alert_typetv= (TextView) findViewById(R.id.alert_type);
        gametv= (TextView) findViewById(R.id.game);
        loudspeakertv= (TextView) findViewById(R.id.loudspeaker);
        jacktv= (TextView) findViewById(R.id.jack);
        languagetv= (TextView) findViewById(R.id.language);
        clocktv= (TextView) findViewById(R.id.clock);
        alarmtv= (TextView) findViewById(R.id.alarm);
        othertv= (TextView) findViewById(R.id.other);
        keyboardtv= (TextView) findViewById(R.id.keyboard);
        mobile_buildtv=(TextView) findViewById(R.id.mobile_build);

        // The table is set VISIBLE only at the end of onPostExecute, after every row has been
        // filled or hidden, so rows are never shown half-prepared.
        table = (TableLayout) findViewById(R.id.table);
        technology_row = (TableRow) findViewById(R.id.technology_row);

        twog_row = (TableRow) findViewById(R.id.twog_row);
        threeg_row = (TableRow) findViewById(R.id.threeg_row);
        fourg_row = (TableRow) findViewById(R.id.fourg_row);
        speed_row = (TableRow) findViewById(R.id.speed_row);
        gprs_row = (TableRow) findViewById(R.id.gprs_row);
        edge_row = (TableRow) findViewById(R.id.edge_row);
        dimension_row = (TableRow) findViewById(R.id.dimension_row);
        weight_row = (TableRow) findViewById(R.id.weight_row);
        sim_row = (TableRow) findViewById(R.id.sim_row);
        size_row = (TableRow) findViewById(R.id.size_row);
        resolution_row = (TableRow) findViewById(R.id.resolution_row);
        type_row = (TableRow) findViewById(R.id.type_row);
        multitouch_row = (TableRow) findViewById(R.id.multitouch_row);
        protection_row = (TableRow) findViewById(R.id.protection_row);
        os_row = (TableRow) findViewById(R.id.os_row);
        ram_row = (TableRow) findViewById(R.id.ram_row);
        internal_memory_row = (TableRow) findViewById(R.id.internal_memory_row);
        card_row = (TableRow) findViewById(R.id.card_row);
        phone_book_row = (TableRow) findViewById(R.id.phone_book_row);
        call_records_row = (TableRow) findViewById(R.id.call_records_row);
        cpu_row = (TableRow) findViewById(R.id.cpu_row);
        gpu_row = (TableRow) findViewById(R.id.gpu_row);
        chipset_row = (TableRow) findViewById(R.id.chipset_row);
        primaryc_row = (TableRow) findViewById(R.id.primaryc_row);
        secondaryc_row = (TableRow) findViewById(R.id.secondaryc_row);
        video_row = (TableRow) findViewById(R.id.video_row);
        features_row = (TableRow) findViewById(R.id.features_row);
        wlan_row = (TableRow) findViewById(R.id.wlan_row);
        bluetooth_row = (TableRow) findViewById(R.id.bluetooth_row);
        usb_row = (TableRow) findViewById(R.id.usb_row);
        gps_row = (TableRow) findViewById(R.id.gps_row);
        nfc_row = (TableRow) findViewById(R.id.nfc_row);
        radio_row = (TableRow) findViewById(R.id.radio_row);
        infrared_row = (TableRow) findViewById(R.id.infrared_row);
        battery_row = (TableRow) findViewById(R.id.battery_row);
        standby_row = (TableRow) findViewById(R.id.standby_row);
        talk_time_row = (TableRow) findViewById(R.id.talk_time_row);
        // These ten rows are section headers. Each one is hidden only when every field of its
        // section is empty, while the per-field rows above are hidden one at a time.
        network = (TableRow) findViewById(R.id.network);
        display = (TableRow) findViewById(R.id.display);
        body = (TableRow) findViewById(R.id.body);
        communication = (TableRow) findViewById(R.id.communication);
        batteries = (TableRow) findViewById(R.id.batteries);
        processor = (TableRow) findViewById(R.id.processor);
        camera = (TableRow) findViewById(R.id.camera);
        plateform = (TableRow) findViewById(R.id.plateform);
        feature = (TableRow) findViewById(R.id.feature);
        memory = (TableRow) findViewById(R.id.memory);
        multimedia_row=(TableRow) findViewById(R.id.multimedia_row);
        messaging_row= (TableRow) findViewById(R.id.messaging_row);
        browser_row= (TableRow) findViewById(R.id.browser_row);
        sensor_row= (TableRow) findViewById(R.id.sensor_row);
        alert_type_row= (TableRow) findViewById(R.id.alert_type_row);
        game_row= (TableRow) findViewById(R.id.game_row);
        loudspeaker_row= (TableRow) findViewById(R.id.loudspeaker_row);
        jack_row= (TableRow) findViewById(R.id.jack_row);
        language_row= (TableRow) findViewById(R.id.language_row);
        clock_row= (TableRow) findViewById(R.id.clock_row);
        alarm_row= (TableRow) findViewById(R.id.alarm_row);
        other_row= (TableRow) findViewById(R.id.other_row);
        keyboard_row=(TableRow) findViewById(R.id.keyboard_row);
        mobile_build_row=(TableRow) findViewById(R.id.mobile_build_row);
        mob_img= (ImageView) findViewById(R.id.mob_img);
        mob_img1= (ImageView) findViewById(R.id.mob_img1);

        // These defaults cache both on disk and in memory, scale images to the exact target size
        // and fade each one in over 300 ms.
        defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        // The disk cache is capped at 100 * 1024 * 1024 = 104,857,600 bytes. The weak memory cache
        // lets the garbage collector reclaim bitmaps that no view still references.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .discCacheSize(100 * 1024 * 1024).build();
        // ImageLoader is a process-wide singleton, so this configuration applies to every caller
        // of getInstance. It has to be initialised before the displayImage call in onPostExecute
        // uses it.
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
        // Only caching is set here. These are the options passed explicitly with the phone picture
        // request.
        options = new DisplayImageOptions.Builder()

                .cacheInMemory(true)
                .cacheOnDisc(true)

                .build();
        // Turns the view a full 360 degrees about its own centre (0.5 of its width and of its
        // height) every 800 ms, at constant speed, repeating until cleared or cancelled. Each
        // spinner gets its own animation object so it can be stopped independently of the other.
        rotateAnimation1 = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation1.setInterpolator(new LinearInterpolator());
        rotateAnimation1.setDuration(800);
        rotateAnimation1.setRepeatCount(Animation.INFINITE);

        rotateAnimation2 = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation2.setInterpolator(new LinearInterpolator());
        rotateAnimation2.setDuration(800);
        rotateAnimation2.setRepeatCount(Animation.INFINITE);


        // With a connection, both spinners are made visible and started before the task runs, so
        // progress is visible during the fetch. Without one they are hidden with INVISIBLE, which
        // keeps their space, and the dialog's Retry is the only way forward.
        if (isInternetPresent) {
            mob_img.setVisibility(View.VISIBLE);
            mob_img1.setVisibility(View.VISIBLE);
            mob_img.startAnimation(rotateAnimation1);
            mob_img1.startAnimation(rotateAnimation2);
            // Started with no arguments; the task reads the url field built above instead.
            new GetMobileDetails().execute();
        } else {
            mob_img.setVisibility(View.INVISIBLE);
            mob_img1.setVisibility(View.INVISIBLE);
            showAlertDialog(mobile_specification.this, "No Internet Connection",
                    "You don't have internet connection please connect and Tap Retry", false);

        }
    }

    /**
     * Groups digits by thousands and keeps at most two fraction digits, dropping trailing zeros.
     * For example, 25999.0 gives "25,999" and 12345.678 gives "12,345.68" under DecimalFormat's
     * default HALF_EVEN rounding. Separator symbols follow the default locale.
     */
    public static String priceWithoutDecimal(Double price) {
        DecimalFormat formatter = new DecimalFormat("###,###,###.##");
        return formatter.format(price);
    }

    /**
     * Fetches one phone's specification JSON off the UI thread, then fills and shows or hides the
     * table rows on the UI thread. The result is the count of phones read, or null when the request
     * or the parse failed.
     */
    private class GetMobileDetails extends AsyncTask<String, String, Long> {

        /**
         * Runs on the UI thread right after execute() is called in onCreate, before doInBackground
         * starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mob_img1.setAnimation(rotateAnimation1);
        }

        /**
         * Runs on a worker thread, so it only assigns plain fields and never touches views. Any
         * JSONException abandons the whole parse and yields null; getString throws one for a
         * missing key, so one absent field discards the entire phone. AsyncTask makes these field
         * writes visible to onPostExecute.
         */
        @Override
        protected Long doInBackground(String... params) {
            // Creating service handler class instance
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(url);

            // A null response skips parsing altogether and falls through to return null, which
            // onPostExecute turns into the error dialog.
            if (jsonStr != null) {
                try {
                    // The reply must be a JSON object whose "mobile" key holds an array of phone
                    // objects. Any other shape throws and leads to the null result.
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray contacts = jsonObj.getJSONArray("mobile");

                    // looping through all mobiles
                    for (int i = 0; i < contacts.length(); i++) {
                        // Each element writes the same fields, so with several elements the values
                        // of the last one are what onPostExecute displays.
                        JSONObject c = contacts.getJSONObject(i);
                        brand = c.getString("brand");
                        model = c.getString("model");
                        status = c.getString("mob_status");
                        String fprice = c.getString("price");
                        // The price arrives as a string. An empty or non-numeric one, as for a
                        // phone not yet priced, is taken as 0.
                        try {
                            price = Double.parseDouble(fprice);
                        } catch (NumberFormatException e) {
                            price = 0.0;
                        }
                        // From here on every value is kept as text, with no conversion. An empty
                        // string is the signal onPostExecute uses to hide a row.
                        technology = c.getString("mob_tech");
                        twog = c.getString("mob_2gband");
                        threeg = c.getString("mob_3gband");
                        fourg = c.getString("mob_4gband");
                        speed = c.getString("mob_speed");
                        gprs = c.getString("mob_gprs");
                        edge = c.getString("mob_edge");
                        dimension = c.getString("mob_dimension");
                        weight = c.getString("mob_weight");
                        sim = c.getString("mob_sim");
                        keyboard = c.getString("mob_keyboard");
                        mobile_build = c.getString("mob_build");
                        size = c.getString("mob_size");
                        resolution = c.getString("mob_resolution");
                        type = c.getString("mob_type");
                        multitouch = c.getString("mob_multitouch");
                        protection = c.getString("mob_protection");
                        os = c.getString("mob_os");
                        cpu = c.getString("mob_cpu");
                        gpu = c.getString("mob_gpu");
                        chipset = c.getString("mob_chipset");
                        ram = c.getString("mob_ram");
                        // Several JSON keys differ from the field they fill, e.g. "internal",
                        // "cart_slot", "secondary", "power", "stand_bytime" and "music_time". The
                        // key, not the field name, is what the reply has to contain.
                        internal_memory = c.getString("internal");
                        card = c.getString("cart_slot");
                        phone_book = c.getString("phone_book");
                        call_records = c.getString("call_records");
                        primaryc = c.getString("primaryc");
                        secondaryc = c.getString("secondary");
                        video = c.getString("video");
                        features = c.getString("features");
                        wlan = c.getString("wlan");
                        bluetooth = c.getString("bluetooth");
                        usb = c.getString("usb");
                        gps = c.getString("gps");
                        nfc = c.getString("nfc");
                        radio = c.getString("radio");
                        infrared = c.getString("infrared");
                        battery = c.getString("power");
                        standby = c.getString("stand_bytime");
                        talk_time = c.getString("talk_time");
                        multimedia=c.getString("music_time");
                        messaging=c.getString("messaging");
                        browser=c.getString("browser");
                        sensor=c.getString("sensor");
                        alert_type=c.getString("alert_type");
                        game=c.getString("game");
                        loudspeaker=c.getString("loud_speaker");
                        jack=c.getString("mm_jack");
                        language=c.getString("languages");
                        clock=c.getString("clock");
                        alarm=c.getString("alarm");
                        other=c.getString("other");

                    }
                    // Returning the element count lets onPostExecute tell an empty array (0) from
                    // a failure (null); both end in the same error dialog.
                    return (long) contacts.length();
                } catch (final JSONException e) {
                }

            }

            // Reached after a null response or any JSONException, since the catch above does
            // nothing and falls through.
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground. It reads the fields written there, and every
         * string is dereferenced, so a failed or empty reply offers Retry instead.
         */
        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // Returning here leaves both spinners running behind the dialog, and the table is
            // never made visible.
            if (result == null || result == 0) {
                showAlertDialog(mobile_specification.this, "Message", "Error..! Please Try Again.", false);
                return;
            }
            brandtv.setText(brand);
            modeltv.setText(model);
            Log.w("branddetail", brand + model);
            // Builds the picture's file name by joining brand and model with a hyphen and turning
            // each space into a hyphen, keeping the case as received. For example, brand "Ab Cd"
            // and model "X 1" give "Ab-Cd-X-1", and imgpath appends ".jpg" under the upload
            // folder.
            String image_name = brand.replace(" ", "-") + "-" + model.replace(" ", "-");
            String imgpath = "http://www.specs-host.example/web/upload/" + image_name + ".jpg";

            // Status "1" and "3" hide the price with GONE; only "2" shows it. For "2",
            // priceWithoutDecimal formats the price and "/-" is appended, e.g. 25999.0 shows as
            // "Price: 25,999/-". Any other status leaves both views as the layout defined them.
            if (status.equals("1")) {
                statustv.setText("Status: Comming Soon");
                pricetv.setVisibility(View.GONE);
            } else if (status.equals("2")) {
                statustv.setText("Status: Available in Market");
                pricetv.setText("Price: " + priceWithoutDecimal(price) + "/-");
            } else if (status.equals("3")) {
                statustv.setText("Status: Discontinued");
                pricetv.setVisibility(View.GONE);
            }
            // Every field below follows the same rule: an empty string hides its row with GONE, so
            // the row takes no space, and any other value becomes the row's text.
            if (technology.equals("")) {
                technology_row.setVisibility(View.GONE);
            } else {
                technologytv.setText(technology);
            }

            if (twog.equals("")) {
                twog_row.setVisibility(View.GONE);
            } else {
                twogtv.setText(twog);
            }

            if (threeg.equals("")) {
                threeg_row.setVisibility(View.GONE);
            } else {
                threegtv.setText(threeg);
            }

            if (fourg.equals("")) {
                fourg_row.setVisibility(View.GONE);
            } else {
                fourgtv.setText(fourg);
            }

            if (speed.equals("")) {
                speed_row.setVisibility(View.GONE);
            } else {
                speedtv.setText(speed);
            }

            // GPRS and EDGE arrive as flags rather than text. "0" hides the row and "1" shows
            // "Yes"; any other value leaves the row visible with the layout's own text.
            if (gprs.equals("0")) {
                gprs_row.setVisibility(View.GONE);
            } else if (gprs.equals("1")) {
                gprstv.setText("Yes");
            }

            // Same flag rule as GPRS: only the exact strings "0" and "1" are handled.
            if (edge.equals("0")) {
                edge_row.setVisibility(View.GONE);
            } else if (edge.equals("1")) {
                edgetv.setText("Yes");
            }

            // The body header is hidden only when all five body fields are empty; otherwise each
            // empty field hides just its own row. The display, processor, memory, camera,
            // communication, battery and feature sections below repeat this shape.
            if (dimension.equals("") && weight.equals("") && sim.equals("") && keyboard.equals("") && mobile_build.equals("")) {
                body.setVisibility(View.GONE);
                dimension_row.setVisibility(View.GONE);
                weight_row.setVisibility(View.GONE);
                sim_row.setVisibility(View.GONE);
                keyboard_row.setVisibility(View.GONE);
                mobile_build_row.setVisibility(View.GONE);

            } else {
                if (dimension.equals("")) {
                    dimension_row.setVisibility(View.GONE);
                } else {
                    dimensiontv.setText(dimension);
                }

                if (weight.equals("")) {
                    weight_row.setVisibility(View.GONE);
                } else {
                    weighttv.setText(weight);
                }

                if (sim.equals("")) {
                    sim_row.setVisibility(View.GONE);
                } else {
                    simtv.setText(sim);
                }

                if(keyboard.equals("")){
                    keyboard_row.setVisibility(View.GONE);
                }
                else {

                    keyboardtv.setText(keyboard);
                }
                if(mobile_build.equals("")){
                    mobile_build_row.setVisibility(View.GONE);
                }
                else {

                    mobile_buildtv.setText(mobile_build);
                }
            }

            // The display header needs all five fields (size, type, resolution, multitouch and
            // protection) to be empty before it is hidden.
            if (size.equals("") && type.equals("") && resolution.equals("") && multitouch.equals("") && protection.equals("")) {
                display.setVisibility(View.GONE);
                size_row.setVisibility(View.GONE);
                type_row.setVisibility(View.GONE);
                resolution_row.setVisibility(View.GONE);
                protection_row.setVisibility(View.GONE);
                multitouch_row.setVisibility(View.GONE);
            } else {
                if (size.equals("")) {
                    size_row.setVisibility(View.GONE);
                } else {
                    sizetv.setText(size);
                }

                if (type.equals("")) {
                    type_row.setVisibility(View.GONE);
                } else {
                    typetv.setText(type);
                }

                if (resolution.equals("")) {
                    resolution_row.setVisibility(View.GONE);
                } else {
                    resolutiontv.setText(resolution);
                }

                if (multitouch.equals("")) {
                    multitouch_row.setVisibility(View.GONE);
                } else {
                    multitouchtv.setText(multitouch);
                }

                if (protection.equals("")) {
                    protection_row.setVisibility(View.GONE);
                } else {
                    protectiontv.setText(protection);
                }
            }

            // The platform section has only the OS row, so an empty OS hides the header and that
            // row together.
            if (os.equals("")) {
                plateform.setVisibility(View.GONE);
                os_row.setVisibility(View.GONE);
            } else if (os.equals("")) {
                os_row.setVisibility(View.GONE);
            } else {
                ostv.setText(os);
            }

            // Processor section: the header goes only when CPU, GPU and chipset are all empty.
            if (cpu.equals("") && gpu.equals("") && chipset.equals("")) {
                processor.setVisibility(View.GONE);
                cpu_row.setVisibility(View.GONE);
                gpu_row.setVisibility(View.GONE);
                chipset_row.setVisibility(View.GONE);
            } else {
                if (cpu.equals("")) {
                    cpu_row.setVisibility(View.GONE);
                } else {
                    cputv.setText(cpu);
                }

                if (gpu.equals("")) {
                    gpu_row.setVisibility(View.GONE);
                } else {
                    gputv.setText(gpu);
                }

                if (chipset.equals("")) {
                    chipset_row.setVisibility(View.GONE);
                } else {
                    chipsettv.setText(chipset);
                }
            }

            // The memory header goes only when RAM, internal storage, card slot, phone book and
            // call records are all empty.
            if (ram.equals("") && internal_memory.equals("") && card.equals("") && phone_book.equals("") && call_records.equals("")) {
                memory.setVisibility(View.GONE);
                ram_row.setVisibility(View.GONE);
                internal_memory_row.setVisibility(View.GONE);
                card_row.setVisibility(View.GONE);
                phone_book_row.setVisibility(View.GONE);
                call_records_row.setVisibility(View.GONE);
            } else {
                if (ram.equals("")) {
                    ram_row.setVisibility(View.GONE);
                } else {
                    ramtv.setText(ram);
                }
                if (internal_memory.equals("")) {
                    internal_memory_row.setVisibility(View.GONE);
                } else {
                    internal_memorytv.setText(internal_memory);
                }
                if (card.equals("")) {
                    card_row.setVisibility(View.GONE);
                } else {
                    cardtv.setText(card);
                }
                if (phone_book.equals("")) {
                    phone_book_row.setVisibility(View.GONE);
                } else {
                    phone_booktv.setText(phone_book);
                }
                if (call_records.equals("")) {
                    call_records_row.setVisibility(View.GONE);
                } else {
                    call_recordstv.setText(call_records);
                }
            }

            // The camera header goes only when all four camera fields are empty.
            if (primaryc.equals("") && secondaryc.equals("") && features.equals("") && video.equals("")) {
                camera.setVisibility(View.GONE);
                primaryc_row.setVisibility(View.GONE);
                secondaryc_row.setVisibility(View.GONE);
                features_row.setVisibility(View.GONE);
                video_row.setVisibility(View.GONE);
            } else {
                if (primaryc.equals("")) {
                    primaryc_row.setVisibility(View.GONE);
                } else {
                    primaryctv.setText(primaryc);
                }
                if (secondaryc.equals("")) {
                    secondaryc_row.setVisibility(View.GONE);
                } else {
                    secondaryctv.setText(secondaryc);
                }
                if (features.equals("")) {
                    features_row.setVisibility(View.GONE);
                } else {
                    featurestv.setText(features);
                }
                if (video.equals("")) {
                    video_row.setVisibility(View.GONE);
                } else {
                    videotv.setText(video);
                }
            }

            // All seven connectivity fields must be empty for the communication header to be
            // hidden.
            if (wlan.equals("") && bluetooth.equals("") && usb.equals("") && nfc.equals("") && gps.equals("") && radio.equals("") && infrared.equals("")) {
                communication.setVisibility(View.GONE);
                wlan_row.setVisibility(View.GONE);
                bluetooth_row.setVisibility(View.GONE);
                usb_row.setVisibility(View.GONE);
                nfc_row.setVisibility(View.GONE);
                gps_row.setVisibility(View.GONE);
                radio_row.setVisibility(View.GONE);
                infrared_row.setVisibility(View.GONE);
            } else {
                if (wlan.equals("")) {
                    wlan_row.setVisibility(View.GONE);
                } else {
                    wlantv.setText(wlan);
                }
                if (bluetooth.equals("")) {
                    bluetooth_row.setVisibility(View.GONE);
                } else {
                    bluetoothtv.setText(bluetooth);
                }
                if (usb.equals("")) {
                    usb_row.setVisibility(View.GONE);
                } else {
                    usbtv.setText(usb);
                }
                if (nfc.equals("")) {
                    nfc_row.setVisibility(View.GONE);
                } else {
                    nfctv.setText(nfc);
                }
                if (gps.equals("")) {
                    gps_row.setVisibility(View.GONE);
                } else {
                    gpstv.setText(gps);
                }
                if (radio.equals("")) {
                    radio_row.setVisibility(View.GONE);
                } else {
                    radiotv.setText(radio);
                }
                if (infrared.equals("")) {
                    infrared_row.setVisibility(View.GONE);
                } else {
                    infraredtv.setText(infrared);
                }
            }

            // The battery section also holds the value read from "music_time", which is shown in
            // the multimedia row.
            if (battery.equals("") && standby.equals("") && multimedia.equals("") && talk_time.equals("")) {
                batteries.setVisibility(View.GONE);
                battery_row.setVisibility(View.GONE);
                talk_time_row.setVisibility(View.GONE);
                standby_row.setVisibility(View.GONE);
                multimedia_row.setVisibility(View.GONE);
            } else {
                if (battery.equals("")) {
                    battery_row.setVisibility(View.GONE);
                } else {
                    batterytv.setText(battery);
                }
                if (standby.equals("")) {
                    standby_row.setVisibility(View.GONE);
                } else {
                    standbytv.setText(standby);
                }
                if (multimedia.equals("")) {
                    multimedia_row.setVisibility(View.GONE);
                } else {
                    multimediatv.setText(multimedia);
                }
                if (talk_time.equals("")){
                    talk_time_row.setVisibility(View.GONE);
                }
                else {
                    talk_timetv.setText(talk_time);
                }
            }
            // The feature header covers eleven fields and is hidden only when every one of them is
            // empty. The per-row checks below run in a different order from this test, which has
            // no effect because each row is decided independently.
            if(sensor.equals("") && language.equals("") && game.equals("") && messaging.equals("") && alarm.equals("")
                    && clock.equals("") && other.equals("") && browser.equals("") &&
                    alert_type.equals("") && loudspeaker.equals("") && jack.equals("")){

                feature.setVisibility(View.GONE);
                sensor_row.setVisibility(View.GONE);
                messaging_row.setVisibility(View.GONE);
                game_row.setVisibility(View.GONE);
                browser_row.setVisibility(View.GONE);
                clock_row.setVisibility(View.GONE);
                alarm_row.setVisibility(View.GONE);
                language_row.setVisibility(View.GONE);
                alert_type_row.setVisibility(View.GONE);
                loudspeaker_row.setVisibility(View.GONE);
                jack_row.setVisibility(View.GONE);
                other_row.setVisibility(View.GONE);
            }
            else
            {
                if (sensor.equals("")){
                    sensor_row.setVisibility(View.GONE);
                }
                else {
                    sensortv.setText(sensor);
                }
                if (language.equals("")){
                    language_row.setVisibility(View.GONE);
                }
                else {
                    languagetv.setText(language);
                }
                if (game.equals("")){
                    game_row.setVisibility(View.GONE);
                }
                else {
                    gametv.setText(game);
                }
                if (messaging.equals("")){
                    messaging_row.setVisibility(View.GONE);
                }
                else {
                    messagingtv.setText(messaging);
                }
                if (alarm.equals("")){
                    alarm_row.setVisibility(View.GONE);
                }
                else {

                    alarmtv.setText(alarm);
                }
                if (clock.equals("")){
                    clock_row.setVisibility(View.GONE);
                }
                else {

                    clocktv.setText(clock);
                }
                if (browser.equals("")){
                    browser_row.setVisibility(View.GONE);
                }
                else {
                    browsertv.setText(browser);
                }
                if (alert_type.equals("")){
                    alert_type_row.setVisibility(View.GONE);
                }
                else {
                    alert_typetv.setText(alert_type);
                }
                if (loudspeaker.equals("")){
                    loudspeaker_row.setVisibility(View.GONE);
                }
                else {
                    loudspeakertv.setText(loudspeaker);
                }
                if (jack.equals("")){
                    jack_row.setVisibility(View.GONE);
                }
                else {
                    jacktv.setText(jack);
                }
                if (other.equals("")){
                    other_row.setVisibility(View.GONE);
                }
                else {

                    othertv.setText(other);
                }
            }

            // displayImage returns at once and loads the picture asynchronously. The table below
            // is therefore shown while the picture may still be loading, and this listener stops
            // mob_img's spinner when the load ends.
            imageLoader.displayImage(imgpath, mob_img, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }
                // On failure only the spin is stopped; mob_img keeps the size the layout gave it.
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    mob_img.clearAnimation();
                }
                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                    mob_img.clearAnimation();
                    rotateAnimation1.cancel();
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Once the bitmap has arrived the spin is stopped and the view is resized to
                    // 110 by 160 dp, converted below to pixels for this screen.
                    mob_img.clearAnimation();
                    // size the image to 110x160 dp
                    float scale = getResources().getDisplayMetrics().density;
                    // Converts dp to pixels by multiplying by density and adding 0.5 before
                    // truncating, which rounds to the nearest pixel. At density 2.0, 110 dp gives
                    // 220.5, hence 220 px, and 160 dp gives 320.5, hence 320 px. At density 1.5
                    // the results are 165 and 240 px.
                    int dpAsPixels110 = (int) (110*scale + 0.5f);
                    int dpAsPixels160 = (int) (160*scale + 0.5f);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpAsPixels110,dpAsPixels160);
                    mob_img.setLayoutParams(layoutParams);


                    rotateAnimation1.cancel();

                }
            });

            // Runs as soon as the picture request is queued, not when it finishes. The second
            // spinner is stopped and removed with GONE, and only after that is the fully prepared
            // table shown.
            rotateAnimation2.cancel();
            mob_img1.clearAnimation();
            mob_img1.setVisibility(View.GONE);
            table.setVisibility(View.VISIBLE);

        }
    }


    //********************Alert Dialog Box*************************************//
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        // Every call in this file passes status false, so the fail icon is what appears. The
        // dialog is cancelable by default, so Back dismisses it without retrying and leaves this
        // screen open.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        // Setting Dialog Title
        alertDialog.setTitle(title);
        // Setting Dialog Message
        alertDialog.setMessage(message);
        // Setting Icon to Dialog
        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

        // Retry is the dialog's only button, and it is the one path by which this screen hands
        // control back after a missing connection or a failed fetch.
        alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Retry closes this screen and reopens mobile_detail for the same phone rather
                // than re-running the fetch here.
                finish();

                // finish() has already run, so this screen is not left on the back stack beneath
                // the new one. The new screen receives the same mob_id plus a "status" extra set
                // to "first".
                Intent i = new Intent(mobile_specification.this, mobile_detail.class);
                i.putExtra("mob_id", mob_id);
                i.putExtra("status", "first");
                startActivity(i);
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }


}
