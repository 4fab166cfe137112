/*
 * Sends the typed email to the forgot_password web service and reports the server's reply. The
 * submit click builds requestUrl from the encoded address and, if a connection is available,
 * starts ExecuteForgotTask. The task shows a non-cancelable progress dialog and fetches and parses
 * the reply in the background into the status and message fields. Back on the UI thread it
 * dismisses the dialog and toasts the message; for status 1 it also opens LoginActivity and closes
 * this screen.
 */
package com.torrorex.mydiscounter.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import org.json.JSONException;
import org.json.JSONObject;


public class ForgotPasswordActivity extends AppCompatActivity {

    ImageView backButton;
    EditText emailField;
    Button submitButton;

    String responseText;
    JSONObject responseJson=null;

    ProgressDialog progressDialog;

    String email,encodedEmail,requestUrl;

    /**
     * status and message are written on the worker thread in sendRequest and read on the UI thread
     * in showResult.
     */
    int status;
    String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        backButton=(ImageView)findViewById(R.id.fpimage);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgotPasswordActivity.this.finish();

            }
        });

        emailField=(EditText)findViewById(R.id.et_frgemail);
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        submitButton=(Button)findViewById(R.id.btnforgot);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                email=emailField.getText().toString();
                // Encoding works on a copy, so email keeps the text exactly as typed.
                encodedEmail=email;
                // Newlines are turned into spaces first, and then the address is URL-encoded, so
                // "a+b@x.com" is sent as "a%2Bb%40x.com".
                encodedEmail=encodedEmail.replaceAll("\\n", " ");
                encodedEmail = jsonparserget.encode(encodedEmail);


                requestUrl= MainService.url+"webservices/forgot_password?email="+encodedEmail;
                System.out.println("dateeeeeeeeeee" + requestUrl);

                if(new CheckNetwork(ForgotPasswordActivity.this).isNetworkAvailable()) {
                    new ExecuteForgotTask().execute(new String[]{requestUrl});
                }
                else {
                    Toast.makeText(ForgotPasswordActivity.this,"Please check Internet connection..",Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private class ExecuteForgotTask extends AsyncTask
    {

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ForgotPasswordActivity.this);
            progressDialog.setMessage("Loading...");
            // Not cancelable, so the dialog stays up until showResult dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /** Sends the reset request on the worker thread and reads status and message. */
        protected String sendRequest(String...urls) {

            responseJson = jsonparserget.makeHttpRequest(requestUrl);
            responseText=responseJson.toString();
            System.out.println("forgotresponse : "+responseText);


            try {
                // optInt yields 0 when "status" is absent or not a number, which showResult treats
                // like a failure reply. getString throws if "message" is absent, leaving message
                // at its previous value (null on the first request) while status is already set.
                status=responseJson.optInt("status");
                message=responseJson.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return responseText;
        }

        /** Shows the server message on the UI thread; on success goes to login. */
        protected void showResult(String result) {

            progressDialog.dismiss();

            if(responseJson !=null) {

                // A status other than 0 or 1 shows nothing; the dialog has already been dismissed
                // above.
                if(status==0)
                {
                    Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                }
                else if(status==1)
                {
                    Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();

                    Intent intent=new Intent(ForgotPasswordActivity.this,LoginActivity.class);
                    startActivity(intent);
                    ForgotPasswordActivity.this.finish();
                }
            }
        }

        /**
         * The argument is the String[] passed to execute, so the cast holds; the helper reads
         * requestUrl rather than this array.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return sendRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }
    }

}
