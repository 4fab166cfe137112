/*
 * Runs the card authentication step of a payment inside a D3SView, then asks the gateway whether
 * the transaction succeeded and passes the outcome to TransactionResultActivity. onCreate reads
 * the payment details from the intent extras and, depending on the processor extra, starts one of
 * two authorization flows with a gateway return link. When the view reports completion, the
 * listener shows the shared progress dialog and starts InitializationAsyncTask. That task posts
 * the transaction id to the verify endpoint using a client from getNewHttpClient. Its
 * onPostExecute starts the result screen with the reply's result and response code and closes this
 * one.
 */
package eldeno.project;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

import org.json.JSONException;
import org.json.JSONObject;

import eldeno.d3s.D3SSViewAuthorizationListener;
import eldeno.d3s.D3SView;

public class SecurePayment extends Activity {
    /**
     * Created in onCreate and used as the whole content view.
     */
    D3SView webView;
    String storeName;
    String currency;
    String amount;
    String cardHolderName;
    /**
     * Filled by Bundle.getInt, which yields 0 for a missing key. In that case neither
     * authorization branch runs and the view loads nothing.
     */
    Integer processor;
    /**
     * The same dialog is handed to webView in onCreate, so the view and this activity show and
     * hide one instance.
     */
    public ProgressDialog pbar;
    public static int defaultPaymentMode = 1;
    String tokenizationFlag = "FALSE";

