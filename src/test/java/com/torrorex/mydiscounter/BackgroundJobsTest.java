/*
 * Tests the app's background work under Robolectric. It covers MyService's rounds of nearby offers
 * and the daily counts kept in its Realm, GPSTrackerService and Location_notification_service
 * reacting to simulated fixes, FireMsgService turning push data into notices, and the
 * FireIDService token reaching the login. Positions are faked through the shadow LocationManager,
 * and notices are read from the shadow NotificationManager. Tapping a notice sends its
 * PendingIntent and captures the activity it starts. Most tests sign in first, because the stored
 * user id decides which screen a notice opens.
 */
package com.torrorex.mydiscounter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.torrorex.mydiscounter.Activities.AddressesActivity;
import com.torrorex.mydiscounter.Activities.DetailsOffersActivity;
import com.torrorex.mydiscounter.Activities.HomeActivity;
import com.torrorex.mydiscounter.Activities.LoginActivity;
import com.torrorex.mydiscounter.Activities.SplashActivity;
import com.torrorex.mydiscounter.DataModels.DayCountModel;
import com.torrorex.mydiscounter.Utilities.FireIDService;
import com.torrorex.mydiscounter.Utilities.FireMsgService;
import com.torrorex.mydiscounter.Utilities.GPSTrackerService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundJobsTest extends AppTestBase {

    /**
     * Looked up on each call instead of cached.
     */
    private NotificationManager nm() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<Notification> notices() {
        // Every notice the app has posted so far, read from the shadow.
        return shadowOf(nm()).getAllNotifications();
    }

    /**
     * A set, so repeated titles collapse. Each notice must also have a registered channel, so a
     * notice posted without one fails every test that reads titles.
     */
    private Set<String> titles() {
        Set<String> titles = new HashSet<>();
        for (Notification n : notices()) {
            assertNotNull("no channel", nm().getNotificationChannel(n.getChannelId()));
            titles.add(n.extras.getString(Notification.EXTRA_TITLE));
        }
        return titles;
    }

    /** The one notice posted since the given ones. */
    private Notification added(List<Notification> before) {
        // Called only for its channel assertion.
        titles();
        List<Notification> now = new ArrayList<>(notices());
        // Drops the notices that were already there, so what remains is what this step posted.
        now.removeAll(before);
        // Exactly one new notice is required; zero or several fail here.
        assertEquals(1, now.size());
        return now.get(0);
    }

    /** Taps the notice and returns the screen it opens. */
    private Intent tap(Notification n) throws PendingIntent.CanceledException {
        // send() fires the PendingIntent as a tap would. It throws CanceledException if the intent
        // was cancelled.
        n.contentIntent.send();
        // Waits up to 15 s for the activity the intent starts.
        return nextStarted();
    }

    private static Location at(double latitude, double longitude) {
        // A GPS-provider location stamped with the current time.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private ServiceController<MyService> nearbyOffersRound(Intent intent) {
        // Flags 0 and start id 1. The service is created and started, and then the test waits for
        // its first round.
        ServiceController<MyService> c = Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1);
        // offers turns non-null once the first round's reply has been handled.
        waitFor(() -> c.get().offers != null);
        return c;
    }

    private void locate(double latitude, double longitude) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled and a last known position is set. Nothing is delivered to
        // listeners, so the service picks the position up when it asks on its next round.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(latitude, longitude));
    }

    private void locateNearPizzaHouse() {
        locate(31.9512, 35.9232);
    }

    /** Runs the service's next round now: the minute TimerTask that onCreate scheduled. */
    private static void nextRound(MyService service) throws Exception {
        for (int i = 1; ; i++) {
            Class<?> task = Class.forName(MyService.class.getName() + "$" + i);
            if (TimerTask.class.isAssignableFrom(task)) {
                // The constructor of an anonymous inner class takes its enclosing instance.
                // setAccessible is needed because that constructor is not public.
                Constructor<?> make = task.getDeclaredConstructor(MyService.class);
                make.setAccessible(true);
                ((TimerTask) make.newInstance(service)).run();
                return;
            }
        }
    }

    @Test
    public void homeStartsTheNearbyOffersServiceWhichNotifiesOffersInRangeForTheUser() throws Exception {
        signIn();
        locateNearPizzaHouse();
        start(HomeActivity.class, null);
        // Home started the service. getNextStartedService removes that start from the queue.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());

        // Destroyed after one round, so the timer runs no more rounds during the assertions.
        nearbyOffersRound(started).destroy();
        // Falafel Corner's offer is for ages 40-65 (user 36), Rose Spa's for women, Grand Hotel is out of range.
        assertEquals(Set.of("Offers near youBuy one pizza get one free", "Offers near you20% off pasta"), titles());
        // Each title is "Offers near you" followed directly by the offer name. Offer 101 starts
        // the day at 2 and one notice leaves 1.
        assertEquals(1, MyService.realm.where(DayCountModel.class).equalTo("offerId", "101").findFirst().getNumberPerDay());

        // Picks the notice for the pasta offer and taps it.
        Intent details = tap(notices().stream().filter(n -> n.extras.getString(Notification.EXTRA_TITLE).endsWith("pasta")).findFirst().get());
        assertEquals(DetailsOffersActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(11, details.getIntExtra("position", 0));
        assertEquals("1", details.getStringExtra("outlet_id"));
        assertEquals("11", details.getStringExtra("address_id"));
        assertEquals("1", details.getStringExtra("category_id"));
    }

    @Test
    public void eachRoundAsksWithTheDevicesCurrentPosition() throws Exception {
        signIn();
        locateNearPizzaHouse();
        ServiceController<MyService> c = nearbyOffersRound(new Intent(app, MyService.class));
        // The first round, asked from the pizza position, does not include the hotel offer.
        assertFalse(titles().contains("Offers near youSecond night free"));
        // Changes only the stored last known position, which the next round reads.
        locate(31.9561, 35.8621); // beside Grand Hotel
        // The round assigns a new list, so the old reference is kept for an identity comparison.
        List<?> first = c.get().offers;
        nextRound(c.get());
        // Compared by identity, so the wait ends when a new list is assigned, even if its contents
        // are equal.
        waitFor(() -> c.get().offers != first);
        c.destroy();
        assertTrue(titles().contains("Offers near youSecond night free"));
    }

    @Test
    public void theDailyCountOfEachOfferStopsItsNoticesAtZero() {
        signIn();
        locateNearPizzaHouse();
        Intent intent = new Intent(app, MyService.class);
        nearbyOffersRound(intent).destroy();
        // The first round posts one notice for each of the two offers in range.
        assertEquals(2, notices().size());
        // Recreated the same day, the service keeps the stored counts (number_per_day 2).
        nearbyOffersRound(intent).destroy();
        // Second round: both offers go from 1 to 0 and post again, 4 notices in all.
        assertEquals(4, notices().size());
        nearbyOffersRound(intent).destroy();
        // Third round: both counts are at 0, so no new notices are posted.
        assertEquals(4, notices().size());
        // Offer 102 has fallen from 2 to 0 after two notices.
        assertEquals(0, MyService.realm.where(DayCountModel.class).equalTo("offerId", "102").findFirst().getNumberPerDay());
    }

    private static int count(String offerId) {
        // findFirst returns null when there is no row for the offer, and getNumberPerDay then
        // throws.
        return MyService.realm.where(DayCountModel.class).equalTo("offerId", offerId).findFirst().getNumberPerDay();
    }

    /** Runs the service's next round and waits for its offers. */
    private static void nextRoundDone(ServiceController<MyService> c) throws Exception {
        // Keeps the current list so the wait below can tell when a new one replaces it.
        List<?> before = c.get().offers;
        nextRound(c.get());
        waitFor(() -> c.get().offers != before);
    }

    @Test
    public void aServiceStillRunningOnANewDayResetsTheDailyCounts() throws Exception {
        signIn();
        locateNearPizzaHouse();
        ServiceController<MyService> c = nearbyOffersRound(new Intent(app, MyService.class));
        // Offer 102's daily count of 2, less one notice in the first round.
        assertEquals(1, count("102"));
        new PreferenceUtils(app).saveString(PreferenceUtils.SAVEDDATE, "01-01-2000"); // started on an earlier day
        // The stored date is now not today's, so this round resets the counts before notifying.
        nextRoundDone(c);
        c.destroy();
        assertEquals(1, count("102")); // 2 again, less this round's notice
    }

    @Test
    public void anOfferWithoutAStoredCountDoesNotStopTheOthers() throws Exception {
        signIn();
        locateNearPizzaHouse();
        ServiceController<MyService> c = nearbyOffersRound(new Intent(app, MyService.class));
        // As if offer 101 had come after today's rebuild: only 102 has a row.
        MyService.realm.beginTransaction();
        // Realm writes must run inside a transaction. This clears every count row.
        MyService.realm.delete(DayCountModel.class);
        MyService.realm.copyToRealmOrUpdate(new DayCountModel(0, "102", 1));
        MyService.realm.commitTransaction();
        nextRoundDone(c);
        c.destroy();
        // Offer 102 still reached 0, so the missing row for 101 did not end the round early.
        assertEquals(0, count("102"));
    }

    private Notification locationNotice(double latitude, double longitude) {
        // A fresh service is created for each fix and destroyed after it.
        ServiceController<GPSTrackerService> c = Robolectric.buildService(GPSTrackerService.class).create().startCommand(0, 1);
        List<Notification> before = new ArrayList<>(notices());
        // simulateLocation sends the fix to the listeners registered with the LocationManager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(at(latitude, longitude));
        // The service gives each notice a random id, so a new one can take an earlier one's place.
        waitFor(() -> !notices().equals(before));
        c.destroy();
        // Requires exactly one new notice compared with the snapshot taken before the fix.
        return added(before);
    }

    @Test
    public void homeStartsTheSponsoredNoticesAndALocationNearAnOutletPostsOneOpeningItsOffers() throws Exception {
        signIn();
        start(HomeActivity.class, null);
        // Home starts MyService first and GPSTrackerService second. Each getNextStartedService
        // call takes the next start in that order.
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(GPSTrackerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Notification n = locationNotice(31.9531, 35.9351);
        assertEquals("You are near to offers", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sponsored by Falafel Corner", n.extras.getString(Notification.EXTRA_TEXT));
        Intent details = tap(n);
        assertEquals(DetailsOffersActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(25, details.getIntExtra("position", 0));
        assertEquals("2", details.getStringExtra("outlet_id"));
        assertEquals("1", details.getStringExtra("category_id"));
        // The user id is taken from the session that signIn stored.
        assertEquals("1", details.getStringExtra("userid"));
    }

    @Test
    public void theLocationNoticeOpensAddressesOrLoginByAddressCountAndSignIn() throws Exception {
        signIn();
        // This fix is beside the outlet with more than two addresses, so the tap opens its address
        // list with "key" set.
        Intent addresses = tap(locationNotice(31.9701, 35.9001));
        assertEquals(AddressesActivity.class.getName(), addresses.getComponent().getClassName());
        assertEquals("3", addresses.getStringExtra("outlet_id"));
        assertEquals(true, addresses.getBooleanExtra("key", false));

        // This fix is beside an outlet with a single address, so the tap opens its offers for that
        // address, 11.
        Intent details = tap(locationNotice(31.9511, 35.9231));
        assertEquals(DetailsOffersActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("11", details.getStringExtra("address_id"));

        // An empty user id counts as signed out.
        new PreferenceUtils(app).saveString(PreferenceUtils.USERID, "");
        Intent login = tap(locationNotice(31.9511, 35.9231));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Signed out, outlets with one or two addresses open the login too.
        assertEquals(LoginActivity.class.getName(), tap(locationNotice(31.9531, 35.9351)).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), tap(locationNotice(31.9701, 35.9001)).getComponent().getClassName());
    }

    /** Runs the location service through one network fix. */
    private void locationServiceAt(double latitude, double longitude) {
        // Builds and starts the service, then waits for it to load outlet positions before sending
        // a fix.
        ServiceController<Location_notification_service> c = Robolectric.buildService(Location_notification_service.class).create().startCommand(0, 1);
        // latitudes turns non-null once the outlet positions have arrived.
        waitFor(() -> c.get().latitudes != null);
        Location l = at(latitude, longitude);
        // Sent as a network-provider fix, the source the service's run is built around.
        l.setProvider(LocationManager.NETWORK_PROVIDER);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // Runs the listener's callback, and any notice it posts, before the service is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        c.destroy();
    }

    @Test
    public void theLocationServiceNotifiesOnlyNearAnOutletAndOpensItsOffers() throws Exception {
        signIn();
        locationServiceAt(32.5, 36.5); // tens of kilometres from every outlet
        // A fix far from every outlet posts nothing.
        assertTrue(notices().isEmpty());
        locationServiceAt(31.9531, 35.9351); // beside Falafel Corner
        // An empty baseline means this must be the only notice posted in the whole test.
        Intent details = tap(added(new ArrayList<>()));
        assertEquals(DetailsOffersActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("outlet_id"));
        assertEquals("21", details.getStringExtra("address_id"));
    }

    /**
     * Created on the first push and reused for later pushes in the same test.
     */
    private FireMsgService fcm;

    private Notification push(Map<String, String> data) {
        if (fcm == null) {
            // Started with the action that messaging events arrive on.
            fcm = Robolectric.buildService(FireMsgService.class, new Intent("com.google.firebase.MESSAGING_EVENT")).create().startCommand(0, 1).get();
        }
        List<Notification> before = new ArrayList<>(notices());
        // Calls the handler directly with the payload, as an incoming message would.
        fcm.onMessageReceived(new RemoteMessage("sender", data, null));
        return added(before);
    }

    @Test
    public void anOfferPushPostsANoticeOpeningTheOffer() throws Exception {
        signIn();
        Map<String, String> data = new HashMap<>();
        for (String[] kv : new String[][]{{"offer_id", "101"}, {"country_code", "JO"}, {"country", "Jordan"}, {"category_id", "1"},
                {"outlet_id", "1"}, {"address_id", "12"}, {"type", "offer"}, {"offer_name", "Buy one pizza get one free"},
                {"title", "New pizza offer"}, {"user_id", "1"}}) {
            data.put(kv[0], kv[1]);
        }
        Notification n = push(data);
        assertEquals("New Offer Added", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Buy one pizza get one free", n.extras.getString(Notification.EXTRA_TEXT));
        // Handling the push also stores its address_id in preferences.
        assertEquals("12", new PreferenceUtils(app).getStringFromPreference(PreferenceUtils.ADDRESSID, ""));
        Intent details = tap(n);
        assertEquals(DetailsOffersActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(12, details.getIntExtra("position", 0));
        assertEquals("12", details.getStringExtra("address_id"));
        assertEquals("1", details.getStringExtra("userid"));
    }

    @Test
    public void aGeneralPushOpensHomeAndSignedOutPushesOpenLogin() throws Exception {
        signIn();
        // A mutable copy of the payload.
        Map<String, String> data = new HashMap<>(Map.of("user_id", "1", "title", "Weekend", "message", "New offers this weekend"));
        Notification n = push(data);
        assertEquals("Weekend", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New offers this weekend", n.extras.getString(Notification.EXTRA_TEXT));
        Intent home = tap(n);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(9, home.getIntExtra("position", 0));

        new PreferenceUtils(app).saveString(PreferenceUtils.USERID, "");
        // The same payload still carries user_id 1, yet the tap opens the login, so the signed-out
        // state decides.
        assertEquals(LoginActivity.class.getName(), tap(push(data)).getComponent().getClassName());
    }

    @Test
    public void theRefreshedTokenIsTheOneTheLoginSends() {
        // The splash screen starts FireIDService, and that start is read here.
        start(SplashActivity.class, null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FireIDService.class.getName(), started.getComponent().getClassName());
        // Calls the token callback directly. It stores the current token in the static tkn.
        Robolectric.buildService(FireIDService.class, started).create().startCommand(0, 1).get().onTokenRefresh();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), FireIDService.tkn);

        LoginActivity login = start(LoginActivity.class, null);
        // Waits until the login form is on screen before typing into it.
        waitFor(() -> login.findViewById(R.id.btnlogin) != null);
        ((EditText) login.findViewById(R.id.et_username)).setText("user@example.com");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.btnlogin).performClick();
        // The backend records the token sent with the login for this email, and the test waits
        // until it matches tkn.
        waitFor(() -> FireIDService.tkn.equals(server.loginTokenOf("user@example.com")));
    }
}
