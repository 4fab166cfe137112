package com.torrorex.mydiscounter;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.torrorex.mydiscounter.Activities.DetailsOffersActivity;
import com.torrorex.mydiscounter.DataModels.CartOffersModelGps;
import com.torrorex.mydiscounter.DataModels.DayCountModel;
import com.torrorex.mydiscounter.Fragments.GPSTracker;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.NotificationUtils;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyService extends Service {

    private static final String TAG = "BOOMBOOMTESTGPS";
    private LocationManager mLocationManager = null;
    private static final int LOCATION_INTERVAL = 1000;
    private static final float LOCATION_DISTANCE = 10;
    /**
     * addressesUrl is fixed once in onCreate; offersUrl is rebuilt on every tick from the newest
     * coordinates.
     */
    String addressesUrl, offersUrl;
    String responseText, responseCountry;
    /**
     * Written by the fetch step of both tasks and read by both post steps, which skip all parsing
     * and notifying when it is null.
     */
    JSONObject addressesResponse = null;
    PreferenceUtils preferences;
    String language, userCountry, userId;
    int responseStatus;
    /**
     * Scratch values overwritten for each parsed item; only the lists and model objects built from
     * them outlive one loop pass.
     */
    String nameEn, nameAr, addressLatitude, addressLongitude, addressId, outletId, categoryId;
    int notificationDistance;
    double lastDistance;
    /**
     * Parallel lists: index i in each list describes the same address, so they must stay the same
     * length.
     */
    ArrayList<String> nameEnList, nameArList, latitudeList, longitudeList, addressIdList, outletIdList, categoryIdList;
    ArrayList<Integer> distanceList;
    double userLatitude, userLongitude, targetLatitude, targetLongitude;
    ArrayList<CartOffersModelGps> offers;
    String locationNotification, offerNameEn, offerType, offerNameAr, outletNameEn, outletNameAr, offerImage, offerId, startDate, endDate, age, gender, numberPerDay, locationDistance, offerLatitude, offerLongitude,
            specialOffer;
    int addressNo;
    /**
     * Buffer of counters gathered during one rebuild pass before they are written to Realm.
     */
    List<DayCountModel> dayCounts;
    GPSTracker gpsTracker;
    /**
     * Static so a recreated service reuses the instance the first onCreate opened; it is used from
     * onCreate and the tasks' post steps.
     */
    public static Realm realm;
    String userGender, userDob, userAge, userDate;
    /**
     * Filled with each offer's number_per_day string per response and printed while notifying.
     */
    ArrayList<String> countList;

    /**
     * In-memory copy keyed by offer id parsed as int; it mirrors the Realm counts for the log
     * lines, while decisions read the Realm row.
     */
    HashMap<Integer, Integer> dayCountMap = new HashMap<>();
    String outletId2, addressId2, categoryId2;
    /**
     * Class fields rather than locals, overwritten for each notified offer.
     */
    int currentCount = 0;
    int newCount = 0;
    Timer timer;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }


    @Override
    public void onCreate() {
        // Must come first, because checkAndsavedate and the URLs below read preferences.
        preferences = new PreferenceUtils(this);
        userCountry = preferences.getStringFromPreference(PreferenceUtils.USERCOUNTRY, "");
        language = preferences.getStringFromPreference(PreferenceUtils.LANGUAGE, "");
        userId = preferences.getStringFromPreference(PreferenceUtils.USERID, "");
        // Opened only when no earlier service instance left one in the static field.
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }

        // Runs before the first tick so DAYHIT is YES on the first start of a day and NO on a
        // restart later that same day, which keeps the stored counters.
        checkAndsavedate();

        Log.e("onCreate: ", "Service");
        // country_code is appended unencoded; an empty country gives an empty parameter.
        addressesUrl = MainService.url + "webservices/location_based_notification?country_code=" + userCountry;
        // Encodes spaces only; any other special character in the country value stays as it is.
        addressesUrl = addressesUrl.replaceAll(" ", "%20");

        // Replaced on every tick, so this instance only covers the time before the first run.
        gpsTracker = new GPSTracker(MyService.this);

        timer = new Timer();
        // Delay 0 runs the first tick at once, then every 60 * 1000 = 60000 ms on the Timer's own
        // thread; an exception escaping run would end that thread and stop later ticks.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A fresh tracker per tick so the coordinates reflect the current position rather
                // than the one from service creation.
                gpsTracker = new GPSTracker(MyService.this);

                // When no location is available the tick does nothing and waits for the next
                // minute.
                if (gpsTracker.canGetLocation()) {

                    userLatitude = gpsTracker.getLatitude();
                    userLongitude = gpsTracker.getLongitude();

                    // Doubles are appended with Double.toString, so a latitude of 25.5 appears as
                    // latitude=25.5.
                    offersUrl = MainService.url + "webservices/cart_offers?latitude=" + userLatitude + "&longitude=" + userLongitude + "&country_code=" + userCountry + "&user_id=" + userId;

                    System.out.println("offerlisturl" + offersUrl);

                    // The array argument is not read: fetchOffersList uses the offersUrl field set
                    // just above.
                    new offerslisttask().execute(new String[]{offersUrl});

                    Log.e("onCreate: ", "locationGte");

                }

            }
        }, 0, 60 * 1000);
    }


    @Override
    public void onDestroy() {
        // Stops further ticks; a task already started keeps running and its post step can still
        // notify.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and re-arms the timer.
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    /**
     * Keeps a private copy of the latest fix reported for one provider and logs provider events.
     */
    private class LocationListener implements android.location.LocationListener {
        Location lastLocation;


        public LocationListener(String provider) {
            Log.e(TAG, "LocationListener " + provider);
            // Starts as an empty Location tagged with the provider name until the first update
            // arrives.
            lastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            Log.e(TAG, "onLocationChanged: " + location);
            // set copies every field, so the stored fix does not depend on the object the
            // framework passed in.
            lastLocation.set(location);


        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e(TAG, "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e(TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e(TAG, "onStatusChanged: " + provider);
        }
    }

    /**
     * One listener per provider, GPS and network, each holding its own last fix.
     */
    LocationListener[] mLocationListeners = new LocationListener[]{
            new LocationListener(LocationManager.GPS_PROVIDER),
            new LocationListener(LocationManager.NETWORK_PROVIDER)
    };

    /**
     * Looks up the system LocationManager once; later calls keep the first instance.
     */
    private void initializeLocationManager() {
        Log.e(TAG, "initializeLocationManager");
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    /**
     * Stores the given fix as the user position, then runs the address-based check in myservices.
     */
    public void notif_lisner(Location location) {


        userLatitude = location.getLatitude();
        userLongitude = location.getLongitude();

        // Skips a fix whose latitude and longitude are both exactly 0.0.
        if (userLatitude != 0.0 || userLongitude != 0.0) {
            // Without a country the addresses URL would carry an empty country_code, so no request
            // is made.
            if (!userCountry.isEmpty()) {
                // The empty array is ignored; fetchAddresses reads the addressesUrl field.
                new myservices().execute(new String[0]);
            }
        }

    }

    /**
     * Fetches every notifiable address for the user's country and notifies for each one within its
     * own notification_distance of the current position.
     */
    private class myservices extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchAddresses((String[]) params);
        }

        protected String fetchAddresses(String... params) {

            // Runs on the background thread; the JSON is kept in the shared field, which the post
            // step parses instead of the returned string.
            addressesResponse = jsonparserget.makeHttpRequest(addressesUrl);
            responseText = addressesResponse.toString();
            System.out.println("AddressesResponse: " + responseText);
            return responseText;
        }

        @Override
        protected void onPostExecute(Object results) {
            processAddressesResponse((String) results);
        }

        protected void processAddressesResponse(String response) {
            // Both loops are skipped when the request produced no object.
            if (addressesResponse != null) {

                try {
                    // A missing data key or item field throws JSONException, which ends parsing;
                    // the distance loop below still runs over whatever the lists hold.
                    JSONArray data = addressesResponse.getJSONArray("data");
                    if (data.length() > 0) {

                        // Lists are recreated only for a non-empty data array; an empty one leaves
                        // the previous run's lists in place, and on a first run they stay null,
                        // which the empty catch below absorbs.
                        distanceList = new ArrayList<>();
                        outletIdList = new ArrayList<>();
                        nameArList = new ArrayList<>();
                        nameEnList = new ArrayList<>();
                        addressIdList = new ArrayList<>();
                        categoryIdList = new ArrayList<>();
                        latitudeList = new ArrayList<>();
                        longitudeList = new ArrayList<>();

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject = data.getJSONObject(i);
                            nameEn = jsonObject.getString("name_en");
                            nameAr = jsonObject.getString("name_ar");
                            addressLatitude = jsonObject.getString("latitude");
                            addressLongitude = jsonObject.getString("longitude");
                            notificationDistance = jsonObject.getInt("notification_distance");
                            addressId2 = jsonObject.getString("address_id");
                            outletId2 = jsonObject.getString("outlet_id");
                            categoryId2 = jsonObject.getString("category_id");

                            // All adds come after all reads of the item, so an exception on a
                            // missing key never leaves the lists with unequal lengths.
                            nameEnList.add(nameEn);
                            nameArList.add(nameAr);
                            latitudeList.add(addressLatitude);
                            longitudeList.add(addressLongitude);
                            distanceList.add(notificationDistance);
                            addressIdList.add(addressId2);
                            outletIdList.add(outletId2);
                            categoryIdList.add(categoryId2);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Every address within range notifies on every run; nothing here limits how
                    // often the same address repeats.
                    for (int i = 0; i < latitudeList.size(); i++) {
                        targetLatitude = Double.parseDouble(latitudeList.get(i));
                        targetLongitude = Double.parseDouble(longitudeList.get(i));
                        lastDistance = MyService.this.distance(userLatitude, userLongitude, targetLatitude, targetLongitude);

                        // Both sides use the unit of distance(): an address 0.01 degree of
                        // latitude away gives about 690.9, so a notification_distance of 700
                        // notifies and 500 does not.
                        if (lastDistance <= distanceList.get(i)) {
                            String nameto = getResources().getString(R.string.nearto);
                            String extra = getResources().getString(R.string.exitingoffers);

                            Intent intent = new Intent(MyService.this, DetailsOffersActivity.class);
                            intent.putExtra("position", 11);
                            intent.putExtra("address_id", addressIdList.get(i));
                            intent.putExtra("outlet_id", outletIdList.get(i));
                            intent.putExtra("category_id", categoryIdList.get(i));

                            NotificationUtils notificationUtils = new NotificationUtils(MyService.this);

                            // Arabic uses the Arabic name and passes null as the time text; any
                            // other language uses the English name and the current dateandtime()
                            // string.
                            if (language.equals("ar")) {
                                notificationUtils.showNotificationMessage(nameto + nameArList.get(i), extra, null, intent);
                            } else {
                                notificationUtils.showNotificationMessage(nameto + nameEnList.get(i), extra, dateandtime(), intent);
                            }
                        }

                    }
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Fetches offers around the current position and notifies for in-range, age- and
     * gender-matching offers while their daily counter is above zero.
     */
    private class offerslisttask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchOffersList((String[]) params);
        }

        protected String fetchOffersList(String... params) {

            // Reads the offersUrl field rather than its argument, and stores the JSON in the
            // shared field that processOffersResponse checks.
            addressesResponse = jsonparserget.makeHttpRequest(offersUrl);
            responseText = addressesResponse.toString();
            System.out.println("offerslistresponse: " + responseText);
            return responseText;
        }

        @Override
        protected void onPostExecute(Object results) {
            processOffersResponse((String) results);
        }

        protected void processOffersResponse(String response) {

            // Each response replaces the previous offer list and rebuild buffer.
            offers = new ArrayList<>();
            dayCounts = new ArrayList<>();

            // A service still running on a new day resets the daily counts as a new start would.
            if (!preferences.getStringFromPreference(PreferenceUtils.SAVEDDATE, "").equalsIgnoreCase(new SimpleDateFormat("dd-MM-yyy").format(new Date()))) {
                checkAndsavedate();
            }

            // Everything below is skipped when the request produced no object.
            if (addressesResponse != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // A missing status or country key throws before any offer is read, so no
                    // counters are rebuilt and DAYHIT stays as it was.
                    responseStatus = jsonObject.getInt("status");
                    responseCountry = jsonObject.getString("country");

                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    countList = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject offerItems = jsonArray.getJSONObject(i);

                        offerNameEn = offerItems.getString("offer_name_en");
                        offerType = offerItems.getString("type");
                        offerNameAr = offerItems.getString("offer_name_ar");
                        outletNameEn = offerItems.getString("outlet_name_en");
                        outletNameAr = offerItems.getString("outlet_name_ar");
                        offerImage = offerItems.getString("offer_image");
                        offerId = offerItems.getString("offer_id");
                        outletId = offerItems.getString("outlet_id");
                        categoryId = offerItems.getString("category_id");
                        specialOffer = offerItems.getString("special_offer");
                        startDate = offerItems.getString("start_date");
                        endDate = offerItems.getString("end_date");
                        age = offerItems.getString("age");
                        gender = offerItems.getString("gender");
                        numberPerDay = offerItems.getString("number_per_day");
                        locationDistance = offerItems.getString("location_distance");
                        locationNotification = offerItems.getString("location_notification");
                        offerLatitude = offerItems.getString("latitude");
                        offerLongitude = offerItems.getString("longitude");
                        addressNo = offerItems.getInt("address_no");
                        addressId = offerItems.getString("address_id");

                        // Collected for every offer, whether or not counters are rebuilt this
                        // time.
                        countList.add(numberPerDay);

                        CartOffersModelGps offer = new CartOffersModelGps(offerNameEn, offerType, offerNameAr, outletNameEn, outletNameAr, offerImage, offerId, outletId, categoryId,
                                specialOffer, startDate, endDate, age, gender, numberPerDay, locationDistance, locationNotification, offerLatitude, offerLongitude, addressNo, addressId);

                        offers.add(offer);

                        // Counters are rebuilt only while DAYHIT is empty or YES, which
                        // checkAndsavedate sets on a new day, at creation or on that day's first
                        // response. After the rebuild DAYHIT becomes NO, so later responses that
                        // day keep decrementing the stored counts instead of restoring them.
                        if (preferences.getStringFromPreference(PreferenceUtils.DAYHIT, "").isEmpty() || preferences.getStringFromPreference(PreferenceUtils.DAYHIT, "").equalsIgnoreCase("YES")) {
                            // offer_id and number_per_day must parse as int here; the first
                            // argument is the offer's position in this response.
                            DayCountModel dayCountModel = new DayCountModel(i, offerId, Integer.parseInt(numberPerDay));
                            dayCounts.add(dayCountModel);

                            dayCountMap.put(Integer.parseInt(offerId), Integer.parseInt(numberPerDay));

                            // Rows are written only when the loop reaches the last offer, so a
                            // parse failure earlier leaves DAYHIT unchanged and the next response
                            // retries the rebuild.
                            if (i == jsonArray.length() - 1) {

                                // Realm does not allow a transaction to begin while one is open,
                                // so any open one is committed first.
                                if (realm.isInTransaction()) {
                                    realm.commitTransaction();
                                }
                                realm.beginTransaction();
                                // Deleting every row first removes counters of offers no longer in
                                // the response.
                                realm.delete(DayCountModel.class);
                                realm.commitTransaction();

                                // One transaction per row, each preceded by the same
                                // open-transaction guard.
                                for (int j = 0; j < dayCounts.size(); j++) {

                                    if (realm.isInTransaction()) {
                                        realm.commitTransaction();
                                    }
                                    realm.beginTransaction();
                                    realm.copyToRealmOrUpdate(dayCounts.get(j));
                                    realm.commitTransaction();
                                }

                                // From here on DAYHIT is NO, so later items and later responses
                                // today skip the rebuild and keep decrementing the stored rows.
                                preferences.saveString(PreferenceUtils.DAYHIT, "NO");
                            }

                        }


                    }

                    // Read after the offers loop; if it or any of its keys is missing, the user
                    // fields keep the values from an earlier response, or stay null before any.
                    JSONObject userDetails = jsonObject.getJSONObject("user_details");
                    userGender = userDetails.getString("gender");
                    userDob = userDetails.getString("dob");
                    userAge = userDetails.getString("age");
                    userDate = userDetails.getString("date");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Any exception in this loop, such as a malformed age range, ends the loop. Later
                // offers are not checked until the next tick.
                try {
                    // Runs over all offers parsed above, even if parsing stopped part way.
                    for (int i = 0; i < offers.size(); i++) {
                        // latitude and longitude must be numeric strings; a failure here ends the
                        // loop through the catch below.
                        targetLatitude = Double.parseDouble(offers.get(i).getLatitude());
                        targetLongitude = Double.parseDouble(offers.get(i).getLongitude());
                        lastDistance = MyService.this.distance(userLatitude, userLongitude, targetLatitude, targetLongitude);

                        System.out.println("user_longitude: " + userLatitude);
                        System.out.println("user_longitude: " + userLongitude);

                        System.out.println("distance: " + lastDistance);

                        String locatdistance = offers.get(i).getLocation_distance();

                        System.out.println("locatdistance: " + locatdistance);

                        System.out.println("countlist: " + countList.toString());

                        // location_distance is compared in the unit of distance(); a non-numeric
                        // value throws and ends the loop.
                        if (lastDistance <= Double.valueOf(locatdistance)) {

                            // The age field is expected as two comma-separated bounds such as
                            // "18,35"; with a single token the second nextToken throws
                            // NoSuchElementException.
                            StringTokenizer stringTokenizer = new StringTokenizer(offers.get(i).getAge(), ",");
                            String start, end;
                            start = stringTokenizer.nextToken();
                            end = stringTokenizer.nextToken();

                            // Parsed from the user_details value; null or non-numeric input throws
                            // NumberFormatException and ends the loop.
                            int age = Integer.valueOf(userAge);

                            // Both bounds are inclusive: with "18,35", ages 18 and 35 match, 17
                            // and 36 do not.
                            if (age >= Integer.valueOf(start) && age <= Integer.valueOf(end)) {

                                String offerGender = offers.get(i).getGender();

                                Integer numDay = Integer.valueOf(offers.get(i).getNumber_per_day());

                                // offer gender matches the user's gender
                                if (offerGender.equals(userGender)) {

                                    Log.e("onPostExecute: ", offers.get(i).getOfferid() + " : " + String.valueOf(dayCountMap.get(Integer.parseInt(offers.get(i).getOfferid()))));

                                    // Returns null when the offer has no stored row, for example
                                    // one that first appeared after today's rebuild. Such an offer
                                    // is not notified until the next day's rebuild gives it a row.
                                    DayCountModel dayCountModel = realm.where(DayCountModel.class)
                                            .equalTo("offerId", offers.get(i).getOfferid())
                                            .findFirst();

                                    // A missing row counts as zero, so the offer is skipped.
                                    currentCount = dayCountModel == null ? 0 : dayCountModel.getNumberPerDay();

                                    // With number_per_day 3 the row goes 3 to 2, 2 to 1, 1 to 0 on
                                    // three in-range ticks a minute apart, each notifying; the
                                    // fourth finds 0 and stays silent until the next day's
                                    // rebuild.
                                    if (currentCount > 0) {

                                        newCount = currentCount - 1;

                                        if (realm.isInTransaction()) {
                                            realm.commitTransaction();
                                        }

                                        realm.beginTransaction();

                                        // The queried object is managed by Realm, so changing it
                                        // must happen inside the transaction opened above.
                                        dayCountModel.setNumberPerDay(newCount);
                                        realm.copyToRealmOrUpdate(dayCountModel);

                                        realm.commitTransaction();

                                        // Keeps the in-memory copy equal to the value just stored.
                                        dayCountMap.put(Integer.parseInt(offers.get(i).getOfferid()), newCount);

                                        Log.e("newcounts ", String.valueOf(dayCountMap.get(Integer.parseInt(offers.get(i).getOfferid()))));

                                        if (currentCount != 0) {
                                            String near = getResources().getString(R.string.nearto);
                                            String exist = getResources().getString(R.string.exitingoffers);

                                            // The extras come from the offer itself, so the
                                            // details screen opens on this offer's address, outlet
                                            // and category.
                                            Intent intent = new Intent(MyService.this, DetailsOffersActivity.class);
                                            intent.putExtra("position", 11);
                                            intent.putExtra("address_id", offers.get(i).getAddressid());
                                            intent.putExtra("outlet_id", offers.get(i).getOfferoutletid());
                                            intent.putExtra("category_id", offers.get(i).getCatid());

                                            NotificationUtils notificationUtils = new NotificationUtils(MyService.this);

                                            // Same language split as the address notifications:
                                            // Arabic text with null time, otherwise English text
                                            // with dateandtime().
                                            if (language.equals("ar")) {
                                                notificationUtils.showNotificationMessage(near + offers.get(i).getOffername_ar(), exist, null, intent);
                                            } else {
                                                notificationUtils.showNotificationMessage(near + offers.get(i).getOffername_en(), exist, dateandtime(), intent);
                                            }

                                        }

                                    }


                                }

                                //all

                                else if (offerGender.equals("all")) {

                                    Log.e("onPostExecute: ", offers.get(i).getOfferid() + " : " + String.valueOf(dayCountMap.get(Integer.parseInt(offers.get(i).getOfferid()))));

                                    DayCountModel dayCountModel = realm.where(DayCountModel.class)
                                            .equalTo("offerId", offers.get(i).getOfferid())
                                            .findFirst();

                                    currentCount = dayCountModel == null ? 0 : dayCountModel.getNumberPerDay();

                                    if (currentCount > 0) {

                                        newCount = currentCount - 1;

                                        if (realm.isInTransaction()) {
                                            realm.commitTransaction();
                                        }

                                        realm.beginTransaction();

                                        dayCountModel.setNumberPerDay(newCount);
                                        realm.copyToRealmOrUpdate(dayCountModel);

                                        realm.commitTransaction();

                                        dayCountMap.put(Integer.parseInt(offers.get(i).getOfferid()), newCount);

                                        Log.e("newcounts ", String.valueOf(dayCountMap.get(Integer.parseInt(offers.get(i).getOfferid()))));

                                        if (currentCount != 0) {
                                            String near = getResources().getString(R.string.nearto);
                                            String exist = getResources().getString(R.string.exitingoffers);

                                            Intent intent = new Intent(MyService.this, DetailsOffersActivity.class);
                                            intent.putExtra("position", 11);
                                            intent.putExtra("address_id", offers.get(i).getAddressid());
                                            intent.putExtra("outlet_id", offers.get(i).getOfferoutletid());
                                            intent.putExtra("category_id", offers.get(i).getCatid());

                                            NotificationUtils notificationUtils = new NotificationUtils(MyService.this);

                                            if (language.equals("ar")) {
                                                notificationUtils.showNotificationMessage(near + offers.get(i).getOffername_ar(), exist, null, intent);
                                            } else {
                                                notificationUtils.showNotificationMessage(near + offers.get(i).getOffername_en(), exist, dateandtime(), intent);
                                            }

                                        }

                                    }


                                }


                            }


                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Twelve-hour clock (hh) with an AM/PM marker (a), formatted in the device's default time zone
     * and locale.
     */
    public String dateandtime() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        String date = sdf.format(d);
        return date;
    }

    /**
     * Great-circle distance from the spherical law of cosines, in thousandths of a statute mile.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {

        double theta = lon1 - lon2;
        // Cosine of the central angle between the two points; theta is the longitude difference.
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Math.acos returns NaN for an argument whose magnitude exceeds 1, and every comparison
        // with NaN is false, so no notification follows.
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        // Degrees of arc times 60 gives nautical miles, times 1.1515 statute miles, times 1000 the
        // final unit; 1 degree gives 69090.
        dist = dist * 60 * 1.1515 * 1000;

        return dist;
    }

    /**
     * 180 degrees becomes Math.PI.
     */
    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    /**
     * Math.PI radians becomes 180 degrees.
     */
    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * Sets DAYHIT from the stored date: no stored date or a different one saves today and sets
     * YES, so the next offers response rebuilds counters; the same date sets NO, keeping today's
     * counters.
     */
    private void checkAndsavedate() {
        // Three y letters format the full year without two-digit truncation; the same pattern is
        // used when processOffersResponse compares dates.
        String savedDate = new SimpleDateFormat("dd-MM-yyy").format(new Date());
        if (preferences.getStringFromPreference(PreferenceUtils.SAVEDDATE, "").isEmpty()) {
            preferences.saveString(PreferenceUtils.SAVEDDATE, savedDate);
            preferences.saveString(PreferenceUtils.DAYHIT, "YES");
        } else {
            if (preferences.getStringFromPreference(PreferenceUtils.SAVEDDATE, "").equalsIgnoreCase(savedDate)) {
                // A restart on the same day lands here, so stored counts are not reset to
                // number_per_day.
                preferences.saveString(PreferenceUtils.DAYHIT, "NO");
            } else {
                preferences.saveString(PreferenceUtils.SAVEDDATE, savedDate);
                preferences.saveString(PreferenceUtils.DAYHIT, "YES");
            }
        }
    }


}
