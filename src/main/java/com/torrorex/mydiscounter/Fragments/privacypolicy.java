/*
 * Shows the privacy policy for the saved country as HTML in a WebView. onCreateView sets the title
 * and back button, turns on image loading and JavaScript in the WebView, builds the basic_needs
 * URL from the stored country code and, if the network is available, runs startWebView. That task
 * shows a progress dialog and fetches JSON into the jsonResponse field off the UI thread. It then
 * reads privacy_policy from the app_static_content object and loads that string into the WebView.
 */
package com.torrorex.mydiscounter.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrorex.mydiscounter.Activities.CheckNetwork;
import com.torrorex.mydiscounter.Activities.HomeActivity;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import org.json.JSONException;
import org.json.JSONObject;

public class privacypolicy extends Fragment {
    TextView titleView;
    ImageView backButton;
    WebView webView;
    String url;
    String responseText = "";
    PreferenceUtils preferences;
    String countryCode;
    ProgressDialog progressDialog;
    String privacyPolicy;
    /**
     * Set by doInBackground on the worker thread and read by onPostExecute on the UI thread after
     * AsyncTask hands over.
     */
    JSONObject jsonResponse = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.privatepolicy,container,false);
        preferences = new PreferenceUtils(getContext());
        // The saved country code decides which country's policy text the server returns.
        countryCode = preferences.getStringFromPreference(PreferenceUtils.USERCOUNTRY,"");
        titleView = (TextView) v.findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.privacypolicy));
        backButton = (ImageView) v.findViewById(R.id.Back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent backIntent = new Intent(getContext(), HomeActivity.class);
                startActivity(backIntent);
            }
        });
        webView = (WebView) v.findViewById(R.id.webviewpp);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // doInBackground reads this field rather than the argument passed to execute, so it must
        // be assigned before the task starts.
        url = MainService.url+"webservices/"+"basic_needs?country_code="+countryCode;
        CheckNetwork checkNetwork = new CheckNetwork(getActivity());
        if (checkNetwork.isNetworkAvailable()) {
            new startWebView().execute(url);

        } else {
            // Offline, only this toast is shown and the WebView stays empty.
            Toast.makeText(getActivity(), "Please check Internet connection..", Toast.LENGTH_SHORT).show();
        }

        return v;
    }

    private class startWebView extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built from the activity on each run and non-cancelable; onPostExecute dismisses it
            // first thing.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {

            // A blocking request, kept on the worker thread so the UI stays responsive.
            jsonResponse=  jsonparserget.makeHttpRequest(url);
            responseText=jsonResponse.toString();
            System.out.println("responseinpolicy: "+responseText);
            return responseText;
        }

        @Override
        protected void onPostExecute(Object object) {
            progressDialog.dismiss();
            if(jsonResponse!=null)
            {
                try {
                    // A missing app_static_content object or privacy_policy key throws
                    // JSONException, which is printed; loadData below still runs with whatever
                    // privacyPolicy held before.
                    JSONObject appstaticContent=jsonResponse.getJSONObject("app_static_content");
                    privacyPolicy = appstaticContent.getString("privacy_policy");
                    System.out.println("knvkvnbknb"+privacyPolicy);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The charset is carried in the MIME type string, and the null encoding argument
                // means the data is not treated as base64.
                webView.loadData(privacyPolicy,"text/html; charset=UTF-8",null);

            }

        }
    }
}
