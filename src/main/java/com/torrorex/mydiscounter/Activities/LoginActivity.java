/*
 * Shows the login screen: it initialises the Facebook SDK, logs the app's signing-key hash, asks
 * for location permission, reads the device coordinates and puts LoginTabFragment into
 * fl_container. An AsyncTask then fetches the server's basic info for those coordinates and stores
 * its login_image and registration_image strings in public static fields, which stay null until
 * that request succeeds. Activity results go to every attached fragment, and back always asks
 * before exiting.
 */
package com.torrorex.mydiscounter.Activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.torrorex.mydiscounter.Fragments.GPSTracker;
import com.torrorex.mydiscounter.Fragments.LoginTabFragment;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    /**
     * Set in onCreate and used there to add the login fragment.
     */
    public static FragmentManager mFragmentManager;
    /**
     * Hold the last coordinates read here; they stay 0.0 when no location could be obtained.
     */
    public static double latitude;
    public static double longitude;
    private static int GRANT_LOC_ACCESS = 800;
    Dialog languageDialog;
    PreferenceUtils preferenceUtils;
    GPSTracker gpsTracker;
    String userCountry;
    ProgressDialog progressDialog;
    int retryCount = 0;
    String responseText;
    JSONObject jsonResponse;
    String requestUrl;
    int status;
    String statusMessage;
    /**
     * Passed to TwitterAuthConfig in onCreate.
     */
    String consumerKey = "YOUR_TWITTER_CONSUMER_KEY";
    String consumerSecret = "YOUR_TWITTER_CONSUMER_SECRET";
    /**
     * Set only by a successful basic-info response; otherwise they keep their previous values.
     */
    public static String loginimage,regesterimg;
    FragmentTransaction fragmentTransaction;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each attached fragment receives the result, whichever of them launched the activity that
        // answered.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed() {
        // Back never simply finishes this screen; every press asks, and only "yes" leaves through
        // finishAffinity.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.areyouwantexit))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finishAffinity();

                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();


    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised before the layout is set and before the login fragment is added.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        printHashKey(this);
        TwitterAuthConfig authConfig =  new TwitterAuthConfig(consumerKey, consumerSecret);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, GRANT_LOC_ACCESS);

        }

        gpsTracker = new GPSTracker(this);
        // When no location is available, a settings prompt is shown and the coordinates keep their
        // previous values, 0.0 on a first launch, so the URL below then carries latitude=0.0.
        if (gpsTracker.canGetLocation()) {
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
        } else {
            gpsTracker.showSettingsAlert();
        }

        preferenceUtils = new PreferenceUtils(getApplicationContext());
        userCountry = preferenceUtils.getStringFromPreference(PreferenceUtils.USERCOUNTRY, "");
        languageDialog = new Dialog(this);
        languageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        languageDialog.setContentView(R.layout.langselect);
        languageDialog.setCanceledOnTouchOutside(false);
        languageDialog.setCancelable(false);
        // Doubles are turned into text by concatenation, e.g. 25.2 becomes "25.2".
        requestUrl = MainService.url + "webservices/basic?latitude=" + latitude + "&longitude=" + longitude;
        System.out.println("dmflksdjfkjsdf " + requestUrl);
        // Offline, no request is made and the image fields keep their previous values.
        if (new CheckNetwork(LoginActivity.this).isNetworkAvailable()) {

            new task().execute(requestUrl);
        } else {
            Toast.makeText(this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
        }
        mFragmentManager = getSupportFragmentManager();
        // Replaces whatever is in fl_container with a new LoginTabFragment.
        fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction
                .replace(R.id.fl_container, new LoginTabFragment())
                .commit();

    }


    /**
     * Takes a SHA digest of each signing certificate of this package and logs it in Base64, the
     * key-hash form Facebook login setup uses.
     */
    public void printHashKey(Context pContext) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends the encoded text with a newline.
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.i("facebook", "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("facebook", "printHashKey()", e);
        } catch (Exception e) {
        }
    }


    /**
     * Fetches basic info off the main thread and parses it on the main thread in onPostExecute.
     */
    private class task extends AsyncTask<String, String, String> {

        protected String requestBasicInfo(String... urls) {
            try {
                // Any exception here is swallowed, leaving responseText at its earlier value, null
                // on the first run.
                jsonResponse = jsonparserget.makeHttpRequest(requestUrl);
                responseText = jsonResponse.toString();
                System.out.println("basicresponseinlogin: " + responseText);
            } catch (Exception e) {

            }
            return responseText;
        }

        protected void onBasicInfoLoaded(String responseText) {
            // Tests the shared jsonResponse field, not the passed text, so parsing is skipped when
            // no response object was stored.
            if (LoginActivity.this.jsonResponse != null) {
                try {
                    // Fields are read in order, so a JSONException part way leaves the earlier
                    // ones set; e.g. a response without "data" still updates status and
                    // statusMessage but leaves both images unchanged.
                    status = jsonResponse.getInt("status");
                    statusMessage = jsonResponse.getString("message");
                    JSONObject loginobj = jsonResponse.getJSONObject("data");
                    loginimage = loginobj.getString("login_image");
                    regesterimg = loginobj.getString("registration_image");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }

        @Override
        protected String doInBackground(String... strings) {
            return requestBasicInfo(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            onBasicInfoLoaded(s);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Callback type carrying an email and a password.
     */
    public interface SendEmail {
        void data(String email, String password);
    }



}
