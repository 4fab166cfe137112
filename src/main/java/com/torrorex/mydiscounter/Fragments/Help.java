/*
 * Shows a help page as HTML fetched from the server for the user's country. The country code comes
 * from preferences, or from the "countrycode" argument when the stored value is empty, and is sent
 * to the basic_needs service. A background task shows a non-cancelable progress dialog, fetches
 * the JSON off the main thread, then dismisses the dialog and loads the "help" string from
 * app_static_content into the WebView. A back button opens HomeActivity.
 */
package com.torrorex.mydiscounter.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class Help extends BaseFragment {
    View view;
    WebView helpWebView;
    String response = "", requestUrl;
    ProgressDialog loadingDialog;
    JSONObject responseJson = null;
    String  countryCode;
    PreferenceUtils preferences;
    String helpText;
ImageView backButton;
    TextView titleView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.help, container, false);

        preferences=new PreferenceUtils(getContext());
        countryCode=preferences.getStringFromPreference(PreferenceUtils.USERCOUNTRY,"");
// The stored country takes priority; the fragment's arguments are read only when nothing is
// stored, so they must carry "countrycode" in that case.
if(countryCode.isEmpty())
{
    countryCode= getArguments().getString("countrycode");
}

       titleView=(TextView)view.findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.help));

        backButton=(ImageView)view.findViewById(R.id.Back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts HomeActivity with a new Intent rather than popping this fragment.
                Intent intent=new Intent(getContext(), HomeActivity.class);
                startActivity(intent);
            }
        });
        helpWebView = (WebView) view.findViewById(R.id.webviewhelp);
        helpWebView.getSettings().setLoadsImagesAutomatically(true);
        // JavaScript is enabled so that scripts inside the server-supplied help HTML can run.
        helpWebView.getSettings().setJavaScriptEnabled(true);
        helpWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // With countryCode "AE" this becomes MainService.url +
        // "webservices/basic_needs?country_code=AE".
        requestUrl = MainService.url + "webservices/basic_needs?country_code=" + countryCode;

        System.out.println("urllllllll "+requestUrl);


        CheckNetwork checkNetwork=new CheckNetwork(getActivity());
        // With no network, no dialog appears and the WebView stays blank.
        if (checkNetwork.isNetworkAvailable())
        {
            new startWebView().execute(requestUrl);

        }
        else
        {
            Toast.makeText(getActivity(), "Please check Internet connection..", Toast.LENGTH_SHORT).show();
        }


        return view;

    }
    // Fetches the help HTML and shows it in the web view
    private class startWebView extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setMessage("Loading...");
            // The user cannot dismiss the dialog; it closes only in onPostExecute.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {



            responseJson = jsonparserget.makeHttpRequest(requestUrl);

            response = responseJson.toString();
            System.out.println("responseinhelp: "+response);

            return response;
        }

        @Override
        protected void onPostExecute(Object s) {
            // Dismissed before any parsing, so it closes whatever the response contains.
            loadingDialog.dismiss();
            if (responseJson != null) {
                try {


                    // Expects a response shaped like {"app_static_content":{"help":"<html>"}}; a
                    // missing key throws and is printed.
                    JSONObject jsonObject = responseJson.getJSONObject("app_static_content");
                    helpText = jsonObject.getString("help");
                    System.out.println("knvkvnbknb"+helpText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so it loads whatever helpText holds even when parsing
                // threw; the MIME type declares the content as UTF-8 HTML.
                helpWebView.loadData(helpText, "text/html; charset=UTF-8", null);
            }

        }
    }
}
