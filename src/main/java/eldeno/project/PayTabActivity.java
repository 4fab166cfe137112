/*
 * Collects card holder and card details and posts them, with the merchant credentials and order
 * extras, to the gateway's create_pay_page endpoint in a background task, then routes the reply.
 * The merchant credentials are kept both in static fields and in the D preferences file, so later
 * screens can read them without this activity's intent. The only check before sending is that no
 * field is blank.
 */
package eldeno.project;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment entry screen. Extras: merchant_email, secret_key, store_name, amount, currency, title,
 * order_id (the merchant's order reference). The gateway creates the transaction from the card, and its reply (with
 * amex_pin_id: the Amex PIN screen, else the 3-D Secure page) goes on as the next screen's extras. Started for a
 * result, which the next screens forward to the result screen.
 */
public class PayTabActivity extends Activity {
    /**
     * A system property can replace the base URL; endpoint paths are appended directly, so the
     * value must end with a slash.
     */
    static String gateway = System.getProperty("eldeno.url", "https://www.eldeno.com/");
    /**
     * u and t hold the merchant email and secret key from the latest onCreate, and D names the
     * preferences file.
     */
    public static String u, t, D = "PT_SDK";
    /** PaRes and MD of a 3-D Secure return; CompleteTransaction needs both. */
    public static String paresnew, mdnew;
    EditText firstNameEdit, lastNameEdit, cardNumberEdit, expiryEdit, cvvEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_tab);
        u = getIntent().getStringExtra("merchant_email");
        t = getIntent().getStringExtra("secret_key");
        getSharedPreferences(D, MODE_PRIVATE).edit().putString("merchant_email", u).putString("secret_key", t)
                .putString("merchant_title", getIntent().getStringExtra("store_name")).apply();

        ((TextView) findViewById(R.id.textviewAmount)).setText(getIntent().getStringExtra("amount") + " " + getIntent().getStringExtra("currency"));
        firstNameEdit = findViewById(R.id.edtFirstName);
        lastNameEdit = findViewById(R.id.edtLastName);
        cardNumberEdit = findViewById(R.id.edtCardNumber);
        expiryEdit = findViewById(R.id.edtExpiry);
        cvvEdit = findViewById(R.id.edtCvv);
        findViewById(R.id.btnPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only blankness is checked; card number, expiry and CVV format are left to the
                // gateway, whose result text is shown on failure.
                for (EditText field : new EditText[]{firstNameEdit, lastNameEdit, cardNumberEdit, expiryEdit, cvvEdit}) {
                    if (field.getText().toString().trim().isEmpty()) {
                        Toast.makeText(PayTabActivity.this, R.string.err_card_details, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                new CreatePayPageTask().execute();
            }
        });
    }

    private class CreatePayPageTask extends AsyncTask<Void, Void, JSONObject> {
        FormBody form;

        @Override
        protected void onPreExecute() {
            // The form is built here, on the main thread, because the EditTexts may only be read
            // there; doInBackground then sends it unchanged.
            form = new FormBody.Builder().add("merchant_email", u).add("secret_key", t)
                    .add("amount", getIntent().getStringExtra("amount")).add("currency", getIntent().getStringExtra("currency"))
                    .add("title", getIntent().getStringExtra("title")).add("order_id", getIntent().getStringExtra("order_id"))
                    .add("cc_first_name", firstNameEdit.getText().toString().trim()).add("cc_last_name", lastNameEdit.getText().toString().trim())
                    .add("cc_number", cardNumberEdit.getText().toString().trim()).add("cc_exp", expiryEdit.getText().toString().trim())
                    .add("cc_cvv", cvvEdit.getText().toString().trim()).build();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            Request request = new Request.Builder().url(gateway + "apiv2/create_pay_page").post(form).build();
            try {
                // A new OkHttpClient is created for each request. A non-JSON body, such as an HTML
                // error page, ends in null and the generic error message.
                Response response = new OkHttpClient().newCall(request).execute();
                return new JSONObject(response.body().string());
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject reply) {
            // A reply without local_transaction_id counts as a failure and its result text is
            // shown, which is empty when that key is missing too.
            if (reply == null || !reply.has("local_transaction_id")) {
                Toast.makeText(PayTabActivity.this, reply == null ? getString(R.string.err_unknown) : reply.optString("result"), Toast.LENGTH_LONG).show();
                return;
            }
            // For example, a reply holding amex_pin_id goes to AmexKSAPINActivity, and any other
            // success goes to SecurePayment.
            Intent next = new Intent(PayTabActivity.this, reply.has("amex_pin_id") ? AmexKSAPINActivity.class : SecurePayment.class);
            next.putExtras(getIntent());
            for (Iterator<String> keys = reply.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Reply values overwrite same-named extras from the original intent and are always
                // stored as strings, with nested objects stored as their JSON text.
                next.putExtra(key, reply.optString(key));
            }
            // Replaces the string copy with an int, which is 0 when the key is absent or not
            // numeric: "processor":"2" ends up as the int 2.
            next.putExtra("processor", reply.optInt("processor"));
            next.putExtra("cc_first_name", firstNameEdit.getText().toString().trim());
            next.putExtra("cc_last_name", lastNameEdit.getText().toString().trim());
            next.putExtra("cc_holder_name", firstNameEdit.getText().toString().trim() + " " + lastNameEdit.getText().toString().trim());
            // Forwarding passes the duty of returning a result to the next screen, so whatever
            // started this activity for a result gets it from the later screens; finish then
            // removes this screen from the back stack.
            next.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(next);
            finish();
        }
    }
}
