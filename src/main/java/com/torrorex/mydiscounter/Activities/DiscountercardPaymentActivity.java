/*
 * Collects either a discount card number or a promo code and sends it to the server to pay for a
 * membership or a booking, then refreshes home data and opens the home screen. onCreate reads the
 * mode from the intent extras and shows one input layout. The pay button builds a GET URL into
 * requestUrl and starts one of three AsyncTasks. promoCode and paymenttask parse the JSON reply
 * into fields and the static memaddusers, choose a result branch, and may start HomeTask, which
 * stores profile data in preferences. Every task writes the shared jsonResponse, response and
 * responseStatus fields, so the last task to finish sets their values.
 */
package com.torrorex.mydiscounter.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountercardPaymentActivity extends AppCompatActivity {
    String requestUrl;
    Bundle extras;
    TextView titleView;
    ImageView backButton;
    EditText cardNumberEdit, promoCodeEdit;
    LinearLayout promoCodeLayout, cardLayout;
    String cardNumber, promoCodeText;
    Button payButton;
    /**
     * paymentMode comes from the "status" extra. membershipId and membershipPrice are set only in
     * "pay" mode, and bookingId only in other modes, so the ones for the other mode stay null.
     */
    String paymentMode, membershipId, membershipPrice, bookingId;
    PreferenceUtils preferences;
    String countryCode, userId;
    /**
     * Holds the last parsed reply from any task. The response handlers read this field rather than
     * the string passed to them.
     */
    JSONObject jsonResponse = null;
    String response;
    ProgressDialog progressDialog;
    /**
     * The payment, promo and home parsers all write this field, so after HomeTask runs it holds
     * the status of the home reply.
     */
    int responseStatus;
    String message, packageUserId, packageMembershipId, packageCountryCode, packageMembership, packageUnit, packagePrice, packageItemPrice, packageDiscount;
    String packageNetAmount, packageCreatedAt, packagePaymentStatus, packageBookingId, packageStatus, packagePaymentType, packagePaymentId, packageRegPin,
            packageUserPin, packageFirstTime, packageExpiryDate, packageCountry, homeUrl;
    String country;
    int profileStatus;
    String profileUserPin;
    /**
     * Read only in "pay" mode and defaults to false. Any other mode therefore always shows the
     * card layout and takes the card path on click.
     */
    boolean fromPromo;
    /**
     * Static, so it keeps the count from an earlier reply, even across instances. If a status 1
     * reply fails to parse before "add_users", the old value stays and still decides the branch
     * and the "usercount" extra.
     */
    public static int memaddusers = 0 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discountercard_payment);

        extras = getIntent().getExtras();
        // Assumes the starting intent has extras with a non-null "status". The comparison below
        // ignores case, so "PAY" also selects membership mode here.
        paymentMode = extras.getString("status");

        if (paymentMode.equalsIgnoreCase("pay")) {
            membershipId = extras.getString("membershipid");
            membershipPrice = extras.getString("membershipprice");
            fromPromo = extras.getBoolean("isFromPromo", false);
        } else {
            bookingId = extras.getString("booking_id");
        }

        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.Back);
        titleView.setText(getResources().getString(R.string.payment));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        cardNumberEdit = (EditText) findViewById(R.id.et_disountercardnum);
        promoCodeEdit = (EditText) findViewById(R.id.et_promocode);
        payButton = (Button) findViewById(R.id.paynowbtncardnum);
        promoCodeLayout = (LinearLayout) findViewById(R.id.promocode);
        cardLayout = (LinearLayout) findViewById(R.id.card);
        // Only one layout is made visible here. The other keeps whatever visibility the XML layout
        // gives it.
        LinearLayout  visibilelayout = fromPromo ?promoCodeLayout:cardLayout ;
        visibilelayout.setVisibility(View.VISIBLE);

        // User country and user id fall back to empty strings when they are absent, and those
        // values then go into every request URL.
        preferences = new PreferenceUtils(getApplicationContext());
        countryCode = preferences.getStringFromPreference(PreferenceUtils.USERCOUNTRY, "");
        userId = preferences.getStringFromPreference(PreferenceUtils.USERID, "");

        cardNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a card number clears the promo field. Clearing it fires the promo watcher
                // with empty text, which does nothing, so the two watchers never loop.
                if (!s.toString().isEmpty()) promoCodeEdit.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        promoCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the card watcher, so at most one of the two codes is filled in.
                if (!s.toString().isEmpty()) cardNumberEdit.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardNumber = cardNumberEdit.getText().toString();
                promoCodeText = promoCodeEdit.getText().toString();
                System.out.println("shbgsfdg " + userId + "mem " + membershipId + " countrycode " + countryCode + " Memunit " + MemberShipActivity.unit + " amnt" + membershipPrice + " dsgns " + cardNumber);
                // java.util.Objects exists only from API 19, so on older devices the whole click
                // is ignored and nothing is sent.
                if (Build.VERSION.SDK_INT >= 19) {
                    // The branch follows fromPromo, not which field holds text. In card mode a
                    // typed promo code is ignored, and in promo mode a typed card number is
                    // ignored.
                    if (!fromPromo) {
                        Log.e("onClick: ", "dictopue");
                        if (Objects.equals(cardNumber, "")) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.pleasevalidcardno), Toast.LENGTH_SHORT).show();
                        } else {
                            // An exact, case-sensitive match. Any other value, including a null
                            // mode, sends the booking request instead.
                            if (Objects.equals(paymentMode, "pay")) {
                                // Membership payment. The unit comes from the static
                                // MemberShipActivity.unit, so it is whatever that screen last
                                // stored.
                                requestUrl = MainService.url + "webservices/mydiscount_card_payment?user_id=" + userId + "&membership_id=" + membershipId + "&country_code="
                                        + countryCode + "&unit=" + MemberShipActivity.unit + "&amount=" + membershipPrice + "&license_code=" + cardNumber;
                                // Each request path checks connectivity first. When offline it
                                // only shows a toast, and nothing is retried.
                                if (new CheckNetwork(DiscountercardPaymentActivity.this).isNetworkAvailable()) {
                                    new paymenttask().execute(new String[]{requestUrl});
                                } else {
                                    Toast.makeText(DiscountercardPaymentActivity.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Booking payment by card is handled by cod_HomeTask, which opens
                                // home after the reply without reading its status.
                                requestUrl = MainService.url + "webservices/mydiscount_card_payment_ac?user_id=" + userId + "&booking_id=" + bookingId + "&license_code=" + cardNumber;
                                if (new CheckNetwork(DiscountercardPaymentActivity.this).isNetworkAvailable()) {
                                    new cod_HomeTask().execute(new String[]{requestUrl});
                                } else {
                                    Toast.makeText(DiscountercardPaymentActivity.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
                                }
                                System.out.println("card" + requestUrl);
                            }
                        }
                    } else {
                        Log.e("onClick: ", "Promocode");
                        if (promoCodeText.isEmpty()) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.pleasevalidcardcode), Toast.LENGTH_SHORT).show();
                        } else {
                            // Promo redemption sends the code, membership, user and country. Its
                            // reply goes through the same result logic as a card payment.
                            requestUrl = MainService.url + "webservices/promocode?code=" + promoCodeText + "&membership_id="
                                    + membershipId + "&user_id=" + userId + "&country_code=" + countryCode;
                            if (new CheckNetwork(DiscountercardPaymentActivity.this).isNetworkAvailable()) {
                                new promoCode().execute(new String[]{requestUrl});
                            } else {
                                Toast.makeText(DiscountercardPaymentActivity.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                }
            }
        });
    }


    /**
     * Runs the promo request off the UI thread behind a dialog the user cannot cancel, then
     * applies the shared result handling.
     */
    private class promoCode extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DiscountercardPaymentActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // execute was given a String[] as its varargs array, so the raw Object[] here is that
            // String[] and the cast holds.
            return requestInBackground((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handlePaymentResponse((String) o);
        }

        protected String requestInBackground(String... params) {
            // Ignores params and reads the requestUrl field that the click handler set.
            jsonResponse = jsonparserget.makeHttpRequest(requestUrl);
            response = jsonResponse.toString();
            System.out.println("cardpayresponse: " + response);
            return response;
        }

        protected void handlePaymentResponse(String response) {
            // The dialog is dismissed first so it closes on every outcome, including a parse
            // failure.
            progressDialog.dismiss();
            if (jsonResponse != null) {
                try {
                    // status and message are read before the status check. If either key is
                    // missing, the JSONException skips the rest of the try and earlier field
                    // values stay in place.
                    responseStatus = jsonResponse.getInt("status");
                    message = jsonResponse.getString("message");
                    if (responseStatus == 1) {
                        // Every key in package_data is required. One missing key aborts the
                        // remaining reads, including add_users.
                        JSONObject paymentDetails = jsonResponse.getJSONObject("package_data");
                        packageUserId = paymentDetails.getString("user_id");
                        packageMembershipId = paymentDetails.getString("membership_id");
                        packageCountryCode = paymentDetails.getString("country_code");
                        packageMembership = paymentDetails.getString("membership");
                        packageUnit = paymentDetails.getString("unit");
                        packagePrice = paymentDetails.getString("price");
                        packageItemPrice = paymentDetails.getString("item_price");
                        packageDiscount = paymentDetails.getString("discount");
                        packageNetAmount = paymentDetails.getString("net_amount");
                        packageCreatedAt = paymentDetails.getString("created_at");
                        packagePaymentStatus = paymentDetails.getString("payment_status");
                        packagePaymentType = paymentDetails.getString("payment_type");
                        packagePaymentId = paymentDetails.getString("payment_id");
                        packageBookingId = paymentDetails.getString("booking_id");
                        packageStatus = paymentDetails.getString("status");
                        packageRegPin = paymentDetails.getString("reg_pin");
                        packageUserPin = paymentDetails.getString("user_pin");
                        packageFirstTime = paymentDetails.getString("first_time");
                        packageExpiryDate = paymentDetails.getString("expiry_date");
                        packageCountry = paymentDetails.getString("country");
                        // A chained assignment copies the user count into both this class's static
                        // field and PaymentActivity1's.
                        memaddusers = PaymentActivity1.memaddusers = jsonResponse.getInt("add_users");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // There are three outcomes. Status 1 with add_users 3 refreshes home, then after 2
                // s opens it with position 1122 and usercount 3 and finishes this screen. Status
                // 0, or status 1 with a negative count such as -1, only shows the message. Status
                // 1 with add_users 0 falls through to the last branch.
                if (responseStatus ==1 && memaddusers > 0) {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    homeUrl = MainService.url + "webservices/home?country=" + countryCode + "&user_id=" + userId;
                    if (new CheckNetwork(DiscountercardPaymentActivity.this).isNetworkAvailable()) {
                        new HomeTask().execute(new String[]{homeUrl});
                    } else {
                        Toast.makeText(DiscountercardPaymentActivity.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
                    }
                    // The 2-second delay runs independently of HomeTask, so home can open before
                    // the preferences are updated.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent homeIntent1 = new Intent(DiscountercardPaymentActivity.this, HomeActivity.class);
                            homeIntent1.putExtra("position", 1122);
                            homeIntent1.putExtra("usercount", memaddusers);
                            startActivity(homeIntent1);
                            finish();
                        }
                    }, 2000);

                } else if (responseStatus != 1 || memaddusers !=0 ) {
                    // Reached when status is not 1, or when status 1 comes with a negative count,
                    // because zero is the only case left.
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                } else {
                    // Only status 1 with zero added users lands here.
                    System.out.println("fjngkjdfngkjdf" + memaddusers) ;
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    homeUrl = MainService.url + "webservices/home?country=" + countryCode + "&user_id=" + userId;
                    if (new CheckNetwork(DiscountercardPaymentActivity.this).isNetworkAvailable()) { new HomeTask().execute(new String[]{homeUrl}); }
                    else { Toast.makeText(DiscountercardPaymentActivity.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show(); }
                    // Unlike the first branch, this opens home without extras and without
                    // finish(), so this screen stays on the back stack.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent homeIntent = new Intent(DiscountercardPaymentActivity.this, HomeActivity.class);
                            startActivity(homeIntent);
                        }
                    }, 2000);
                }

            }
        }
    }


    /**
     * Card payment for a membership. Its flow and result handling match promoCode step for step,
     * and only the request URL differs.
     */
    private class paymenttask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DiscountercardPaymentActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestInBackground((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handlePaymentResponse((String) o);
        }

        protected String requestInBackground(String... params) {
            // Same shared-field pattern as the promo task: it reads requestUrl and writes
            // jsonResponse and response.
            jsonResponse = jsonparserget.makeHttpRequest(requestUrl);
            response = jsonResponse.toString();
            System.out.println("cardpayresponse: " + response);
            return response;
        }

        protected void handlePaymentResponse(String response) {
            progressDialog.dismiss();
            if (jsonResponse != null) {
                try {
                    responseStatus = jsonResponse.getInt("status");
                    message = jsonResponse.getString("message");
                    if (responseStatus == 1) {
                        JSONObject paymentDetails = jsonResponse.getJSONObject("package_data");
                        packageUserId = paymentDetails.getString("user_id");
                        packageMembershipId = paymentDetails.getString("membership_id");
                        packageCountryCode = paymentDetails.getString("country_code");
                        packageMembership = paymentDetails.getString("membership");
                        packageUnit = paymentDetails.getString("unit");
                        packagePrice = paymentDetails.getString("price");
                        packageItemPrice = paymentDetails.getString("item_price");
                        packageDiscount = paymentDetails.getString("discount");
                        packageNetAmount = paymentDetails.getString("net_amount");
                        packageCreatedAt = paymentDetails.getString("created_at");
                        packagePaymentStatus = paymentDetails.getString("payment_status");
                        packagePaymentType = paymentDetails.getString("payment_type");
                        packagePaymentId = paymentDetails.getString("payment_id");
                        packageBookingId = paymentDetails.getString("booking_id");
                        packageStatus = paymentDetails.getString("status");
                        packageRegPin = paymentDetails.getString("reg_pin");
                        packageUserPin = paymentDetails.getString("user_pin");
                        packageFirstTime = paymentDetails.getString("first_time");
                        packageExpiryDate = paymentDetails.getString("expiry_date");
                        packageCountry = paymentDetails.getString("country");
                        memaddusers = PaymentActivity1.memaddusers = jsonResponse.getInt("add_users");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Same three outcomes as the promo handler, decided by responseStatus and the
                // static memaddusers.
                if (responseStatus ==1 && memaddusers > 0) {

                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    homeUrl = MainService.url + "webservices/home?country=" + countryCode + "&user_id=" + userId;
                    if (new CheckNetwork(DiscountercardPaymentActivity.this).isNetworkAvailable()) { new HomeTask().execute(new String[]{homeUrl}); }
                    else { Toast.makeText(DiscountercardPaymentActivity.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show(); }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent homeIntent1 = new Intent(DiscountercardPaymentActivity.this, HomeActivity.class);
                            homeIntent1.putExtra("position", 1122);
                            homeIntent1.putExtra("usercount", memaddusers);
                            startActivity(homeIntent1);
                            finish();
                        }
                    }, 2000);

                } else if (responseStatus != 1 || memaddusers !=0 ) {

                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                } else {
                    System.out.println("fjngkjdfngkjdf" + memaddusers) ;
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    homeUrl = MainService.url + "webservices/home?country=" + countryCode + "&user_id=" + userId;
                    if (new CheckNetwork(DiscountercardPaymentActivity.this).isNetworkAvailable()) { new HomeTask().execute(new String[]{homeUrl}); }
                    else { Toast.makeText(DiscountercardPaymentActivity.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show(); }
                    // Opens home after 2 s without finishing this screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent homeIntent = new Intent(DiscountercardPaymentActivity.this, HomeActivity.class);
                            startActivity(homeIntent);
                        }
                    }, 2000);
                }
            }
        }
    }

    /**
     * Pays a booking by card. It shows no progress dialog and moves on once the request returns,
     * whatever the reply says.
     */
    private class cod_HomeTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestInBackground((String[]) objects);

        }

        @Override
        protected void onPostExecute(Object o) {
            openHomeDelayed((String) o);
        }

        protected String requestInBackground(String... params) {
            jsonResponse = null;
            // Reads the requestUrl field, not params.
            jsonResponse = jsonparserget.makeHttpRequest(requestUrl);
            response = jsonResponse.toString();
            System.out.println("FrstHomeResponse: " + response);

            return response;
        }

        /**
         * The response string is not inspected. After 2 s home opens with position 1122 and the
         * current static memaddusers, which this reply did not set, and this screen finishes.
         */
        protected void openHomeDelayed(String response) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {


                    Intent homeIntent = new Intent(DiscountercardPaymentActivity.this, HomeActivity.class);
                    homeIntent.putExtra("position", 1122);
                    homeIntent.putExtra("usercount", memaddusers);
                    startActivity(homeIntent);
                    finish();

                }
            }, 2000);

        }
    }

    /**
     * Refreshes profile data after a payment or promo result, reading the homeUrl field built just
     * before it is started.
     */
    private class HomeTask extends AsyncTask {


        @Override
        protected Object doInBackground(Object[] objects) {
            return requestInBackground((String[]) objects);

        }

        @Override
        protected void onPostExecute(Object o) {
            parseHomeResponse((String) o);
        }

        protected String requestInBackground(String... params) {
            jsonResponse = null;
            jsonResponse = jsonparserget.makeHttpRequest(homeUrl);
            response = jsonResponse.toString();
            System.out.println("FrstHomeResponse: " + response);

            return response;
        }

        protected void parseHomeResponse(String response) {
            try {
                // Overwrites the shared responseStatus with the status of the home reply.
                responseStatus = jsonResponse.getInt("status");
                // country is read before the status check, so a reply without it throws and
                // nothing is saved.
                country = jsonResponse.getString("country");
                // Only status 1 saves profile_status and profile_user_pin to preferences. Other
                // statuses leave the stored values unchanged.
                if (responseStatus == 1) {
                    profileStatus = jsonResponse.getInt("profile_status");
                    profileUserPin = jsonResponse.getString("profile_user_pin");
                    System.out.println("fgfdgddfgf" + profileStatus);
                    preferences.saveInt(PreferenceUtils.PROFILESTATUS, profileStatus);
                    preferences.saveString(PreferenceUtils.USERPIN, profileUserPin);


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
