/*
 * Creates one email field for each user in the "adduserscount" extra. On submit it joins the
 * non-empty, encoded entries with commas into the emails parameter of add_user_members, along with
 * the stored user id and PaymentActivity1.memaddusers. adduserstask sends the request. Success
 * toasts and opens HomeActivity after one second; failure toasts the message, followed by
 * error_email when the response has it. Back and skip both lead straight to HomeActivity.
 */
package com.torrorex.mydiscounter.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class addusersActivity extends AppCompatActivity {
    LinearLayout emailContainer;
    EditText emailEdit;
    Button submitButton;
    Bundle extras;
    /**
     * Number of email fields created; 0, including when the extra is missing, creates none, and
     * submit then sends an empty emails list.
     */
    int addUsersCount;
    TextView titleText, skipText;
    ImageView backImage;
    String addUsersUrl, errorEmail;
    ProgressDialog progressDialog;
    JSONObject jsonResponse = null;
    String response, message;
    int status;
    PreferenceUtils preferenceUtils;
    String userId;
    /**
     * Shared by the click handler and the task; it is cleared at the start of each tap and again
     * after each response.
     */
    StringBuffer emails = new StringBuffer();
    List<EditText> emailEdits = new ArrayList<EditText>();
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    String encodedEmail, email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addusers);
        preferenceUtils = new PreferenceUtils(getApplicationContext());

        titleText = (TextView) findViewById(R.id.titleAddusers);
        titleText.setText(getResources().getString(R.string.addsubuseremails));
        backImage = (ImageView) findViewById(R.id.BackAddusers);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ibacktopayment = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(ibacktopayment);
            }
        });
        skipText = (TextView) findViewById(R.id.skipAddusers);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            }
        });

        extras = getIntent().getExtras();
        addUsersCount = extras.getInt("adduserscount");
        emailContainer = (LinearLayout) findViewById(R.id.ll1);

        for (int i = 0; i < addUsersCount; i++) {
            // emailEdit ends up pointing at the last field created; every field is reached through
            // emailEdits.
            emailEdit = new EditText(this);
            emailEdit.setHint(getResources().getString(R.string.enteremail));
            emailEdits.add(emailEdit);
            emailContainer.addView(emailEdit);
        }
        submitButton = (Button) findViewById(R.id.bnt);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // emails is a field, so it is emptied first: each tap sends only what the fields
                // hold now.
                emails.delete(0, emails.length());
                for (int i = 0; i < emailEdits.size(); i++) {
                    if (!emailEdits.get(i).getText().toString().equals("")) {
                        email = emailEdits.get(i).getText().toString();
                        encodedEmail  = email;
                        encodedEmail = jsonparserget.encode(encodedEmail);
                        System.out.println("Replace @: " + encodedEmail);
                        emails =  emails.append(encodedEmail);
                        emails.append(",");
                        System.out.println("fhgfg" + emails);
                    }

                }
                // drop the trailing comma
                if(emails.length()>1) {
                    emails.deleteCharAt(emails.length() - 1);
                }
                System.out.println("dfhjgj" + emails.toString());
                userId = preferenceUtils.getStringFromPreference(PreferenceUtils.USERID, "");
                // With user 7, that list and memaddusers 2, the query becomes
                // "user_id=7&emails=<list>&add_users=2".
                addUsersUrl = MainService.url + "webservices/add_user_members?user_id=" + userId + "&emails=" + emails.toString() + "&add_users=" + PaymentActivity1.memaddusers;
                System.out.println("fkhsgjkdsfhgdshfgkh " + addUsersUrl);
                CheckNetwork chk = new CheckNetwork(addusersActivity.this);
                if (chk.isNetworkAvailable()) new adduserstask().execute(addUsersUrl);
                else
                    Toast.makeText(addusersActivity.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();


            }
        });

    }

    private class adduserstask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(addusersActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            jsonResponse = jsonparserget.makeHttpRequest(addUsersUrl);
            response = jsonResponse.toString();
            System.out.println("addusersresponse: " + response);
            return response;
        }

        @Override
        protected void onPostExecute(Object res) {
            progressDialog.dismiss();
            if (jsonResponse != null) {
                try {
                    // optInt gives 0 when "status" is missing, which sends the response down the
                    // failure path.
                    status = jsonResponse.optInt("status");
                    message = jsonResponse.optString("message");
                    if (status == 1) {
                        // The array's contents are not kept; if it is missing, the exception is
                        // only logged, and because status is already 1 the success path still
                        // runs.
                        jsonResponse.getJSONArray("success_email");


                    } else {
                        // getString throws when "error_email" is absent, leaving errorEmail
                        // unchanged, which is null on a first failure, so only the plain message
                        // is shown.
                        errorEmail = jsonResponse.getString("error_email");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status == 1) {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    // HomeActivity opens 1000 ms after the toast appears.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent ioffertohome = new Intent(addusersActivity.this, HomeActivity.class);
                            startActivity(ioffertohome);
                        }
                    }, 1000);
                } else {
                    if (errorEmail == null) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), message + " " + errorEmail, Toast.LENGTH_LONG).show();
                    }


                }
                // Clears the shared list after every response, success or failure, so the next tap
                // starts from empty.
                System.out.println("eeeeeeeeeeeeeeeeee" + emails.delete(0, emails.length()));

            }
        }
    }

}
