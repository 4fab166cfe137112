/*
 * Changes the user's PIN. The new 4-character PIN and the password are sent to the change_user_pin
 * web service together with the stored user id and the registration and current PINs held in
 * Profile.regpin and Profile.userpin. The changepin extra selects whether a successful change also
 * resets the saved profile status to 0. On success, or on a failure message from the server, a
 * toast shows the server's message. Success then opens HomeActivity with position 1122.
 */
package com.torrorex.mydiscounter.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrorex.mydiscounter.Fragments.Profile;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePinActivity extends AppCompatActivity {

    Button submitButton;
    String requestUrl;
    String responseText, message;
    ProgressDialog progressDialog;
    JSONObject response = null;
    int status;
    String pin, password, userId;
    EditText pinEdit, passwordEdit;
    TextView titleView;
    ImageView backButton;
    PreferenceUtils preferences;
    Bundle extras;
    int changePin, profileStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);
        extras = getIntent().getExtras();
        // Read as an int. Only the value 1 triggers the profile-status reset after success.
        changePin = extras.getInt("changepin");
        System.out.println("dvgfhjdg"+changePin);
        preferences = new PreferenceUtils(getApplicationContext());
        profileStatus = preferences.getIntFromPreference(PreferenceUtils.PROFILESTATUS, 0);

        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.Back);
        titleView.setText(getResources().getString(R.string.changepin));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pinEdit = (EditText) findViewById(R.id.userpinchange);
        passwordEdit = (EditText) findViewById(R.id.userpassword);
        submitButton = (Button) findViewById(R.id.sbmtbtnchangepin);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pin = pinEdit.getText().toString();
                // Newlines typed into either field are turned into spaces before sending.
                pin = pin.replaceAll("\\n", " ");
                password = passwordEdit.getText().toString();
                password = password.replaceAll("\\n", " ");
                userId = preferences.getStringFromPreference(PreferenceUtils.USERID, "");
                System.out.println("hdfgf"+userId);

                // Only the length is checked, so any 4 characters pass. Failing the check shows
                // the toast and sends no request.
                if (pin.length() != 4 || password == null ){
                    Toast.makeText(getApplicationContext(), "Pin Length should be 4 digits", Toast.LENGTH_LONG).show();
                }
                else {
                    requestUrl = MainService.url+"webservices/change_user_pin";
                    if (new CheckNetwork(ChangePinActivity.this).isNetworkAvailable()) {
                        changepintask changepintask = new changepintask();
                        changepintask.execute(requestUrl);
                    }
                    else {
                        Toast.makeText(ChangePinActivity.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Raw AsyncTask. The URL, user id, PIN and password are read from activity fields that the
     * submit handler sets before execute.
     */
    private class changepintask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ChangePinActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The request is a form POST of five name-value pairs. The old PIN and the
            // registration PIN come from static fields in Profile, not from this screen.
            response = jsonparserget.makeHttpPost(requestUrl, "user_id", userId, "reg_pin", Profile.regpin, "old_user_pin", Profile.userpin, "new_user_pin", pin, "password", password);
            responseText = response.toString();
            System.out.println("changepinResponse: "+responseText);
            return responseText;
        }

        @Override
        protected void onPostExecute(Object result) {

            progressDialog.dismiss();
            if (response == null) {

            }
            else {
                // Reset before parsing so that a reply without status counts as a failure. A reply
                // without message shows an empty toast.
                status = 0;
                message = "";
                try {
                    status = response.getInt("status");
                    message = response.getString("message");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status == 1) {
                    if (changePin == 1) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        // This happens only when the screen was opened with changepin set to 1.
                        // Otherwise both branches do the same thing.
                        preferences.saveInt(PreferenceUtils.PROFILESTATUS, 0);
                        Intent intent = new Intent(ChangePinActivity.this, HomeActivity.class);
                        // HomeActivity receives the fixed position value 1122. This activity is
                        // not finished.
                        intent.putExtra("position", 1122);
                        startActivity(intent);

                    }
                    else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(ChangePinActivity.this, HomeActivity.class);
                        intent.putExtra("position", 1122);
                        startActivity(intent);
                    }
                }
                else {
                    // Any status other than 1 keeps the user on this screen with the server's
                    // message.
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
