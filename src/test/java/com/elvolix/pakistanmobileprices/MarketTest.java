/*
 * Exercises the used-phone market screens against the local backend: a phone's For Sale tab, a
 * listing's detail, the post form and the search screen. Tests that make the backend refuse an
 * action set the backend.refuse system property, and the @After hook clears it so the next test
 * starts without it. forSaleTab opens a phone's detail through DetailTest and switches to its
 * embedded For Sale activity. postForm waits until the form's spinners and captcha have loaded,
 * and fill types four fields and taps send. Several tests take the backend's request count
 * beforehand and compare it afterwards, to show that a rejected form sent nothing.
 */
package com.elvolix.pakistanmobileprices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The used-phone market: a model's listings, posting one, searching, a listing's detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketTest {

    @Before
    public void server() throws Exception {
        backend.PriceServer.ensureStarted();
    }

    @After
    public void accept() {
        System.clearProperty("backend.refuse");
    }

    /**
     * The For Sale content is a child activity run by the detail's LocalActivityManager under the
     * tag "For Sale", so it is fetched from there after switching tabs. The wait needs both a
     * start above zero and a filled model label.
     */
    static mobile_forsale forSaleTab(String mob_id, String status) throws Exception {
        mobile_detail detail = DetailTest.detail(mob_id, status);
        detail.getTabHost().setCurrentTabByTag("For Sale");
        mobile_forsale forsale = (mobile_forsale) detail.getLocalActivityManager().getActivity("For Sale");
        Wait.until("listings", () -> forsale.start > 0 && forsale.modeltv.getText().length() > 0);
        return forsale;
    }

    /**
     * Each row is built through the adapter's getView, not read from visible children, so rows
     * outside the screen count too. The result is each row's R.id.model text, in adapter order.
     */
    static List<String> models(Activity screen, int list) {
        ListView lv = (ListView) screen.findViewById(list);
        String[] models = new String[lv.getAdapter().getCount()];
        for (int i = 0; i < models.length; i++) {
            models[i] = DetailTest.text(lv.getAdapter().getView(i, null, lv), R.id.model);
        }
        return Arrays.asList(models);
    }

    @Test
    public void aModelsListingsOpenTheirDetailAndThePostForm() throws Exception {
        mobile_forsale forsale = forSaleTab("1", "first");
        assertEquals("Samsung", forsale.brandtv.getText().toString());
        assertEquals("Galaxy J7 Prime", forsale.modeltv.getText().toString());
        // Phone 1 has two listings, both of the same model. Tapping row 0 must open
        // show_forsale_detail for listing id 7.
        assertEquals(Arrays.asList("Galaxy J7 Prime", "Galaxy J7 Prime"), models(forsale, R.id.listView2));

        shadowOf((ListView) forsale.findViewById(R.id.listView2)).performItemClick(0);
        Intent started = LauncherTest.nextStarted();
        assertEquals(show_forsale_detail.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("mob_id"));

        // The post link on the For Sale tab must open the post form.
        forsale.post_mobtv.performClick();
        assertEquals(post_mobile.class.getName(), LauncherTest.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aListingsDetailShowsItsOwnData() throws Exception {
        // The screen is built only from an intent holding mob_id 7, the listing the For Sale tab
        // links to. Its price must read in the "Price: N/-" form.
        show_forsale_detail listing = Robolectric.buildActivity(show_forsale_detail.class,
                new Intent().putExtra("mob_id", "7")).setup().get();
        Wait.until("listing", () -> listing.modeltv.getText().length() > 0);
        View root = listing.getWindow().getDecorView();
        assertEquals("Galaxy J7 Prime", DetailTest.text(root, R.id.model));
        assertEquals("Samsung", DetailTest.text(root, R.id.brand));
        assertEquals("Price: 23500/-", DetailTest.text(root, R.id.price));
        assertEquals("Lahore", DetailTest.text(root, R.id.city));
        assertEquals("2017-03-18 20:30:05", DetailTest.text(root, R.id.date));
        assertEquals("0322-1112223", DetailTest.text(root, R.id.mob_no));
        assertEquals("J7 Prime gold, 4 months warranty left.", DetailTest.text(root, R.id.description));
        // The picture arrives after the text fields, so it has its own wait.
        Wait.until("picture", () -> DetailTest.pictureShown(root, R.id.mob_img));
    }

    /**
     * Returns a form whose brand, city and model spinners all have adapters and whose captcha
     * image has a drawable, so fill can be called at once.
     */
    static post_mobile postForm() throws Exception {
        post_mobile form = Robolectric.buildActivity(post_mobile.class).setup().get();
        Wait.until("spinners and captcha", () -> form.brand_spinner.getAdapter() != null && form.city_spinner.getAdapter() != null
                && form.model_spinner.getAdapter() != null && form.codeimg.getDrawable() != null);
        return form;
    }

    /**
     * Sets price, number, description and code in that order, then taps send without waiting.
     * Callers wait on a toast, on finishing or on the request count themselves.
     */
    static void fill(post_mobile form, String price, String number, String description, String code) {
        form.mprice.setText(price);
        form.mobile.setText(number);
        form.reviews.setText(description);
        form.scode.setText(code);
        form.send_mob.performClick();
    }

    @Test
    public void postingAListingWithAPictureShowsItOnThePhonesForSaleTab() throws Exception {
        post_mobile form = postForm();
        // Choosing brand position 2 must reload the model spinner; the wait holds until its first
        // model reads "Y6 II".
        form.brand_spinner.setSelection(2);
        Wait.until("Huawei's models", () -> form.model_spinner.getAdapter().getCount() > 0
                && "Y6 II".equals(form.model_spinner.getAdapter().getItem(0)));

        // A 40x30 green PNG is written to the cache dir. The chooser started by tapping image1 is
        // then answered with RESULT_OK and that file's Uri, which must leave FixBitmap1 set.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap green = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        form.image1.performClick();
        Intent chooser = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(form.FixBitmap1 != null);

        // lastCaptcha gives the code the backend issued most recently, so this send passes the
        // code check.
        fill(form, "12000", "0300-1234567", "Six months old, boxed.", backend.PriceServer.lastCaptcha());
        // On success the form finishes. The opened mobile_detail must show the new phone id 24 on
        // its For Sale tab, along with the success toast.
        Wait.until("posted", () -> form.isFinishing());
        mobile_detail detail = BrowseTest.open(mobile_detail.class);
        assertEquals("24", detail.getIntent().getStringExtra("mob_id"));
        assertEquals("For Sale", detail.getTabHost().getCurrentTabTag());
        assertEquals("Your Mobile Add Post Successfully.", ShadowToast.getTextOfLatestToast());

        // The first row of phone 24's listings must carry the posted price 12000 and its picture.
        mobile_forsale forsale = forSaleTab("24", "three");
        ListView lv = (ListView) forsale.findViewById(R.id.listView2);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Price: 12000/-", DetailTest.text(row, R.id.price));
        Wait.until("its picture", () -> DetailTest.pictureShown(row, R.id.mob_img));
    }

    @Test
    public void aBrandWhoseModelsFailLeavesNoModelToSend() throws Exception {
        post_mobile form = postForm();
        // The refusal is set after postForm, so the form's own loads already succeeded. Only the
        // model request for the chosen brand fails, leaving the model spinner empty. Sending must
        // then toast an error and add no request.
        System.setProperty("backend.refuse", "get_model");
        form.brand_spinner.setSelection(2);
        Wait.until("no models", () -> form.model_spinner.getAdapter().getCount() == 0);
        int sent = backend.PriceServer.requests().size();
        fill(form, "12000", "0300-1234567", "Boxed", backend.PriceServer.lastCaptcha());
        assertEquals("Opps Something Goes Wrong..!", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, backend.PriceServer.requests().size());
    }

    @Test
    public void emptyFieldsSendNothingAndAWrongCodeGetsANewCaptcha() throws Exception {
        post_mobile form = postForm();
        int sent = backend.PriceServer.requests().size();
        // Each call leaves one required field empty, in the order price, number, description,
        // code. The toast must name that field, and the request count must not change.
        fill(form, "", "0300", "Boxed", "1");
        assertEquals("Please Enter Mobile Price!", ShadowToast.getTextOfLatestToast());
        fill(form, "5000", "", "Boxed", "1");
        assertEquals("Please Enter Your Mobile Number!", ShadowToast.getTextOfLatestToast());
        fill(form, "5000", "0300", "", "1");
        assertEquals("Please Enter Description!", ShadowToast.getTextOfLatestToast());
        fill(form, "5000", "0300", "Boxed", "");
        assertEquals("Please Enter Above Security Code!", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, backend.PriceServer.requests().size());

        // Picks a code that must differ from the issued one: "11111" if the captcha is "00000",
        // otherwise "00000". The rejection must clear the code box and fetch a fresh captcha.
        fill(form, "5000", "0300", "Boxed", backend.PriceServer.lastCaptcha().equals("00000") ? "11111" : "00000");
        Wait.until("answer", () -> "Invalid Security Code Try Again..!!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", form.scode.getText().toString());
        // The subList starts at the earlier count, so only requests made after the rejected send
        // can satisfy this wait, not the form's first captcha fetch.
        Wait.until("new captcha", () -> backend.PriceServer.requests().subList(sent, backend.PriceServer.requests().size())
                .contains("GET /android/mobile_price/post_mobile.php?act=get_captcha"));
    }

    @Test
    public void searchFiltersByBrandAndCityFromTheFirstPage() throws Exception {
        // The search screen is entered through the first page's for_sale button, as a user would
        // reach it.
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.for_sale).performClick();
        for_sale_search search = BrowseTest.open(for_sale_search.class);
        Wait.until("listings and spinners", () -> search.start > 0 && search.brand_spinner.getAdapter() != null
                && search.city_spinner.getAdapter() != null);
        assertEquals("All Brands", search.brand_spinner.getAdapter().getItem(0));
        assertEquals("All Cities", search.city_spinner.getAdapter().getItem(0));
        // Scrolling on must load a further page, so start passes 10 and the list holds more than
        // ten rows.
        BrowseTest.scrollPastARefusedPage(search.lv, "start=10");
        Wait.until("second page", () -> search.start > 10);
        assertTrue(search.lv.getAdapter().getCount() > 10);

        // Brand position 1 and city position 2 must go out as brand=1&city=2, with start reset to
        // 0. The filtered answer has two rows, so the wait holds when start reaches 2.
        search.brand_spinner.setSelection(1);
        search.city_spinner.setSelection(2);
        search.search_filter.performClick();
        Wait.until("filtered", () -> search.start == 2);
        assertTrue(backend.PriceServer.requests().contains(
                "GET /android/mobile_price/for_sale_search.php?act=true&brand=1&city=2&start=0"));
        assertEquals(Arrays.asList("Galaxy S5", "Galaxy J7 Prime"), models(search, R.id.listView));

        // Row 1, Galaxy J7 Prime, must open listing 7.
        shadowOf(search.lv).performItemClick(1);
        Intent started = LauncherTest.nextStarted();
        assertEquals(show_forsale_detail.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("mob_id"));
    }

    @Test
    public void searchBeforeTheCitiesLoadSendsNothing() throws Exception {
        // Even with the city request refused, the city spinner gets an adapter. Searching then
        // must toast an error and send nothing.
        System.setProperty("backend.refuse", "get_city");
        for_sale_search search = Robolectric.buildActivity(for_sale_search.class).setup().get();
        Wait.until("listings and spinners", () -> search.start > 0 && search.city_spinner.getAdapter() != null);
        int sent = backend.PriceServer.requests().size();
        search.search_filter.performClick();
        assertEquals("Opps Something Goes Wrong..!", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, backend.PriceServer.requests().size());
    }

    @Test
    public void searchWithoutConnectionOffersRetry() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, creating the screen shows the "No Internet Connection" dialog.
        // Its positive button, once the looper is drained, must finish this screen and start a new
        // for_sale_search.
        shadowOf(cm).setActiveNetworkInfo(null);
        for_sale_search search = Robolectric.buildActivity(for_sale_search.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.isFinishing());
        assertEquals(for_sale_search.class.getName(), LauncherTest.nextStarted().getComponent().getClassName());
    }
}
