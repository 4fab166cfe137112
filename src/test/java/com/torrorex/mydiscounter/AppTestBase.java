/*
 * Shared Robolectric harness. A static block starts one BackendServer per JVM and points both URL
 * properties at it, and each test then resets and reseeds it. Helpers drive the main looper, start
 * activities, read views, type into forms and call the backend directly. waitFor is the core:
 * nextStarted and waitForToast, along with the subclasses' own waits, block through it. Any wait
 * that passes 15 s therefore fails the test.
 */
package com.torrorex.mydiscounter;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrorex.mydiscounter.Activities.DialogActivity;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import eldeno.project.PayTabActivity;

import static org.junit.Assert.assertTrue;

/**
 * Starts the backend stand-in once, points the app at it, and grants what the app asks for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so every test class and every test shares one server and one base URL.
     */
    protected static BackendServer server;
    protected Application app;

    static {
        // Runs once, when the class is first initialized, so the properties are in place before
        // any test builds an activity.
        server = BackendServer.start(0);
        System.setProperty("mydiscounter.url", server.baseUrl());
        System.setProperty("eldeno.url", server.baseUrl());
    }

    @Before
    public void startFresh() {
        // Runs before every test, so no test sees state written by an earlier one.
        server.reset();
        for (String member : new String[]{"1", "10", "11"}) { // the seeded members' plans, paid by this test's call
            server.activateMembership(member);
        }
        app = RuntimeEnvironment.getApplication();
        // Granting up front keeps runtime permission requests from holding screens at their
        // permission step.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Stores the seeded member's session as a login does. */
    protected void signIn() {
        signIn(app);
    }

    /**
     * Writes the same preference keys a login would. It is package-private so AppStart can call it
     * with its own Application.
     */
    void signIn(Application app) {
        PreferenceUtils p = new PreferenceUtils(app);
        p.saveString(PreferenceUtils.USERID, "1");
        p.saveString(PreferenceUtils.USERCOUNTRY, "JO");
        p.saveString(PreferenceUtils.COUNTRY, "Jordan");
        p.saveString(PreferenceUtils.FIRSTTIMELOGIN, "true");
        p.saveInt(PreferenceUtils.USERSTATUS, 1);
    }

    /** Runs the main looper until the condition holds (background tasks and HTTP calls finish meanwhile). */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Checked only while the condition is false, so a condition that already holds returns
            // without idling.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Moves the main looper forward 20 ms, and the real sleep gives worker threads time to
            // post their results.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle runs anything posted by the work that made the condition true.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // A null intent becomes an explicit intent for the given class.
        ActivityController<T> c = Robolectric.buildActivity(type, intent == null ? new Intent(app, type) : intent);
        // setup takes the activity through create, start, postCreate, resume and visible before
        // returning it.
        return c.setup().get();
    }

    /** Waits for the next screen the app starts and returns its intent. */
    protected Intent nextStarted() {
        // A one-element array lets the lambda keep the intent it read, since a lambda cannot
        // assign a local variable.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes what it returns, so successive calls yield successive
        // screens.
        waitFor(() -> (next[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Lays the list out tall enough for all its rows and returns row i. */
    protected static View row(RecyclerView rv, int i) {
        // An exact 1080 by 40000 size makes the list bind every row at once.
        // findViewHolderForAdapterPosition returns null for a row that was not laid out, and
        // .itemView would then throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 40000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    protected static String text(View parent, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not found.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static void waitForToast(String text) {
        // Only the latest toast is compared, so an earlier match that a newer toast replaced is
        // not seen.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the steps with the backend out of reach (nothing answers on port 1), as with no connection. */
    protected static void unreachable(Runnable steps) {
        String url = MainService.url;
        // Connections to port 1 on loopback are refused at once, so calls fail quickly.
        MainService.url = "http://127.0.0.1:1/";
        try {
            steps.run();
        } finally {
            // Restored in finally, so later steps and tests reach the server even if the steps
            // throw.
            MainService.url = url;
        }
    }

    /** Input made straight on the backend. */
    protected static String call(String query) throws Exception {
        // The query is appended after the "webservices/" path of the server's base URL.
        try (InputStream in = new URL(server.baseUrl() + "webservices/" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Types the user's and the outlet's PINs into the PIN screen, one digit a box. */
    protected static void type(DialogActivity dialog, String userPin, String merchantPin) {
        // The first four boxes take the user's PIN and the last four the outlet's PIN.
        int[] ids = {R.id.et1, R.id.et2, R.id.et3, R.id.et4, R.id.mrpin1, R.id.mrpin2, R.id.mrpin3, R.id.mrpin4};
        // For example, type(d, "1234", "56") fills six boxes with 1 to 6 and clears the last two.
        String pins = userPin + merchantPin;
        for (int k = 0; k < ids.length; k++) {
            ((EditText) dialog.findViewById(ids[k])).setText(k < pins.length() ? pins.substring(k, k + 1) : "");
        }
    }

    /** Fills the card form for Rana Aziz with the given card number and taps Pay. */
    protected static void fillCard(PayTabActivity form, String number) {
        ((EditText) form.findViewById(R.id.edtFirstName)).setText("Rana");
        ((EditText) form.findViewById(R.id.edtLastName)).setText("Aziz");
        ((EditText) form.findViewById(R.id.edtCardNumber)).setText(number);
        ((EditText) form.findViewById(R.id.edtExpiry)).setText("12/30");
        ((EditText) form.findViewById(R.id.edtCvv)).setText("123");
        // performClick runs the Pay listener on this thread before returning.
        form.findViewById(R.id.btnPay).performClick();
    }

    /**
     * A missing view counts as not shown.
     */
    protected static boolean shown(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }
}
