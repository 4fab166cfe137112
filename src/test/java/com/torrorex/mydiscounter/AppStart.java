/*
 * Runs the real app by hand against a local BackendServer. A loop opens each activity the app
 * starts, answers each permission request with a grant, and prints every screen and grant as it
 * happens. The loop ends after 8000 ms with no new screen and no new request, and then the
 * fragments of the last screen are listed.
 */
package com.torrorex.mydiscounter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/**
 * The start (README): runs the backend stand-in and the app's launcher activity, grants what the app asks
 * as a user would, and prints each screen that opens. -Dstart.signedIn=true stores the seeded user's
 * session first. Run alone: it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Both base-URL properties are set from this server before the first activity is built.
        BackendServer server = BackendServer.start(0);
        System.setProperty("mydiscounter.url", server.baseUrl());
        System.setProperty("eldeno.url", server.baseUrl());
        System.out.println("Backend stand-in at " + server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("start.signedIn")) {
            // An anonymous subclass is needed because AppTestBase is abstract. The package-private
            // signIn takes this run's Application.
            new AppTestBase() { }.signIn(app);
        }
        // The app's launcher intent opens the first screen, as a home-screen tap would.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Holds the most recent screen. Permission requests are read from it and answered on it.
        Activity screen = null;
        ShadowActivity.PermissionsRequest asked = null;
        // quiet counts milliseconds since the last new screen or granted request, and both reset
        // it to 0. For example, a screen that opens at 3000 ms pushes the end out to 11000 ms.
        for (long quiet = 0; quiet < 8000; quiet += 20) {
            if (intent != null) {
                // The class is loaded from the component name. asSubclass throws
                // ClassCastException if it is not an Activity.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("Screen opens: " + type.getSimpleName());
                // setup takes the activity through create, start and resume, so it is visible the
                // way a launched screen is.
                screen = Robolectric.buildActivity(type, intent).setup().get();
                quiet = 0;
            }
            // Advances the main looper by 20 ms, and the real sleep lets background threads such
            // as HTTP calls move forward.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            ShadowActivity.PermissionsRequest request = Shadows.shadowOf(screen).getLastRequestedPermission();
            // Compared by identity, so a request that was already answered is not granted again on
            // every 20 ms pass.
            if (request != null && request != asked) {
                asked = request;
                System.out.println("The user grants " + Arrays.toString(request.requestedPermissions));
                // The permissions are granted on the shadow application first, so later permission
                // checks pass. Then the activity's callback receives all-granted results, as the
                // system would deliver them.
                Shadows.shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                quiet = 0;
            }
            // Each call removes and returns the next recorded start, so a screen is opened once.
            intent = Shadows.shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                intent = null; // the system's permission screen, answered above
            }
        }
        // Only the last screen opened is inspected.
        if (screen instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                System.out.println("  showing " + f.getClass().getSimpleName());
            }
        }
        // Reached only if nothing above threw.
        server.stop();
    }
}
