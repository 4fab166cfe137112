/*
 * Sends the code the user typed, the "email" extra from the launching intent and the phone's
 * device id as a GET to the server's user_imei_change_login endpoint. The submit listener builds
 * the URL into verifyUrl, and verifytask runs the request off the main thread while a blocking
 * dialog shows. Results pass through the jsonResponse field: doInBackground fills it and
 * onPostExecute reads status, message and, on status 1, the "data" object. On success the user id
 * and country code are saved to preferences and HomeActivity opens; otherwise the server message
 * is toasted. READ_PHONE_STATE is requested at creation, and without it a tap does nothing.
 */
package com.torrorex.mydiscounter.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import org.json.JSONException;
import org.json.JSONObject;


public class VerificationCodeActivity extends AppCompatActivity {
    TextView titleText;
    ImageView backImage;
    EditText codeEdit;
    Button submitButton;
    String verifyUrl;
    ProgressDialog progressDialog;
    /**
     * Hand-off between the worker and UI threads: doInBackground writes it and onPostExecute reads
     * it, so the task's return value is never used.
     */
    JSONObject jsonResponse = null;
    String response, message;
    /**
     * Only assigned when the "status" key parses, and read again after the try block in
     * onPostExecute, so whatever value it holds then decides navigation.
     */
    int status;
    String verificationCode;
    String email;
    Bundle extras;
    TelephonyManager telephonyManager;
    String deviceImei;
    String userId,country,firstName,lastName,userName,userEmail,mobile,authLevel,region,userImei,userStatus,countryCode;
    PreferenceUtils preferenceUtils;
    /**
     * Request code attached to every READ_PHONE_STATE request made by
     * requestReadPhoneStatePermission.
     */
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
        preferenceUtils = new PreferenceUtils(getApplicationContext());
        titleText = (TextView) findViewById(R.id.title);
        backImage = (ImageView) findViewById(R.id.Back);
        titleText.setText(getResources().getString(R.string.verifycode));
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        extras = getIntent().getExtras();
        // Precondition: the launching intent carries an "email" string extra, which is sent as the
        // username parameter.
        email = extras.getString("email");
        System.out.println("emailllllllllllll" + email);
        codeEdit = (EditText) findViewById(R.id.verificatecode);
        submitButton = (Button) findViewById(R.id.sbmtbtnverification);

        if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // If permission is not granted, request READ_PHONE_STATE dangerous permission.
            requestReadPhoneStatePermission();
        }
        // Set in either case: a tap reads the device id only once the permission is granted.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verificationCode = codeEdit.getText().toString();
                telephonyManager = (TelephonyManager) VerificationCodeActivity.this.getBaseContext()
                        .getSystemService(TELEPHONY_SERVICE);
                // Checked again on every tap because the permission can be denied after onCreate
                // asked for it; returning here drops the tap with no request and no message.
                if (ActivityCompat.checkSelfPermission(VerificationCodeActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                deviceImei = telephonyManager.getDeviceId();
                System.out.println("fghfj" + deviceImei);
                // Only the email is passed through jsonparserget.encode; the device id and the
                // typed code are appended as they are.
                String encodedEmail = jsonparserget.encode(email);
                verifyUrl = MainService.url + "webservices/user_imei_change_login?username=" + encodedEmail + "&imei=" + deviceImei + "&reset_key=" + verificationCode;
                Log.e("verifiUrl", verifyUrl);
                CheckNetwork chk = new CheckNetwork(VerificationCodeActivity.this);
                if (chk.isNetworkAvailable()) new verifytask().execute(verifyUrl);
                else
                    Toast.makeText(VerificationCodeActivity.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void requestReadPhoneStatePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_PHONE_STATE)) {
            // The permission was denied before; request it again.
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_PHONE_STATE},
                    PERMISSIONS_REQUEST_READ_PHONE_STATE);
        } else {

            // Read phone state permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(this, new String[]{Manifest
                            .permission.READ_PHONE_STATE}
                    , PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }
    }

    /**
     * Raw AsyncTask: the URL passed to execute is ignored, and the request uses the verifyUrl
     * field set by the click handler just before.
     */
    private class verifytask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(com.torrorex.mydiscounter.Activities.VerificationCodeActivity.this);
            progressDialog.setMessage("Loading...");
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Object[] params) {
            // Cleared first so a response from an earlier tap is never mistaken for this one.
            jsonResponse = null;
            jsonResponse = jsonparserget.makeHttpRequest(verifyUrl);
            response = jsonResponse.toString();
            System.out.println("verificationResponse: " + response);
            return response;
        }

        @Override
        protected void onPostExecute(Object res) {
            progressDialog.dismiss();
            try {
                status = jsonResponse.getInt("status");
                message = jsonResponse.getString("message");
                System.out.println("messageee" + message);
                if (status == 1) {
                    // Status 1 is the only success value; the user fields are read only then.
                    JSONObject data = jsonResponse.getJSONObject("data");
                    userId = data.getString("user_id");
                    System.out.println("uidddddd"+userId);
                    firstName= data.getString("firstname");
                    lastName= data.getString("lastname");
                    userName= data.getString("username");
                    userEmail = data.getString("email");
                    mobile = data.getString("mobile");
                    authLevel = data.getString("auth_level");
                    country = data.getString("country");
                    region= data.getString("region");
                    userImei = data.getString("imei");
                    userStatus= data.getString("status");
                    countryCode= data.getString("country_code");

                    // Only the user id and country code are persisted; the other parsed fields are
                    // kept in this activity's fields only.
                    preferenceUtils.saveString(PreferenceUtils.USERID,userId);
                    preferenceUtils.saveString(PreferenceUtils.USERCOUNTRY,countryCode);


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Decided outside the try, so if status parsed as 1 but a later "data" key throws, the
            // exception is logged and HomeActivity still opens.
            if (status == 1) {

                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                Intent iuserverify=new Intent(getApplicationContext(),HomeActivity.class);
                startActivity(iuserverify);
            }
            else
            {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        }

    }
}
