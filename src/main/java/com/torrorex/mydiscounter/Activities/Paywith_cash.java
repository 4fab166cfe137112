/*
 * Collects a delivery address and a pickup date and time for a cash-on-delivery membership
 * request, then sends them to the web service. onCreate reads the plan from the intent extras and
 * the user from preferences, takes a GPS fix and wires every listener; onMapReady then drops a
 * draggable marker at that fix and reverse geocodes it into the address fields, and a marker drag
 * repeats both steps. Choosing a date runs timings, which fills pickupTimes for the time dialog;
 * saving validates the fields and runs Send_details, which on success requests an admin email and
 * opens COD_request. Both tasks share responseJson and progressDialog, and the request sends the
 * last marker position, not the geocoded one.
 */
package com.torrorex.mydiscounter.Activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torrorex.mydiscounter.Fragments.GPSTracker;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.GeocodingLocation;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own map-ready callback and marker drag listener, so gps_Marker can register
 * this for drag events and getMapAsync can deliver the map here.
 */
public class Paywith_cash extends AppCompatActivity implements GoogleMap.OnMarkerDragListener, OnMapReadyCallback {


    ImageView backButton;
    String receiverNameText;
    String mobileNoText;
    String doorNoText;
    String streetText;
    String cityDistrictText;
    String stateText;
    String countryText;
    String pinZipText;
    String fullAddress;
    /**
     * Static, so these coordinates are shared by every instance and outlive the activity; the
     * location button, the save button and GeocoderHandler write them, and gps_Marker reads them
     * after the location button.
     */
    public static double lattitude;
    public static double longitude;
    GoogleMap map;
    Geocoder geocoder;
    EditText receiverNameField;
    EditText mobileNoField;
    EditText doorNoField;
    EditText streetColonyField;
    EditText cityDistrictField;
    EditText stateProvinceField;
    EditText countryNameField;
    EditText pinZipField;
    TextView saveAddressView;
    Button locationButton;
    double currentLatitude;
    double currentLongitude;
    SupportMapFragment mapFragment;

    String savedReceiverName;
    String savedMobileNo;
    String savedDoorNo;
    String savedStreet;
    String savedCity;
    String savedState;
    String savedCountry;
    String savedPinZip;
    GPSTracker gpsTracker;
    String address;
    GeocodingLocation geocodingLocation;
    int logCounter;
    PreferenceUtils preferenceUtils;
    String userId;
    String userCountry;
    String userEmail;
    String membershipId;
    String membershipPrice;
    String membershipPlanName;
    String addressLine;
    String codRequestUrl;
    String pickupTimeUrl;
    String emailRequestUrl;
    Bundle extras;

    TextView pickupTimeView;
    TextView pickupDateView;
    ProgressDialog progressDialog;
    /**
     * Shared by timings and Send_details: written in doInBackground on a worker thread and read in
     * onPostExecute, so each task reads whatever the last finished request stored.
     */
    JSONObject responseJson = null;
    String responseText;
    JSONObject codResponseJson = null;
    String codResponseText;
    String codStatus;
    String codMessage;
    String pickupStatus;
    String pickupMessage;
    String pickupDate;
    String responseDate;
    /**
     * Filled by timings, shown in regionsDialog by the time view and indexed by the list click, so
     * the dialog positions match this list.
     */
    ArrayList<String> pickupTimes;
    DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * Hold today's date when the date view is clicked; pickerMonth is 0-based until onDateSet adds
     * one.
     */
    int pickerYear;
    int pickerMonth;
    int pickerDay;

    ListView regionsList;
    Dialog regionsDialog;
    /**
     * Last position given to gps_Marker; these are the coordinates sent as latitude and longitude
     * in the cash-on-delivery request.
     */
    double markerLatitude;
    double markerLongitude;

    public static TextView texttotal;
    double pendingLatitude=0.0,pendingLongitude=0.0;
    /**
     * Set after the first onMapReady, so the first-fix marker and the address fill happen once
     * even if the callback comes again.
     */
    boolean mapInitialized=false;

