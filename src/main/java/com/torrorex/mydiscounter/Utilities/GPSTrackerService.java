/*
 * Runs in the background as a started service and posts a notification when the device comes close
 * to an outlet that has an offer. onCreate registers location listeners for the network provider
 * and, with the fine permission, the GPS provider, at one minute and 100 meters. Each fix is
 * copied into the shared currentLocation, the country, user id and language are read from
 * preferences, and an ExecuteTask fetches the outlets for that country. On the main thread the
 * reply is parsed into BackgroundNotificationModel entries. Each outlet nearer than its own limit
 * gets a notification whose tap target depends on login state and address_no. onDestroy removes
 * both listeners.
 */
package com.torrorex.mydiscounter.Utilities;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.torrorex.mydiscounter.Activities.AddressesActivity;
import com.torrorex.mydiscounter.Activities.DetailsOffersActivity;
import com.torrorex.mydiscounter.Activities.LoginActivity;
import com.torrorex.mydiscounter.DataModels.BackgroundNotificationModel;
import com.torrorex.mydiscounter.R;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

public class GPSTrackerService extends Service  {


    /**
     * Created on the first call to initializeLocationManager; onDestroy checks it for null because
     * onCreate may not have reached that call.
     */
    private LocationManager mLocationManager = null;

    /**
     * Assigned by each LocationListener constructor while locationListeners is initialised, so it
     * ends up as the object built for the network provider. Both listeners then copy their fixes
     * into it, and handleResponse uses it as the start point for every distance.
     */
    Location currentLocation;
    /**
     * Minimum time between location updates, in milliseconds (60000 ms is one minute).
     */
    private static final int LOCATION_INTERVAL = 60000;
    /**
     * Minimum movement in meters before the provider reports a new fix.
     */
    private static final float LOCATION_DISTANCE = 100.0f;
    /**
     * Written on the AsyncTask worker thread by fetchOffers; responseText is the string that is
     * handed to onPostExecute.
     */
    JSONObject response;
    String responseText;
    int status;
    /**
     * Scratch fields that each array element in handleResponse overwrites, so after parsing they
     * hold the last outlet's values.
     */
    String country,outletId,nameEn,nameAr,image,regPin;
    double latitude,longitude;
    /**
     * userId and language are set in onLocationChanged before the task starts and read later in
     * handleResponse. An empty userId means no login was stored.
     */
    String addressNo,categoryId,addressId,outletName,userId,language;
    /**
     * Rebuilt on every response, so outlets from an earlier reply are never notified again.
     */
    ArrayList<BackgroundNotificationModel> notifications;
    int notificationDistance;
    /**
     * handleResponse resets this for each outlet, so it holds at most the id of the latest
     * notification.
     */
    ArrayList<Integer> notificationIds = new ArrayList<>();

    // Haversine distance between two coordinates, rounded to whole meters
    private double calculateDistance_inmeters(double lon1, double lat1, double lon2, double lat2) {

        // Mean Earth radius in meters, so the result comes out in meters.
        double Radius = 6371000;//Meters

        // Multiplying by pi/180 turns the degree difference into radians; latitudes and longitudes
        // arrive in degrees.
        double dlon = (lon2 - lon1) * (0.017453292519943295);
        double dlat = (lat2 - lat1) * (0.017453292519943295);

        // Haversine term: the square of half the chord length between the two points on a unit
        // sphere.
        double a = Math.pow(Math.sin(dlat / 2), 2) + Math.cos(lat1 * 0.017453292519943295) * Math.cos(lat2 * 0.017453292519943295) * Math.pow(Math.sin(dlon / 2), 2);

        // Central angle in radians. atan2 keeps it stable when a is close to 0 or 1.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        double d = Radius * c;

        // Rounds to whole meters but keeps the double type. For two points 0.001 degrees of
        // latitude apart, dlat is about 1.745e-5 rad, so d is about 111.19 and the result is 111.
        return Math.round(d);

    }

    /**
     * Both instances share the outer service's currentLocation. Each location fix starts a new
     * fetch of the nearby offers.
     */
    private class LocationListener implements android.location.LocationListener
    {

