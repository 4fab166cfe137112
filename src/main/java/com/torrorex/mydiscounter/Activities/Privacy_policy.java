/*
 * Shows either the license agreement or the terms of use as HTML in a WebView, chosen by the
 * status extra of the starting intent. onCreate reads the device location from GPSTracker, picks
 * the page key and starts startWebView when the network is available. The task fetches the basic
 * webservice with the location in the query. It then loads the HTML stored under
 * app_static_content for the chosen key.
 */
package com.torrorex.mydiscounter.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrorex.mydiscounter.Fragments.GPSTracker;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import org.json.JSONException;
import org.json.JSONObject;

public class Privacy_policy extends AppCompatActivity {
    TextView titleText;
    ImageView backButton;
    WebView webView;

    String responseText="";
    JSONObject response=null;
    String url,contentHtml,countryCode,status,pageKey;
    ProgressDialog progressDialog;
    PreferenceUtils preferenceUtils;
    /**
     * These stay 0.0 when the tracker cannot get a location, and are sent as 0.0 in the URL.
     */
    double latitude,longitude;
    GPSTracker gpsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        //gps class for getting current location
        gpsTracker=new GPSTracker(this);
        // When no location is available, the settings alert is shown but loading still goes ahead
        // with zero coordinates.
        if(gpsTracker.canGetLocation()){
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gpsTracker.showSettingsAlert();
        }
        preferenceUtils= new PreferenceUtils(this);

        Intent intent = getIntent();
        status = intent.getStringExtra("status");
        // The status extra must be present, or this call throws on null. The value register takes
        // the country from the intent and shows the license agreement; any other value uses the
        // stored country and shows terms_of_use.
        if (status.equalsIgnoreCase("register")){
            countryCode = intent.getStringExtra("country_code");
            pageKey="license_agreement";
        }else {
            countryCode = preferenceUtils.getStringFromPreference(PreferenceUtils.USERCOUNTRY,"");
            pageKey="terms_of_use";
        }

        titleText = (TextView)findViewById(R.id.title);
        // The same license agreement title is shown for both page keys.
        titleText.setText(getResources().getString(R.string.licence_agrement));
        backButton= (ImageView)findViewById(R.id.Back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Privacy_policy.this.finish();
            }
        });

        webView = (WebView) findViewById(R.id.webviewhelp);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        url = MainService.url+"webservices/basic?latitude="+latitude+"&longitude="+longitude;
        System.out.println("urllllllll "+url);
        if (new CheckNetwork(Privacy_policy.this).isNetworkAvailable()) {
            new startWebView().execute(url);
        }else {
            Toast.makeText(this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
        }
    }

    private class startWebView extends AsyncTask<String, Object, String>{
        @Override
        protected String doInBackground(String... param) {
            // The param argument is ignored; the url field set in onCreate is used instead.
            response = jsonparserget.makeHttpRequest(url);
            responseText = response.toString();
            System.out.println("responseinhelp: " + responseText);
            return responseText;
        }

        @Override
        protected void onPostExecute(String unused) {
            progressDialog.dismiss();
            if(response!=null)
            {
                try {
                    JSONObject jsonObject = response.getJSONObject("app_static_content");
                    // pageKey was fixed in onCreate before the task started, so the choice made
                    // there decides which HTML is shown.
                    contentHtml = jsonObject.getString(pageKey);
                    System.out.println("knvkvnbknb"+contentHtml);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // loadData takes the HTML as a plain string with no base URL.
                webView.loadData(contentHtml, "text/html; charset=UTF-8", null);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created here before the background fetch and dismissed at the start of
            // onPostExecute.
            progressDialog = new ProgressDialog(Privacy_policy.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
