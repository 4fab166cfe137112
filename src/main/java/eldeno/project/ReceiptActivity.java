/*
 * Lets the customer ask for a receipt of a finished payment by email, by SMS or both. onCreate
 * reads the transaction details from the launching intent and the merchant logo and title from the
 * "PT_SDK" preferences. The finish button checks both input fields, fills customerEmail and
 * customerPhone, and starts PostDataAsyncTask. That task reads those two fields in onPreExecute,
 * posts them with the transaction details to the gateway's receipt endpoint, and closes the screen
 * only on a success reply. The underlined "don't send" text closes the screen without any request.
 */
package eldeno.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptActivity extends Activity implements AdapterView.OnItemSelectedListener {
    
    EditText emailField;
    EditText phoneField;
    /**
     * Written by the finish button's click handler and read later by
     * PostDataAsyncTask.onPreExecute, so each tap's values travel to the request through these two
     * fields.
     */
    String customerEmail = "";
    String customerPhone = "";
    String pendingMessage = "";
    String merchantEmail = "";
    /**
     * These values come from the intent extras in onCreate and go into the receipt form unchanged.
     */
    String transactionId;
    String cardHolderName;
    String smsText;
    String currency;
    String amount;
    String secretKey = "";
    Button finishButton;
    /**
     * This is the spinner position reported by onItemSelected. It starts at 0, so the first prefix
     * is used until a selection arrives.
     */
    int selectedCountryIndex = 0;
    /**
     * Dialing prefixes without a plus sign or leading zeros. The spinner position is used directly
     * as an index here, so R.array.countries_array must list countries in the same order and have
     * no more entries than this array.
     */
    private String[] country_codes = new String[]{
            "973",
            "213",
            "20",
            "91",
            "962",
            "966",
            "965",
            "961",
            "212",
            "968",
            "974",
            "216",
            "971",
            "967"
    };

    private class CountryItem {
        public String code;
        public String name;
        public String internal_code;

        public CountryItem(String code, String internal_code, String name) {
            this.code = code;
            this.internal_code = internal_code;
            this.name = name;
        }

        @Override
        public String toString() {
            // For a name "X" and a code "20" this gives "X - 20".
            return name + " - " + code;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);


        emailField = findViewById(R.id.edtEmail);
        phoneField = findViewById(R.id.edtCustomerPhone);


        // getExtras() is dereferenced with no check, so the activity must be started with extras.
        // Keys are read with no defaults, so a missing key leaves its field null.
        transactionId = getIntent().getExtras().getString("transaction_id");
        cardHolderName = getIntent().getExtras().getString("cc_holder_name");
        smsText = getIntent().getExtras().getString("sms");
        currency = getIntent().getExtras().getString("currency");
        amount = getIntent().getExtras().getString("amount");

        finishButton = findViewById(R.id.btnFinish);

        Spinner spinner = findViewById(R.id.spinnerCountries);

// Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.countries_array, android.R.layout.simple_spinner_item);
// Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
// Apply the adapter to the spinner
        spinner.setAdapter(adapter);

        // The activity itself is the listener, so each selection lands in onItemSelected and
        // updates selectedCountryIndex.
        spinner.setOnItemSelectedListener(this);
        TextView dontSendTextView = findViewById(R.id.textViewDontSend);
        dontSendTextView.setPaintFlags(dontSendTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        dontSendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen without sending a receipt.
                ReceiptActivity.this.finish();
            }
        });


        SharedPreferences sharedPreferences = getSharedPreferences("PT_SDK",
                Context.MODE_PRIVATE);

        String merchantLogoString = sharedPreferences.getString("merchant_logo_string", "");
        String storeName = sharedPreferences.getString("merchant_title", "");
        merchantEmail = sharedPreferences.getString("merchant_email", "");
        secretKey = sharedPreferences.getString("secret_key", "");

        // The stored logo is Base64 text. BitmapFactory returns null when the decoded bytes are
        // not an image, and the view then shows no logo.
        byte[] decodedString = android.util.Base64.decode(merchantLogoString.getBytes(), Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        ImageView merchantLogo = (findViewById(R.id.imageViewStoreLogo));
        merchantLogo.setImageBitmap(decodedByte);


        TextView storeNameTextView = (findViewById(R.id.textviewStore));
        storeNameTextView.setText(storeName);


        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both fields empty the handler shows a dialog and returns before any field
                // is validated or any request is made.
                if (emailField.getText().toString().isEmpty() && phoneField.getText().toString().isEmpty()) {
                    AlertDialog.Builder errorBuilder = new AlertDialog.Builder(ReceiptActivity.this);
                    errorBuilder.setTitle(getResources().getString(R.string.error))
                            .setMessage(R.string.err_email_or_mobile)
                            .setCancelable(true)
                            .setIcon(R.drawable.fail)
                            .setNegativeButton(getResources().getString(R.string.ok), null);
                    AlertDialog alert = errorBuilder.create();
                    alert.show();
                    return;
                }

                // Both fields are checked before deciding, so each invalid field shows its own
                // error in the same tap. Only what the fields hold now is sent.
                boolean validInput = true;
                customerEmail = "";
                customerPhone = "";
                if (!emailField.getText().toString().isEmpty()) {
                    if (Vaildator.isValidEmail(emailField.getText().toString())) {
                        customerEmail = emailField.getText().toString();
                    } else {
                        validInput = false;
                        emailField.setError(getResources().getString(R.string.err_invalid_blank_email));
                    }
                }

                // The mobile number is checked only when something was typed, so an email-only
                // receipt passes with customerPhone left empty.
                if (phoneField.getText().length() > 0) {
                    if (Vaildator.isValidMobile(phoneField.getText().toString())) {
                        try {
                            // parseLong only serves as a digits check. validInput then blocks the
                            // send even though customerPhone is still assigned below.
                            Long.parseLong(phoneField.getText().toString());
                        } catch (NumberFormatException ex) {
                            validInput = false;
                            phoneField.setError(getResources().getString(R.string.err_invalid_blank_mobile));
                        }

                        customerPhone = phoneField.getText().toString();

                        // One leading zero is dropped before the prefix is added. With index 0 and
                        // "0501234567" this gives "501234567", and then "973501234567".
                        if (customerPhone.startsWith("0")) {
                            customerPhone = customerPhone.substring(1);
                        }

                        customerPhone = country_codes[selectedCountryIndex] + customerPhone;
                    } else {
                        validInput = false;
                        phoneField.setError(getResources().getString(R.string.err_invalid_blank_mobile));
                    }
                }

                if (validInput) {
                    if (customerEmail.isEmpty() && customerPhone.isEmpty()) {
                        finish();
                    } else {
                        ConnectionDetector cd = new ConnectionDetector(ReceiptActivity.this);
                        // When offline, a toast is shown and the handler returns. The screen and
                        // its fields stay, so the user can tap again.
                        if (!cd.isConnectingToInternet()) {
                            Toast.makeText(ReceiptActivity.this, getResources().getString(R.string.err_no_internet), Toast.LENGTH_LONG).show();
                            return;
                        }

                        // The request runs off the main thread. The task closes this screen once
                        // the receipt is sent.
                        new PostDataAsyncTask().execute();

                    }
                }
            }
        });
    }


    /**
     * Posts the receipt request. The progress dialog is created and the request is built on the
     * main thread in onPreExecute, the call runs in doInBackground, and onPostExecute reports the
     * result.
     */
    public class PostDataAsyncTask extends AsyncTask<Void, Void, Void> {
        OkHttpClient httpClient;
        FormBody.Builder formBuilder;
        RequestBody requestBody;
        String responseBody;
        Request request;
        JSONObject responseJson = null;
        ProgressDialog progressDialog;


        @Override
        protected void onPreExecute() {
            // The dialog cannot be dismissed by the user. Only onPostExecute removes it, so the
            // user cannot tap again while a request is in flight.
            progressDialog = new ProgressDialog(ReceiptActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(R.string.msg_sending_receipt) + "\n" + getResources().getString(R.string.msg_please_wait) + "...");
            progressDialog.show();
            this.httpClient = new OkHttpClient();
            formBuilder = new FormBody.Builder();
            // customer_email or customer_phone is sent as an empty value when the user filled in
            // only the other field.
            formBuilder.add("secret_key", PayTabActivity.t)
                    .add("merchant_email", PayTabActivity.u)
                    .add("customer_email", customerEmail)
                    .add("cc_holder_name", cardHolderName)
                    .add("transaction_id", transactionId)
                    .add("currency", currency)
                    .add("amount", amount)
                    .add("customer_phone", customerPhone)
                    .add("msg", smsText);

            // Only an English default locale sends "en". Any other language, for example "fr",
            // sends "ar".
            String currentLang = Locale.getDefault().getLanguage();
            if (currentLang.equals("en")) {
                formBuilder.add("lang", "en");
            } else {
                formBuilder.add("lang", "ar");
            }

            this.requestBody = this.formBuilder.build();
            // The gateway value is joined directly to the path, so it must end with its own
            // separator.
            this.request = new Request.Builder()
                    .post(requestBody)
                    .url(PayTabActivity.gateway + "apiv3/sent_payment_receipt")
                    .build();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // An IO error or a non-JSON body is only printed. responseJson then stays null,
                // and onPostExecute shows the unknown-error toast.
                Response response = this.httpClient.newCall(request).execute();
                this.responseBody = response.body().string();
                this.responseJson = new JSONObject(this.responseBody);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Only a reply with response_code "100" means the receipt went out; otherwise the
            // screen stays so that the user can try again.
            progressDialog.dismiss();
            if (responseJson != null && responseJson.optString("response_code").equals("100")) {
                Toast.makeText(ReceiptActivity.this, getResources().getString(R.string.receipt_sent), Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(ReceiptActivity.this, getResources().getString(R.string.err_unknown), Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // i is the spinner position, later used as the index into country_codes.
        selectedCountryIndex = i;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