        public LocationListener(String provider)
        {
            Log.e(TAG, "LocationListener " + provider);
            // Replaces the shared currentLocation each time a listener is built, so the listener
            // constructed last decides which object is used.
            currentLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location)
        {
            Log.e(TAG, "onLocationChanged: " + location);
            // set copies the fix into the existing object instead of replacing the reference, so
            // handleResponse always reads the latest fix from either provider.
            currentLocation.set(location);
            // Preferences are read again on every fix, so a login, logout or language change takes
            // effect at the next update. Missing keys become empty strings.
            PreferenceUtils preferenceUtils=new PreferenceUtils(getApplicationContext());
            String countryCode = preferenceUtils.getStringFromPreference(PreferenceUtils.USERCOUNTRY, "");
            userId = preferenceUtils.getStringFromPreference(PreferenceUtils.USERID, "");
            language = preferenceUtils.getStringFromPreference(PreferenceUtils.LANGUAGE, "");
            System.out.println("dajhfkjsdhf "+userId);
            // A new task is created for every fix because an AsyncTask instance can be executed
            // only once.
            ExecuteTask executeTask = new ExecuteTask();
            // The base URL comes from MainService.url, with the stored country code as the only
            // query parameter.
            executeTask.execute(MainService.url+"webservices/location_based_notification?country_code="+countryCode);

        }