    /**
     * String.valueOf turns null into the text "null". URLEncoder writes spaces as "+", which is
     * swapped for "%20", so "Main Rd & Co" becomes "Main%20Rd%20%26%20Co". If UTF-8 were
     * unsupported, the raw text would be returned unencoded.
     */
    private static String encodeParam(Object value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Reverse geocodes a point synchronously on the calling thread (the main thread, from
     * onMapReady and drag end) and overwrites the address fields from the first result. An empty
     * result changes nothing; an IOException is only printed.
     */
    public void getAddress(double lat, double lng) {

        geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses.size() > 0) {
                Address obj = addresses.get(0);
                addressLine = obj.getAddressLine(0);
                // The form reads parts 0 to 3 of the first address line split on commas. For "12,
                // Main Rd, Colony, City, State, Country", door gets "12", street gets " Main Rd,
                // Colony" and city gets " City". Leading spaces are kept. A line with fewer parts
                // leaves the later fields empty.
                String[] addressval = Arrays.copyOf(addressLine.split(","), 4);

                String ADDRESSS_SUB = (obj.getSubAdminArea()) + "," + (obj.getAdminArea());
                double latti = obj.getLatitude();
                double longg = obj.getLongitude();
                String country = obj.getSubAdminArea();
                String region = obj.getAdminArea();

                // addressLine keeps the first address line plus these values, one per line; a
                // missing value appears as "null". The location and save buttons fall back to this
                // text when the built address is empty.
                addressLine = addressLine + "\n" + obj.getCountryName();
                addressLine = addressLine + "\n" + obj.getCountryCode();
                addressLine = addressLine + "\n" + obj.getAdminArea();
                addressLine = addressLine + "\n" + obj.getPostalCode();
                addressLine = addressLine + "\n" + obj.getSubAdminArea();
                addressLine = addressLine + "\n" + obj.getLocality();
                addressLine = addressLine + "\n" + obj.getSubThoroughfare();
                doorNoField.setText(addressval[0]);
                // With fewer than three comma parts, part 2 is null and only part 1 is used: "12,
                // Main Rd" gives street " Main Rd".
                streetColonyField.setText(addressval[2] == null ? addressval[1] : addressval[1]+","+addressval[2]);
                cityDistrictField.setText(addressval[3]);
                // State, country and postal code come from the structured fields of the result,
                // not from the split line.
                stateProvinceField.setText(obj.getAdminArea());
                countryNameField.setText(obj.getCountryName());
                pinZipField.setText(obj.getPostalCode());

                System.out.println("obj.getCountryName()" + obj.getCountryName());

                System.out.println("obj.getCountryCode()" + obj.getCountryCode());
                System.out.println("obj.getAdminArea()" + obj.getAdminArea());
                System.out.println("obj.getPostalCode()" + obj.getPostalCode());
                System.out.println("obj.getSubAdminArea()" + obj.getSubAdminArea());
                System.out.println("obj.getLocality()" + obj.getLocality());
                System.out.println("obj.getSubThoroughfare()" + obj.getSubThoroughfare());

                Log.v("IGA", "Address" + logCounter);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the whole map before adding the marker, so at most one marker is ever shown. The
     * marker can be dragged, and this activity receives the drag-end event. Before onMapReady has
     * set map, only the marker position is kept.
     */
    public void gps_Marker(double lattitude, double longitude) {

        markerLatitude = lattitude;
        markerLongitude = longitude;
        // Keeping the coordinates before this check means a call that comes before the map is
        // ready still decides what the save request sends.
        if (map == null) return;

        map.clear();
        LatLng point=new LatLng(markerLatitude,markerLongitude);
        MarkerOptions markr=new MarkerOptions();
        markr.position(point);
        markr.title("i'm here");
        markr.draggable(true);
        map.addMarker(markr);
        // Registered on every call; it replaces the previous listener, so drag events keep coming
        // here after map.clear.
        map.setOnMarkerDragListener(this);

        // Centres the camera on the new marker at zoom level 17 with animation.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(point,17));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the form, takes the first GPS fix and attaches every listener; the map itself
        // arrives later through getMapAsync.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paywith_cash);
        // permitAll lets network and Geocoder calls run on the main thread. getAddress and
        // reverseGeocoding run there.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The launching intent must carry extras; without them getExtras returns null and this
        // line throws.
        extras = getIntent().getExtras();
        membershipId = extras.getString("membershipid");
        membershipPrice = extras.getString("membershipprice");
        membershipPlanName = extras.getString("membershipplanname");

        preferenceUtils = new PreferenceUtils(getApplicationContext());
        // Missing preferences read as empty strings, which are then sent as empty parameters.
        userCountry = preferenceUtils.getStringFromPreference(PreferenceUtils.USERCOUNTRY, "");
        userId = preferenceUtils.getStringFromPreference(PreferenceUtils.USERID, "");
        userEmail = preferenceUtils.getStringFromPreference(PreferenceUtils.USEREMAIL, "");

        // If no location is available, currentLatitude and currentLongitude stay 0.0, so
        // onMapReady places the marker at 0,0 and geocodes that point.
        gpsTracker = new GPSTracker(Paywith_cash.this);
        if (gpsTracker.canGetLocation()) {
            currentLatitude = gpsTracker.getLatitude();
            currentLongitude = gpsTracker.getLongitude();
        } else {
            gpsTracker.showSettingsAlert();
        }

        geocodingLocation = new GeocodingLocation();

        receiverNameField = (EditText) findViewById(R.id.recievername);
        mobileNoField = (EditText) findViewById(R.id.mobileno);
        doorNoField = (EditText) findViewById(R.id.doorno);
        streetColonyField = (EditText) findViewById(R.id.street_colony);
        cityDistrictField = (EditText) findViewById(R.id.citydist_name);
        stateProvinceField = (EditText) findViewById(R.id.state_province);
        countryNameField = (EditText) findViewById(R.id.countryname);
        pinZipField = (EditText) findViewById(R.id.pin_zip);
        locationButton = (Button) findViewById(R.id.getloc_btn);
        backButton = (ImageView) findViewById(R.id.Backbuy);
        saveAddressView = (TextView) findViewById(R.id.textsavemap);
        pickupTimeView = (TextView) findViewById(R.id.pickup_time);
        pickupDateView = (TextView) findViewById(R.id.pickup_date);
        pickupTimes = new ArrayList<String>();
        pickupDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Get current Date
                final Calendar c = Calendar.getInstance();
                pickerYear = c.get(Calendar.YEAR);
                pickerMonth = c.get(Calendar.MONTH);
                pickerDay = c.get(Calendar.DAY_OF_MONTH);

                // dateSetListener is assigned after this listener is set, but it is only read at
                // click time, by which point it is no longer null.
                DatePickerDialog datePickerDialog = new DatePickerDialog(Paywith_cash.this, dateSetListener, pickerYear, pickerMonth, pickerDay);
                datePickerDialog.show();

            }
        });
        dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {

                // Turns today's month into the 1-based value; onClick resets pickerMonth before
                // each dialog, so the today number matches the scale of chosenDate.
                pickerMonth = pickerMonth + 1;

                // The chosen date is compared with today's date, both as yyyymmdd numbers. Today
                // and earlier days are refused. pickupDate takes the chosen day, month and year.
                // For example, choosing day 15 of month index 2 gives "15-3-" followed by the year.
                int chosenDate = year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth;
                int today = pickerYear * 10000 + pickerMonth * 100 + pickerDay;
                if (today == chosenDate) {

                    Toast.makeText(Paywith_cash.this, "Not Available Today.", Toast.LENGTH_SHORT).show();
                } else if (chosenDate < today) {

                    Toast.makeText(Paywith_cash.this, "Please select valid date..", Toast.LENGTH_SHORT).show();
                } else {

                    pickupDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;

                    // The pickup date goes in as day-month-year text, URL-encoded along with the
                    // country.
                    pickupTimeUrl = MainService.url + "webservices/pickup_time?country_code=" + encodeParam(userCountry) + "&pickup_date=" + encodeParam(pickupDate);
                    System.out.println("timings" + pickupTimeUrl);
                    CheckNetwork checkNetwork = new CheckNetwork(Paywith_cash.this);
                    if (checkNetwork.isNetworkAvailable()) {
                        // timings ignores the argument and reads the pickupTimeUrl field, so the
                        // field must be set before execute.
                        new timings().execute(pickupTimeUrl);
                    } else {
                        Toast.makeText(Paywith_cash.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
                    }
                }

                // Logs today's date with the month already 1-based.
                System.out.println("date and month" + pickerDay + "/" + pickerMonth + "/" + pickerYear);
            }
        };


