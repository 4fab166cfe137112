/*
 * Collects an Amex PIN for a payment, posts it with the payment details from the launching intent
 * to the gateway's amex_ksa_auth endpoint on a background thread, and then chooses the next screen
 * from the reply. onCreate reads the intent extras and the merchant logo and title from the
 * "PT_SDK" preferences. The continue button checks that the PIN is not empty, then starts
 * PostDataAsyncTask. That task's doInBackground stores the parsed reply in the activity's response
 * field, and its onPostExecute reads that field on the UI thread to open TransactionResultActivity
 * or show an error dialog.
 */
package eldeno.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AmexKSAPINActivity extends Activity {

	/**
	 * Copied from the launching intent; the request body and the success intent both read them.
	 */
	String amexPinId, amount, currency, merchantId, ccFirstName, ccLastName;
	String storeName;

	EditText pinEditText;

	Button continueButton;

	/**
	 * Written by doInBackground and read by onPostExecute. It stays null until a reply parses, and
	 * a failed request does not clear it.
	 */
	JSONObject response;

	/**
	 * Used to show the invalid-PIN dialog.
	 */
	DialogClass dialogHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amex_ksapin);

		dialogHelper = new DialogClass();

		// get intent data
		amexPinId = getIntent().getExtras().getString("amex_pin_id");
		// Each read assumes the intent carries extras, because getExtras() returns null when there
		// are none.
		merchantId = getIntent().getExtras().getString("merchant_id");
		amount = getIntent().getExtras().getString("amount");
		currency = getIntent().getExtras().getString("currency");
		ccFirstName = getIntent().getExtras().getString("cc_first_name");
		ccLastName = getIntent().getExtras().getString("cc_last_name");
		storeName = getIntent().getExtras().getString("store_name");

		// UI controls
		pinEditText = (EditText) findViewById(R.id.edtpin);
		continueButton = (Button) findViewById(R.id.btnContinue);

		// merchant data
		SharedPreferences preferences = this.getSharedPreferences("PT_SDK", MODE_PRIVATE);
		String merchantLogoSrc = preferences.getString("merchant_logo_string", "");
		String merchantTitle = preferences.getString("merchant_title", "");

		// get merchant logo bitmap
		byte[] decodedString = Base64.decode(merchantLogoSrc.getBytes(), Base64.DEFAULT);
		// decodeByteArray returns null when the bytes are not an image, and setImageBitmap(null)
		// then leaves the logo view empty.
		Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

		// initialize imageview
		ImageView imageView = (ImageView) findViewById(R.id.imageViewStoreLogo);

		// set logo
		imageView.setImageBitmap(bitmap);

		// set merchant title
		TextView merchantTitleTextView = (TextView) findViewById(R.id.textviewStore);
		merchantTitleTextView.setText(merchantTitle);

		// set continue button click listener
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// form data validations
				if (pinEditText.getText().toString().isEmpty()) {
					// Shows the message inline on the field, and the return keeps the request from
					// being sent without a PIN.
					pinEditText.setError(getResources().getString(R.string.err_enter_pin));
					return;
				}

				// request PIN API
				new PostDataAsyncTask().execute();
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.amex_ksapin, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed here with no further action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sends the PIN request. Its fields are used only on the UI thread, in onPreExecute and
	 * onPostExecute.
	 */
	public class PostDataAsyncTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog progressDialog;
		/**
		 * Holds the dialog that dialogHelper returns for a wrong PIN.
		 */
		AlertDialog alertDialog;

		/**
		 * Posts eight form fields: the key from PayTabActivity, the six intent values and the
		 * typed PIN.
		 */
		@Override
		protected Void doInBackground(Void... voids) {
			// Create our OkHttp client
			OkHttpClient okHttpClient = new OkHttpClient();

			// Create our request body
			RequestBody requestBody = new FormBody.Builder().add("secret_key", PayTabActivity.t)
					.add("amex_pin_id", amexPinId).add("merchant_id", merchantId).add("amount", amount)
					.add("currency", currency).add("cc_first_name", ccFirstName).add("cc_last_name", ccLastName)
					.add("amex_pin", pinEditText.getText().toString()).build();

			// Create our request
			Request request = new Request.Builder().url(PayTabActivity.gateway + "apiv3/amex_ksa_auth").post(requestBody)
					.build();

			try {
				// Execute our request
				Response response = okHttpClient.newCall(request).execute();

				// Get response string and build JSONObject
				String resp = response.body().string();
				// The task's result type is Void, so the reply is passed to onPostExecute through
				// the outer field.
				AmexKSAPINActivity.this.response = new JSONObject(resp);
			} catch (IOException e) {
				// A network or parse failure is only printed, and the response field keeps its
				// earlier value.
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(AmexKSAPINActivity.this);
			progressDialog.setCanceledOnTouchOutside(false);
			// The dialog cannot be cancelled by the user, so the screen stays blocked until
			// onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getResources().getString(R.string.msg_payment_in_progress)
					+ "\n"
					+ getResources().getString(R.string.msg_please_wait)
					+ "...");
			if (progressDialog != null)
				progressDialog.show();

			if (alertDialog != null && alertDialog.isShowing())
				alertDialog.dismiss();

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void aVoid) {

			super.onPostExecute(aVoid);

			// The request is over, so the screen is released on every path.
			if(progressDialog.isShowing())
				progressDialog.dismiss();

			// A null response or a missing "response_code", "result" or "transaction_id" key throws
			// here and falls through to the generic error dialog below.
			try{
				// The code is trimmed before comparing, so a reply of {"response_code":" 1
				// ","result":"r","transaction_id":"7"} takes the "1" branch and passes "7" on.
				if(response.has("response_code")) {
					if(response.getString("response_code").trim().equals("0")) {
						// On a wrong PIN the activity stays open for another try, and the return
						// skips finish().
						if(response.getString("result").trim().equals("invalid_pin")) {
							alertDialog = dialogHelper.OpenDialog(AmexKSAPINActivity.this, false, getResources().getString(R.string.error), getResources().getString(R.string.err_pin));
							if(progressDialog.isShowing())
								progressDialog.dismiss();
							return;
						}
						else {
							// Code "0" with any other result opens the result screen with an empty
							// id and the card extras from this activity's own intent, then reaches
							// finish() below.
							Intent intent = new Intent(AmexKSAPINActivity.this, TransactionResultActivity.class);
							intent.putExtra("result", response.getString("result"));
							intent.putExtra("transaction_id", "");
							intent.putExtra("cc_no", getIntent().getExtras().getString("cc_no"));
							intent.putExtra("cc_name", getIntent().getExtras().getString("cc_name"));
							intent.putExtra("cc_exp", getIntent().getExtras().getString("cc_exp"));
							intent.putExtra("cc_cvv", getIntent().getExtras().getString("cc_cvv"));
							startActivity(intent);
						}
					}
					else if(response.getString("response_code").trim().equals("1")) {
						String result = response.getString("result");
						String transactionId = response.getString("transaction_id");
						Intent intent = new Intent(AmexKSAPINActivity.this, TransactionResultActivity.class);
						intent.putExtra("result", result);
						intent.putExtra("transaction_id", transactionId);
						intent.putExtra("amount", amount);
						intent.putExtra("currency", currency);
						intent.putExtra("store_name", storeName);
						intent.putExtra("cc_holder_name", ccFirstName + " " + ccLastName);
						// FORWARD_RESULT hands this activity's result target to
						// TransactionResultActivity, so a result set there goes to whoever started
						// this screen.
						intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
						startActivity(intent);
					}
					else {
						// Any code other than "0" or "1" opens the result screen with only an
						// empty id. The return skips finish(), so this activity stays on the back
						// stack.
						Intent intent = new Intent(AmexKSAPINActivity.this, TransactionResultActivity.class);
						intent.putExtra("transaction_id", "");
						startActivity(intent);
						return;
					}
					finish();
				}
				else {
					// Thrown so that a reply without the key ends in the same error dialog as a
					// parse failure.
					throw new JSONException("No response_code in the reply");
				}
			}
			catch (Exception ex){
				// The dialog cannot be cancelled, so OK is the only way out, and OK closes the
				// activity.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						AmexKSAPINActivity.this);

				// set title
				alertDialogBuilder
						.setTitle(getResources().getString(R.string.error))
						.setMessage(getResources().getString(R.string.err_unknown))
						.setCancelable(false)
						.setIcon(R.drawable.fail)
						.setNegativeButton(getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										finish();
									}
								});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			}
		}
	}
}
