/*
 * Drives the delivery, address, calendar, online order, order list, pin confirmation and tracking
 * screens against the test server. It then reads the stored orders back over HTTP to check what
 * was sent. A Geocoder shadow answers reverse and forward lookups from a static list that each
 * test fills. Shared state is kept small: @Before clears the screens' static date, time and
 * address. openAddresses saves the request intent that choose later uses to hand the result back,
 * so the two must run in that order within a test.
 */
package com.torrorex.mydiscounter;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.torrorex.mydiscounter.Activities.AddressManagerActivity;
import com.torrorex.mydiscounter.Activities.CalenderActivity;
import com.torrorex.mydiscounter.Activities.DeliveryOnlineActivity;
import com.torrorex.mydiscounter.Activities.DetailsOffersActivity;
import com.torrorex.mydiscounter.Activities.DialogActivity;
import com.torrorex.mydiscounter.Activities.HomeActivity;
import com.torrorex.mydiscounter.Activities.PlaceOrderOnlineActivity;
import com.torrorex.mydiscounter.Activities.SucsessDialogActivity;
import com.torrorex.mydiscounter.Activities.TrackOrderActivity;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeliveryJobsTest extends AppTestBase {
    /**
     * Set by openAddresses and read by choose; it holds the intent the delivery screen started for
     * its address result.
     */
    private Intent addressRequest;

    /** Stands in for the platform's geocoding service: knows the places a test gives it. */
    @Implements(Geocoder.class)
    public static class GeocoderStandIn {
        /**
         * Static, so it lives across tests; every test that installs this shadow clears it before
         * adding its own places.
         */
        static final List<Address> places = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Returns the nearest places by straight-line distance in degrees. For a point at
            // 31.97,35.86, Mecca St (31.972,35.862) is about 0.0028 away and Rainbow St
            // (31.951,35.923) about 0.066 away, so Mecca St comes first.
            return places.stream().sorted(Comparator.comparingDouble(a -> Math.hypot(a.getLatitude() - latitude,
                    a.getLongitude() - longitude))).limit(maxResults).collect(Collectors.toList());
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // A place matches when the searched text contains its postal code, so text holding no
            // known code yields an empty list.
            return places.stream().filter(a -> name.contains(a.getPostalCode())).limit(maxResults).collect(Collectors.toList());
        }

        /**
         * Every place gets the same admin area and country; together with the postal code, they
         * show up at the end of the location string that the online-order test checks.
         */
        static void add(String line, String postalCode, double latitude, double longitude) {
            Address a = new Address(Locale.US);
            a.setAddressLine(0, line);
            a.setAdminArea("Amman");
            a.setCountryName("Jordan");
            a.setPostalCode(postalCode);
            a.setLatitude(latitude);
            a.setLongitude(longitude);
            places.add(a);
        }
    }

    @Before
    public void freshProcess() {
        // The first name, last name and mobile saved here are what orders send as the receiver,
        // for example "SamiHaddad" and "791234567".
        signIn();
        PreferenceUtils p = new PreferenceUtils(app);
        p.saveString(PreferenceUtils.USERFIRSTNAME, "Sami");
        p.saveString(PreferenceUtils.USERLASTNAME, "Haddad");
        p.saveString(PreferenceUtils.USERMOBILE, "791234567");
        // These static fields can outlive a single test, so each test starts with no chosen date,
        // time or address.
        CalenderActivity.finaldate = "";
        CalenderActivity.finaltime = "";
        AddressManagerActivity.strAddress = "";
    }

    /**
     * Reaches the delivery screen the way a user does: it opens offer details and taps the
     * delivery button. It checks that the outlet id is passed on, then builds the screen through a
     * controller so that tests can pause and resume it. It returns once the static item list has
     * its adapter.
     */
    private ActivityController<DeliveryOnlineActivity> openDelivery() {
        Intent i = new Intent(app, DetailsOffersActivity.class);
        i.putExtra("position", 21);
        i.putExtra("outlet_id", "1");
        i.putExtra("address_id", "11");
        i.putExtra("category_id", "1");
        DetailsOffersActivity details = start(DetailsOffersActivity.class, i);
        waitFor(() -> ((RecyclerView) details.findViewById(R.id.recycleroffersdetails)).getAdapter() != null);
        details.findViewById(R.id.de3livery).performClick();
        Intent next = nextStarted();
        assertEquals(DeliveryOnlineActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("outlet_id"));
        ActivityController<DeliveryOnlineActivity> c = Robolectric.buildActivity(DeliveryOnlineActivity.class, next).setup();
        waitFor(() -> DeliveryOnlineActivity.rv_delivery.getAdapter() != null);
        return c;
    }


    /**
     * Linear scan of the adapter positions; the first row whose text matches is returned, and no
     * match fails the test.
     */
    private static View rowWithText(RecyclerView rv, int id, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (text(row(rv, i), id).equals(text)) {
                return row(rv, i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void click(View v, int id) {
        v.findViewById(id).performClick();
    }

    /**
     * The map is delivered through a callback, so a one-slot array carries it out of the lambda
     * while waitFor polls.
     */
    private static GoogleMap map(android.support.v4.app.FragmentActivity a, int id) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(id)).getMapAsync(g -> map[0] = g);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /**
     * Moves the first marker and calls only the drag-end callback, as if the user had dropped the
     * marker there. It needs at least one marker and a registered drag listener.
     */
    private static void drag(GoogleMap map, double latitude, double longitude) {
        Marker marker = map.getMarkers().get(0);
        marker.setPosition(new LatLng(latitude, longitude));
        map.getOnMarkerDragListener().onMarkerDragEnd(marker);
    }

    private AddressManagerActivity openAddresses(DeliveryOnlineActivity d) {
        // The address picker must be started for a result with request code 23; its intent is kept
        // for choose.
        click(d.getWindow().getDecorView(), R.id.tv_choose_dev_add);
        ShadowActivity.IntentForResult request = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(23, request.requestCode);
        addressRequest = nextStarted();
        AddressManagerActivity m = start(AddressManagerActivity.class, addressRequest);
        RecyclerView list = m.findViewById(R.id.recycleraddressmanager);
        // The list is ready when it has rows or when the empty-list message is shown.
        waitFor(() -> list.getAdapter().getItemCount() > 0 || shown(m.findViewById(R.id.textrecycleraddressmanager)));
        return m;
    }

    /**
     * Drags the map marker to the coordinates, types the address line and saves it. It then waits
     * for exactly one more row than before, so the new address is in the list before the caller
     * looks for it.
     */
    private static void addAddress(AddressManagerActivity m, String address, double latitude, double longitude) {
        RecyclerView list = m.findViewById(R.id.recycleraddressmanager);
        int before = list.getAdapter().getItemCount();
        drag(map(m, R.id.addressmap), latitude, longitude);
        ((EditText) m.findViewById(R.id.et_newaddress)).setText(address);
        click(m.getWindow().getDecorView(), R.id.btnsaveaddress);
        waitFor(() -> list.getAdapter().getItemCount() == before + 1);
    }

    /** Taps the address in the manager and hands its result back to the delivery screen. */
    private Intent choose(DeliveryOnlineActivity d, AddressManagerActivity m, String address) {
        // Tapping the address finishes the manager; its result code and intent are then delivered
        // by hand to the delivery screen, using the saved request.
        click(rowWithText(m.findViewById(R.id.recycleraddressmanager), R.id.tv_address, address), R.id.tv_address);
        assertTrue(m.isFinishing());
        Intent result = shadowOf(m).getResultIntent();
        shadowOf(d).receiveResult(addressRequest, shadowOf(m).getResultCode(), result);
        return result;
    }

    /**
     * Counts from now; Calendar.add rolls over month and year ends, so three days from the 30th of
     * a 30-day month is the 3rd of the next month.
     */
    private static Calendar daysAhead(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        return c;
    }

    /** Taps the day in the calendar, as a screen reader's click on that day cell does. */
    private static boolean pickDay(View v, Calendar day) {
        // Walks the view tree depth first. In each view, it asks the accessibility provider for
        // the virtual node whose id is the day of the month. It clicks that node only if its
        // description reads as the full date in "dd MMMM yyyy" form, so the same day number in
        // another month is not taken. It returns true on the first click it makes.
        int d = day.get(Calendar.DAY_OF_MONTH);
        AccessibilityNodeProvider p = v.getAccessibilityNodeProvider();
        AccessibilityNodeInfo n = p == null ? null : p.createAccessibilityNodeInfo(d);
        if (n != null && new SimpleDateFormat("dd MMMM yyyy", Locale.US).format(day.getTime()).contentEquals(n.getContentDescription())) {
            return p.performAction(d, AccessibilityNodeInfo.ACTION_CLICK, null);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (pickDay(((ViewGroup) v).getChildAt(i), day)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With a form body the connection writes output and so sends a POST; without one it is a plain
     * GET. Either way the reply body is parsed as one JSON object.
     */
    private static JSONObject backend(String call, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "webservices/" + call).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * Takes the last entry of user 1's delivery list as the newest order; an empty list makes
     * getJSONObject throw.
     */
    private static JSONObject lastOrder() throws Exception {
        JSONArray orders = backend("delivery_service_list?user_id=1", null).getJSONArray("data");
        return orders.getJSONObject(orders.length() - 1);
    }

    /**
     * Renders each product as idxquantity joined by commas, so one product 1002 with quantity 1
     * gives "1002x1".
     */
    private static String products(JSONObject order) throws Exception {
        JSONArray p = order.getJSONArray("order_products");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < p.length(); i++) {
            out.add(p.getJSONObject(i).getString("product_id") + "x" + p.getJSONObject(i).getString("quantity"));
        }
        return String.join(",", out);
    }

    @Test
    public void deliveryItemsListWithPricesAndTheTotalFollowsTheTickedItemsAndQuantities() {
        DeliveryOnlineActivity d = openDelivery().get();
        View pizza = row(DeliveryOnlineActivity.rv_delivery, 0);
        View lasagna = row(DeliveryOnlineActivity.rv_delivery, 1);
        assertEquals("Margherita", text(pizza, R.id.tv_itemname));
        assertEquals("Tomato and cheese", text(pizza, R.id.tv_itemdesc));
        assertEquals("Price: 5JOD", text(pizza, R.id.tv_itemprice));
        assertEquals("Lasagna", text(lasagna, R.id.tv_itemname));

        click(pizza, R.id.chktandc);
        assertEquals("5 JD", text(d.getWindow().getDecorView(), R.id.tv_ordertotal));
        // Raising an unticked item's quantity leaves the total unchanged until it is ticked.
        click(lasagna, R.id.cart_item_plus_btn);
        assertEquals("2", text(lasagna, R.id.cart_item_count_btn));
        click(pizza, R.id.cart_item_plus_btn);
        assertEquals("10 JD", text(d.getWindow().getDecorView(), R.id.tv_ordertotal));
        click(lasagna, R.id.chktandc);
        // Both items are ticked at quantity 2: 2 × 5 + 2 × 7 = 24, which puts the lasagna at 7 JD
        // each.
        assertEquals("24 JD", text(d.getWindow().getDecorView(), R.id.tv_ordertotal));
        click(pizza, R.id.chktandc);
        assertEquals("14 JD", text(d.getWindow().getDecorView(), R.id.tv_ordertotal));
        // Two taps down from 2 end at 1, so the count does not go below 1, and the total is 1 × 7.
        click(lasagna, R.id.cart_item_minus_btn);
        click(lasagna, R.id.cart_item_minus_btn);
        assertEquals("1", text(lasagna, R.id.cart_item_count_btn));
        assertEquals("7 JD", text(d.getWindow().getDecorView(), R.id.tv_ordertotal));
    }

    @Test
    public void theAddressManagerListsAddsAndDeletesAddressesAndReturnsTheChosenOne() {
        DeliveryOnlineActivity d = openDelivery().get();
        AddressManagerActivity m = openAddresses(d);
        // Saving before an address is typed is refused with a toast.
        click(m.getWindow().getDecorView(), R.id.btnsaveaddress);
        assertEquals(app.getString(R.string.enterallfields), ShadowToast.getTextOfLatestToast());

        addAddress(m, "Home, 7 Garden St", 31.96, 35.91);
        addAddress(m, "Office, 3 Mecca St", 31.97, 35.86);
        RecyclerView list = m.findViewById(R.id.recycleraddressmanager);
        int count = list.getAdapter().getItemCount();
        click(rowWithText(list, R.id.tv_address, "Office, 3 Mecca St"), R.id.btn_deleteaddress);
        waitFor(() -> list.getAdapter().getItemCount() == count - 1);
        for (int i = 0; i < count - 1; i++) {
            assertFalse(text(row(list, i), R.id.tv_address).equals("Office, 3 Mecca St"));
        }

        // The chosen row's coordinates come back as string extras.
        Intent result = choose(d, m, "Home, 7 Garden St");
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        assertEquals("31.96", result.getStringExtra("strlat"));
        assertEquals("35.91", result.getStringExtra("strlag"));
        assertEquals("Home, 7 Garden St", text(d.getWindow().getDecorView(), R.id.tv_addressdisplay));
    }

    @Test
    public void placeOrderStoresTheTickedItemsWithTheirQuantitiesTheAddressAndTheChosenDate() throws Exception {
        ActivityController<DeliveryOnlineActivity> c = openDelivery();
        DeliveryOnlineActivity d = c.get();
        View pizza = row(DeliveryOnlineActivity.rv_delivery, 0);
        // Only the lasagna is ticked; the pizza's quantity is raised while it is unticked, so the
        // stored order holds 1002x1 and an amount of 7.
        click(row(DeliveryOnlineActivity.rv_delivery, 1), R.id.chktandc);
        click(pizza, R.id.cart_item_plus_btn);
        click(pizza, R.id.cart_item_plus_btn);
        AddressManagerActivity m = openAddresses(d);
        addAddress(m, "Flat 2, 9 Zahran St", 31.97, 35.90);
        choose(d, m, "Flat 2, 9 Zahran St");

        click(d.getWindow().getDecorView(), R.id.tv_choose_delivery_date);
        CalenderActivity cal = start(CalenderActivity.class, nextStarted());
        Calendar day = daysAhead(3);
        // Year, month and day without zero padding, so March 5 is written as month 3 and day 5.
        String date = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
        assertTrue(pickDay(cal.findViewById(R.id.calendarview), day));
        click(cal.getWindow().getDecorView(), R.id.calender_txt_pick_time);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 14:30 is shown on screen as "2:30 PM" and stored on the server as "14:30:00".
        time.updateTime(14, 30);
        time.getButton(Dialog.BUTTON_POSITIVE).performClick();
        click(cal.getWindow().getDecorView(), R.id.btn_schedule_time);
        assertTrue(cal.isFinishing());
        // The date check below relies on the delivery screen being paused and resumed after the
        // calendar closes.
        c.pause().resume();
        assertEquals(date + " 2:30 PM", text(d.getWindow().getDecorView(), R.id.tv_choose_delivery_date));

        click(d.getWindow().getDecorView(), R.id.btnplaceorder);
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The order lands on home with the same position extra that orderRow uses to open the
        // order list.
        assertEquals(1133, home.getIntExtra("position", 0));
        assertEquals("Order placed successfully", ShadowToast.getTextOfLatestToast());
        JSONObject order = lastOrder();
        assertEquals("1002x1", products(order));
        assertEquals("7", order.getString("amount"));
        assertEquals(date + " 14:30:00", order.getString("order_date"));
        // The receiver is the saved first and last name joined with no space.
        assertEquals("SamiHaddad", order.getString("receiver_name"));
        assertEquals("791234567", order.getString("receiver_mobile"));
        assertEquals("Flat 2, 9 Zahran St", order.getString("location"));
        assertEquals("31.97", order.getString("latitude"));
        // The saved 35.90 comes back as "35.9", without the trailing zero.
        assertEquals("35.9", order.getString("longitude"));
    }

    @Test
    public void aRowRecycledForAnotherItemShowsThatItemsTickAndTheTotalKeepsTheTickedRows() {
        DeliveryOnlineActivity d = openDelivery().get();
        RecyclerView rv = DeliveryOnlineActivity.rv_delivery;
        click(row(rv, 0), R.id.chktandc);
        // The list binds the ticked row's view to the next item, as it does for a row scrolled away.
        RecyclerView.ViewHolder recycled = rv.findViewHolderForAdapterPosition(0);
        // Binds item 1 into the holder that showed the ticked item 0.
        rv.getAdapter().bindViewHolder(recycled, 1);
        CheckBox tick = recycled.itemView.findViewById(R.id.chktandc);
        assertFalse(tick.isChecked());
        tick.performClick();
        // 12 is the pizza's 5, still ticked, plus the lasagna's 7 ticked through the reused row.
        assertEquals("12 JD", text(d.getWindow().getDecorView(), R.id.tv_ordertotal));
    }

    @Test
    public void placeOrderNeedsATickedItemAndAnAddress() {
        DeliveryOnlineActivity d = openDelivery().get();
        // Items are checked before the address, so with neither the items toast comes first.
        click(d.getWindow().getDecorView(), R.id.btnplaceorder);
        assertEquals(app.getString(R.string.pleaseselectoffer), ShadowToast.getTextOfLatestToast());
        click(row(DeliveryOnlineActivity.rv_delivery, 0), R.id.chktandc);
        click(d.getWindow().getDecorView(), R.id.btnplaceorder);
        assertEquals(app.getString(R.string.pleaseselectaddress), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondOrderSendsOnlyTheItemsTickedSinceTheFirst() throws Exception {
        DeliveryOnlineActivity d = openDelivery().get();
        View pizza = row(DeliveryOnlineActivity.rv_delivery, 0);
        View lasagna = row(DeliveryOnlineActivity.rv_delivery, 1);
        AddressManagerActivity m = openAddresses(d);
        addAddress(m, "12 Rainbow St", 31.95, 35.92);
        choose(d, m, "12 Rainbow St");
        click(pizza, R.id.chktandc);
        click(d.getWindow().getDecorView(), R.id.btnplaceorder);
        // Takes the home launch off the queue so the next order's launch is the one read later.
        nextStarted();
        assertEquals("1001x1", products(lastOrder()));

        // The pizza is unticked and the lasagna ticked, so the second order should carry only
        // product 1002.
        click(pizza, R.id.chktandc);
        click(lasagna, R.id.chktandc);
        click(d.getWindow().getDecorView(), R.id.btnplaceorder);
        nextStarted();
        assertEquals("1002x1", products(lastOrder()));
    }

    @Test
    public void anOrderRetriedAfterNoNetworkTotalsOnlyTheItemsTickedAgain() {
        DeliveryOnlineActivity d = openDelivery().get();
        View pizza = row(DeliveryOnlineActivity.rv_delivery, 0);
        AddressManagerActivity m = openAddresses(d);
        addAddress(m, "12 Rainbow St", 31.95, 35.92);
        choose(d, m, "12 Rainbow St");
        click(pizza, R.id.chktandc);
        click(row(DeliveryOnlineActivity.rv_delivery, 1), R.id.chktandc);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the place-order tap cannot send; the network is put back straight
        // after.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(d.getWindow().getDecorView(), R.id.btnplaceorder);
        shadowOf(cm).setActiveNetworkInfo(network);
        click(pizza, R.id.chktandc); // the box still shows its tick: off, then on again
        click(pizza, R.id.chktandc);
        // The order total that the next tap sends.
        assertEquals("5 JD", text(d.getWindow().getDecorView(), R.id.tv_ordertotal));
    }

    @Test
    public void theCalendarRefusesADateMoreThanNineDaysAhead() {
        // Twelve days ahead is past the nine-day limit, so the save is refused and the calendar
        // stays open.
        CalenderActivity cal = start(CalenderActivity.class, null);
        assertTrue(pickDay(cal.findViewById(R.id.calendarview), daysAhead(12)));
        click(cal.getWindow().getDecorView(), R.id.btn_schedule_time);
        assertEquals(app.getString(R.string.check_date), ShadowToast.getTextOfLatestToast());
        assertFalse(cal.isFinishing());
    }

    /**
     * Opens the online order screen for outlet 1 and user 1, and returns once its offer list has
     * an adapter.
     */
    private PlaceOrderOnlineActivity openPlaceOrderOnline() {
        Intent i = new Intent(app, PlaceOrderOnlineActivity.class);
        i.putExtra("outlet_id", "1");
        i.putExtra("userid", "1");
        i.putExtra("category_id", "1");
        PlaceOrderOnlineActivity a = start(PlaceOrderOnlineActivity.class, i);
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.recyclerplaceorder)).getAdapter() != null);
        return a;
    }

    @Test
    @Config(shadows = GeocoderStandIn.class)
    public void placeOrderOnlineSendsTheTickedOffersTheirTotalAndTheDeliveryPointFromTheMap() throws Exception {
        // Clears places left from another test before adding this test's two.
        GeocoderStandIn.places.clear();
        GeocoderStandIn.add("5, Rainbow St, Jabal Amman, Amman", "11181", 31.951, 35.923);
        GeocoderStandIn.add("20, Mecca St, Um Uthaina, Amman", "11183", 31.972, 35.862);
        PlaceOrderOnlineActivity a = openPlaceOrderOnline();
        RecyclerView offers = a.findViewById(R.id.recyclerplaceorder);
        assertEquals("Buy one pizza get one free", text(row(offers, 0), R.id.offer1placeorderrecycler));
        assertEquals("8", text(row(offers, 0), R.id.redeempriceplaceorderrecycler));
        click(row(offers, 0), R.id.checkboxplaceorderrecycler);
        click(row(offers, 1), R.id.checkboxplaceorderrecycler);
        // The first offer redeems at 8, so the second one's 6 makes the grand total 14.
        assertEquals("14", text(a.getWindow().getDecorView(), R.id.tvgrandtotal_placeorder));

        click(a.getWindow().getDecorView(), R.id.selectdeliverypoint);
        Dialog point = ShadowDialog.getLatestDialog();
        // The nearest known place to 31.97,35.86 is the Mecca St entry.
        drag(map(a, R.id.map_dialog), 31.97, 35.86);
        assertEquals("20", text(point.getWindow().getDecorView(), R.id.doorno));
        // The address line "20, Mecca St, Um Uthaina, Amman" is split: the part before the first
        // comma goes in the door field and the street field keeps its leading space.
        assertEquals(" Mecca St, Um Uthaina", text(point.getWindow().getDecorView(), R.id.street_colony));
        ((EditText) point.findViewById(R.id.recievername)).setText("Ali");
        ((EditText) point.findViewById(R.id.mobileno)).setText("0791111111");
        click(point.getWindow().getDecorView(), R.id.textsavemap);
        assertFalse(point.isShowing());
        assertEquals(app.getString(R.string.addresssaved), text(a.getWindow().getDecorView(), R.id.selectdeliverypoint));

        click(a.getWindow().getDecorView(), R.id.btnplaceorder);
        Intent home = nextStarted();
        assertEquals(1133, home.getIntExtra("position", 0));
        assertEquals("Order placed successfully", ShadowToast.getTextOfLatestToast());
        JSONObject order = lastOrder();
        // Offer order in the stored list is not fixed, so the ids are compared as sets.
        assertEquals(new HashSet<>(Arrays.asList("101", "102")), new HashSet<>(Arrays.asList(order.getString("offers").split(","))));
        assertEquals("14", order.getString("amount"));
        assertEquals("Ali", order.getString("receiver_name"));
        // The stored latitude is the geocoded place's 31.972, not the dragged 31.97.
        assertEquals("31.972", order.getString("latitude"));
        assertEquals("20 Mecca St, Um Uthaina Amman Amman Jordan 11183", order.getString("location"));
    }

    @Test
    @Config(shadows = GeocoderStandIn.class)
    public void aShortAddressLineAndAnAddressNotFoundStillLetTheDeliveryPointBeSaved() {
        GeocoderStandIn.places.clear();
        // With one known place, any map point resolves to Wadi Rum, whose line has only two comma
        // parts.
        GeocoderStandIn.add("Wadi Rum, Aqaba", "77110", 29.57, 35.42);
        PlaceOrderOnlineActivity a = openPlaceOrderOnline();
        click(a.getWindow().getDecorView(), R.id.selectdeliverypoint);
        View point = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Wadi Rum", text(point, R.id.doorno));
        assertEquals(" Aqaba", text(point, R.id.street_colony));
        ((EditText) point.findViewById(R.id.citydist_name)).setText("Aqaba");
        ((EditText) point.findViewById(R.id.pin_zip)).setText("77199");
        ((EditText) point.findViewById(R.id.recievername)).setText("Ali");
        ((EditText) point.findViewById(R.id.mobileno)).setText("0791111111");
        click(point, R.id.textsavemap);
        assertEquals(app.getString(R.string.addresssaved), text(a.getWindow().getDecorView(), R.id.selectdeliverypoint));
    }

    @Test
    public void placeOrderOnlineNeedsATickedOfferAndADeliveryPoint() {
        PlaceOrderOnlineActivity a = openPlaceOrderOnline();
        click(a.getWindow().getDecorView(), R.id.btnplaceorder);
        assertEquals(app.getString(R.string.pleaseselectoffer), ShadowToast.getTextOfLatestToast());
        // Offers are checked before the delivery point, so ticking one moves the refusal to the
        // missing point.
        click(row(a.findViewById(R.id.recyclerplaceorder), 1), R.id.checkboxplaceorderrecycler);
        click(a.getWindow().getDecorView(), R.id.btnplaceorder);
        assertEquals(app.getString(R.string.pleaseselectdeliverypoint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOfferRowReusedAfterATickShowsTheNextOffersOwnStateAndTheTotalKeepsBoth() {
        PlaceOrderOnlineActivity a = openPlaceOrderOnline();
        RecyclerView offers = a.findViewById(R.id.recyclerplaceorder);
        View special = row(offers, 0);
        click(special, R.id.checkboxplaceorderrecycler);
        // Reuses the ticked offer 0's holder for offer 1; the row must show offer 1's text,
        // special-offer badge and tick, not offer 0's.
        offers.getAdapter().bindViewHolder(offers.getChildViewHolder(special), 1);
        assertEquals("20% off pasta", text(special, R.id.offer1placeorderrecycler));
        assertFalse(shown(special.findViewById(R.id.offer1placeorderrecycler_specialoffer)));
        assertFalse(((CheckBox) special.findViewById(R.id.checkboxplaceorderrecycler)).isChecked());
        click(special, R.id.checkboxplaceorderrecycler);
        // 14 = 8 for offer 0, ticked before the reuse, plus 6 for offer 1.
        assertEquals("14", text(a.getWindow().getDecorView(), R.id.tvgrandtotal_placeorder));
    }

    @Test
    @Config(shadows = GeocoderStandIn.class)
    public void anOfferTickedOnAnEarlierOrderScreenIsNotOrdered() throws Exception {
        GeocoderStandIn.places.clear();
        GeocoderStandIn.add("20, Mecca St, Um Uthaina, Amman", "11183", 31.972, 35.862);
        // Ticks offer 1 on a first screen, then opens a second screen, where only offer 0 is
        // ticked.
        click(row(openPlaceOrderOnline().findViewById(R.id.recyclerplaceorder), 1), R.id.checkboxplaceorderrecycler);
        PlaceOrderOnlineActivity a = openPlaceOrderOnline();
        click(row(a.findViewById(R.id.recyclerplaceorder), 0), R.id.checkboxplaceorderrecycler);
        click(a.getWindow().getDecorView(), R.id.selectdeliverypoint);
        Dialog point = ShadowDialog.getLatestDialog();
        drag(map(a, R.id.map_dialog), 31.97, 35.86);
        ((EditText) point.findViewById(R.id.recievername)).setText("Ali");
        ((EditText) point.findViewById(R.id.mobileno)).setText("0791111111");
        click(point.getWindow().getDecorView(), R.id.textsavemap);
        click(a.getWindow().getDecorView(), R.id.btnplaceorder);
        nextStarted();
        // Only offer 101 and its 8 are ordered; the tick from the first screen is not carried
        // over.
        assertEquals("101", lastOrder().getString("offers"));
        assertEquals("8", lastOrder().getString("amount"));
    }

    @Test
    public void theHiddenRowOfAUsedOfferReusedForAnotherOfferShowsIt() throws Exception {
        // Redeeming offer 101 for user 1 beforehand makes row 0 show as used and hidden.
        call("offer_authentication?offer_id=101&user_id=1&outlet_id=1&user_pin=1234&outlet_pin=4321&address_id=11");
        RecyclerView offers = openPlaceOrderOnline().findViewById(R.id.recyclerplaceorder);
        View used = row(offers, 0);
        assertFalse(shown(used));
        // Binding the hidden row's holder to an unused offer must make it visible again.
        offers.getAdapter().bindViewHolder(offers.getChildViewHolder(used), 1);
        assertTrue(shown(used));
    }

    private String orderOnServer(String status) throws Exception {
        // Sends product 1001 × 2 and 1002 × 1 with URL-encoded array keys; at 5 and 7 JD each,
        // that is the 17 shown in the list. The status is then set through the test server.
        String id = backend("save_delivery_order", "outlet_id=1&user_id=1&product_id%5B%5D=1001&quantity%5B%5D=2"
                + "&product_id%5B%5D=1002&quantity%5B%5D=1&receiver_name=Sami").getString("order_id");
        server.setOrderStatus(id, status);
        return id;
    }

    private View orderRow(String id) {
        // Opens home on the position that shows the user's order list, waits for its adapter and
        // returns the row of the given order.
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("position", 1133));
        RecyclerView list = home.findViewById(R.id.recyclerplaceorderfrag);
        waitFor(() -> list.getAdapter() != null);
        return rowWithText(list, R.id.orderid_placeorderdetials, "Order ID: " + id);
    }

    @Test
    public void theOrderListShowsTheUsersOrdersAndATapOpensItsTracking() throws Exception {
        String id = orderOnServer("1");
        View order = orderRow(id);
        assertEquals("Pizza House", text(order, R.id.outletname));
        assertEquals("Under preparation", text(order, R.id.updatedstatus_placeorderdetails));
        assertEquals("Total: JD 17", text(order, R.id.tv_amount));
        RecyclerView items = order.findViewById(R.id.rv_sub_home);
        // Every product but the last ends with a comma.
        assertEquals("Margherita(2),", text(row(items, 0), R.id.tv_product_name));
        assertEquals("Lasagna(1)", text(row(items, 1), R.id.tv_product_name));

        click(order, R.id.tv_track);
        Intent track = nextStarted();
        assertEquals(TrackOrderActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(id, track.getStringExtra("order_id"));
        assertEquals("1", track.getStringExtra("track"));
    }

    @Test
    public void aDeliveredOrderIsConfirmedWithTheUsersAndTheOutletsPins() throws Exception {
        // Status "2" is the state in which the row offers the pin confirmation.
        String id = orderOnServer("2");
        click(orderRow(id), R.id.redeembtn_placeorderdetails);
        Intent confirm = nextStarted();
        assertEquals(id, confirm.getStringExtra("order_id"));
        DialogActivity pins = start(DialogActivity.class, confirm);
        type(pins, "9999", "4321");
        click(pins.getWindow().getDecorView(), R.id.submitbtnredeemoffer);
        waitForToast("In-valid user pin");
        assertEquals("4", text(pins.getWindow().getDecorView(), R.id.mrpin1) + text(pins.getWindow().getDecorView(), R.id.et1));
        type(pins, "1234", "9999");
        click(pins.getWindow().getDecorView(), R.id.submitbtnredeemoffer);
        waitForToast("In-valid merchant pin");
        type(pins, "1234", "4321");
        click(pins.getWindow().getDecorView(), R.id.submitbtnredeemoffer);
        Intent done = nextStarted();
        assertEquals(SucsessDialogActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("Order confirmed", done.getStringExtra("message"));
        // The list is opened again, so the status it shows is read fresh after the confirmation.
        assertEquals(app.getString(R.string.Delivered), text(orderRow(id), R.id.updatedstatus_placeorderdetails));
    }

    @Test
    public void aUserWithoutOrdersSeesNoOrders() {
        // User 77 has no orders, so the list shows its empty message.
        new PreferenceUtils(app).saveString(PreferenceUtils.USERID, "77");
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("position", 1133));
        waitFor(() -> shown(home.findViewById(R.id.textrecyclerplaceorderfrag)));
        assertEquals(app.getString(R.string.noorders), text(home.getWindow().getDecorView(), R.id.textrecyclerplaceorderfrag));
    }

    private static long timerThreads() {
        // Counts live threads named the way java.util.Timer names its threads by default.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void trackingPollsOnlyWhileItsScreenIsShown() throws Exception {
        String id = orderOnServer("1");
        // The count taken before launch is the baseline that must be reached again.
        long timers = timerThreads();
        ActivityController<TrackOrderActivity> c = Robolectric.buildActivity(TrackOrderActivity.class,
                new Intent(app, TrackOrderActivity.class).putExtra("order_id", id).putExtra("track", "1")).setup();
        // After a pause, a resume and a final pause, every timer the screen started must have
        // ended, bringing the count back to the baseline.
        c.pause().resume().pause();
        waitFor(() -> timerThreads() == timers);
    }

    @Test
    public void trackingShowsTheStepTheServerHolds() throws Exception {
        String id = orderOnServer("0");
        View order = orderRow(id);
        // The status changes after the list has loaded and before tracking opens, so the tracking
        // screen must read it from the server itself.
        server.setOrderStatus(id, "2");
        click(order, R.id.tv_track);
        TrackOrderActivity t = start(TrackOrderActivity.class, nextStarted());
        assertEquals("Order ID: " + id, text(t.getWindow().getDecorView(), R.id.tv_order_id));
        // Waits for step 2's tick; with status 2, step 1 is also ticked and step 3 is not.
        waitFor(() -> shown(t.findViewById(R.id.img_tick2)));
        assertTrue(shown(t.findViewById(R.id.img_tick1)));
        assertFalse(shown(t.findViewById(R.id.img_tick3)));
        assertEquals(app.getColor(R.color.green), ((TextView) t.findViewById(R.id.tv_status3)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) t.findViewById(R.id.tv_status1)).getCurrentTextColor());
        assertEquals(Color.TRANSPARENT, ((TextView) t.findViewById(R.id.tv_desc1)).getCurrentTextColor());
    }
}