    public static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client) {
        // The change applies only from API 16 up to API 21, because LOLLIPOP_MR1 is excluded. On
        // other versions the builder is returned untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                sc.init(null, null, null);
                // Tls12SocketFactory wraps the socket factory of a context created for the TLSv1.2
                // protocol.
                client.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()));

                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                // The specs are listed in order of preference: a TLS 1.2-only version of
                // MODERN_TLS first, then COMPATIBLE_TLS, then CLEARTEXT for plain http URLs.
                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                client.connectionSpecs(specs);
            } catch (Exception exc) {
                // A failure is only logged. The builder is still returned with whatever settings
                // were applied before the exception.
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
            }
        }

        return client;
    }


    public static OkHttpClient getNewHttpClient() {

        // Each call builds a new client with no response cache and 10-second connect, write and
        // read timeouts.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
                .cache(null)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);

        return enableTls12OnPreLollipop(builder).build();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        Log.d("SECURE_PAYMENT", "HERE");

        super.onCreate(savedInstanceState);
        this.pbar = new ProgressDialog(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        processor = bundle.getInt("processor");

        String local_transaction_id = bundle.getString("local_transaction_id");
        String merchant_id = bundle.getString("merchant_id");
        String rating = bundle.getString("rating");
        String type = bundle.getString("type");
        String signature = bundle.getString("signature");
        amount = bundle.getString("amount");
        currency = bundle.getString("currency");
        storeName = bundle.getString("store_name");
        cardHolderName = bundle.getString("cc_holder_name");


        webView = new D3SView(this);
        // With ids "L1" and "M1" this becomes gateway + "apiv3/payer_auth_complete/L1/M1", and
        // then ".../L1/M1/new" for a new tokenizing customer.
        String redirect_link = PayTabActivity.gateway + "apiv3/payer_auth_complete/" + local_transaction_id + "/" + merchant_id;
        if (intent.hasExtra("is_tokenization") && intent.hasExtra("is_existing_customer")) {

            // The "/new" suffix is added only when both extras are present and not null,
            // is_tokenization is exactly "TRUE" and is_existing_customer is exactly "no".
            if (bundle.getString("is_tokenization") != null && bundle.getString("is_existing_customer") != null) {
                if (bundle.getString("is_tokenization").equals("TRUE")) {
                    if (bundle.getString("is_existing_customer").equals("no")) {
                        redirect_link += "/new";
                    }
                }
            }
        }

        // Processor 1 passes the ACS URL, xid and paReq to authorize. Processor 2 sends the vpc
        // field set through authorizeMigs instead.
        if (processor == 1) {
            String acsUrl = bundle.getString("acsUrl");
            String paReq = bundle.getString("paReq");
            String xId = bundle.getString("xid");
            webView.authorize(acsUrl, xId, paReq, redirect_link);
        } else if (processor == 2) {
            String vpc_AccessCode = bundle.getString("vpc_AccessCode");
            String vpc_Amount = bundle.getString("vpc_Amount");
            String vpc_CardExp = bundle.getString("vpc_CardExp");
            String vpc_CardNum = bundle.getString("vpc_CardNum");
            String vpc_CardSecurityCode = bundle.getString("vpc_CardSecurityCode");
            String vpc_Command = bundle.getString("vpc_Command");
            String vpc_Currency = bundle.getString("vpc_Currency");
            String vpc_MerchTxnRef = bundle.getString("vpc_MerchTxnRef");
            String vpc_Merchant = bundle.getString("vpc_Merchant");
            String vpc_OrderInfo = bundle.getString("vpc_OrderInfo");
            String vpc_ReturnURL = bundle.getString("vpc_ReturnURL");
            String vpc_Version = bundle.getString("vpc_Version");

            String vpc_card = bundle.getString("vpc_card");
            String vpc_gateway = bundle.getString("vpc_gateway");
            String vpc_SecureHash = bundle.getString("vpc_SecureHash");
            String vpc_SecureHashType = bundle.getString("vpc_SecureHashType");
            String migs3dUrl = bundle.getString("migs3dUrl");
            // Processor 2 replaces the whole return link, so the "/new" suffix built above has no
            // effect on this path.
            redirect_link = PayTabActivity.gateway + "apiv3/auth_processing";
            webView.authorizeMigs(migs3dUrl, redirect_link, vpc_AccessCode, vpc_Amount, vpc_CardExp, vpc_CardNum, vpc_CardSecurityCode, vpc_Command, vpc_Currency, vpc_MerchTxnRef, vpc_Merchant, vpc_OrderInfo, vpc_ReturnURL, vpc_Version, vpc_card, vpc_gateway, vpc_SecureHash, vpc_SecureHashType);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        webView.pbar = this.pbar;

        setContentView(webView);
        // The message is set here, but the dialog is not shown in onCreate. It is shown later by
        // the completion listener.
        pbar.setMessage(getResources().getString(R.string.msg_payment_in_progress) + "\n" + getResources().getString(R.string.msg_please_wait) + "...");
        pbar.setCancelable(false);
        pbar.setCanceledOnTouchOutside(false);

        webView.setAuthorizationListener(new D3SSViewAuthorizationListener() {
            @Override
            public void onAuthorizationCompleted(String url, String message, String customer_email, String customer_password, String customer_token) {
                Log.d("RESULTS", message);

                // The dialog is shown only if it is not already visible, so a second completion
                // callback does not show it twice.
                if (pbar != null && !pbar.isShowing()) {
                    pbar.setMessage(getResources().getString(R.string.msg_payment_in_progress) + "\n" + getResources().getString(R.string.msg_please_wait) + "...");
                    pbar.setCancelable(false);
                    pbar.setCanceledOnTouchOutside(false);
                    pbar.show();
                }
                // The slot order must match the indices read in doInBackground: 0 and 1 fill the
                // merchant_email and secret_key form fields, 2 the transaction id, and 3 to 5 the
                // customer token details.
                String[] params = new String[6];
                params[0] = PayTabActivity.u;
                params[1] = PayTabActivity.t;
                params[2] = local_transaction_id;
                params[3] = customer_email;
                params[4] = customer_password;
                params[5] = customer_token;


                new InitializationAsyncTask().execute(params);

            }

            @Override
            public void onAuthorizationWebPageLoadingProgressChanged(int progress) {

            }

            @Override
            public void onAuthorizationStarted(D3SView webView) {

                // Sets the view again as the content once authorization has started.
                setContentView(webView);
            }

            @Override
            public void onAuthorizationWebPageLoadingError(int errorCode, String description, String failingUrl) {

            }

        });
    }


    /**
     * Verifies the finished transaction with the gateway. The outcome reaches onPostExecute
     * through this task's fields, not through the return value.
     */
    public class InitializationAsyncTask extends AsyncTask<String, String, String> {
        String result = "";
        String responseCode = "";
        String transactionId;
        public String customer_email, customer_password, customer_token;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            customer_email = strings[3];
            customer_password = strings[4];
            customer_token = strings[5];
            OkHttpClient client = getNewHttpClient();

            RequestBody formBody = new FormBody.Builder()
                    .add("merchant_email", strings[0])
                    .add("secret_key", strings[1])
                    .add("transaction_id", strings[2])
                    .build();

            transactionId = strings[2];

            Request request = new Request.Builder()
                    .url(PayTabActivity.gateway + "apiv2/verify_payment_transaction").post(formBody).build();
            try {
                Response response = client.newCall(request).execute();

                JSONObject jsonObject = new JSONObject(response.body().string());

                // result and response_code are taken only when both keys exist. Otherwise, and on
                // an IO or JSON error, both stay empty, so onPostExecute takes the non-success
                // branch.
                if (jsonObject.has("result") && jsonObject.has("response_code")) {
                    result = jsonObject.getString("result");
                    responseCode = jsonObject.getString("response_code");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            return "";
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(transactionId);
            Intent transactionResultIntent = new Intent(SecurePayment.this, TransactionResultActivity.class);
            // An empty string is sent when no transaction id was set.
            transactionResultIntent.putExtra("transaction_id", transactionId != null ? transactionId : "");

            if (responseCode != null)
                transactionResultIntent.putExtra("response_code", responseCode);

            // Only code "100" adds the amount, currency, store, holder name and token fields. Any
            // other code, including an empty one, passes just the result text.
            if (responseCode.equals("100")) {
                transactionResultIntent.putExtra("result", result);
                transactionResultIntent.putExtra("amount", amount);
                transactionResultIntent.putExtra("currency", currency);
                transactionResultIntent.putExtra("store_name", storeName);
                transactionResultIntent.putExtra("cc_holder_name", cardHolderName);
                transactionResultIntent.putExtra("pt_token_customer_email", this.customer_email);
                transactionResultIntent.putExtra("pt_token_customer_password", this.customer_password);
                transactionResultIntent.putExtra("pt_token", this.customer_token);
            }
            else {
                transactionResultIntent.putExtra("result", result);
            }



            // FLAG_ACTIVITY_FORWARD_RESULT makes the result of TransactionResultActivity go back
            // to whoever started this activity. That matters because this activity finishes right
            // after starting it.
            transactionResultIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(transactionResultIntent);
            finish();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is closed whenever the activity pauses. Any exception from dismiss is ignored
        // so that onPause still completes.
        if (pbar != null && pbar.isShowing()) {
            try {
                pbar.dismiss();
            } catch (Exception e) {

            }
        }
    }
}
