/*
 * Shows the app's terms of use in a WebView for the user's saved country. onCreateView builds a
 * request URL from the base URL and the country code kept in preferences. It starts an AsyncTask
 * only when a network is available. The task fetches the JSON on a worker thread into the shared
 * field responseJson. Then, on the UI thread, it pulls the HTML from
 * app_static_content.terms_of_use and loads it into the WebView. A blocking progress dialog covers
 * the screen from the start of the request until the result arrives.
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

public class termsofservice extends Fragment {

    PreferenceUtils preferences;
    TextView title;
    ImageView backButton;
    String country;
    WebView webView;
    String url;
    ProgressDialog progressDialog;
    String response = "";
    String terms;
    JSONObject responseJson=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.termsofservice, container, false);

        preferences = new PreferenceUtils(getContext());
        country = preferences.getStringFromPreference(PreferenceUtils.USERCOUNTRY,"");

        title = (TextView)view.findViewById(R.id.title);
        title.setText(getResources().getString(R.string.tremsofservice));

        backButton = (ImageView)view.findViewById(R.id.Back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back starts HomeActivity with a new Intent rather than popping this fragment off
                // the back stack.
                Intent intent = new Intent(getContext(), HomeActivity.class);
                startActivity(intent);
            }
        });

        webView = (WebView)view.findViewById(R.id.webviewtermsofservice);

        webView.getSettings().setLoadsImagesAutomatically(true);
        // JavaScript is enabled so any scripts inside the served terms HTML can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // For a saved country of IN this becomes MainService.url +
        // "webservices/basic_needs?country_code=IN".
        url =MainService.url + "webservices/basic_needs?country_code="+country;

        // Without a connection only a toast is shown and the WebView stays blank; no retry is
        // scheduled.
        if (new CheckNetwork(getActivity()).isNetworkAvailable())
        {
            new startWebView().execute(url);
        }else
        {
            Toast.makeText(getActivity(), "Please check Internet connection..", Toast.LENGTH_SHORT).show();
        }

        return view;
    }


    private class startWebView  extends AsyncTask
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so the user cannot dismiss it; only onPostExecute
            // closes it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // Runs off the UI thread; the parsed object goes into the fragment field that
            // onPostExecute reads.
            responseJson = jsonparserget.makeHttpRequest(url);
            response=responseJson.toString();
            System.out.println("responseinterms: "+response);


        return response;
    }

        @Override
        protected void onPostExecute(Object o) {
            progressDialog.dismiss();

            if(responseJson!=null)
            {
                try {
                    // Expected shape is {"app_static_content": {"terms_of_use": "<html...>"}}; a
                    // missing key lands in the catch.
                    JSONObject jsonObject = responseJson.getJSONObject("app_static_content");
                    terms = jsonObject.getString("terms_of_use");
                    System.out.println("knvkvnbknb"+terms);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Renders the HTML string from memory, declared as UTF-8 text/html.
                webView.loadData(terms, "text/html; charset=UTF-8", null);
            }
        }
    }
}
