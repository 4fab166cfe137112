/*
 * Runs a PIN check screen. The user types their own four-digit PIN and a merchant's four-digit PIN
 * into single-character boxes, and submit posts both to an order or an offer authentication
 * service, together with the user, outlet and address ids. The "pos" extra picks the flow, both
 * when the screen is created and again at submit. Submit fills shared fields (requestUrl,
 * requestFields and the PIN buffers) that a background task then reads. Both tasks hand the reply
 * to Sucesstask.handleResult, which opens the success screen or clears the rejected PIN boxes,
 * while OtpTextWatcher moves focus between the merchant boxes.
 */
package com.torrorex.mydiscounter.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogActivity extends AppCompatActivity {

    Button submitButton;
    List<Integer> integerList;
    /**
     * Static, so these values are shared by every instance of this class and outlive the activity
     * itself.
     */
    public static String offerid, orderid, userid, position;
    /**
     * Raw text of each single-character box, read at submit time; the user ones start empty and
     * are never checked for content.
     */
    String userPin1 = "", userPin2 = "", userPin3 = "", userPin4 = "";
    String merchantPin1, merchantPin2, merchantPin3, merchantPin4;
    String outletId, requestUrl;
    // The request's fields, sent in a form body so that the PINs stay out of the URL.
    String[] requestFields;
    /**
     * Set from the reply's offer_redeem_id only when a call succeeds and that key is present;
     * otherwise it keeps its earlier value, which is 0 before any success.
     */
    public static int offer_redeem_id;
    ProgressDialog progressDialog;
    Bundle extras;
    /**
     * status, message and transactionId are filled from each reply in handleResult and decide
     * which branch runs there.
     */
    int status;
    String response, message, transactionId;
    /**
     * Read from preferences on every create, empty when nothing is stored, and sent as address_id
     * with either request.
     */
    public static String addresssid = "";
    PreferenceUtils preferenceUtils;

    /**
     * Joined PINs: boxes holding '1','2','3','4' give "1234". The buffers are reused across
     * submits and also emptied after a failed reply.
     */
    StringBuffer userPinBuffer = new StringBuffer();
    StringBuffer merchantPinBuffer = new StringBuffer();
    EditText etUserPin1, etUserPin2, etUserPin3, etUserPin4, etMerchantPin1, etMerchantPin2, etMerchantPin3, etMerchantPin4;
    /**
     * Shared between the tasks: written in fetchResponse off the main thread, then read by
     * handleResult once onPostExecute runs.
     */
    JSONObject jsonResponse = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        preferenceUtils=new PreferenceUtils(getApplicationContext());
        addresssid = preferenceUtils.getStringFromPreference(PreferenceUtils.ADDRESSID, "");
        System.out.println("adressssssssssssssiddd" + addresssid);
        // The launching intent must carry extras: the presence of "pos" selects the order flow,
        // and its absence the offer flow.
        extras = getIntent().getExtras();
        // Not cancelable, so the screen stays blocked until a task dismisses the dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        if (extras.containsKey("pos")) {
            position = extras.getString("pos");
            orderid = extras.getString("order_id");
            userid = extras.getString("user_id");
            outletId = extras.getString("outlet_id");
        } else {

            // The offer flow reads offer_id instead of order_id and starts the user PIN boxes
            // empty; the views are bound again after this block for both flows.
            offerid = extras.getString("offer_id");
            userid = extras.getString("user_id");
            outletId = extras.getString("outlet_id");
            ImageView imageView = (ImageView) findViewById(R.id.rebackreedemoffer);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();

                }
            });
            etUserPin1 = (EditText) findViewById(R.id.et1);
            etUserPin2 = (EditText) findViewById(R.id.et2);
            etUserPin3 = (EditText) findViewById(R.id.et3);
            etUserPin4 = (EditText) findViewById(R.id.et4);

            etMerchantPin1 = (EditText) findViewById(R.id.mrpin1);
            etMerchantPin2 = (EditText) findViewById(R.id.mrpin2);
            etMerchantPin3 = (EditText) findViewById(R.id.mrpin3);
            etMerchantPin4 = (EditText) findViewById(R.id.mrpin4);
            integerList = new ArrayList<>();
            etUserPin1.setText("");
            etUserPin2.setText("");
            etUserPin3.setText("");
            etUserPin4.setText("");
        }
        System.out.println("adhgfhadg " + offerid + "nmbvcf " + userid + "hghfghg " + outletId);
        // Runs for both flows: the back arrow closes the screen without posting anything.
        ImageView imageView = (ImageView) findViewById(R.id.rebackreedemoffer);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        etUserPin1 = (EditText) findViewById(R.id.et1);
        etUserPin2 = (EditText) findViewById(R.id.et2);
        etUserPin3 = (EditText) findViewById(R.id.et3);
        etUserPin4 = (EditText) findViewById(R.id.et4);

        etMerchantPin1 = (EditText) findViewById(R.id.mrpin1);
        etMerchantPin2 = (EditText) findViewById(R.id.mrpin2);
        etMerchantPin3 = (EditText) findViewById(R.id.mrpin3);
        etMerchantPin4 = (EditText) findViewById(R.id.mrpin4);

        // Only the merchant boxes get focus-moving watchers, and each watcher knows its box
        // through the view it was built with.
        etMerchantPin1.addTextChangedListener(new OtpTextWatcher(etMerchantPin1));
        etMerchantPin2.addTextChangedListener(new OtpTextWatcher(etMerchantPin2));
        etMerchantPin3.addTextChangedListener(new OtpTextWatcher(etMerchantPin3));
        etMerchantPin4.addTextChangedListener(new OtpTextWatcher(etMerchantPin4));
        integerList = new ArrayList<>();
        submitButton = (Button) findViewById(R.id.submitbtnredeemoffer);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boxes are read at click time, so edits made after a failed reply are picked
                // up on the next submit.
                userPin1 = etUserPin1.getText().toString();
                userPin2 = etUserPin2.getText().toString();
                userPin3 = etUserPin3.getText().toString();
                userPin4 = etUserPin4.getText().toString();

                merchantPin1 = etMerchantPin1.getText().toString();
                merchantPin2 = etMerchantPin2.getText().toString();
                merchantPin3 = etMerchantPin3.getText().toString();
                merchantPin4 = etMerchantPin4.getText().toString();
                // Only the merchant PIN is required. Blank user boxes just shorten the joined user
                // PIN, so '1','','3','4' posts "134".
                if (merchantPin1.isEmpty() || merchantPin2.isEmpty() || merchantPin3.isEmpty() || merchantPin4.isEmpty()) {
                    Toast.makeText(DialogActivity.this, "Please fill all fields", Toast.LENGTH_SHORT).show();
                } else {
                    // Emptied first: a success, an order or a missing network leaves the last
                    // submit's pins in them.
                    userPinBuffer.setLength(0);
                    merchantPinBuffer.setLength(0);
                    userPinBuffer.append(userPin1);
                    userPinBuffer.append(userPin2);
                    userPinBuffer.append(userPin3);
                    userPinBuffer.append(userPin4);
                    merchantPinBuffer.append(merchantPin1);
                    merchantPinBuffer.append(merchantPin2);
                    merchantPinBuffer.append(merchantPin3);
                    merchantPinBuffer.append(merchantPin4);

                    // The same "pos" test as in onCreate, so the flow chosen at launch also picks
                    // the endpoint and the id field: order_id here, offer_id below.
                    if (extras.containsKey("pos")) {
                        requestUrl = MainService.url + "webservices/order_authentication";
                        // Alternating name and value entries, twelve strings making six pairs. The
                        // task reads them through this field, not through the argument to execute.
                        requestFields = new String[]{"order_id", orderid, "user_id", userid, "outlet_id", outletId, "user_pin", userPinBuffer.toString(), "outlet_pin", merchantPinBuffer.toString(), "address_id", addresssid};
                        // The order flow posts without the network check that the offer flow
                        // makes.
                        new Deliveryservicetask().execute(new String[]{requestUrl});

                    } else {

                        requestUrl = MainService.url + "webservices/offer_authentication";
                        requestFields = new String[]{"offer_id", offerid, "user_id", userid, "outlet_id", outletId, "user_pin", userPinBuffer.toString(), "outlet_pin", merchantPinBuffer.toString(), "address_id", addresssid};
                        // Without a network nothing is sent and no dialog shows; the boxes keep
                        // their text, so the user can submit again.
                        boolean isNetworkAvailable = new CheckNetwork(DialogActivity.this).isNetworkAvailable();
                        if (isNetworkAvailable) {
                            new Sucesstask().execute(new String[]{requestUrl});
                        } else
                            Toast.makeText(DialogActivity.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();

                    }

                }
            }
        });
    }

    /**
     * Moves focus along the merchant PIN boxes: a typed digit moves it forward, and an emptied box
     * moves it back to the previous box with the cursor at the end.
     */
    private class OtpTextWatcher implements TextWatcher {
        private View view;

        private OtpTextWatcher(View view) {
            this.view = view;
        }

        /**
         * Sees the text as it was before the edit. On mrpin1, a box already holding one digit
         * passes focus to mrpin2; on mrpin2 to mrpin4, a box that was empty before the edit passes
         * focus back to the previous box.
         */
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String text = charSequence.toString();
            switch (view.getId()) {

                case R.id.mrpin1:
                    if (text.length() == 1) {
                        etMerchantPin2.requestFocus();
                        etMerchantPin2.setSelection(etMerchantPin2.getText().length());
                    } else {
                        etMerchantPin1.requestFocus();
                    }
                    break;

                case R.id.mrpin2:
                    if (text.length() == 0) {
                        etMerchantPin1.requestFocus();
                        etMerchantPin1.setSelection(etMerchantPin1.getText().length());
                    }
                    break;

                case R.id.mrpin3:
                    if (text.length() == 0) {
                        etMerchantPin2.requestFocus();
                        etMerchantPin2.setSelection(etMerchantPin2.getText().length());
                    }
                    break;

                case R.id.mrpin4:
                    if (text.length() == 0) {
                        etMerchantPin3.requestFocus();
                        etMerchantPin3.setSelection(etMerchantPin3.getText().length());
                    }
                    break;
            }

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Sees the text after the edit and settles the final focus: one character moves forward,
         * with mrpin4 keeping focus as the last box, and zero characters moves back. On boxes two
         * to four, a length above one leaves focus where it is.
         */
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            switch (view.getId()) {

                case R.id.mrpin1:
                    if (text.length() == 1) {
                        etMerchantPin2.requestFocus();
                    } else {
                        etMerchantPin1.requestFocus();
                    }
                    // Runs in both cases, keeping mrpin1's cursor after its text whichever box now
                    // has focus.
                    etMerchantPin1.setSelection(etMerchantPin1.getText().length());
                    break;

                case R.id.mrpin2:
                    if (text.length() == 1) {
                        etMerchantPin3.requestFocus();
                    } else if (text.length() == 0) {
                        etMerchantPin1.requestFocus();
                        etMerchantPin1.setSelection(etMerchantPin1.getText().length());
                    }
                    break;

                case R.id.mrpin3:
                    if (text.length() == 1) {
                        etMerchantPin4.requestFocus();
                    } else if (text.length() == 0) {
                        etMerchantPin2.requestFocus();
                        etMerchantPin2.setSelection(etMerchantPin2.getText().length());
                    }
                    break;
                case R.id.mrpin4:
                    if (text.length() == 1) {
                        etMerchantPin4.requestFocus();
                    } else if (text.length() == 0) {
                        etMerchantPin3.requestFocus();
                        etMerchantPin3.setSelection(etMerchantPin3.getText().length());
                    }
                    break;

            }
        }
    }

    /**
     * Posts the offer request and shows the outcome; its handleResult is also reused by the order
     * task.
     */
    private class Sucesstask extends AsyncTask {

        protected String fetchResponse(String... urls) {
            // The urls argument is ignored; the URL and form fields come from the activity fields
            // set just before execute.
            jsonResponse = jsonparserget.makeHttpPost(requestUrl, requestFields);
            response = jsonResponse.toString();
            System.out.println("SucessResponse: " + response);
            return response;
        }

        @Override
        protected Object doInBackground(Object[] params) {

            // execute was given a String[], which Java passes as the varargs array itself, so this
            // cast holds.
            return fetchResponse((String[]) params);

        }

        @Override
        protected void onPostExecute(Object o) {
            // The string is passed on, but handleResult reads the parsed jsonResponse field
            // instead.
            handleResult((String) o);
        }

        protected void handleResult(String result) {
            // Dismissed first, so the blocking dialog closes whatever the reply holds.
            progressDialog.dismiss();
            if (jsonResponse != null) {
                try {
                    // A failed call gives an empty object: status 0 and an empty message, so an
                    // earlier success is not shown again.
                    if (status == 1) {
                        status = jsonResponse.optInt("status");
                        message = jsonResponse.optString("message");
                        // getString throws when transaction_id is absent. By then status and
                        // message are already set, so after the catch they still decide the
                        // outcome.
                        transactionId = jsonResponse.getString("transaction_id");
                    } else {
                        status = jsonResponse.optInt("status");
                        message = jsonResponse.optString("message");
                        transactionId = jsonResponse.getString("transaction_id");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (status == 1) {
                    // When the key is absent, the static keeps its previous value.
                    if (jsonResponse.has("offer_redeem_id")) {
                        try {
                            offer_redeem_id = jsonResponse.getInt("offer_redeem_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                    // The transaction id goes under the key "tarnsid", and this screen stays open
                    // beneath the success screen.
                    Intent detailIntent = new Intent(DialogActivity.this, SucsessDialogActivity.class);
                    detailIntent.putExtra("message", message);
                    detailIntent.putExtra("tarnsid", transactionId);
                    startActivity(detailIntent);

                } else {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    // An exact match that ignores case: only this message clears the merchant
                    // boxes, and any other failure clears the user boxes. Clearing fires the
                    // merchant watchers, which walk focus backward and leave it on mrpin3 once
                    // mrpin4 empties.
                    if (message.equalsIgnoreCase("In-valid merchant pin")) {
                        etMerchantPin1.setText("");
                        etMerchantPin2.setText("");
                        etMerchantPin3.setText("");
                        etMerchantPin4.setText("");
                    } else {
                        etUserPin1.setText("");
                        etUserPin2.setText("");
                        etUserPin3.setText("");
                        etUserPin4.setText("");
                    }
                    // delete runs inside the print, so both buffers are emptied here on every
                    // failure and only the prefix is printed.
                    System.out.println("uuuuuuuuuuuuuuuuuu" + userPinBuffer.delete(0, userPinBuffer.length())
                    );
                    System.out.println("mmmmmmmmmmmmmmmmmm" + merchantPinBuffer.delete(0, merchantPinBuffer.length())
                    );

                }
            }


        }

        /**
         * Runs on the main thread before doInBackground, so the dialog is up while the post is in
         * flight.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
    }

    /**
     * Posts the order request; its reply goes through the same handling as the offer flow.
     */
    private class Deliveryservicetask extends AsyncTask {

        protected String fetchResponse(String... urls) {
            // The dialog is dismissed as soon as the background work starts, not when the reply
            // arrives.
            progressDialog.dismiss();
            jsonResponse = null;
            jsonResponse = jsonparserget.makeHttpPost(requestUrl, requestFields);
            response = jsonResponse.toString();
            System.out.println("SucessResponse: " + response);
            return response;
        }

        @Override
        protected Object doInBackground(Object[] params) {

            return fetchResponse((String[]) params);

        }

        @Override
        protected void onPostExecute(Object o) {
            // A fresh Sucesstask is created only to reach handleResult and is never executed.
            // handleResult reads only the activity's fields, so both flows share one success and
            // failure path.
            new Sucesstask().handleResult((String) o);
        }

        /**
         * Shows the dialog that fetchResponse dismisses once the post begins.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
    }
}
