/*
 * Drives the category search, filter, sort and cart-offer screens end to end under Robolectric,
 * starting each screen from the intent the previous one launched and checking the names and
 * address ids its lists show. The helpers chain: category opens CommonAllActivity, search and
 * filters click through from it, sorted and sortedList go one step past the filters screen, and
 * rows reads a list's texts once its adapter is attached. HomeActivity.latitude/longitude and
 * CommonAllActivity.categoryid are statics shared by every screen, so a test sets them before the
 * start or tap that reads them. Cart tests place the device through the LocationManager shadow
 * instead.
 */
package com.torrorex.mydiscounter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.torrorex.mydiscounter.Activities.CartFiltersActivity;
import com.torrorex.mydiscounter.Activities.CommonAllActivity;
import com.torrorex.mydiscounter.Activities.DetailsOffersActivity;
import com.torrorex.mydiscounter.Activities.DistanceActivity;
import com.torrorex.mydiscounter.Activities.FilterResultsActivity;
import com.torrorex.mydiscounter.Activities.FiltersActivity;
import com.torrorex.mydiscounter.Activities.FiltersCommonActivity;
import com.torrorex.mydiscounter.Activities.HomeActivity;
import com.torrorex.mydiscounter.Activities.PopularityActivity;
import com.torrorex.mydiscounter.Activities.RatingActivity;
import com.torrorex.mydiscounter.Activities.SearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchFilterJobsTest extends AppTestBase {

    /**
     * Signs in, pins HomeActivity's static location and starts the category screen with the extras
     * it is given. Every screen opened later keeps these coordinates until a test overwrites them.
     */
    private CommonAllActivity category(String id) {
        signIn();
        // Set before the start call, so anything the screen reads while starting already sees this
        // location.
        HomeActivity.latitude = 31.95;
        HomeActivity.longitude = 35.93;
        return start(CommonAllActivity.class, new Intent(app, CommonAllActivity.class)
                .putExtra("cat_id", id).putExtra("cat_name", "Restaurants").putExtra("lockcheck", "no"));
    }

    /**
     * Returns the text of view textId in every adapter row, in adapter order. An empty adapter
     * gives an empty list rather than a failure.
     */
    private static List<String> rows(RecyclerView rv, int textId) {
        // The loop needs the adapter to exist, because getItemCount on a missing adapter would
        // throw.
        waitFor(() -> rv.getAdapter() != null);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(rv, i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /**
     * Types text into category 1's search box and clicks search. It checks that the launched
     * intent targets SearchActivity and carries the text unchanged as "search_text", then starts
     * that same intent.
     */
    private SearchActivity search(String text) {
        CommonAllActivity cat = category("1");
        ((EditText) cat.findViewById(R.id.edittextsearch)).setText(text);
        cat.findViewById(R.id.btnsearch).performClick();
        Intent next = nextStarted();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(text, next.getStringExtra("search_text"));
        return start(SearchActivity.class, next);
    }

    @Test
    public void searchListsTheCategorysOutletsWhoseNamesMatch() {
        // Both names contain "a", so both are listed, and the expected order is part of the check.
        SearchActivity s = search("a");
        assertEquals(Arrays.asList("Falafel Corner", "Pizza House"), rows(s.findViewById(R.id.recyclersearch), R.id.tv_merchant_name));
    }

    @Test
    public void aSearchMatchingNothingShowsTheNoDataText() {
        SearchActivity s = search("sushi bar");
        TextView none = s.findViewById(R.id.textrecyclersearch);
        assertEquals(0, rows(s.findViewById(R.id.recyclersearch), R.id.tv_merchant_name).size());
        // Both an empty list and the visible no-data text are required; either one alone fails.
        assertTrue(shown(none));
        assertEquals(app.getString(R.string.nodataavail), none.getText().toString());
    }

    /**
     * Taps the Pizza House row twice, quickly, from 9.2 km east of its nearest address (the next is
     * 12.3 km away): each tap opens that address once.
     */
    private void opensTheNearestAddressOncePerTap(RecyclerView rv) {
        // The row is found by name because the search, filter and sort lists that share this
        // helper order their rows differently.
        View pizza = row(rv, rows(rv, R.id.tv_merchant_name).indexOf("Pizza House")).findViewById(R.id.relativelayoutitem);
        // The user moves only after the list has loaded, so the address chosen follows the
        // location current at tap time, not the one the list was loaded with.
        HomeActivity.latitude = 31.951;
        HomeActivity.longitude = 36.02;
        // Both clicks come before any intent is read, so a tap that launches twice, or a second
        // tap that is dropped, shows up as an extra or a missing intent.
        pizza.performClick();
        pizza.performClick();
        for (int tap = 0; tap < 2; tap++) {
            Intent details = nextStarted();
            assertEquals(DetailsOffersActivity.class.getName(), details.getComponent().getClassName());
            assertEquals("11", details.getStringExtra("address_id"));
        }
        // No third intent may remain, so each tap starts exactly one details screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aSearchedOutletWithSeveralAddressesOpensTheNearestOncePerTap() {
        opensTheNearestAddressOncePerTap(search("pizza").findViewById(R.id.recyclersearch));
    }

    @Test
    public void aSearchWithAnAmpersandLooksForTheWholeText() {
        // The "&" must reach the search inside the text. A query cut at it would leave "Pizza "
        // and list Pizza House, so the list must stay empty.
        SearchActivity s = search("Pizza & Falafel");
        assertEquals(0, rows(s.findViewById(R.id.recyclersearch), R.id.tv_merchant_name).size());
        assertTrue(shown(s.findViewById(R.id.textrecyclersearch)));
    }

    /**
     * Opens the category and clicks its filters button, checking the launched intent before
     * starting FiltersCommonActivity from it.
     */
    private FiltersCommonActivity filters(String categoryId) {
        CommonAllActivity cat = category(categoryId);
        cat.findViewById(R.id.btnfilters).performClick();
        Intent next = nextStarted();
        assertEquals(FiltersCommonActivity.class.getName(), next.getComponent().getClassName());
        return start(FiltersCommonActivity.class, next);
    }

    @Test
    public void tickedFiltersOpenTheOutletsHavingThemAndBackReturnsToTheFilters() {
        FiltersCommonActivity f = filters("1");
        RecyclerView list = f.findViewById(R.id.recyclerfilters);
        // The order asserted here makes position 1 the Arabic filter ticked below.
        assertEquals(Arrays.asList("Italian", "Arabic"), rows(list, R.id.filterrecyclertext));
        ((CheckBox) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkboxfilter)).setChecked(true);
        f.findViewById(R.id.btnapplyfilter).performClick();
        Intent next = nextStarted();
        assertEquals(FilterResultsActivity.class.getName(), next.getComponent().getClassName());

        FilterResultsActivity r = start(FilterResultsActivity.class, next);
        // Ticking Arabic leaves only Falafel Corner.
        assertEquals(Arrays.asList("Falafel Corner"), rows(r.findViewById(R.id.recyclerfilterresults), R.id.tv_merchant_name));
        r.findViewById(R.id.Back).performClick();
        // Back starts the filters screen anew, so a started intent is expected rather than only a
        // finish.
        assertEquals(FiltersCommonActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aCheckOutlivesARebindAndARecycledBoxShowsItsOwnFilter() {
        FiltersCommonActivity f = filters("1");
        RecyclerView list = f.findViewById(R.id.recyclerfilters);
        // Called for its wait: position 0 has a view holder only once the adapter is attached.
        rows(list, R.id.filterrecyclertext);
        RecyclerView.ViewHolder italian = list.findViewHolderForAdapterPosition(0);
        CheckBox box = italian.itemView.findViewById(R.id.checkboxfilter);
        box.setChecked(true);
        // Rebinding Italian's holder to position 1 (Arabic) must show Arabic's own unchecked
        // state. The adapter must still remember the Italian tick.
        list.getAdapter().bindViewHolder(italian, 1);
        // box is the same view reused by the rebind, so this reads Arabic's state.
        assertFalse(box.isChecked());
        f.findViewById(R.id.btnapplyfilter).performClick();
        FilterResultsActivity r = start(FilterResultsActivity.class, nextStarted());
        // Pizza House is the result of Italian's tick, which survived the rebind.
        assertEquals(Arrays.asList("Pizza House"), rows(r.findViewById(R.id.recyclerfilterresults), R.id.tv_merchant_name));
    }

    /**
     * Opens category 1's filters, clicks the sort entry layoutId, checks the launched screen is
     * type and returns the textId texts of its recyclerId list.
     */
    private List<String> sorted(int layoutId, Class<? extends Activity> type, int recyclerId, int textId) {
        FiltersCommonActivity f = filters("1");
        f.findViewById(layoutId).performClick();
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return rows(start(type, next).findViewById(recyclerId), textId);
    }

    @Test
    public void sortByDistanceRatingAndPopularityListsTheOutletsInThatOrder() {
        assertEquals(Arrays.asList("Falafel Corner", "Pizza House"),
                sorted(R.id.lineardistance, DistanceActivity.class, R.id.recyclerdistance, R.id.tv_merchant_name));
        List<String> ratings = sorted(R.id.linearrating, RatingActivity.class, R.id.recyclerrating, R.id.tv_ratingvalue);
        List<String> byRating = new ArrayList<>(ratings);
        // reverseOrder compares the strings lexically, which matches numeric descending only while
        // the ratings share one format.
        byRating.sort(Collections.reverseOrder());
        // Without this size check an empty or one-row list would pass the order comparison
        // trivially.
        assertEquals(2, ratings.size());
        assertEquals(byRating, ratings);
        assertEquals(Arrays.asList("Falafel Corner", "Pizza House"),
                sorted(R.id.linearpopularity, PopularityActivity.class, R.id.recyclerpopularity, R.id.tv_merchant_name));
    }

    /**
     * Follows the same path as sorted without the intent check, and returns the list itself so its
     * rows can be tapped.
     */
    private RecyclerView sortedList(int layoutId, Class<? extends Activity> type, int recyclerId) {
        filters("1").findViewById(layoutId).performClick();
        return start(type, nextStarted()).findViewById(recyclerId);
    }

    @Test
    public void anOutletSortedByRatingOpensItsNearestAddressOncePerTap() {
        opensTheNearestAddressOncePerTap(sortedList(R.id.linearrating, RatingActivity.class, R.id.recyclerrating));
    }

    @Test
    public void anOutletSortedByPopularityOpensItsNearestAddressOncePerTap() {
        opensTheNearestAddressOncePerTap(sortedList(R.id.linearpopularity, PopularityActivity.class, R.id.recyclerpopularity));
    }

    @Test
    public void aFilteredOutletWithSeveralAddressesOpensTheNearestOncePerTap() {
        FiltersCommonActivity f = filters("1");
        RecyclerView list = f.findViewById(R.id.recyclerfilters);
        // Waits for the filter rows so position 0 (Italian) has a checkbox to tick.
        rows(list, R.id.filterrecyclertext);
        ((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkboxfilter)).setChecked(true);
        f.findViewById(R.id.btnapplyfilter).performClick();
        opensTheNearestAddressOncePerTap(start(FilterResultsActivity.class, nextStarted()).findViewById(R.id.recyclerfilterresults));
    }

    @Test
    public void theDistanceListOpensTheNearestAddressAndARecycledRowShowsItsOwnLabel() {
        FiltersCommonActivity f = filters("1");
        f.findViewById(R.id.lineardistance).performClick();
        RecyclerView list = start(DistanceActivity.class, nextStarted()).findViewById(R.id.recyclerdistance);
        int pizza = rows(list, R.id.tv_merchant_name).indexOf("Pizza House");
        HomeActivity.latitude = 31.972; // 5.86 km from Mecca St, 9.22 from Airport Rd, 11.85 from Rainbow St
        HomeActivity.longitude = 35.80;
        row(list, pizza).performClick();
        // The nearest of the three addresses, at 5.86 km, is the one expected as "12".
        assertEquals("12", nextStarted().getStringExtra("address_id"));

        // Pizza House's holder is kept so it can be rebound into a list of another category.
        RecyclerView.ViewHolder premium = list.findViewHolderForAdapterPosition(pizza);
        // DistanceActivity is started with no intent, so this static alone makes it load category
        // 2.
        CommonAllActivity.categoryid = "2";
        RecyclerView beauty = start(DistanceActivity.class, null).findViewById(R.id.recyclerdistance);
        assertEquals(Arrays.asList("Rose Spa"), rows(beauty, R.id.tv_merchant_name));
        // Binding the kept holder to Rose Spa must reset the label and hide the premium icon that
        // Pizza House's row may have set; a reused view without that reset would still show them.
        beauty.getAdapter().bindViewHolder(premium, 0);
        assertEquals("", text(premium.itemView, R.id.favitemname));
        assertFalse(shown(premium.itemView.findViewById(R.id.img_premiumicon)));
    }

    @Test
    public void anOutletClosedNowIsLeftOut() {
        // Outlet 2 is narrowed to the first minute after midnight, so outside that minute it is
        // closed. Dropping it leaves only Pizza House, which makes outlet 2 Falafel Corner.
        server.setOutletHours("2", "00:00", "00:01");
        try {
            assertEquals(Arrays.asList("Pizza House"),
                    sorted(R.id.lineardistance, DistanceActivity.class, R.id.recyclerdistance, R.id.tv_merchant_name));
        } finally {
            // Restored in finally so that later tests on the shared server see outlet 2 open even
            // if the assertion fails.
            server.setOutletHours("2", "00:01", "23:59");
        }
    }

    @Test
    public void applyWithoutATickOnlyAsksAndACategoryWithoutFiltersSaysSo() {
        FiltersCommonActivity f = filters("1");
        // Waits for the filter rows so the click below acts on a loaded list with nothing ticked.
        rows(f.findViewById(R.id.recyclerfilters), R.id.filterrecyclertext);
        f.findViewById(R.id.btnapplyfilter).performClick();
        assertEquals(app.getString(R.string.pleaseselectatleastonecategory), ShadowToast.getTextOfLatestToast());
        // A refused apply only toasts and starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        FiltersCommonActivity none = filters("3");
        // Category 3 has no filters, and its no-data text appears only after loading, hence the
        // wait.
        waitFor(() -> shown(none.findViewById(R.id.textrecyclerfilter)));
        assertEquals(app.getString(R.string.nodataavail), ((TextView) none.findViewById(R.id.textrecyclerfilter)).getText().toString());
    }

    @Test
    public void backFromTheFiltersReopensTheSameCategory() {
        FiltersCommonActivity f = filters("1");
        f.findViewById(R.id.Backfilters).performClick();
        Intent next = nextStarted();
        // Back sends "backpressed" as "ok". The reopened screen must still have category 1 and its
        // title.
        assertEquals("ok", next.getStringExtra("backpressed"));
        CommonAllActivity cat = start(CommonAllActivity.class, next);
        assertEquals("1", CommonAllActivity.categoryid);
        assertEquals("Restaurants", ((TextView) cat.findViewById(R.id.title)).getText().toString());
    }

    /**
     * Returns the resource id the tab icon was created from, so a tab's green or grey state is
     * compared by drawable resource.
     */
    private static int icon(TabLayout tabs, int i) {
        return shadowOf(tabs.getTabAt(i).getIcon()).getCreatedFromResId();
    }

    @Test
    public void theFilterTabsShowAndTheSelectedTabTurnsGreen() {
        FiltersActivity f = start(FiltersActivity.class, null);
        TabLayout tabs = f.findViewById(R.id.tabfilters);
        ViewPager pager = f.findViewById(R.id.viewpagerfilters);
        assertEquals(3, tabs.getTabCount());
        assertEquals(app.getString(R.string.rating), tabs.getTabAt(1).getText().toString());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(R.drawable.filterdistancegreen, icon(tabs, 0));

        // Paging to 2 must select tab 2 and swap the icons: only the selected tab is green.
        pager.setCurrentItem(2);
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(R.drawable.popularitygreen, icon(tabs, 2));
        assertEquals(R.drawable.filterdistancegrey, icon(tabs, 0));

        // Selecting a tab must move the pager as well, so the link works both ways.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.ratinggreen, icon(tabs, 1));
        assertEquals(R.drawable.popularitygrey, icon(tabs, 2));
    }

    /**
     * Signs in, enables the network provider and gives it a last known location through the
     * LocationManager shadow, then starts CartFiltersActivity with no intent. HomeActivity's
     * static coordinates are left as they were.
     */
    private CartFiltersActivity cartNear(double lat, double lon) {
        signIn();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        return start(CartFiltersActivity.class, null);
    }

    /**
     * Waits for the first load, remembers its adapter, types text and runs send. It then waits for
     * a different adapter before reading offer names, so the names come from the search reply
     * rather than the initial list. An adapter updated in place would never satisfy that wait.
     */
    private static List<String> searchCart(CartFiltersActivity c, String text, Runnable send) {
        RecyclerView list = c.findViewById(R.id.recyclercartfilters);
        rows(list, R.id.cartfiltersoffername);
        RecyclerView.Adapter before = list.getAdapter();
        ((EditText) c.findViewById(R.id.edittextsearchcartfilter)).setText(text);
        send.run();
        waitFor(() -> list.getAdapter() != before);
        return rows(list, R.id.cartfiltersoffername);
    }

    @Test
    public void cartOffersListTheOffersNearTheDeviceAndTheSearchBoxFiltersThem() {
        CartFiltersActivity c = cartNear(31.97, 35.90);
        // LinkedHashSet drops repeated outlet names, since an outlet can have several offers, and
        // keeps the order of first appearance.
        List<String> outlets = new ArrayList<>(new LinkedHashSet<>(rows(c.findViewById(R.id.recyclercartfilters), R.id.cartfiltersoutletname)));
        assertEquals(Arrays.asList("Rose Spa", "Pizza House", "Falafel Corner", "Grand Hotel"), outlets);

        EditText box = c.findViewById(R.id.edittextsearchcartfilter);
        // onEditorAction with the box's own IME action stands in for the keyboard's action key.
        assertEquals(Arrays.asList("30% off massage"), searchCart(c, "Rose Spa", () -> box.onEditorAction(box.getImeOptions())));
    }

    @Test
    public void aCartOfferOfAnOutletWithSeveralAddressesOpensItsOwnNearestAddress() {
        CartFiltersActivity c = cartNear(31.95, 35.93);
        RecyclerView list = c.findViewById(R.id.recyclercartfilters);
        List<String> offers = rows(list, R.id.cartfiltersoffername);
        HomeActivity.latitude = 31.972; // Rose Spa: 5.13 and 9.45 km; Pizza House: 5.86, 9.22 and 11.85 km
        HomeActivity.longitude = 35.80;
        // At the coordinates just set, each offer opens its own outlet's nearest address: Rose
        // Spa's at 5.13 km is "32" and Pizza House's at 5.86 km is "12".
        row(list, offers.indexOf("30% off massage")).performClick();
        assertEquals("32", nextStarted().getStringExtra("address_id"));
        row(list, offers.indexOf("Buy one pizza get one free")).performClick();
        assertEquals("12", nextStarted().getStringExtra("address_id"));
    }

    @Test
    public void tappingTheSearchIconSearchesTheCartOffersToo() {
        CartFiltersActivity c = cartNear(31.95, 35.93);
        EditText box = c.findViewById(R.id.edittextsearchcartfilter);
        assertEquals(Arrays.asList("Second night free"), searchCart(c, "grand hotel", () -> {
            // An ACTION_UP at x = getRight() - 1, y = 1 lands just inside the box's right edge
            // near its top, where the search icon is tapped.
            MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, box.getRight() - 1, 1, 0);
            box.dispatchTouchEvent(up);
        }));
    }

    @Test
    public void aSearchWithAPercentSignFindsTheOffer() {
        CartFiltersActivity c = cartNear(31.97, 35.90);
        EditText box = c.findViewById(R.id.edittextsearchcartfilter);
        // The "%" must reach the search as a literal character, so only "20% off pasta" matches.
        assertEquals(Arrays.asList("20% off pasta"), searchCart(c, "20% off", () -> box.onEditorAction(box.getImeOptions())));
    }

    @Test
    public void cartOffersListWithoutALocationPermissionToo() {
        // With both location permissions denied before the screen starts, all four outlets must
        // still be listed.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CartFiltersActivity c = cartNear(31.97, 35.90);
        assertEquals(4, new LinkedHashSet<>(rows(c.findViewById(R.id.recyclercartfilters), R.id.cartfiltersoutletname)).size());
    }
}
