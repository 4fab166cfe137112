/*
 * Lets a user choose offers from one outlet and place a delivery order for them. onCreate reads
 * the outlet, user, category and optional address ids from the intent and takes a GPS fix. It then
 * runs one of two background tasks that fetch the offers into a RecyclerView backed by
 * PlaceOrderAdapter. A dialog with a map and address fields collects the delivery point: the
 * marker starts at the GPS fix, dragging it fills the fields by reverse geocoding, and the dialog
 * buttons geocode the typed fields back onto the map and into the static lattitude and longitude.
 * The place-order button needs at least one offer selected in the adapter's static state and a
 * saved delivery point, then sends the order and opens HomeActivity on success.
 */
package com.torrorex.mydiscounter.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torrorex.mydiscounter.Adapters.PlaceOrderAdapter;
import com.torrorex.mydiscounter.DataModels.DetailsOffersModel;
import com.torrorex.mydiscounter.Fragments.GPSTracker;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.GeocodingLocation;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceOrderOnlineActivity extends AppCompatActivity implements GoogleMap.OnMarkerDragListener, OnMapReadyCallback {

    /**
     * Fields from offerRowId through endDate hold the values of the JSON offer currently being
     * read while a fetch task's loop builds each DetailsOffersModel; each iteration overwrites
     * them.
     */
    String response, moreAddressesUrl, addressId, outletIdArg, userId, categoryId, outletDetailsUrl, message, offerRowId,offerId,outletAddressId,offerStatus,outletId,categoryIdArg,
            descriptionEn,descriptionAr,image,offerType,offerTitle,offerSubtitle,createdAt,nature,ufName,ulName,redeemDate,validTo,price,specialOffer,startDate,endDate;
    /**
     * Set from the "status" key of the last response parsed; only the value 1 leads into the
     * success branches.
     */
    int status;
    /**
     * Created once in onCreate and only appended to by the fetch tasks, so any adapter built here
     * reads every model added so far.
     */
    ArrayList<DetailsOffersModel> offerModels;
    TextView titleView,saveMapView;
    Bundle intentExtras;
    RecyclerView offersRecycler;
    ImageView backImage,backBuyImage;
    ProgressDialog progressDialog;
    /**
     * Shared by all three background tasks: each doInBackground writes it and the matching
     * onPostExecute reads it, so two tasks running at once would read each other's response.
     */
    JSONObject responseJson = null;
    TextView noOffersText,deliveryPointText;
    /**
     * Public static, so it can be reached without a reference to this activity; each onCreate
     * rebinds it to the current layout's grand-total view.
     */
    public static TextView texttotal;
    Button placeOrderButton;

    GeocodingLocation geocodingLocation;
    String address;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Dialog mapsDialog;
    EditText recievername, mobilenumber, doorno, streetcolony, citydistname, province, countryname, pincode;
    Button btngetloc;
    String rname, mnumber, doornoo, streetname, cityname, provincee, countrynamee, pin, addres;


    // Google Map
    GoogleMap googleMap;

    Geocoder geocoder;
    String addressText;

    /**
     * Static point sent with the order. The dialog's locate and save buttons set it from
     * geocoding, and reverseGeocoding returns it when a lookup fails. Being static, it keeps its
     * value across instances of this activity.
     */
    public static double lattitude;
    public static double longitude;
    GPSTracker gpsTracker;
    /**
     * Set only in onCreate when GPSTracker can get a location; otherwise both stay 0.0, and
     * onMapReady places the first marker at 0,0.
     */
    double currentLatitude, currentLongitude;

    SupportMapFragment mapFragment;
    int addressIndex;

    double savedLatitude = 0, savedLongitude = 0;
    /**
     * Makes onMapReady draw the first marker and fill the address fields only on its first call.
     */
    boolean mapReady=false;

    /**
     * Stay null until the dialog is saved with every field filled. The place-order button checks
     * all eight for null, so an order can't be sent before a valid save.
     */
    String receiverName, receiverMobile, deliveryLocation, deliveryArea, deliveryDistrict, deliveryState, deliveryCountry, deliveryPostalCode;
    StringBuffer selectedIdsBuffer,selectedValuesBuffer;

    String placeOrderUrl;

    String orderOutletId, orderUserId, orderOffers, orderAmount, orderReceiverName, orderReceiverMobile, orderLatitude, orderLongitude, orderId, orderStatus;

    /**
     * Wires up the views and the address dialog, starts the offer fetch, and sets the place-order
     * handler. The map callback and the click handlers run later, after these fields are assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order_online);

        titleView = (TextView) findViewById(R.id.title);
        backImage = (ImageView) findViewById(R.id.Back);
        gpsTracker = new GPSTracker(PlaceOrderOnlineActivity.this);

        // check if GPS enabled
        if (gpsTracker.canGetLocation()) {
            currentLatitude = gpsTracker.getLatitude();
            currentLongitude = gpsTracker.getLongitude();

        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gpsTracker.showSettingsAlert();
        }

        intentExtras = getIntent().getExtras();
        // A missing "address_id" picks the main-address fetch below and is later sent with the
        // order as "main".
        addressId = intentExtras.getString("address_id");
        outletIdArg = intentExtras.getString("outlet_id");
        userId = intentExtras.getString("userid");
        categoryIdArg = intentExtras.getString("category_id");
        System.out.println("jhfgjf "+addressId);
        // Made before either fetch task starts, because their onPostExecute appends to it.
        offerModels = new ArrayList<DetailsOffersModel>();

        noOffersText = (TextView) findViewById(R.id.textrecyclerplaceorder);
        offersRecycler = (RecyclerView) findViewById(R.id.recyclerplaceorder);
        placeOrderButton = (Button) findViewById(R.id.btnplaceorder);
        texttotal = (TextView) findViewById(R.id.tvgrandtotal_placeorder);
        deliveryPointText = (TextView) findViewById(R.id.selectdeliverypoint);

        offersRecycler.setHasFixedSize(false);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        offersRecycler.setLayoutManager(layoutManager);
        offersRecycler.setItemAnimator(new DefaultItemAnimator());

        deliveryPointText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the one dialog built below; its fields keep whatever text they had when it
                // was last closed.
                mapsDialog.show();
            }
        });

        geocodingLocation = new GeocodingLocation();

            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefsEditor = prefs.edit();

        titleView.setText(getResources().getString(R.string.placeorderonline));
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The dialog is created once and reused. Back closes it, but a touch outside does not.
        mapsDialog = new Dialog(PlaceOrderOnlineActivity.this);
        mapsDialog.setContentView(R.layout.mapsdialog);
        mapsDialog.setCancelable(true);
        mapsDialog.setCanceledOnTouchOutside(false);
        mapsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mapsDialog.getWindow().setGravity(Gravity.CENTER);

        recievername = (EditText) mapsDialog.findViewById(R.id.recievername);
        mobilenumber = (EditText) mapsDialog.findViewById(R.id.mobileno);
        doorno = (EditText) mapsDialog.findViewById(R.id.doorno);
        streetcolony = (EditText) mapsDialog.findViewById(R.id.street_colony);
        citydistname = (EditText) mapsDialog.findViewById(R.id.citydist_name);
        province = (EditText) mapsDialog.findViewById(R.id.state_province);
        countryname = (EditText) mapsDialog.findViewById(R.id.countryname);
        pincode = (EditText) mapsDialog.findViewById(R.id.pin_zip);
        btngetloc = (Button) mapsDialog.findViewById(R.id.getloc_btn);
        backBuyImage = (ImageView) mapsDialog.findViewById(R.id.Backbuy);
        saveMapView = (TextView) mapsDialog.findViewById(R.id.textsavemap);

        // The map fragment is found through the activity's fragment manager by the id
        // R.id.map_dialog, and getMapAsync then calls onMapReady on this activity.
        mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_dialog));

        backBuyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapsDialog.dismiss();
            }
        });
        mapFragment.getMapAsync(this);

        btngetloc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The locate button joins the raw fields with commas, geocodes the result and
                // moves the marker there. For example "1", "Main", "Town", "State", "Land", "123"
                // gives "1,Main,Town,State,Land123".
                doornoo = doorno.getText().toString();
                streetname = streetcolony.getText().toString();
                cityname = citydistname.getText().toString();
                provincee = province.getText().toString();
                countrynamee = countryname.getText().toString();
                pin = pincode.getText().toString();
                addres = doornoo + "," + streetname + "," + cityname + "," + provincee + "," + countrynamee + pin;
                System.out.println("addresssss" + addres);

                if (addres.isEmpty()) {

                    LatLng latLng = reverseGeocoding(addressText);
                    lattitude = latLng.latitude;
                    longitude = latLng.longitude;

                } else {

                    LatLng latLng = reverseGeocoding(addres);
                    lattitude = latLng.latitude;
                    longitude = latLng.longitude;

                }
                // Clears the map and draws the marker at the geocoded point; an address not found
                // leaves the point where it was.
                gps_Marker(lattitude, longitude);


            }
        });


        saveMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rname = recievername.getText().toString();
                // The text fields are trimmed, so a field typed as only spaces counts as empty in
                // the check below, and "12 Main St" is saved and sent as it is. The mobile number
                // and the postal code lose every space.
                rname = rname.trim();
                mnumber = mobilenumber.getText().toString();
                mnumber = mnumber.replaceAll(" ", "");
                doornoo = doorno.getText().toString();
                doornoo = doornoo.trim();
                streetname = streetcolony.getText().toString();
                streetname = streetname.trim();
                cityname = citydistname.getText().toString();
                cityname = cityname.trim();
                provincee = province.getText().toString();
                provincee = provincee.trim();
                countrynamee = countryname.getText().toString();
                countrynamee = countrynamee.trim();
                pin = pincode.getText().toString();
                pin = pin.replaceAll(" ", "");

                // This is built from the trimmed fields and the space-stripped postal code, joined
                // by single spaces, with country and postal code run together. For example "A",
                // "B", "C", "D", "E", "99" gives "A B C D E99".
                addres = doornoo + " " + streetname + " " + cityname + " " + provincee + " " + countrynamee + pin;
                System.out.println("addresssss" + addres);

                if (addres.isEmpty()) {

                    // The address is geocoded before the field check, so lattitude and longitude
                    // change even when the save is rejected. An address not found keeps them.
                    LatLng latLng = reverseGeocoding(addressText);
                    lattitude = latLng.latitude;
                    longitude = latLng.longitude;

                } else {

                    LatLng latLng = reverseGeocoding(addres);
                    lattitude = latLng.latitude;
                    longitude = latLng.longitude;
                }

                // Every field must be non-empty after trimming (or after space removal for mobile
                // and postal code). If not, a toast is shown and the delivery fields keep their
                // last saved values.
                if (rname.equalsIgnoreCase("") || mnumber.equalsIgnoreCase("") || doornoo.equalsIgnoreCase("") || streetname.equalsIgnoreCase("")
                        || cityname.equalsIgnoreCase("") || provincee.equalsIgnoreCase("") || countrynamee.equalsIgnoreCase("") || pin.equalsIgnoreCase("")) {

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.enterallfields), Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.addresssavedsucess), Toast.LENGTH_LONG).show();

                    // The only place the delivery fields are set, so the order always carries the
                    // last successfully saved dialog values.
                    receiverName = rname;
                    receiverMobile = mnumber;
                    deliveryLocation = doornoo;
                    deliveryArea = streetname;
                    deliveryDistrict = cityname;
                    deliveryState = provincee;
                    deliveryCountry = countrynamee;
                    deliveryPostalCode = pin;

                    mapsDialog.dismiss();
                    deliveryPointText.setText(getResources().getString(R.string.addresssaved));

                }

            }
        });

        // One progress dialog is shared by all three tasks. It can't be cancelled and is dismissed
        // only in each task's onPostExecute.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        // With no address id the request asks for "main"; otherwise the given id is sent, and the
        // result is parsed by a separate task.
        if (addressId == null) {

            outletDetailsUrl = MainService.url + "webservices/outlet_offers?outlet_id="+outletIdArg+"&address_id="+"main"+
                    "&user_id="+userId+"&category_id="+categoryIdArg+"" ;
            System.out.println("detailsurl " + outletDetailsUrl);

            // When offline, only a toast is shown and no offer list is loaded.
            if (new CheckNetwork(PlaceOrderOnlineActivity.this).isNetworkAvailable()) {

                new outletdetails().execute(outletDetailsUrl);
            } else {
                Toast.makeText(PlaceOrderOnlineActivity.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
            }

        }else {

            moreAddressesUrl = MainService.url + "webservices/outlet_offers?outlet_id="+outletIdArg+"&address_id="+addressId+
                    "&user_id="+userId+"&category_id="+categoryIdArg+"" ;
            System.out.println("detailsurlmoreaddresses " + moreAddressesUrl);
            if (new CheckNetwork(PlaceOrderOnlineActivity.this).isNetworkAvailable()) {
                new outletdetailsmoreaddresses().execute(moreAddressesUrl);
            } else {
                Toast.makeText(PlaceOrderOnlineActivity.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
            }

        }

        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                System.out.println("sbfgsfbg "+PlaceOrderAdapter.selectedcheckboxes);

                // An order needs at least one offer id in the adapter's static selectedIds, then a
                // saved delivery point; each missing step shows its own toast.
                if (PlaceOrderAdapter.selectedIds.size() != 0) {
                    System.out.println("size "+PlaceOrderAdapter.selectedIds.size());

                    if (receiverName != null && receiverMobile != null && deliveryLocation != null && deliveryArea != null && deliveryDistrict != null && deliveryState != null && deliveryCountry != null && deliveryPostalCode != null) {

                        selectedIdsBuffer = new StringBuffer();
                        selectedValuesBuffer = new StringBuffer();

                        // The selection is copied into a list so the loop can index it, in the
                        // order the collection iterates.
                        List<String> selectedOfferIds = new ArrayList<>(PlaceOrderAdapter.selectedIds);

                        for (int i = 0; i < selectedOfferIds.size(); i++) {
                            String selectedOfferId = selectedOfferIds.get(i);
                            selectedIdsBuffer.append(selectedOfferId);
                            selectedIdsBuffer.append(",");

                            // Reads the string stored under the offer id in default preferences,
                            // or "" when there is none. The same key is then overwritten with the
                            // int 0 and committed, once per offer.
                            Object value = prefs.getString(selectedOfferId, "");
                            selectedValuesBuffer.append(value);
                            System.out.println("vvvvvvval=="+selectedValuesBuffer);
                            selectedValuesBuffer.append(",");


                            prefsEditor.putInt(selectedOfferIds.get(i),0);
                            prefsEditor.commit();

                        }
                        // Drops the trailing comma: ids "5" and "9" build "5,9," and become "5,9".
                        // The values buffer is trimmed the same way.
                        if (selectedIdsBuffer.length() > 1)
                            selectedIdsBuffer.deleteCharAt(selectedIdsBuffer.length() - 1);

                        if (selectedValuesBuffer.length() > 1)
                            selectedValuesBuffer.deleteCharAt(selectedValuesBuffer.length() - 1);

                        System.out.println("*************  ids and values="+selectedIdsBuffer+"====="+selectedValuesBuffer);

                        // The selection is cleared before the request is sent, so after a failed
                        // order nothing is still selected.
                        PlaceOrderAdapter.selectedIds.clear();

                        System.out.println("iddddddddddddssssssssss "+selectedIdsBuffer.toString());
                        // Because addressId is a field, this fallback stays set for any later
                        // order from this activity.
                        if (addressId == null) {
                            addressId = "main";
                        }

                        // Each text value passes through encodeParam and the amount is
                        // PlaceOrderAdapter.sum. The coordinates are appended as plain double
                        // text, e.g. 25.2 becomes "25.2".
                        placeOrderUrl = MainService.url + "webservices/delivery_place_order?outlet_id="+encodeParam(outletIdArg)+"&user_id="+encodeParam(userId)+
                                "&offers="+encodeParam(selectedIdsBuffer.toString())+"&amount="+encodeParam(String.valueOf(PlaceOrderAdapter.sum))
                                +"&receiver_name="+encodeParam(receiverName)+"&receiver_mobile="+encodeParam(receiverMobile)+"&location="+encodeParam(deliveryLocation)+
                                "&area="+encodeParam(deliveryArea)+"&district="+encodeParam(deliveryDistrict)+"&state="+encodeParam(deliveryState)+"&country="+encodeParam(deliveryCountry)+
                                "&postal_code="+encodeParam(deliveryPostalCode)+"&latitude="+lattitude+"&longitude="+longitude+"&address_id="+encodeParam(addressId)+"" ;

                        System.out.println("placeorderurl "+placeOrderUrl);

                        new placeordertask().execute(placeOrderUrl);

                    } else {

                        Toast.makeText(getApplicationContext(),getString(R.string.pleaseselectdeliverypoint), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.pleaseselectoffer), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * String.valueOf turns null into the text "null", so a null value is sent as "null". UTF-8 is
     * a charset every Java platform must support, so the catch only satisfies the checked
     * exception.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fills the dialog fields from the first reverse-geocoding result at the given point. The
     * first address line is split into comma-separated parts: the first goes to door number, the
     * second and third to street, the fourth to city; a part the line lacks leaves its field
     * empty. Parts after the first keep their leading space, e.g. "1, Main St, Old Town,
     * Springfield" gives street " Main St, Old Town".
     */
    public void getAddress(double lati, double longi) {

        geocoder = new Geocoder(this, Locale.getDefault());
        try {

            // Asks for one address at the point; an IOException from the lookup is shown to the
            // user as a toast and leaves the fields as they were.
            List<Address> addresses = geocoder.getFromLocation(lati, longi, 1);
            if (addresses.size() > 0) {

                Address obj = addresses.get(0);
                addressText = obj.getAddressLine(0);

                // Padding to four entries with nulls lets a line with fewer commas be read without
                // an index error.
                String[] elements = Arrays.copyOf(addressText.split(","), 4);

                String no = elements[0];
                String streetName = elements[1];
                String areaname = elements[2];
                String cityname = elements[3];


                String namestate = obj.getSubAdminArea() + "," + obj.getAdminArea();

                Double latti = obj.getLatitude();
                Double longti = obj.getLongitude();
                String cityNamee = obj.getSubAdminArea();
                String stateName = obj.getAdminArea();

                // Extra lines are appended to addressText. This multi-line text is what the dialog
                // buttons pass to reverseGeocoding in their empty-address branch. A part the
                // Address lacks is appended as the text "null".
                addressText = addressText + "\n" + obj.getCountryName();
                addressText = addressText + "\n" + obj.getCountryCode();
                addressText = addressText + "\n" + obj.getAdminArea();
                addressText = addressText + "\n" + obj.getPostalCode();
                addressText = addressText + "\n" + obj.getSubAdminArea();
                addressText = addressText + "\n" + obj.getLocality();
                addressText = addressText + "\n" + obj.getSubThoroughfare();

                doorno.setText(no);
                streetcolony.setText(areaname == null ? streetName : streetName + "," + areaname);
                citydistname.setText(cityname);
                // State, country and postal code come straight from the Address fields, not from
                // the split line; a null value leaves that field empty.
                province.setText(obj.getAdminArea());
                countryname.setText(obj.getCountryName());
                pincode.setText(obj.getPostalCode());

                System.out.println("obj.getCountryName()" + obj.getCountryName());
                System.out.println("obj.getCountryCode()" + obj.getCountryCode());
                System.out.println("obj.getAdminArea()" + obj.getAdminArea());
                System.out.println("obj.getPostalCode()" + obj.getPostalCode());
                System.out.println("obj.getSubAdminArea()" + obj.getSubAdminArea());
                System.out.println("obj.getLocality()" + obj.getLocality());
                System.out.println("obj.getSubThoroughfare()" + obj.getSubThoroughfare());

                Log.v("IGA", "Address" + addressIndex);

            }

        } catch (IOException e) {
            e.printStackTrace();

            Toast.makeText(PlaceOrderOnlineActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes every marker, adds one draggable marker, registers this activity for drag events and
     * animates to zoom 17. Any exception, including one from googleMap still being null before
     * onMapReady, is swallowed, so the call then does nothing.
     */
    public void gps_Marker(double paramLatitude, double paramLongitude) {
        try {
            googleMap.clear();
            LatLng marker = new LatLng(paramLatitude, paramLongitude);
            MarkerOptions marOption = new MarkerOptions();
            marOption.position(marker);
            marOption.title("i'm here");
            marOption.draggable(true);
            googleMap.addMarker(marOption);
            googleMap.setOnMarkerDragListener(this);
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker, 17));


        } catch (Exception e) {
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored on every call, so later marker drawing uses the latest map instance.
        this.googleMap = googleMap;

        if (mapReady) {
            return;
        }else {

            // Marker drawing method
            gps_Marker(currentLatitude, currentLongitude);

            // Address extract from geocoding
            getAddress(currentLatitude, currentLongitude);
            mapReady=true;
        }

    }


    @Override
    public void onMarkerDrag(Marker marker) {

    }

    /**
     * Redraws the marker where it was dropped and refills the dialog fields from that point. The
     * static lattitude and longitude are not changed here; only the dialog buttons update them.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {

        // Selecting selected marker in maps

        LatLng latLng = marker.getPosition();
        double latitude = latLng.latitude;
        double longitude = latLng.longitude;
        gps_Marker(latitude, longitude);
        getAddress(latitude, longitude);

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    // Looks up the latitude and longitude of an address string; an address not found, or a failed
    // lookup, gives the current point, so the callers keep it

    public LatLng reverseGeocoding(String location) {

        Geocoder geocoder = new Geocoder(this);
        Log.e("reverseGeocoding", "reverseGeocoding");

        List<Address> addressList;

        try {
            addressList = geocoder.getFromLocationName(location, 1);
            if (addressList.isEmpty()) return new LatLng(lattitude, longitude);

            Log.e("My Current loction ads", "" + new LatLng(addressList.get(0).getLatitude(), addressList.get(0).getLongitude()));

            return new LatLng(addressList.get(0).getLatitude(), addressList.get(0).getLongitude());

        } catch (IOException e) {
            Log.e("IOException", e.toString());
            e.printStackTrace();
        }
        return new LatLng(lattitude, longitude);
    }

    /**
     * On a message with what 1, copies the bundle's address into con and its coordinates into the
     * static fields. Any other what sets con's geocodingLocation to null. con must be assigned
     * before a message arrives.
     */
    class GeocoderHandler extends Handler {

        PlaceOrderOnlineActivity con;

        @Override
        public void handleMessage(Message message) {

            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    con.address = bundle.getString("address");
                    lattitude = bundle.getDouble("latti");
                    longitude = bundle.getDouble("longg");
                    System.out.println("valueeee" + lattitude + "longitusewe" + longitude);
                    break;
                default:
                    con.geocodingLocation = null;
            }
        }

    }

    /**
     * Loads offers for the outlet's main address. onPreExecute shows the progress dialog,
     * doInBackground makes the blocking request, and onPostExecute parses the response on the UI
     * thread.
     */
    private class outletdetails extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] parms) {
            // Reads the URL from the field set in onCreate; the execute argument is not used.
            responseJson = jsonparserget.makeHttpRequest(outletDetailsUrl);
            response = responseJson.toString();

            System.out.println("placeorderdetailsurlResponse: " + response);

            return response;
        }

        @Override
        protected void onPostExecute(Object o) {
            progressDialog.dismiss();

            if (responseJson != null) {

                try {
                    status = responseJson.getInt("status");

                    // A status other than 1 leaves the list unchanged and sets no adapter.
                    if (status == 1) {

                        JSONArray offers_dataArray = responseJson.getJSONArray("offers_data");

                        System.out.println("lengthhhhh"+offers_dataArray.length());

                        // An empty array shows the no-offers text; the adapter is still set below
                        // with the current list.
                        if (offers_dataArray.length() == 0){

                            noOffersText.setVisibility(View.VISIBLE);
                            noOffersText.setText(getResources().getString(R.string.nooffers));
                        }else {
                            // Each getString throws JSONException on a missing key. That ends the
                            // loop and skips the adapter below, while models already added stay in
                            // offerModels.
                            for (int i = 0; i < offers_dataArray.length(); i++) {

                                JSONObject offersObj = offers_dataArray.getJSONObject(i);

                                offerRowId = offersObj.getString("id");
                                offerId = offersObj.getString("offer_id");
                                outletAddressId = offersObj.getString("outlet_address_id");
                                offerStatus = offersObj.getString("status");
                                outletId = offersObj.getString("outlet_id");
                                categoryId = offersObj.getString("category_id");
                                descriptionEn = offersObj.getString("description_en");
                                descriptionAr = offersObj.getString("description_ar");
                                image = offersObj.getString("image");
                                offerType = offersObj.getString("type");
                                createdAt = offersObj.getString("created_at");
                                nature = offersObj.getString("nature");
                                ufName = offersObj.getString("uf_name");
                                ulName = offersObj.getString("ul_name");
                                redeemDate = offersObj.getString("redeem_date");
                                validTo = offersObj.getString("valid_to");
                                price = offersObj.getString("price");
                                specialOffer = offersObj.getString("special_offer");
                                startDate = offersObj.getString("start_date");
                                endDate = offersObj.getString("end_date");

                                DetailsOffersModel model = new DetailsOffersModel(offerRowId,offerId,outletAddressId,offerStatus,
                                        outletId,categoryId,descriptionEn,descriptionAr,image,
                                        offerType,offerTitle,offerSubtitle,createdAt,nature,ufName,
                                        ulName,redeemDate,validTo,price,specialOffer,
                                        startDate,endDate);

                                offerModels.add(model);

                            }

                        }

                        // A new adapter is built over the shared list each time a response is
                        // parsed.
                        PlaceOrderAdapter adapter = new PlaceOrderAdapter(getApplicationContext(),offerModels);
                        offersRecycler.setAdapter(adapter);


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Same parsing as outletdetails, for the URL that carries a specific address id.
     */
    private class outletdetailsmoreaddresses extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] parms) {
            // Cleared before the request, so onPostExecute never reads a response left over from
            // an earlier task.
            responseJson = null;
            responseJson = jsonparserget.makeHttpRequest(moreAddressesUrl);
            response = responseJson.toString();

            System.out.println("placeorderdetailsurlmoreaddressesResponse: " + response);

            return response;
        }

        @Override
        protected void onPostExecute(Object o) {
            progressDialog.dismiss();

            try {
                status = responseJson.getInt("status");

                if (status == 1) {

                    JSONArray offers_dataArray = responseJson.getJSONArray("offers_data");

                    System.out.println("lengthhhhh"+offers_dataArray.length());

                    if (offers_dataArray.length() == 0){

                        noOffersText.setVisibility(View.VISIBLE);
                        noOffersText.setText(getResources().getString(R.string.nooffers));
                    }else {
                        for (int i = 0; i < offers_dataArray.length(); i++) {

                            JSONObject offersObj = offers_dataArray.getJSONObject(i);

                            offerRowId = offersObj.getString("id");
                            offerId = offersObj.getString("offer_id");
                            outletAddressId = offersObj.getString("outlet_address_id");
                            offerStatus = offersObj.getString("status");
                            outletId = offersObj.getString("outlet_id");
                            categoryId = offersObj.getString("category_id");
                            descriptionEn = offersObj.getString("description_en");
                            descriptionAr = offersObj.getString("description_ar");
                            image = offersObj.getString("image");
                            offerType = offersObj.getString("type");
                            createdAt = offersObj.getString("created_at");
                            nature = offersObj.getString("nature");
                            ufName = offersObj.getString("uf_name");
                            ulName = offersObj.getString("ul_name");
                            redeemDate = offersObj.getString("redeem_date");
                            validTo = offersObj.getString("valid_to");
                            price = offersObj.getString("price");
                            specialOffer = offersObj.getString("special_offer");
                            startDate = offersObj.getString("start_date");
                            endDate = offersObj.getString("end_date");

                            DetailsOffersModel model = new DetailsOffersModel(offerRowId,offerId,outletAddressId,offerStatus,
                                    outletId,categoryId,descriptionEn,descriptionAr,image,
                                    offerType,offerTitle,offerSubtitle,createdAt,nature,ufName,
                                    ulName,redeemDate,validTo,price,specialOffer,
                                    startDate,endDate);

                            offerModels.add(model);

                        }

                    }

                    PlaceOrderAdapter adapter = new PlaceOrderAdapter(getApplicationContext(),offerModels);
                    offersRecycler.setAdapter(adapter);


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sends the order built by the place-order button and reports the server's message.
     */
    private class placeordertask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] parms) {
            responseJson = null;
            responseJson = jsonparserget.makeHttpRequest(placeOrderUrl);
            response = responseJson.toString();

            System.out.println("placeorderonlineResponse: " + response);

            return response;
        }

        @Override
        protected void onPostExecute(Object o) {
            progressDialog.dismiss();


            try {
                status = responseJson.getInt("status");
                // "message" is read before the status check, so a response without it throws and
                // shows neither toast.
                message = responseJson.getString("message");

                if (status == 1) {

                    // A status-1 response missing any of these keys throws before the toast and
                    // the navigation.
                    JSONObject objdata = responseJson.getJSONObject("data");

                    orderOutletId = objdata.getString("outlet_id");
                    orderUserId = objdata.getString("user_id");
                    orderOffers = objdata.getString("offers");
                    orderAmount = objdata.getString("amount");
                    orderReceiverName = objdata.getString("receiver_name");
                    orderReceiverMobile = objdata.getString("receiver_mobile");
                    orderLatitude = objdata.getString("latitude");
                    orderLongitude = objdata.getString("longitude");
                    orderId = objdata.getString("order_id");
                    orderStatus = objdata.getString("status");

                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                    // Starts HomeActivity with the "position" extra; this activity does not call
                    // finish here.
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    intent.putExtra("position", 1133);
                    startActivity(intent);

                }else {

                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