        @Override
        public void onProviderDisabled(String provider)
        {
            Log.e(TAG, "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider)
        {
            Log.e(TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
            Log.e(TAG, "onStatusChanged: " + provider);
        }
    }


    /**
     * Index 0 is the GPS listener and index 1 the network listener; onCreate registers them by
     * these indexes.
     */
    LocationListener[] locationListeners = new LocationListener[] {
            new LocationListener(LocationManager.GPS_PROVIDER),
            new LocationListener(LocationManager.NETWORK_PROVIDER)
    };

    private void initializeLocationManager() {
        Log.e(TAG, "initializeLocationManager");
        // Guarded so that repeated calls keep the first LocationManager.
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand");
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed. It may then be
        // restarted with a null intent, which this method does not read.
        return START_STICKY;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service only runs when started.
        return null;
    }

    @Override
    public void onCreate() {
        Log.e(TAG, "onCreate");

        initializeLocationManager();
        // From API 26 a notification needs an existing channel. Every builder in handleResponse
        // posts to "my_channel_01", created here with high importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel("my_channel_01", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // With neither the fine nor the coarse permission, onCreate returns before any listener is
        // registered. The service stays alive but receives no fixes and posts no notifications.
        if ((ActivityCompat.checkSelfPermission(GPSTrackerService.this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(GPSTrackerService.this,
                Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        if ((ActivityCompat.checkSelfPermission(this,
                 Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }

        // The network provider works with either permission, so it is registered whenever the
        // check above passes.
        mLocationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                locationListeners[1]);

        // GPS updates need the fine permission; with the coarse one alone only the network
        // provider is used.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    locationListeners[0]);
        }

    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        super.onDestroy();
        // The loop also removes the GPS listener when it was never registered. A
        // SecurityException, thrown if a permission was revoked meanwhile, is logged and the loop
        // moves on to the next listener.
        if (mLocationManager != null) {
            for (int i = 0; i < locationListeners.length; i++) {
                try
                {
                    mLocationManager.removeUpdates(locationListeners[i]);
                }
                catch (SecurityException exception)
                {
                    Log.i(TAG, "fail to remove location listners, ignore", exception);
                }

            }
        }
    }


    /**
     * doInBackground runs fetchOffers on a worker thread; onPostExecute passes its string to
     * handleResponse on the main thread, where notifications can be posted.
     */
    private class ExecuteTask extends AsyncTask<String, Void, String> {



        @Override
        protected String doInBackground(String... strings) {
            return fetchOffers(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            handleResponse(s);
        }

        protected String fetchOffers(String... strings) {
            // response and responseText are fields, so each task overwrites the values left by an
            // earlier one.
            response = null;
            System.out.println("mdbfhsdgfjhksd "+strings[0]);
            response = jsonparserget.makeHttpRequest(strings[0]);
            responseText = response.toString();
            System.out.println("trackerservice: "+responseText);
            return responseText;
        }
        protected void handleResponse(String s) {
            // Starts a fresh list for each reply; a failed parse leaves it empty or partly filled.
            notifications=new ArrayList<>();

            try {
                JSONObject jObject = new JSONObject(s);
                // Outlets are read only when status is 1; any other status leaves the list empty,
                // and no notification is posted.
                status = jObject.getInt("status");
                if(status == 1){
                    country = jObject.getString("country");
                    JSONArray jsonArray = jObject.getJSONArray("data");
                    // A missing key or a wrongly typed value throws JSONException, which ends
                    // parsing. Outlets added before that point are kept and still checked by the
                    // loop below.
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        outletId = jsonObject.getString("id");
                        nameEn = jsonObject.getString("name_en");
                        nameAr = jsonObject.getString("name_ar");
                        image = jsonObject.getString("image");
                        regPin = jsonObject.getString("reg_pin");
                        latitude = jsonObject.getDouble("latitude");
                        longitude = jsonObject.getDouble("longitude");
                        addressNo = jsonObject.getString("address_no");
                        addressId = jsonObject.getString("address_id");
                        categoryId = jsonObject.getString("category_id");
                        notificationDistance = jsonObject.getInt("notification_distance");
                        // The constructor takes notificationDistance before addressId, which is
                        // the reverse of the order the keys are read in.
                        BackgroundNotificationModel backgroundNotificationModel = new BackgroundNotificationModel(country,
                                outletId,nameEn,nameAr,image,regPin,latitude,longitude,addressNo,categoryId,
                                notificationDistance,addressId);
                        notifications.add(backgroundNotificationModel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each outlet is checked on its own against the same current fix, so one reply can
            // post several notifications.
            for (int i=0;i<notifications.size();i++){
                notificationIds = new ArrayList<>();
                double startLatitude = currentLocation.getLatitude();
                double startLongitude = currentLocation.getLongitude();
                Log.e("a Logitude current", "is "+currentLocation.getLongitude());
                Log.e("a latitude current", "is " +currentLocation.getLatitude());
                Log.e("a Logitude of outlet is", "is " +notifications.get(i).getLongitude());
                Log.e("a latitude outlet is", "is " +notifications.get(i).getLatitude());
                double longitudeminusOutlet = notifications.get(i).getLongitude();
                double longitudeminuscurrent = currentLocation.getLongitude();
                // The helper takes longitude before latitude for both points. An outlet 0.001
                // degrees north gives 111 meters, which notifies with a limit of 200 but not with
                // a limit of 100.
                double distance= calculateDistance_inmeters(currentLocation.getLongitude(),currentLocation.getLatitude(),notifications.get(i).getLongitude(),notifications.get(i).getLatitude());
                System.out.println("distance "+distance);
                System.out.println("hbfdkhfksdjh "+notifications.get(i).getDistancelimit());
                // Only "ar" selects the Arabic name; any other value, including an empty one,
                // selects the English name.
                if (language.equals("ar")){
                    outletName = notifications.get(i).getName_ar();
                }else{
                    outletName = notifications.get(i).getName_en();
                }
                // The comparison is strict, so an outlet exactly at its limit does not notify.
                if(distance<notifications.get(i).getDistancelimit()){
                    Random rand = new Random();
                    // nextInt(8999) gives 0 to 8998, so n runs from 1000 to 9998. It is both the
                    // notification id and the PendingIntent request code. Two notifications that
                    // draw the same n replace each other.
                    int n = rand.nextInt(8999) + 1000;
                    notificationIds.add(n);
                    PendingIntent pendingIntents;
                    Intent intent;
                    NotificationCompat.Builder mBuilders;
                    // A logged-in user opens the offer details with the outlet, category and
                    // address ids and position 25. CLEAR_TOP brings an existing instance forward
                    // instead of stacking a new one.
                    if(!userId.equals("")){
                        intent = new Intent(GPSTrackerService.this.getApplicationContext(), DetailsOffersActivity.class);
                        intent.putExtra("category_id",notifications.get(i).getCat_id());
                        intent.putExtra("outlet_id",notifications.get(i).getOutlet_id());
                        intent.putExtra("address_id",notifications.get(i).getAddressid());
                        intent.putExtra("userid", userId);
                        intent.putExtra("position",25);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
                        pendingIntents = PendingIntent.getActivity(GPSTrackerService.this, n, intent, PendingIntent.FLAG_ONE_SHOT);
                        mBuilders =
                                new NotificationCompat.Builder(GPSTrackerService.this, "my_channel_01")
                                        .setSmallIcon(R.drawable.notifications)
                                        .setContentTitle(getResources().getString(R.string.youareneartooffers))
                                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                        .setContentText(getResources().getString(R.string.sponsoredby)+" "+outletName)
                                        .setAutoCancel(true)
                                        .setContentIntent(pendingIntents);
                    }
                    else{
                        // Without a login, tapping the notification opens the login screen, and no
                        // outlet extras are added.
                        intent = new Intent(GPSTrackerService.this.getApplicationContext(), LoginActivity.class);
                        pendingIntents = PendingIntent.getActivity(GPSTrackerService.this, n, intent,PendingIntent.FLAG_ONE_SHOT);
                        mBuilders =
                                new NotificationCompat.Builder(GPSTrackerService.this, "my_channel_01")
                                        .setSmallIcon(R.drawable.notifications)
                                        .setContentTitle(getResources().getString(R.string.youareneartooffers))
                                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                        .setContentText(getResources().getString(R.string.sponsoredby)+" "+outletName)
                                        .setAutoCancel(true)
                                        .setContentIntent(pendingIntents);
                    }

                    NotificationManager notificationManager = (NotificationManager) GPSTrackerService.this.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Posted at once, so the user still gets this notification even when none of
                    // the branches below replaces it.
                    notificationManager.notify(n, mBuilders.build());

                    System.out.println("positiiiiiiiii "+notifications.get(i).getAddress_no());
                    // These branches notify with the same id n, so their notification replaces the
                    // one posted just above rather than adding a second. Without a login the login
                    // notification stays.
                    if(!userId.equals("") && notifications.get(i).getAddress_no().equals("1")){
                        // For address_no "1", the details screen is opened without the address_id
                        // extra.
                        intent = new Intent(GPSTrackerService.this.getApplicationContext(), DetailsOffersActivity.class);
                        intent.putExtra("category_id",notifications.get(i).getCat_id());
                        intent.putExtra("outlet_id",notifications.get(i).getOutlet_id());
                        intent.putExtra("userid", userId);
                        intent.putExtra("position",25);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pendingIntents = PendingIntent.getActivity(GPSTrackerService.this, n, intent, PendingIntent.FLAG_ONE_SHOT);
                        mBuilders =
                                new NotificationCompat.Builder(GPSTrackerService.this, "my_channel_01")
                                        .setSmallIcon(R.drawable.notifications)
                                        .setContentTitle(getResources().getString(R.string.youareneartooffers))
                                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                        .setContentText(getResources().getString(R.string.sponsoredby)+" "+notifications.get(i).getName_en())
                                        .setAutoCancel(true)
                                        .setContentIntent(pendingIntents);
                        NotificationManager notificationManagers = (NotificationManager) GPSTrackerService.this.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManagers.notify(n, mBuilders.build());
                    }else if(!userId.equals("") && notifications.get(i).getAddress_no().equals("2")) {
                        // For address_no "2", the addresses screen is opened with the outlet and
                        // category ids and key set to true.
                        intent = new Intent(GPSTrackerService.this.getApplicationContext(), AddressesActivity.class);
                        intent.putExtra("outlet_id",notifications.get(i).getOutlet_id());
                        intent.putExtra("category_id",notifications.get(i).getCat_id());
                        intent.putExtra("key", true);
                        pendingIntents = PendingIntent.getActivity(GPSTrackerService.this, n, intent,PendingIntent.FLAG_ONE_SHOT);

                        mBuilders =
                                new NotificationCompat.Builder(GPSTrackerService.this, "my_channel_01")
                                        .setSmallIcon(R.drawable.notifications)
                                        .setContentTitle(getResources().getString(R.string.youareneartooffers))
                                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                        .setContentText(getResources().getString(R.string.sponsoredby)+" "+notifications.get(i).getName_en())
                                        .setAutoCancel(true)
                                        .setContentIntent(pendingIntents);

                        NotificationManager notificationManagers = (NotificationManager) GPSTrackerService.this.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManagers.notify(n, mBuilders.build());
                    }
                    else{
                        // Reached when there is no login, or when the user is logged in and
                        // address_no is neither "1" nor "2". In that logged-in case nothing is
                        // posted again, so the first details notification, with its address id,
                        // stays.
                        if (userId.equals("")) {
                            intent = new Intent(GPSTrackerService.this.getApplicationContext(), LoginActivity.class);

                            pendingIntents = PendingIntent.getActivity(GPSTrackerService.this, n, intent, PendingIntent.FLAG_ONE_SHOT);
                            mBuilders =
                                    new NotificationCompat.Builder(GPSTrackerService.this, "my_channel_01")
                                            .setSmallIcon(R.drawable.notifications)
                                            .setContentTitle(getResources().getString(R.string.youareneartooffers))
                                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                            .setContentText(getResources().getString(R.string.sponsoredby)+" "+notifications.get(i).getName_en())
                                            .setAutoCancel(true)
                                            .setContentIntent(pendingIntents);

                            NotificationManager mNotifyMgr = (NotificationManager) GPSTrackerService.this.getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotifyMgr.notify(n, mBuilders.build());
                        }
                    }
                }
            }
        }
    }
}
