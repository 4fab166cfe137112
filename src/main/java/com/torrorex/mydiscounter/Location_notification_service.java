/*
 * Runs as a started Android service that notifies the user when the device comes near an address
 * fetched from a web service. On creation it reads the saved country code and starts a background
 * task that downloads the address list. That task parses the list into parallel lists on the main
 * thread. If a location permission is held, it also registers itself for network location updates.
 * Each update checks the new position against the stored coordinates and posts one notification,
 * carrying the ids of the first address in range. Destruction unregisters the listener.
 */
package com.torrorex.mydiscounter;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.torrorex.mydiscounter.Activities.DetailsOffersActivity;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.NotificationUtils;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Location_notification_service extends Service implements LocationListener {
    String language;
    String countryCode;
    String locationUrl;
    PreferenceUtils preferenceUtils;
    double latitude;
    double longitude;
    JSONObject jsonResponse = null;
    String responseString;
    ArrayList<String> englishNames;
    ArrayList<String> arabicNames;
    ArrayList<String> addressIds;
    ArrayList<String> categoryIds;
    ArrayList<String> outletIds;
    /**
     * Scratch fields overwritten for each array entry during parsing; only the lists keep every
     * value.
     */
    String nameEn, nameAr, addressId, categoryId,latitudeText,longitudeText,outletId;
    ArrayList<String> latitudes;
    ArrayList<String> longitudes;
    /**
     * Kept between updates and starts at 0.0, so the final toast shows whatever comparison ran
     * last, even one from an earlier update.
     */
    double distance;
    Context context;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service works only when started.
        return  null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferenceUtils=new PreferenceUtils(this);
        countryCode=preferenceUtils.getStringFromPreference(PreferenceUtils.USERCOUNTRY, "");
        language=preferenceUtils.getStringFromPreference(PreferenceUtils.LANGUAGE,"");

        // Built once per instance, so a later change to the stored country only takes effect after
        // the service is created again.
        locationUrl =MainService.url+"webservices/location_based_notification?country_code="+countryCode;
        // The lists are filled only after doInBackground finishes and onPostExecute runs, so
        // updates that arrive before that see null lists and skip the loop.
        new addressestask().execute(new String[0]);
        // Updates need a location permission; without one the service only fetches the addresses.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 100, this);
        }
      }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {


        latitude = location.getLatitude();
        longitude = location.getLongitude();

        Toast.makeText(this, "service started" + latitude + " " + longitude, Toast.LENGTH_SHORT).show();

        // The first fetched address within the threshold is notified; the lists stay null until
        // the fetch has parsed.
        for (int i = 0; latitudes != null && i < latitudes.size(); i++) {
           // A coordinate string that is not a number makes parseDouble throw
           // NumberFormatException out of this callback.
           distance = distance(latitude, longitude, Double.parseDouble(latitudes.get(i)), Double.parseDouble(longitudes.get(i)));

          if (distance <= 100) {

            String title = getResources().getString(R.string.nearto);
            String message = getResources().getString(R.string.exitingoffers);
            Intent intent = new Intent(this,DetailsOffersActivity.class);
            intent.putExtra("position", 11);
            // Index i selects the same entry in every parallel list, so these ids belong to the
            // matched coordinates.
            intent.putExtra("address_id", addressIds.get(i));
            intent.putExtra("outlet_id", outletIds.get(i));
            intent.putExtra("category_id", categoryIds.get(i));

            NotificationUtils notificationUtils=new NotificationUtils(Location_notification_service.this);
            notificationUtils.showNotificationMessage(title, message, null, intent);
            // Stopping at the first match limits each location update to one notification.
            break;
          }
        }
        Toast.makeText(this,"" + distance, Toast.LENGTH_SHORT).show();
    }



    /**
     * Raw AsyncTask: doInBackground runs fetchAddresses on a worker thread, and onPostExecute then
     * hands its string to parseAddresses on the main thread.
     */
    private class addressestask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String fetchAddresses(String... args) {
            // The response is stored in the shared field, and parseAddresses reads it there.
            jsonResponse = jsonparserget.makeHttpRequest(locationUrl);
            responseString = jsonResponse.toString();
            System.out.println("AddressesResponse: " + responseString);

            return responseString;
        }

        protected void parseAddresses(String results) {
            if(jsonResponse!=null) {
                try {
                    // If "data" is missing or not an array, this throws JSONException, which the
                    // catch below absorbs and leaves the lists as they were.
                    JSONArray jsonArray = jsonResponse.getJSONArray("data");
                    if (jsonArray.length() == 0) {

                    } else {
                        // The seven lists are parallel: index i in each holds one entry of the data
                        // array. An empty array keeps the previous lists.
                        arabicNames = new ArrayList<>();
                        englishNames = new ArrayList<>();
                        addressIds = new ArrayList<>();
                        categoryIds = new ArrayList<>();
                        outletIds = new ArrayList<>();
                        latitudes = new ArrayList<>();
                        longitudes = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // getString throws when a key is absent. The lists have already been
                            // replaced by then, so they keep only the entries before the failing
                            // one.
                            nameEn = jsonObject.getString("name_en");
                            nameAr = jsonObject.getString("name_ar");
                            latitudeText=jsonObject.getString("latitude");
                            longitudeText=jsonObject.getString("longitude");
                            addressId = jsonObject.getString("address_id");
                            categoryId = jsonObject.getString("category_id");
                            outletId = jsonObject.getString("outlet_id");

                            englishNames.add(nameEn);
                            arabicNames.add(nameAr);
                            latitudes.add(latitudeText);
                            longitudes.add(longitudeText);
                            addressIds.add(addressId);
                            categoryIds.add(categoryId);
                            outletIds.add(outletId);



                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }

        }

        @Override
        protected Object doInBackground(Object[] params) {

            // execute(new String[0]) passes that String[] itself as params, so this cast succeeds.
            return fetchAddresses((String[])params);
        }

        @Override
        protected void onPostExecute(Object o) {
            parseAddresses((String) o);
        }
    }



    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
    private double deg2rad(double deg)
    {
        return (deg * Math.PI / 180.0);
          /*Convert degrees to radians*/
    }
    private double rad2deg(double rad)
    {
        return (rad * 180.0 / Math.PI);
        /*Convert radians to decimal degrees*/
    }

    // Spherical law of cosines distance, in thousandths of a mile
    private double distance(double lat1, double lon1, double lat2,
                            double lon2) {
        // The units are degrees of arc times 60 times 1.1515 (miles), times 1000. For example, 1
        // degree gives 69.09 * 1000 = 69090, so the threshold of 100 is about 160 meters.
        double theta = lon1 - lon2;
        // For two identical points, rounding can push this slightly above 1, so acos returns NaN.
        // The comparison with 100 in onLocationChanged is then false.
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        return (dist)*1000.0;
    }
}
