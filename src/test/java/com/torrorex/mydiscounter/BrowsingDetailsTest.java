/*
 * Robolectric tests that drive the outlet details screen and the screens reached from it against
 * the test server, checking that each screen shows the server's data and that every tap passes the
 * right extras. Most tests start at the home screen and a category list, tap a row, then build the
 * next activity from the intent the tap started. They wait on views until the asynchronous replies
 * have filled them. Some tests call the web services directly to set up or read the expected
 * state, and one counts live java.util.Timer threads to check that the photo slider stops when the
 * screen is paused.
 */
package com.torrorex.mydiscounter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.torrorex.mydiscounter.Activities.AddressesActivity;
import com.torrorex.mydiscounter.Activities.CommonAllActivity;
import com.torrorex.mydiscounter.Activities.DetailsOffersActivity;
import com.torrorex.mydiscounter.Activities.HomeActivity;
import com.torrorex.mydiscounter.Activities.Privacy_policy;
import com.torrorex.mydiscounter.Activities.RedeemOfferActivity;
import com.torrorex.mydiscounter.Activities.WebviewActivity;
import com.torrorex.mydiscounter.Activities.YoutubeActivity;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BrowsingDetailsTest extends BrowsingTestBase {
    /**
     * Set by openOutlet from the tapped list row, so a test can compare the list's distance with
     * the one the details screen shows.
     */
    private String listedDistance;

    /**
     * Opens the home screen for the user and the category at the given tile, finds the row whose
     * merchant name equals name, and taps it. The distance text is read before the tap, while the
     * list row is still current. The started intent must target DetailsOffersActivity. The
     * activity built from it is returned only once its name view shows the outlet, meaning the
     * outlet reply has been applied.
     */
    private ActivityController<DetailsOffersActivity> openOutlet(String userId, int tile, String name) {
        RecyclerView list = filled(openCategory(openHome(userId, null), tile), R.id.recycleralloffers);
        View listed = row(list, texts(list, R.id.tv_merchant_name).indexOf(name));
        listedDistance = text(listed, R.id.favitemdistance);
        listed.performClick();
        Intent open = nextStarted();
        assertEquals(DetailsOffersActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<DetailsOffersActivity> details = Robolectric.buildActivity(DetailsOffersActivity.class, open).setup();
        waitFor(() -> text(details.get(), R.id.itemname_details).equals(name));
        return details;
    }

    /**
     * Waits until the WebView exists and has received loadData content, then returns that HTML.
     * The help, terms and privacy pages are checked through getLastLoadData rather than
     * getLastLoadedUrl, so the wait would time out if a page were loaded by URL instead.
     */
    private static String webPage(Activity a, int id) {
        waitFor(() -> a.findViewById(id) != null && Shadows.shadowOf((WebView) a.findViewById(id)).getLastLoadData() != null);
        return Shadows.shadowOf((WebView) a.findViewById(id)).getLastLoadData().data;
    }

    /** Lays the pager out and returns its first page. */
    private static View page(ViewPager pager) {
        // ViewPager creates its page views while measuring, so the exact 1080 by 400 specs and the
        // layout call give the first page a view and a size; without them getChildAt(0) can be
        // null and there is nothing to click.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 400);
        return pager.getChildAt(0);
    }

    /**
     * Starts a fresh HomeActivity with position 2211, which these tests expect to show the
     * favourites list, so each call reflects the server's favourites as they stand after a like or
     * unlike. It waits for both the list and its adapter before reading the names.
     */
    private List<String> favourites() {
        HomeActivity tab = start(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("position", 2211));
        waitFor(() -> tab.findViewById(R.id.recyclerfavourite) != null
                && ((RecyclerView) tab.findViewById(R.id.recyclerfavourite)).getAdapter() != null);
        return texts(tab.findViewById(R.id.recyclerfavourite), R.id.favitemnameff);
    }

    @Test
    public void outletDetailsShowTheOutletItsOffersPhotosMapAndVideo() throws Exception {
        DetailsOffersActivity details = openOutlet("1", 0, "Pizza House").get();
        assertEquals("11", details.getIntent().getStringExtra("address_id"));
        // The expected rating comes from a direct request to the same outlet_offers service with
        // the screen's outlet, address and user ids, so the check holds whatever rating the server
        // stores.
        JSONObject reply = jsonparserget.makeHttpRequest(MainService.url + "webservices/outlet_offers?outlet_id=1&address_id=11&user_id=1");
        assertEquals(reply.getJSONObject("outlet_data").getString("rating"), text(details, R.id.textView4));
        assertEquals("Amman Jordan", text(details, R.id.itemlocation_details));
        // The listed distance must look like 0.07 km (digits, a dot, digits, then km) and match
        // the details screen exactly, so both screens format the same distance the same way.
        assertTrue(listedDistance, listedDistance.matches("\\d+\\.\\d+ km"));
        assertEquals(listedDistance, text(details, R.id.itemdistance_details));
        assertEquals("Rainbow St 5,Jabal Amman,Amman,Amman,Jordan", text(details, R.id.address));
        assertEquals(Arrays.asList("Buy one pizza get one free", "20% off pasta"),
                texts(filled(details, R.id.recycleroffersdetails), R.id.offer1));
        assertEquals(Arrays.asList("Italian"), texts(filled(details, R.id.recycleradditionaldetails), R.id.subitemname));
        assertEquals(2, ((ViewPager) details.findViewById(R.id.outlet_img)).getAdapter().getCount());
        // getMapAsync hands the map to a callback, so a one-element array carries it out of the
        // lambda. The single expected marker reads null before the @, so this screen's marker has
        // no title, unlike the named markers on the category map.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) details.getFragmentManager().findFragmentById(R.id.detailsmap)).getMapAsync(m -> map[0] = m);
        assertEquals(Arrays.asList("null@31.951,35.923"), markers(map));

        details.findViewById(R.id.img_video).performClick();
        YoutubeActivity video = follow(YoutubeActivity.class);
        // The video button opens YoutubeActivity, whose web view must load the outlet's embed URL.
        assertEquals("https://www.youtube.com/embed/pizza-house",
                Shadows.shadowOf((WebView) video.findViewById(R.id.webviewyoutube)).getLastLoadedUrl());
    }

    private static long timerThreads() {
        // Counts live threads whose name starts with Timer-, the default name java.util.Timer
        // gives its worker thread.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void leavingAnOutletStopsItsPhotoSlider() {
        signIn();
        // The baseline is taken after sign-in, so only timers started by the details screens move
        // the count.
        long timers = timerThreads();
        for (String address : new String[]{null, "11"}) { // the outlet's main address, then a chosen one
            Intent i = new Intent(app, DetailsOffersActivity.class).putExtra("outlet_id", "1").putExtra("address_id", address);
            ActivityController<DetailsOffersActivity> details = Robolectric.buildActivity(DetailsOffersActivity.class, i).setup();
            // Each pass must see exactly one new timer thread after setup and none after pause.
            // The count must return to the baseline before the next pass starts, so a timer left
            // running by the first pass fails the second.
            waitFor(() -> timerThreads() == timers + 1);
            details.pause();
            waitFor(() -> timerThreads() == timers);
        }
    }

    @Test
    public void addingAndRemovingAFavouriteShowsInTheFavouritesTab() {
        DetailsOffersActivity details = openOutlet("1", 2, "Grand Hotel").get();
        // The third tile's outlet has no video, so its video button stays hidden.
        assertFalse(shown(details.findViewById(R.id.img_video)));
        // The same like button toggles the favourite: the first tap adds it and the second removes
        // it. Each tap waits for its toast before the favourites tab is fetched afresh.
        details.findViewById(R.id.likeimagedetails).performClick();
        waitFor(() -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(favourites().contains("Grand Hotel"));

        details.findViewById(R.id.likeimagedetails).performClick();
        waitFor(() -> "Removed from favourites".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(favourites().contains("Grand Hotel"));
    }

    @Test
    public void sharingAnOfferFromItsPageMarksItShared() {
        ActivityController<DetailsOffersActivity> details = openOutlet("7", 0, "Falafel Corner");
        RecyclerView offers = filled(details.get(), R.id.recycleroffersdetails);
        // User 7 sees the first offer locked before sharing.
        assertTrue(shown(row(offers, 0).findViewById(R.id.img_lock)));
        row(offers, 0).performClick();
        RedeemOfferActivity redeem = follow(RedeemOfferActivity.class);
        assertEquals("201", redeem.getIntent().getStringExtra("offerid"));
        ViewPager pager = redeem.findViewById(R.id.viewpager1);
        waitFor(() -> pager.getAdapter() != null);
        // The share button lives inside a pager page, so the pager is measured and laid out at
        // 1080 by 1920 before the button can be found and clicked.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        pager.findViewById(R.id.img_share).performClick();
        // The share form is the latest dialog. After it is sent, the toast names the friend and
        // the redeem screen finishes.
        Dialog share = ShadowDialog.getLatestDialog();
        ((EditText) share.findViewById(R.id.et_frndname)).setText("Omar");
        ((EditText) share.findViewById(R.id.et_email)).setText("omar@example.com");
        share.findViewById(R.id.btn_share).performClick();
        waitFor(() -> "Offer shared with Omar".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(redeem.isFinishing());

        // Pausing and resuming the details screen must refetch its offers. Waiting for a different
        // adapter instance proves the reload replaced the old list; the first row must then read
        // as shared and hide its redeem button.
        RecyclerView.Adapter<?> before = offers.getAdapter();
        details.pause().resume();
        waitFor(() -> offers.getAdapter() != before);
        View shared = row(offers, 0);
        assertEquals(app.getString(R.string.shared), ((TextView) shared.findViewById(R.id.tv_used)).getText().toString());
        assertFalse(shown(shared.findViewById(R.id.btn_redeem)));
        assertEquals(Arrays.asList("Arabic"), texts(filled(details.get(), R.id.recycleradditionaldetails), R.id.subitemname));
    }

    @Test
    public void anOutletTappedWhileRowsBindClosesItsLoadingDialog() {
        // Tapping a row shows a loading dialog. Rebinding every row before the next screen appears
        // must still start DetailsOffersActivity and must leave that dialog closed.
        RecyclerView list = filled(openCategory(openHome("1", null), 0), R.id.recycleralloffers);
        row(list, texts(list, R.id.tv_merchant_name).indexOf("Pizza House")).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        list.getAdapter().notifyDataSetChanged();
        row(list, 0);
        assertEquals(DetailsOffersActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(loading.isShowing());
    }

    @Test
    public void aRecycledOfferRowShowsItsOwnLockAndRedeemButton() throws Exception {
        // Offer 101 is shared through the web service before the screen opens. For user 7 the
        // first row then counts as already shared, with no lock and no redeem button.
        call("share_offer?user_id=1&offer_id=101&to_email=guest@example.com&person_name=Lina");
        call("share_offer?user_id=7&offer_id=101&to_email=omar@example.com&person_name=Omar");
        RecyclerView offers = filled(openOutlet("7", 0, "Pizza House").get(), R.id.recycleroffersdetails);
        View shared = row(offers, 0);
        assertFalse(shown(shared.findViewById(R.id.img_lock)));
        assertFalse(shown(shared.findViewById(R.id.btn_redeem)));
        // Rebinding the same holder to position 1, an offer that has not been shared, must bring
        // back the lock and redeem button and hide the used label. This means the adapter must set
        // each view's visibility on every bind rather than keep what the previous offer left.
        offers.getAdapter().bindViewHolder(offers.findViewHolderForAdapterPosition(0), 1);
        assertEquals("20% off pasta", text(shared, R.id.offer1));
        assertTrue(shown(shared.findViewById(R.id.img_lock)));
        assertTrue(shown(shared.findViewById(R.id.btn_redeem)));
        assertFalse(shown(shared.findViewById(R.id.tv_used)));
    }

    @Test
    public void anOutletWithSeveralAddressesListsThemAndOpensTheChosenOne() {
        CommonAllActivity category = openCategory(openHome("1", null), 0);
        // Unlike the all offers list, the new offers list sends an outlet with several addresses
        // to AddressesActivity. That screen lists the addresses in server order.
        category.findViewById(R.id.btnnewoffers).performClick();
        RecyclerView fresh = filled(category, R.id.recyclernewoffers);
        row(fresh, texts(fresh, R.id.favitemname).indexOf("Pizza House")).performClick();
        AddressesActivity addresses = follow(AddressesActivity.class);
        RecyclerView list = filled(addresses, R.id.recycleraddresses);
        assertEquals(Arrays.asList("Rainbow St 5,Jabal Amman", "Airport Rd 3,Abdoun", "Mecca St 20,Um Uthaina"),
                texts(list, R.id.location));
        // Choosing the second address, id 13, opens details whose full address line is built from
        // that address: street and area first, then the city parts and the country.
        row(list, 1).performClick();
        DetailsOffersActivity details = follow(DetailsOffersActivity.class);
        assertEquals("13", details.getIntent().getStringExtra("address_id"));
        waitFor(() -> text(details, R.id.address).equals("Airport Rd 3,Abdoun,Amman,Amman,Jordan"));
        assertEquals("Pizza House", text(details, R.id.itemname_details));
    }

    @Test
    public void anOffersAddressesListItsOutletsBranches() {
        openHome("1", null);
        // AddressesActivity is started directly with key true and an offer id, so it lists that
        // offer's outlet branches. Choosing the second branch, id 32, also leaves category id 2 in
        // the static CommonAllActivity.categoryid.
        AddressesActivity addresses = start(AddressesActivity.class, new Intent(app, AddressesActivity.class)
                .putExtra("key", true).putExtra("offer_id", "301").putExtra("outlet_id", "3").putExtra("category_id", "2"));
        RecyclerView list = filled(addresses, R.id.recycleraddresses);
        assertEquals(Arrays.asList("Zahran St 9,Shmeisani", "Gardens St 2,Khalda"), texts(list, R.id.location));
        row(list, 1).performClick();
        DetailsOffersActivity details = follow(DetailsOffersActivity.class);
        assertEquals("32", details.getIntent().getStringExtra("address_id"));
        waitFor(() -> text(details, R.id.address).startsWith("Gardens St 2,Khalda"));
        assertEquals("2", CommonAllActivity.categoryid);
    }

    @Test
    public void helpTermsAndPrivacyFromTheDrawerShowTheCountrysPages() {
        HomeActivity home = openHome("1", null);
        // Settings entries 4, 7 and 8 show the help, terms and privacy pages, whose HTML names the
        // stored country.
        tapMenu(4);
        assertTrue(webPage(home, R.id.webviewhelp).contains("Help of MyDiscounter for Jordan"));
        tapMenu(7);
        assertTrue(webPage(home, R.id.webviewtermsofservice).contains("Terms of use of MyDiscounter for Jordan"));
        tapMenu(8);
        assertTrue(webPage(home, R.id.webviewpp).contains("Privacy policy of MyDiscounter for Jordan"));
    }

    @Test
    public void helpFromTheDrawerLoadsWithoutAStoredCountry() {
        signIn();
        // With the stored country blanked, the help page must still load from the settings list
        // and, in a second HomeActivity, from the navigation menu item.
        new PreferenceUtils(app).saveString(PreferenceUtils.USERCOUNTRY, "");
        HomeActivity home = start(HomeActivity.class, null);
        waitFor(() -> HomeActivity.rv_settinglist.getAdapter() != null);
        tapMenu(4);
        assertTrue(webPage(home, R.id.webviewhelp).contains("Help of MyDiscounter"));
        HomeActivity again = start(HomeActivity.class, null);
        waitFor(() -> HomeActivity.rv_settinglist.getAdapter() != null);
        ((NavigationView) again.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_help, 0);
        assertTrue(webPage(again, R.id.webviewhelp).contains("Help of MyDiscounter"));
    }

    @Test
    public void licenceAndTermsPagesLoad() {
        signIn();
        // The status extra picks the page: register with a country code gives the licence
        // agreement, and terms gives the terms of use, both in the same web view.
        Privacy_policy licence = start(Privacy_policy.class, new Intent(app, Privacy_policy.class)
                .putExtra("status", "register").putExtra("country_code", "JO"));
        assertTrue(webPage(licence, R.id.webviewhelp).contains("Licence agreement of MyDiscounter"));
        Privacy_policy terms = start(Privacy_policy.class, new Intent(app, Privacy_policy.class).putExtra("status", "terms"));
        assertTrue(webPage(terms, R.id.webviewhelp).contains("Terms of use of MyDiscounter"));
    }

    @Test
    public void aCategorysAdWithALinkOpensItsPageAndOneWithoutStays() {
        CommonAllActivity category = openCategory(openHome("1", null), 0);
        ViewPager linked = category.findViewById(R.id.viewpageralloffersaddsup);
        ViewPager plain = category.findViewById(R.id.viewpageralloffersads);
        waitFor(() -> linked.getAdapter() != null && plain.getAdapter() != null);
        // An ad without a link must start no activity, so the next started activity is null. The
        // linked ad opens WebviewActivity at the server's base URL plus ads/1.
        page(plain).performClick();
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        page(linked).performClick();
        WebviewActivity web = follow(WebviewActivity.class);
        assertEquals(server.baseUrl() + "ads/1", Shadows.shadowOf((WebView) web.findViewById(R.id.webview_amazon)).getLastLoadedUrl());
    }
}
