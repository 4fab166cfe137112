/*
 * Decides where the app goes at launch. It reads the saved user id and the device id, asking for
 * the phone-state permission first on Android 6+, then asks the server whether that user and
 * device are active. The answer is shared through the jsonResponse field and read by handleResult.
 * A non-success answer opens the login screen. Success hands over to splash_task, which uses
 * stored flags to open the home screen, to run a server logout and clear stored login data, or to
 * open login. Without a network connection each path only shows a toast and stays on the splash.
 */
package com.torrorex.mydiscounter.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.torrorex.mydiscounter.Fragments.MainHome;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.FireIDService;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * Shared between the background tasks and the result handlers: doInBackground writes
     * responseText and jsonResponse, and handleResult reads jsonResponse rather than the text it
     * is passed.
     */
    String responseText, savedUserId, status, imei, firebaseToken, checkActiveUrl, userId;
    PreferenceUtils preferenceUtils;
    /**
     * Request code for the launch-time phone-state request; onRequestPermissionsResult acts only
     * on this code.
     */
    private static final int REQUEST = 112;
    String logoutUrl;
    ProgressDialog progressDialog;
    JSONObject jsonResponse = null;
    /**
     * Bound to the main looper so LogoutTask can show a toast from its background thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    public static final int LOCATION_REQUEST_CODE = 99;
    private static final int PERMISSION_REQUEST_CODE = 1212;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Returns false as soon as one listed permission is not granted. Below Android 6, or with a
     * null context or permission array, it returns true without checking, since install-time
     * grants apply there.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    TelephonyManager telephonyManager;
    int loginState = 2;
    /**
     * Used by splash_task's permission request; no case in onRequestPermissionsResult matches this
     * code, so a grant made there does not resume any work.
     */
    int phoneStateRequestCode = 650;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        preferences = getSharedPreferences("Mypref", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        preferenceUtils = new PreferenceUtils(getApplicationContext());
        // Started before any permission or network check, so it runs on every launch whichever
        // screen follows.
        startService(new Intent(this, FireIDService.class));
        // Empty string when no user is saved, and that empty value still goes into the
        // active-check query as user_id.
        userId = preferenceUtils.getStringFromPreference(PreferenceUtils.USERID, "");
        // On Android 6+ READ_PHONE_STATE is a runtime permission. If it is missing, the request is
        // made and the flow continues in onRequestPermissionsResult instead of here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
            if (!hasPermissions(SplashActivity.this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(SplashActivity.this, PERMISSIONS, REQUEST);

            } else {

                telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // getDeviceId requires READ_PHONE_STATE; if this check fails nothing further runs
                // and the splash simply stays.
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {

                    return;
                }

                imei = telephonyManager.getDeviceId();
                System.out.println("deviceid==" + imei);

                // Values are concatenated without URL encoding. For example, with no saved user
                // and an imei of 3569 the query is user_id=&imei=3569, and a null imei becomes the
                // text null.
                checkActiveUrl = MainService.url + "webservices/check_user_active_list?user_id=" + userId + "&imei=" + imei;
                progressDialog = new ProgressDialog(SplashActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);

                // Without a connection the task is never started, so handleResult never runs and
                // no screen follows the splash.
                if(new CheckNetwork(SplashActivity.this).isNetworkAvailable()) {
                    AccountActiveStatusTask accountActiveStatusTask = new AccountActiveStatusTask();
                    accountActiveStatusTask.execute();
                }else{
                    Toast.makeText(SplashActivity.this,"Please check Internet connection..",Toast.LENGTH_SHORT).show();
                }
            }
        } else{

            // Below Android 6 the permission is granted at install, so the device id is read with
            // no runtime check.
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
            System.out.println("deviceid==" + imei);

            checkActiveUrl = MainService.url + "webservices/check_user_active_list?user_id=" + userId + "&imei=" + imei;
            progressDialog = new ProgressDialog(SplashActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);

            if(new CheckNetwork(SplashActivity.this).isNetworkAvailable()) {
                AccountActiveStatusTask accountActiveStatusTask = new AccountActiveStatusTask();
                accountActiveStatusTask.execute();
            }else{
                Toast.makeText(SplashActivity.this,"Please check Internet connection..",Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the REQUEST code is handled; a denial or an empty result leaves the splash with no
        // further action, and other codes fall through the switch.
        switch (requestCode) {
            case REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Same device-id and active-check sequence as in onCreate, run now that the
                    // permission has been granted.
                    telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    if (ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.READ_PHONE_STATE)
                            != PackageManager.PERMISSION_GRANTED) {

                        return;
                    }
                    imei = telephonyManager.getDeviceId();


                    System.out.println("deviceid==" + imei);

                    checkActiveUrl = MainService.url + "webservices/check_user_active_list?user_id=" + userId + "&imei=" + imei;
                    progressDialog = new ProgressDialog(SplashActivity.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.setCancelable(false);

                    if(new CheckNetwork(SplashActivity.this).isNetworkAvailable()) {
                        AccountActiveStatusTask accountActiveStatusTask = new AccountActiveStatusTask();
                        accountActiveStatusTask.execute();
                    }else{
                        Toast.makeText(SplashActivity.this,"Please check Internet connection..",Toast.LENGTH_SHORT).show();
                    }

                }
                break;
        }
    }
    /**
     * Fetches the active-check URL off the main thread and passes the text to handleResult on the
     * main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class AccountActiveStatusTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {


            try {

                // If the request throws, or returns null so that toString throws, the exception is
                // caught. responseText then keeps its previous value, which is null on first run,
                // and jsonResponse is null or unchanged.
                jsonResponse = jsonparserget.makeHttpRequest(checkActiveUrl);
                responseText = jsonResponse.toString();

                System.out.println("logoutResponse: " + responseText);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseText;
        }

        protected void onPostExecute(String result) {

            handleResult(result);
        }

    }


    /**
     * Sends the logout_time request built in splash_task, then passes its text to
     * handleLogoutResult.
     */
    private class LogoutTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // This network check runs on the background thread, so the toast has to be posted
            // through the main-looper handler.
            if(new CheckNetwork(SplashActivity.this).isNetworkAvailable()) {
                try {

                    jsonResponse = jsonparserget.makeHttpRequest(logoutUrl);
                    responseText = jsonResponse.toString();

                    System.out.println("logoutResponse: " + responseText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SplashActivity.this,"Please check Internet Connection",Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return responseText;
        }

        protected void onPostExecute(String result) {

            handleLogoutResult(result);
        }

    }


    /**
     * If jsonResponse is null or has no status, status stays as it was, null on first run.
     * "success".equalsIgnoreCase(null) is false, so the user goes to login; only success in any
     * letter case continues to splash_task.
     */
    private void handleResult(String result) {
        try {
            if (jsonResponse != null) {
                status = jsonResponse.getString("status");
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }


        if("success".equalsIgnoreCase(status)){
            splash_task();


        }else{
            Intent intent=new Intent(getApplicationContext(),LoginActivity.class);
            startActivity(intent);
            finish();
        }

    }
    private void handleLogoutResult(String result) {


    }
    /**
     * Routes by stored flags. FIRSTTIMELOGIN equal to true in any case together with USERSTATUS 1
     * leads to the home screen, and true with any other status leads to a logout. Any other flag
     * value, including the empty default, goes to login.
     */
    public void splash_task() {
        String firsttime=preferenceUtils.getStringFromPreference(PreferenceUtils.FIRSTTIMELOGIN,"");
        if(firsttime.equalsIgnoreCase("true")){
            int userstatus=preferenceUtils.getIntFromPreference(PreferenceUtils.USERSTATUS,0);
            if(userstatus==1) {
                //User logged in
                if(new CheckNetwork(SplashActivity.this).isNetworkAvailable()) {
                    // Home opens after 2000 ms so the splash stays visible; without a network it
                    // only toasts and stays.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Intent i = new Intent(SplashActivity.this, HomeActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }, 2000);
                }else{
                    Toast.makeText(SplashActivity.this,"Please check Internet connection..",Toast.LENGTH_SHORT).show();
                }

                String datetim = DateFormat.getDateTimeInstance().format(new Date());
                System.out.println("hfgbhfjk" + datetim);

            } else {

                // Read before logOut() so the logout request still carries the saved id.
                savedUserId=preferenceUtils.getStringFromPreference(PreferenceUtils.USERID,"");
                telephonyManager = (TelephonyManager) this.getBaseContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);


                // requestPermissions returns at once, so when it is needed imei keeps whatever
                // value it already had when logoutUrl is built below.
                if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, phoneStateRequestCode);
                } else {
                    imei = telephonyManager.getDeviceId();
                }

                firebaseToken = FirebaseInstanceId.getInstance().getToken();
                logoutUrl = MainService.url + "webservices/logout_time?user_id=" + savedUserId + "&imei=" + imei;
                System.out.println("token" + firebaseToken);
                System.out.println("klmgfkdf" + logoutUrl);
                // Started before preferences are cleared and before finish(); the URL argument is
                // passed, but doInBackground reads the logoutUrl field.
                LogoutTask logoutTask=new LogoutTask();
                logoutTask.execute(logoutUrl);
                preferenceUtils.logOut();
                // Written after logOut(), so whatever that call does to preferences, these two
                // values from MainHome's static fields end up stored.
                preferenceUtils.saveInt(PreferenceUtils.PROFILESTATUS, MainHome.profilestatus);
                preferenceUtils.saveString(PreferenceUtils.USERPIN, MainHome.userpin);
                System.out.println("cvgvjbkhkj"+preferenceUtils.getIntFromPreference(PreferenceUtils.PROFILESTATUS,0));
                Intent send = new Intent(getApplicationContext(),
                        LoginActivity.class);
                // CLEAR_TOP removes any activities above an existing LoginActivity in the task
                // before showing it.
                send.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(send);
                finish();

            }










        }else{
            //No user logged in
            if(new CheckNetwork(SplashActivity.this).isNetworkAvailable()) {
                // Same 2000 ms delay, here before opening login when the first-time flag is not
                // true.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(i);
                        finish();
                    }
                }, 2000);
            }else{
                Toast.makeText(SplashActivity.this,"Please check Internet connection..",Toast.LENGTH_SHORT).show();
            }
        }



    }
}
