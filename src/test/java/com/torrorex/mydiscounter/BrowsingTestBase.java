/*
 * Test helpers that sign a seeded user in, fake the phone's GPS fix and open the home screen. They
 * also read text, fragments and map markers from the browsing screens and follow the next activity
 * an action starts. The helpers that wait, such as filled, markers and page, let asynchronous
 * loading finish before a test reads the screen.
 */
package com.torrorex.mydiscounter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.torrorex.mydiscounter.Activities.CommonAllActivity;
import com.torrorex.mydiscounter.Activities.HomeActivity;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Opening home as a seeded user and reading lists, pages and maps of the browsing screens. */
public abstract class BrowsingTestBase extends AppTestBase {

    /** Signs the given seeded user in, places the phone on Rainbow St in Amman and opens home. */
    protected HomeActivity openHome(String userId, Intent intent) {
        // The stored user id is what home loads its data for, so it must be saved before the
        // activity starts.
        signIn();
        new PreferenceUtils(app).saveString(PreferenceUtils.USERID, userId);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled and its last fix is set before start, so the location is already
        // there when home is created.
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.9515);
        here.setLongitude(35.9235);
        Shadows.shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        HomeActivity home = start(HomeActivity.class, intent);
        // Only a launch without an intent waits for the static menu list to get its adapter;
        // callers passing an intent wait for their own page.
        if (intent == null) {
            waitFor(() -> HomeActivity.rv_settinglist.getAdapter() != null);
        }
        return home;
    }


    /**
     * Reads the view with the given id from every adapter position, in order, and returns each
     * one's text. Every row must hold a TextView with that id, or the cast or lookup fails.
     */
    protected static List<String> texts(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(rv, i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /**
     * Polls until the list exists and has an adapter, then looks it up again to return it.
     */
    protected static RecyclerView filled(Activity a, int id) {
        waitFor(() -> {
            RecyclerView rv = a.findViewById(id);
            return rv != null && rv.getAdapter() != null;
        });
        return a.findViewById(id);
    }

    protected static Fragment page(HomeActivity home) {
        // Idling the main looper runs pending fragment transactions, so the lookup sees the page
        // that was just committed.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    /**
     * Uses the static menu list, so openHome must have waited for its adapter first.
     */
    protected static void tapMenu(int i) {
        row(HomeActivity.rv_settinglist, i).findViewById(R.id.tv_nav).performClick();
    }

    protected <T extends Activity> T follow(Class<T> type) {
        // The next started intent must target the expected class; it is then launched for real.
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    protected static List<String> markers(GoogleMap[] map) {
        waitFor(() -> map[0] != null);
        List<String> out = new ArrayList<>();
        for (Marker m : map[0].getMarkers()) {
            out.add(m.getTitle() + "@" + m.getPosition().latitude + "," + m.getPosition().longitude);
        }
        return out;
    }

    protected CommonAllActivity openCategory(HomeActivity home, int tile) {
        // Waits for the category tiles, taps the one at the given position, then follows the
        // launch it causes.
        row(filled(home, R.id.rv_orderhistory), tile).performClick();
        return follow(CommonAllActivity.class);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
