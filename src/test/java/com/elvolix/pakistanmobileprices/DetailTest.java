/*
 * Robolectric tests of mobile_detail and the screens it hosts. They cover which tab the status
 * extra opens, the Specification tab hiding empty fields, the no-connection and failed-load
 * dialogs, paging of the Reviews tab, and posting a review through post_comments with its captcha.
 * Activities are built directly from intents, background loads are awaited with Wait.until, and
 * what was sent is read from the request log of backend.PriceServer. The backend.refuse property
 * makes matching requests fail and is cleared after each test.
 */
package com.elvolix.pakistanmobileprices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A phone's detail: its tabs, specification, reviews and posting a review, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @Before
    public void server() throws Exception {
        backend.PriceServer.ensureStarted();
    }

    @After
    public void accept() {
        // Also clears a refusal left behind by a failed assertion, so the next test is answered
        // normally.
        System.clearProperty("backend.refuse");
    }

    static mobile_detail detail(String mob_id, String status) {
        // mobile_detail reads mob_id and status from its starting intent, and setup runs it
        // through resume.
        Intent intent = new Intent().putExtra("mob_id", mob_id).putExtra("status", status);
        return Robolectric.buildActivity(mobile_detail.class, intent).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    static boolean pictureShown(View root, int id) {
        // The image view holds a BitmapDrawable only once a picture has been decoded into it, so
        // an empty or placeholder view reads as false.
        return ((ImageView) root.findViewById(id)).getDrawable() instanceof BitmapDrawable;
    }

    static mobile_reviews reviews(mobile_detail detail) throws Exception {
        detail.getTabHost().setCurrentTabByTag("Reviews");
        // The Reviews tab is a child activity, created when its tab is selected.
        mobile_reviews reviews = (mobile_reviews) detail.getLocalActivityManager().getActivity("Reviews");
        // start above 0 means the first page of reviews arrived, and a non-empty model means the
        // header has loaded. The two load separately, so both are awaited.
        Wait.until("reviews", () -> reviews.start > 0 && reviews.model.getText().length() > 0);
        return reviews;
    }

    @Test
    public void statusPicksTheOpeningTabAndItsToast() {
        mobile_detail detail = detail("1", "first");
        assertEquals(3, detail.getTabWidget().getTabCount());
        assertEquals("Specification", detail.getTabHost().getCurrentTabTag());
        // status second opens on Reviews with the review toast, and three opens on For Sale with
        // the listing toast.
        assertEquals("Reviews", detail("1", "second").getTabHost().getCurrentTabTag());
        assertEquals("Your Reviews Post Successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("For Sale", detail("1", "three").getTabHost().getCurrentTabTag());
        assertEquals("Your Mobile Add Post Successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void specificationHidesEmptyRowsAndSectionsAndPricesOnlyAvailablePhones() throws Exception {
        // Phone 19 is available in the market, so its price shows formatted, while its blank
        // fields hide their rows and whole sections.
        View spec = specification("19");
        assertEquals("Nokia", text(spec, R.id.brand));
        assertEquals("105", text(spec, R.id.model));
        assertEquals("Status: Available in Market", text(spec, R.id.status));
        assertEquals("Price: 1,999/-", text(spec, R.id.price));
        assertEquals("4 MB", text(spec, R.id.ram));
        // memory has a value and stays visible, while the empty 3G and GPRS rows go.
        assertEquals(View.VISIBLE, visibility(spec, R.id.memory));
        assertEquals(View.GONE, visibility(spec, R.id.threeg_row));
        assertEquals(View.GONE, visibility(spec, R.id.gprs_row));
        assertEquals(View.GONE, visibility(spec, R.id.camera));
        assertEquals(View.GONE, visibility(spec, R.id.primaryc_row));
        assertEquals(View.GONE, visibility(spec, R.id.processor));
        Wait.until("picture", () -> pictureShown(spec, R.id.mob_img));
        // The picture is requested from the upload folder under a name built from brand and model.
        assertTrue(backend.PriceServer.requests().contains("GET /web/upload/Nokia-105.jpg"));

        View comingSoon = specification("14");
        // Phone 14 is coming soon, so its price is hidden; its camera section has data and stays.
        assertEquals("Status: Comming Soon", text(comingSoon, R.id.status));
        assertEquals(View.GONE, visibility(comingSoon, R.id.price));
        assertEquals(View.VISIBLE, visibility(comingSoon, R.id.camera));
        assertEquals(View.GONE, visibility(comingSoon, R.id.feature));
        assertEquals(View.GONE, visibility(comingSoon, R.id.messaging_row));
    }

    static View specification(String mob_id) throws Exception {
        mobile_specification spec = (mobile_specification) detail(mob_id, "first").getLocalActivityManager().getActivity("Specification");
        // The table becomes visible only once the specification has loaded, so it marks the end of
        // the load.
        Wait.until("specification", () -> spec.table.getVisibility() == View.VISIBLE);
        // The decor view lets the helpers find the child activity's views by id.
        return spec.getWindow().getDecorView();
    }

    @Test
    public void withoutConnectionRetryReopensThePhone() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ConnectionDetector reports offline before anything is requested.
        shadowOf(cm).setActiveNetworkInfo(null);
        detail("5", "first");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle().toString());
        // Retry posts its work, and idling the main looper runs it before the next started intent
        // is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mobile_detail reopened = BrowseTest.open(mobile_detail.class);
        // The reopened phone keeps the same mob_id and opens on Specification.
        assertEquals("5", reopened.getIntent().getStringExtra("mob_id"));
        assertEquals("Specification", reopened.getTabHost().getCurrentTabTag());
    }

    @Test
    public void aSpecificationThatFailsToLoadOffersRetry() throws Exception {
        // Refusing the detail request makes the load fail, which brings a dialog titled Message
        // instead of the no-connection one.
        System.setProperty("backend.refuse", "mobile_detail.php");
        detail("5", "first");
        Wait.until("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void reviewsShowTheHeaderAndPageAsTheListScrolls() throws Exception {
        mobile_reviews reviews = reviews(detail("1", "first"));
        assertEquals("Samsung", reviews.brand.getText().toString());
        assertEquals("Galaxy J7 Prime", reviews.model.getText().toString());
        ListView lv = (ListView) reviews.findViewById(R.id.listView2);
        // The first page holds ten reviews; after the refused page is retried there are fourteen.
        assertEquals(10, lv.getAdapter().getCount());
        BrowseTest.scrollPastARefusedPage(lv, "start=10");
        Wait.until("second page", () -> reviews.start == 14);
        assertEquals(14, lv.getAdapter().getCount());
        Wait.until("icon", () -> pictureShown(reviews.getWindow().getDecorView(), R.id.mob_img));

        // The post button opens post_comments for the same phone.
        reviews.post_reviews.performClick();
        Intent started = LauncherTest.nextStarted();
        assertEquals(post_comments.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("mob_id"));
    }

    static post_comments postForm(String mob_id) throws Exception {
        mobile_detail detail = detail(mob_id, "first");
        reviews(detail).post_reviews.performClick();
        post_comments form = BrowseTest.open(post_comments.class);
        // The form loads its captcha image and the phone's header separately, and both must be in
        // before it is filled.
        Wait.until("captcha and header", () -> form.codeimg.getDrawable() != null && form.brand_id != null);
        return form;
    }

    static void fill(post_comments form, String name, String review, String code) {
        form.name.setText(name);
        form.reviews.setText(review);
        form.code.setText(code);
        // The checks on empty fields run before any request is made.
        form.send_reviews.performClick();
    }

    @Test
    public void postingAReviewListsItOnTheReviewsTab() throws Exception {
        post_comments form = postForm("22");
        assertEquals("Noir S6", form.model.getText().toString());
        // lastCaptcha is the code the backend issued most recently, so this post is accepted.
        fill(form, "Adeel", "Battery lasts two days.", backend.PriceServer.lastCaptcha());
        // A successful post starts mobile_detail, and the wait ends once that intent exists.
        Wait.until("posted", () -> shadowOf(form).peekNextStartedActivity() != null);
        mobile_detail detail = BrowseTest.open(mobile_detail.class);
        assertEquals("Reviews", detail.getTabHost().getCurrentTabTag());
        assertEquals("Your Reviews Post Successfully.", ShadowToast.getTextOfLatestToast());
        mobile_reviews reviews = reviews(detail);
        // The new review comes first in the list, at index 0.
        assertEquals("Adeel", reviews.name.get(0));
        assertEquals("Battery lasts two days.", reviews.review.get(0));
    }

    @Test
    public void aHeaderOrAPostThatFailsIsReported() throws Exception {
        // Refusing the header request leaves the form without its header, and sending from it then
        // makes no request at all.
        System.setProperty("backend.refuse", "act=mob_detail");
        post_comments headless = Robolectric.buildActivity(post_comments.class, new Intent().putExtra("mob_id", "16")).setup().get();
        Wait.until("the refusal", () -> "Opps Something Goes Wrong..!".equals(ShadowToast.getTextOfLatestToast()));
        int sent = backend.PriceServer.requests().size();
        fill(headless, "Ali", "Good phone", "12345");
        // The count is unchanged, so nothing was sent.
        assertEquals(sent, backend.PriceServer.requests().size());

        System.setProperty("backend.refuse", "act=post_reviews");
        post_comments form = postForm("16");
        fill(form, "Ali", "Good phone", backend.PriceServer.lastCaptcha());
        // The progress dialog closes when the refused post returns, and only then is the error
        // toast checked.
        Wait.until("the post's refusal", () -> !form.pd.isShowing());
        assertEquals("Opps Something Goes Wrong..!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldsSendNothingAndAWrongCodeGetsANewCaptcha() throws Exception {
        post_comments form = postForm("16");
        int sent = backend.PriceServer.requests().size();
        fill(form, "", "Good phone", "12345");
        assertEquals("Please Enter Your Name!", ShadowToast.getTextOfLatestToast());
        // A review made of a single space counts as empty.
        fill(form, "Ali", " ", "12345");
        assertEquals("Please Enter Reviews!", ShadowToast.getTextOfLatestToast());
        fill(form, "Ali", "Good phone", "");
        assertEquals("Please Enter Image Code!", ShadowToast.getTextOfLatestToast());
        // None of the three rejected forms reached the backend.
        assertEquals(sent, backend.PriceServer.requests().size());

        String code = backend.PriceServer.lastCaptcha();
        // Picks a code that differs from the issued one in every case.
        fill(form, "Ali", "Good phone", code.equals("00000") ? "11111" : "00000");
        Wait.until("answer", () -> "Invalid Security Code Try Again..!".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong code the form requests a fresh captcha.
        Wait.until("new captcha", () -> backend.PriceServer.requests().subList(sent, backend.PriceServer.requests().size())
                .contains("GET /android/mobile_price/post_reviews.php?act=get_captcha"));
    }
}
