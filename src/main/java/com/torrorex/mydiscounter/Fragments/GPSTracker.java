/*
 * Reads a location once, in the constructor, and afterwards only serves the stored values. Nothing
 * listens for updates, so a fresher fix needs a new instance. GPS is tried first, and the network
 * provider is the fallback.
 */
package com.torrorex.mydiscounter.Fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * One-shot location: the last known GPS or network fix at construction, 0.0 when none.
 */
public class GPSTracker {

    Context context;
    boolean canGetLocation;
    /**
     * From the numbers alone, callers cannot tell a missing fix from a real position at 0,0.
     */
    double latitude, longitude;

    public GPSTracker(Context context) {
        this.context = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True only means that a provider is switched on; it can be true while permission is
        // denied or no fix is cached, which leaves the coordinates at 0.0.
        canGetLocation = gpsEnabled || networkEnabled;
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        Location location = null;
        // The GPS provider needs the fine permission, and checking first avoids the
        // SecurityException that getLastKnownLocation throws without it.
        if (gpsEnabled && fine) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        // Network locations accept either permission and are used only when GPS gave nothing.
        if (location == null && networkEnabled && (fine || coarse)) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Uses the context passed at construction both to build the dialog and to start the location
     * settings screen. The user's choice is not reported back, so callers must check again after
     * the user returns, for example with a new instance.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("Location settings")
                .setMessage("Location is off. Open the settings to turn it on?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
