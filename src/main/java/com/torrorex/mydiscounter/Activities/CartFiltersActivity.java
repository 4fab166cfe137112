/*
 * Shows cart offers for the user's country near the device's last known network location, and lets
 * the user search them. onCreate reads the user id and country from preferences, fills latitude
 * and longitude when it can, then starts offerslisttask with the listing URL. The search key on
 * the keyboard or a tap on the field's right-hand icon starts the task again with a search URL.
 * Every request goes through the shared requestUrl field, which doInBackground reads, and the task
 * keeps its reply in response. The task parses the reply into CartOffersModel items and puts a new
 * CartFiltersAdapter on the RecyclerView.
 */
package com.torrorex.mydiscounter.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrorex.mydiscounter.Adapters.CartFiltersAdapter;
import com.torrorex.mydiscounter.DataModels.CartOffersModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFiltersActivity extends AppCompatActivity {

    TextView titleView, messageText;
    ImageView backButton;
    PreferenceUtils preferences;
    String userId, country, requestUrl;
    RecyclerView offersRecycler;
    ProgressDialog progressDialog;
    JSONObject response = null;
    String responseText, responseCountry, membershipActivation;
    int status;
    ArrayList<CartOffersModel> offers;
    String offerNameEn, offerNameAr, outletNameEn, outletNameAr, offerImage, offerId, outletId, categoryId, specialOffer, startDate, endDate, addressId;
    int addressNo;
    EditText searchEdit;
    String searchContent;
    /**
     * Public static field.
     */
    public static int searchposition;
    /**
     * Stay at 0.0 unless a network-provider fix is read in onCreate. The zeros are then sent as
     * they are in every request.
     */
    double latitude;
    double longitude;

    /**
     * Starts HomeActivity rather than only closing this screen. This activity is not finished, so
     * it stays in the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent it = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(it);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_filters);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.listoffers));
        backButton = (ImageView) findViewById(R.id.Back);
        messageText = (TextView) findViewById(R.id.textrecyclercartfilters);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent);
            }
        });
        searchEdit = (EditText) findViewById(R.id.edittextsearchcartfilter);
        preferences = new PreferenceUtils(getApplicationContext());

        // Both values default to an empty string and are then put into the URLs as they are.
        country = preferences.getStringFromPreference(PreferenceUtils.USERCOUNTRY, "");
        userId = preferences.getStringFromPreference(PreferenceUtils.USERID, "");

        LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
        // Location is read only when the network provider is enabled. GPS is never consulted.
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (isNetworkEnabled) {

            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Without a location permission the offers are still asked for, at 0.0, 0.0.
            }
            else {
                // Only the cached last fix is used, and no update is requested. A null result
                // leaves both coordinates at 0.0.
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {

                    latitude = location.getLatitude();
                    System.out.println("longittt"+latitude);
                    longitude = location.getLongitude();
                    System.out.println("lattt"+latitude);
                }
            }
        }



       offersRecycler = (RecyclerView) findViewById(R.id.recyclercartfilters);
        offersRecycler.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        offersRecycler.setLayoutManager(linearLayoutManager);
        offersRecycler.setItemAnimator(new DefaultItemAnimator());

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                   searchContent= searchEdit.getText().toString();
                    // The search text is encoded before it goes into the query string.
                    searchContent = jsonparserget.encode(searchContent);
                    requestUrl =  MainService.url+"webservices/search_cart_offers?search_content="+searchContent+"&country_code="+country+"&latitude="+latitude+"&longitude="+longitude+"&user_id="+userId;
                    // Any spaces still left in the full URL are turned into %20.
                    requestUrl =requestUrl.replaceAll(" ","%20");
                    System.out.println("offerlisturlsearch" + requestUrl);
                    if (new CheckNetwork(CartFiltersActivity.this).isNetworkAvailable()) {
                        offerslisttask offerslisttask = new offerslisttask();
                        offerslisttask.execute(requestUrl);
                    }
                    else {
                        Toast.makeText(CartFiltersActivity.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true consumes the search action. Any other editor action is passed
                    // on by returning false.
                    return true;
                }
                return false;
            }
        });


        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // getCompoundDrawables returns left, top, right and bottom, so index 2 is the
                // right-hand icon.
                final int DRAWABLE_RIGHT = 2;
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // A finger release counts as a tap on the icon when its raw screen X lies
                    // within one icon width of the field's right edge.
                    if(event.getRawX() >= (searchEdit.getRight() - searchEdit.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                        searchContent= searchEdit.getText().toString();
                        searchContent = jsonparserget.encode(searchContent);

                        requestUrl =  MainService.url+"webservices/search_cart_offers?search_content="+searchContent+"&country_code="+country+"&latitude="+latitude+"&longitude="+longitude+"&user_id="+userId;
                        System.out.println("offerlisturlsearch" + requestUrl);
                        if (new CheckNetwork(CartFiltersActivity.this).isNetworkAvailable()) {
                            offerslisttask offerslisttask = new offerslisttask();
                            offerslisttask.execute(requestUrl);
                        }
                        else {
                            Toast.makeText(CartFiltersActivity.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
                        }
                        // The release over the icon is consumed. Other touches return false so
                        // that normal editing goes on.
                        return true;
                    }
                }
                return false;
            }
        });


        // The first load is the unfiltered cart offer listing, using whatever coordinates were
        // found above.
        requestUrl =  MainService.url+"webservices/cart_offers?latitude="+latitude+"&longitude="+longitude+"&country_code="+country+"&user_id="+userId;
        System.out.println("offerlisturl" + requestUrl);
        if (new CheckNetwork(CartFiltersActivity.this).isNetworkAvailable()) {
            offerslisttask offerslisttask = new offerslisttask();
            offerslisttask.execute(requestUrl);
        }
        else {
            Toast.makeText(CartFiltersActivity.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Raw AsyncTask. Its only input is the requestUrl field, not the argument passed to execute,
     * so the URL in that field when doInBackground runs is the one fetched.
     */
    private class offerslisttask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new, non-cancelable progress dialog is made on each run and kept in the shared
            // field. parseOfferslist dismisses it.
            progressDialog = new ProgressDialog(CartFiltersActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on a worker thread. The reply is kept both as a JSONObject in response and as
            // text, and only the text goes on to onPostExecute.
            response = jsonparserget.makeHttpRequest(requestUrl);
            responseText = response.toString();
            System.out.println("offerslistresponse: "+responseText);
            return responseText;
        }

        @Override
        protected void onPostExecute(Object result) {
            parseOfferslist((String) result);
        }

        /**
         * Turns the reply into a fresh offers list. status, country and membership_activation are
         * read once from the top level, and membership_activation is passed to every item.
         */
        private void parseOfferslist(String responseDetail) {

            offers = new ArrayList<CartOffersModel>();
            // The dialog is dismissed before parsing, so it closes even if the JSON is missing a
            // key.
            progressDialog.dismiss();
            if (response == null) {

            }
            else {
                try {
                    JSONObject object = new JSONObject(responseDetail);
                    // Any missing key throws JSONException and stops the whole parse. No adapter
                    // is then set, so the list already shown stays on screen.
                    status = object.getInt("status");
                    responseCountry = object.getString("country");
                    membershipActivation = object.getString("membership_activation");

                    JSONArray array = object.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject detail = array.getJSONObject(i);
                        // The per-offer fields are scratch storage, overwritten for each entry.
                        // After the loop they hold the last offer.
                        offerNameEn = detail.getString("offer_name_en");
                        offerNameAr = detail.getString("offer_name_ar");
                        outletNameEn = detail.getString("outlet_name_en");
                        outletNameAr = detail.getString("outlet_name_ar");
                        offerImage = detail.getString("offer_image");
                        offerId = detail.getString("offer_id");
                        outletId = detail.getString("outlet_id");
                        categoryId = detail.getString("category_id");
                        specialOffer = detail.getString("special_offer");
                        startDate = detail.getString("start_date");
                        endDate = detail.getString("end_date");
                        addressNo = detail.getInt("address_no");
                        addressId = detail.getString("address_id");

                        CartOffersModel offer = new CartOffersModel(membershipActivation, offerNameEn, offerNameAr, outletNameEn, outletNameAr, offerImage, offerId, outletId, categoryId, specialOffer, startDate,
                                endDate, addressNo, addressId);
                        offers.add(offer);
                    }
                    // A new adapter replaces any earlier one. An empty data array gives an empty
                    // list.
                    CartFiltersAdapter adapter = new CartFiltersAdapter(CartFiltersActivity.this, offers);
                    offersRecycler.setAdapter(adapter);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