        // Built once and reused for every time choice; only its adapter changes between clicks.
        regionsDialog = new Dialog(Paywith_cash.this);
        regionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        regionsDialog.setContentView(R.layout.regions);
        regionsList = (ListView) regionsDialog.findViewById(R.id.regregions);

        pickupTimeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Before timings has filled the list, a click does nothing.
                if (pickupTimes.size() <= 0) {

                } else {
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Paywith_cash.this, android.R.layout.simple_list_item_1, pickupTimes);
                    // pickupDate is set before the request that fills pickupTimes, so it is
                    // non-null once the list has entries; equalsIgnoreCase(null) then returns
                    // false and the dialog opens.
                    if (!pickupDate.equalsIgnoreCase(null)) {
                        regionsList.setAdapter(adapter);
                        regionsDialog.show();
                    } else {
                        Toast.makeText(Paywith_cash.this, "Please select Date", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });
        regionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                regionsDialog.dismiss();
                // The chosen text is what the save button later reads as pickup_time.
                pickupTimeView.setText(pickupTimes.get(position));

            }
        });
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_dialog);
        // The map is delivered later to onMapReady; until then map is null and gps_Marker only
        // stores coordinates.
        mapFragment.getMapAsync(this);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Forward geocodes the typed address and moves the marker there. If the lookup fails,
        // reverseGeocoding returns null or throws, the catch swallows it, and the marker goes to
        // the previous static coordinates.
        locationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                doorNoText = doorNoField.getText().toString();
                streetText = streetColonyField.getText().toString();
                cityDistrictText = cityDistrictField.getText().toString();
                stateText = stateProvinceField.getText().toString();
                countryText = countryNameField.getText().toString();
                pinZipText = pinZipField.getText().toString();

                // Country and postal code are joined with no separator: "12", "Main Rd", "Town",
                // "S", "C", "600001" gives "12,Main Rd,Town,S,C600001".
                fullAddress = doorNoText + "," + streetText + "," + cityDistrictText + "," + stateText + "," + countryText + pinZipText;

                System.out.println("addresssss" + fullAddress);

                try {
                    LatLng p1 = null;
                    if (fullAddress.isEmpty()) {
                        p1 = reverseGeocoding(addressLine);
                        lattitude = p1.latitude;
                    } else {
                        p1 = reverseGeocoding(fullAddress);
                        lattitude = p1.latitude;
                    }
                    longitude = p1.longitude;
                } catch (Exception e) {


                }
                // Moving the marker updates markerLatitude, so this position is the one later sent
                // by the save button.
                gps_Marker(lattitude, longitude);


            }

        });

        // Validates the form, geocodes it and sends the cash-on-delivery request; the geocoded
        // point updates only the static coordinates, while the request uses the marker position.
        saveAddressView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                receiverNameText = receiverNameField.getText().toString();
                // The text fields are trimmed, so "Main Road" stays as it is and a field with only
                // spaces counts as empty in the check below. The mobile number and the postal code
                // lose every space.
                receiverNameText = receiverNameText.trim();
                mobileNoText = mobileNoField.getText().toString();
                mobileNoText = mobileNoText.replaceAll(" ", "");
                doorNoText = doorNoField.getText().toString();
                doorNoText = doorNoText.trim();
                streetText = streetColonyField.getText().toString();
                streetText = streetText.trim();
                cityDistrictText = cityDistrictField.getText().toString();
                cityDistrictText = cityDistrictText.trim();
                stateText = stateProvinceField.getText().toString();
                stateText = stateText.trim();
                countryText = countryNameField.getText().toString();
                countryText = countryText.trim();
                pinZipText = pinZipField.getText().toString();
                pinZipText = pinZipText.replaceAll(" ", "");

                // Space-joined for geocoding; unlike the location button, no commas separate the
                // parts.
                fullAddress = doorNoText + " " + streetText + " " + cityDistrictText + " " + stateText + " " + countryText + pinZipText;

                System.out.println("addresssss" + fullAddress);

                try {
                    LatLng p1 = null;
                    if (fullAddress.isEmpty()) {
                        p1 = reverseGeocoding(addressLine);
                        lattitude = p1.latitude;
                    } else {
                        p1 = reverseGeocoding(fullAddress);
                        lattitude = p1.latitude;
                    }
                    longitude = p1.longitude;
                } catch (Exception e) {


                }


                // Every field must be non-empty after trimming or space removal; one empty field
                // stops the request and shows the message.
                if (receiverNameText.equals("") || mobileNoText.equals("") || doorNoText.equals("") || streetText.equals("") || cityDistrictText.equals("") || stateText.equals("") || countryText.equals("") || pinZipText.equals("")) {


                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.enterallfields), Toast.LENGTH_SHORT).show();

                } else {

                    savedReceiverName = receiverNameText;
                    savedMobileNo = mobileNoText;
                    savedDoorNo = doorNoText;
                    savedStreet = streetText;
                    savedCity = cityDistrictText;
                    savedState = stateText;
                    savedCountry = countryText;
                    savedPinZip = pinZipText;

                    // Date and time are read from the views rather than from pickupDate; after
                    // timings, pickupDateView shows the server's pickup_date.
                    String sDate = pickupDateView.getText().toString().trim();
                    String sTime = pickupTimeView.getText().toString().trim();
                    // The marker coordinates are appended as raw double text; every other value
                    // goes through encodeParam.
                    codRequestUrl = MainService.url + "webservices/cod_request?user_id=" + encodeParam(userId) + "&membership_id=" + encodeParam(membershipId) + "&amount=" + encodeParam(membershipPrice) + "&name=" + encodeParam(savedReceiverName) + "&mobile=" + encodeParam(savedMobileNo) + "&location=" + encodeParam(savedDoorNo) + "&area=" + encodeParam(savedStreet) + "&district=" + encodeParam(savedCity) + "&state=" + encodeParam(savedState) + "&country=" + encodeParam(savedCountry) + "&latitude=" + markerLatitude + "&longitude=" + markerLongitude + "&pickup_date=" + encodeParam(sDate) + "&pickup_time=" + encodeParam(sTime);
                    CheckNetwork checkNetwork = new CheckNetwork(Paywith_cash.this);
                    if (checkNetwork.isNetworkAvailable()) {
                        // Send_details reads codRequestUrl from the field, so the URL must be
                        // built before this call.
                        new Send_details().execute();
                    } else {
                        Toast.makeText(Paywith_cash.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
                    }

                }

            }

        });

    }

    @Override
    public void onMapReady(GoogleMap map1) {
        // map is stored before the guard, so a later call still replaces the map that gps_Marker
        // draws on.
        map = map1;
        if(mapInitialized) return;
        gps_Marker(currentLatitude,currentLongitude);
        getAddress(currentLatitude, currentLongitude);
        mapInitialized=true;

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

        // Shows a fixed toast on each drag end before the update.
        Toast.makeText(this, "working", Toast.LENGTH_SHORT).show();
        LatLng dragPosition = marker.getPosition();
        double dragLat = dragPosition.latitude;
        double dragLong = dragPosition.longitude;

        gps_Marker(dragLat, dragLong);
        getAddress(dragLat, dragLong);
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    /**
     * Looks up coordinates for an address text and returns the first match. An IOException gives
     * null; an empty match list makes get(0) throw, and that exception reaches the caller's catch.
     */
    public LatLng reverseGeocoding(String fullAddress) {
        Geocoder coder = new Geocoder(this);
        Address gotaddress;
        List<Address> address;
        LatLng p1;

        Log.e("reverseGeocoding", "reverseGeocoding");

        try {
            address = coder.getFromLocationName(fullAddress, 1);

            gotaddress = address.get(0);
            p1 = new LatLng(gotaddress.getLatitude(), gotaddress.getLongitude());
            Log.e("My Current loction ads", "" + p1);
            return p1;

        } catch (IOException ex) {
            Log.e("IOException", ex.toString());
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches the pickup times for the chosen date and fills pickupTimes, showing a blocking
     * progress dialog while it runs.
     */
    private class timings extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Creates a new dialog each time and stores it in the shared field that Send_details
            // also uses.
            progressDialog = new ProgressDialog(Paywith_cash.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override

        protected String doInBackground(String... uri) {

            responseJson = jsonparserget.makeHttpRequest(pickupTimeUrl);
            responseText = responseJson.toString();
            System.out.println("FrstHomeResponse: " + responseText);

            return responseText;

        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (responseJson != null) {

                try {
                    // getString throws if a key is missing; the later keys are then skipped, and
                    // pickupTimes keeps its previous entries because the clear comes after these
                    // reads.
                    pickupStatus = responseJson.getString("status");
                    pickupMessage = responseJson.getString("message");
                    responseDate = responseJson.getString("pickup_date");
                    JSONArray arry = responseJson.getJSONArray("data");
                    // Cleared before refilling, so times from an earlier date never mix with the
                    // new ones.
                    pickupTimes.clear();
                    for (int i = 0; i < arry.length(); i++) {
                        pickupTimes.add(arry.optString(i));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Shows the date the server echoed back; if parsing stopped before pickup_date,
                // the previous value, or null, is shown.
                pickupDateView.setText(responseDate);
                if (pickupMessage != null) {
                    Toast.makeText(Paywith_cash.this, pickupMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Sends the cash-on-delivery request built by the save button and reacts to the server's
     * message.
     */
    private class Send_details extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is only created by timings, which may not have run yet
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(Paywith_cash.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        }

        @Override

        protected String doInBackground(String... uri) {

            // Overwrites the responseJson shared with timings.
            responseJson = jsonparserget.makeHttpRequest(codRequestUrl);
            responseText = responseJson.toString();
            System.out.println("FrstHomeResponse: " + responseText);

            return responseText;

        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (responseJson != null) {

                try {
                    codStatus = responseJson.getString("status");
                    // If message is missing, codMessage keeps its earlier value, and the toast
                    // shows "null" when no message has ever been read.
                    codMessage = responseJson.getString("message");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Toast.makeText(Paywith_cash.this, "" + codMessage, Toast.LENGTH_SHORT).show();
                // Success is detected only by this exact message text, not by status. On success
                // an admin email request is sent on another thread, then the activity opens
                // COD_request and finishes, so Back does not return to this form.
                if ("Request raised successfully".equals(codMessage)) {
                    emailRequestUrl = MainService.url + "webservices/cod_admin_emailrequest?admin_id=2147484848" + "&email=" + encodeParam(userEmail);
                    System.out.println("COD_mail_Request" + emailRequestUrl);
                    // Runs without waiting for a result; the reply goes into codResponseJson while
                    // the activity moves on at once.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            codResponseJson = jsonparserget.makeHttpRequest(emailRequestUrl);
                            codResponseText = codResponseJson.toString();
                        }
                    }).start();

                    Intent i = new Intent(Paywith_cash.this, COD_request.class);
                    startActivity(i);
                    finish();

                }
            }
        }
    }

    /**
     * Handles a message from geocoding: with what 1 it copies the address text and coordinates
     * from the bundle into the activity's address and the static fields; any other value clears
     * the activity's geocodingLocation.
     */
    class GeocoderHandler extends Handler {
        Paywith_cash activity;

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    activity.address = bundle.getString("address");
                    // Writes the static coordinates that gps_Marker uses after the location
                    // button.
                    lattitude = bundle.getDouble("latti");
                    longitude = bundle.getDouble("longg");
                    System.out.println("valueeee" + lattitude + "longitusewe" + longitude);
                    break;
                default:
                    activity.geocodingLocation = null;
            }

        }
    }
}
