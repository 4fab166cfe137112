/*
 * Finishes a payment: it builds a small screen in code, then on start posts the transaction id,
 * rating, type and signature to the gateway's complete_transaction endpoint and opens
 * TransactionResultActivity from the reply. The request runs in AsyncTaskRunner only when
 * PayTabActivity.paresnew and mdnew are both non-null. The task writes apiResult and errorCode,
 * and its onPostExecute then reads them on the UI thread. The finish button and the error dialog's
 * OK button both store "0" under pt_response_code in the preferences named by PayTabActivity.D
 * before closing the activity.
 */
package eldeno.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteTransaction extends Activity {
	TextView  messageView;
	ProgressDialog progressDialog;
	Button finishButton;
	/**
	 * Stays null unless a reply with a "result" key parses.
	 */
	String  apiResult;
	/**
	 * errorCode starts empty, so onPostExecute takes its non-"0" branch when no request is made or
	 * the request fails.
	 */
	String responseCode  = "0", errorCode = "";
	String transactionId, rating, transactionType, amount, signature, result, currency, storeName, ccHolderName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    // The extra "local_transaction_id" is sent to the gateway as "transaction_id" and passed
	    // on to the result screen.
	    transactionId = getIntent().getExtras().getString(
				"local_transaction_id");
		rating = getIntent().getExtras().getString("rating");
		transactionType = getIntent().getExtras().getString("type");
		signature = getIntent().getExtras().getString("signature");
		amount = getIntent().getExtras().getString("amount");
		currency = getIntent().getExtras().getString("currency");
		storeName = getIntent().getExtras().getString("store_name");
		ccHolderName = getIntent().getExtras().getString("cc_holder_name");

		SecurePayment.defaultPaymentMode = 1;
		messageView = new TextView(this); 
		messageView.setGravity(Gravity.CENTER_VERTICAL);
		// setGravity replaces the whole gravity value, so only CENTER_HORIZONTAL from this line
		// stays in effect.
		messageView.setGravity(Gravity.CENTER_HORIZONTAL);
		messageView.setTextSize(28);
		finishButton = new Button(this);
		finishButton.setVisibility(View.INVISIBLE);
		finishButton.setGravity( Gravity.CENTER );
		 LinearLayout layout = new LinearLayout(this);
		 layout.setLayoutParams(
				    new TableLayout.LayoutParams(
				        TableLayout.LayoutParams.FILL_PARENT,
				        TableLayout.LayoutParams.FILL_PARENT)
				  );
		 layout.setOrientation(LinearLayout.VERTICAL);
		 finishButton.setText("Finish");
		 finishButton.setLayoutParams(
		    new TableLayout.LayoutParams(
		        TableLayout.LayoutParams.WRAP_CONTENT,
		        TableLayout.LayoutParams.WRAP_CONTENT)
		  );
		 
		 layout.addView(messageView);
		 layout.addView(finishButton);
		 setContentView(layout);

		// onPostExecute runs on the UI thread after onCreate returns, so registering the listener
		// after execute() is still done in time.
		new AsyncTaskRunner().execute();
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences = getSharedPreferences(
						PayTabActivity.D, MODE_PRIVATE);
				SharedPreferences.Editor storedEditor = sharedPreferences.edit();
				// commit() writes synchronously, so the value is stored before finish() runs.
				storedEditor.putString("pt_response_code", "0");
				storedEditor.commit();
				finish();
			}
		});
	}
    /**
     * Runs the completion request off the UI thread. It shares its results with onPostExecute
     * through the activity's fields, not through its return value.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;
		@Override
        protected String doInBackground(String... params) {
            // The matching onProgressUpdate is empty, so this call has no visible effect.
            publishProgress("Sleeping..."); // Calls onProgressUpdate()

            // The request is sent only when both PayTabActivity.paresnew and mdnew are set.
            // Otherwise no call is made and apiResult and errorCode keep their defaults (null
            // and empty).
            boolean paresN = PayTabActivity.paresnew != null;
            boolean mdN = PayTabActivity.mdnew != null;
            // Non-short-circuit & evaluates both flags, which gives the same result as && here
            // because neither side has side effects.
            if(paresN & mdN)
            {
                try {
                // Create our OkHttp client
                OkHttpClient okHttpClient = new OkHttpClient();

                // Create our request body
                RequestBody requestBody = new FormBody.Builder()
                        .add("secret_key", PayTabActivity.t)
                        .add("transaction_id", transactionId)
                        .add("rating", rating)
                        .add("type", transactionType)
                        .add("signature", signature).build();

                // Create our request
                Request request = new Request.Builder().url(PayTabActivity.gateway + "apiv3/complete_transaction")
                        .post(requestBody).build();

                // The inner catch handles network errors and the outer catch handles parse errors.
                // If "error_code" is missing, apiResult is set but errorCode stays empty.
                try {
                    // Execute our request
                    Response response = okHttpClient.newCall(request).execute();

                    // Get response string and build JSONObject
                    String resp = response.body().string();
                    JSONObject myResponse = new JSONObject(resp);
                    apiResult = myResponse.getString("result");
                    errorCode = myResponse.getString("error_code");

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                }
            }
            // onPostExecute ignores this value and reads apiResult and errorCode instead.
            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
			// Example: a reply with error_code "0" sends all details on and finishes this screen.
			// An empty errorCode, left when no request ran, opens the result screen with an empty
			// id and keeps this activity.
			try {
				Intent resultIntent = new Intent(CompleteTransaction.this,
						TransactionResultActivity.class);
				// Only an error_code of "0" in the reply passes the transaction details on and
				// closes this screen. Any other value opens the result screen with an empty id and
				// leaves this activity in place.
				if (errorCode.equals("0")) {
					resultIntent.putExtra("result", apiResult);
					resultIntent.putExtra("transaction_id", transactionId);
					resultIntent.putExtra("amount", amount);
					resultIntent.putExtra("currency", currency);
					resultIntent.putExtra("store_name", storeName);
					resultIntent.putExtra("cc_holder_name", ccHolderName);
					startActivity(resultIntent);
					finish();
				} else {
					resultIntent.putExtra("result", apiResult);
					resultIntent.putExtra("transaction_id", "");
					startActivity(resultIntent);
				}
			} catch (Exception ex) {
				// progressDialog is created in onPreExecute, which runs before this method.
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						CompleteTransaction.this);

				// set title
                alertDialogBuilder
                        .setTitle(getResources().getString(R.string.error))
                        .setMessage(getResources().getString(R.string.err_unknown))
                        .setCancelable(false)
                        .setIcon(R.drawable.fail)
                        .setNegativeButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
										// Stores the same "0" response code as the finish button
										// before closing.
										SharedPreferences sharedPreferences = getSharedPreferences(
												PayTabActivity.D, MODE_PRIVATE);
										SharedPreferences.Editor storedEditor = sharedPreferences.edit();
										storedEditor.putString("pt_response_code", "0");
										storedEditor.commit();
										finish();
                                    }
                                });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
			}
			// Runs after either branch, so the progress dialog is dismissed on every path.
			if(progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
			progressDialog = new ProgressDialog(CompleteTransaction.this);
			progressDialog.setMessage(getResources().getString(R.string.msg_payment_in_progress)
					+ "\n" + getResources().getString(R.string.msg_please_wait) + "...");
			// The dialog cannot be cancelled, so it blocks the screen until onPostExecute
			// dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
            
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }
    }

}
