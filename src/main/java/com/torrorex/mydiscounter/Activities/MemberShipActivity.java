/*
 * Loads the membership plans for the user's country and shows them in a list. onCreate builds the
 * request URL from the stored user id and country, and starts membershiptask only when
 * CheckNetwork reports a connection. The task shows a blocking progress dialog and fetches on a
 * background thread into the shared response field. Back on the UI thread, it parses the reply
 * into MembershipModel rows and sets the adapter. The reply's unit and country image are kept in
 * statics, and PaymentActivity1 uses the unit beside the price and as the currency.
 */
package com.torrorex.mydiscounter.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrorex.mydiscounter.Adapters.MemberShipAdapter;
import com.torrorex.mydiscounter.DataModels.MembershipModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the membership plans of the user's country from membership_plans; a row's button opens
 * PaymentActivity1. Opened from inside the app (extra skip "ok") it hides Skip, else Skip goes to
 * HomeActivity without buying.
 */
public class MemberShipActivity extends AppCompatActivity {

    /**
     * Currency unit from the last reply whose status was 1; it stays null until such a reply
     * arrives.
     */
    public static String unit;
    public static String countryimage;
    TextView emptyText, skipText;
    ImageView backButton;
    RecyclerView recyclerView;
    PreferenceUtils preferenceUtils;
    String userId, userCountry, url, skip;
    ArrayList<MembershipModel> membershipModels;
    ProgressDialog progressDialog;
    /**
     * Written by doInBackground and read by onPostExecute, which AsyncTask runs only after the
     * background step has finished.
     */
    JSONObject response = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership);

        preferenceUtils = new PreferenceUtils(getApplicationContext());
        userId = preferenceUtils.getStringFromPreference(PreferenceUtils.USERID, "");
        userCountry = preferenceUtils.getStringFromPreference(PreferenceUtils.USERCOUNTRY, "");

        backButton = (ImageView) findViewById(R.id.Back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        skip = getIntent().getStringExtra("skip");
        skipText = (TextView) findViewById(R.id.skipmembership);
        if ("ok".equals(skip)) {
            skipText.setVisibility(View.GONE);
        }
        // Skip leaves without a plan and finishes this screen, so pressing back from home does not
        // come back here.
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MemberShipActivity.this, HomeActivity.class));
                finish();
            }
        });

        emptyText = (TextView) findViewById(R.id.textrecyclermembership);
        recyclerView = (RecyclerView) findViewById(R.id.recyclermembership);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        membershipModels = new ArrayList<MembershipModel>();

        // Query values are joined in raw; for example, user 42 and country IN give
        // membership_plans?user_id=42&country_code=IN.
        url = MainService.url + "webservices/membership_plans?user_id=" + userId + "&country_code=" + userCountry;

        if (new CheckNetwork(MemberShipActivity.this).isNetworkAvailable()) {
            new membershiptask().execute(url);
        } else {
            // Without a connection nothing is requested, and the list stays empty with no empty
            // text shown.
            Toast.makeText(MemberShipActivity.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Raw AsyncTask: the URL passed to execute is not read, and doInBackground uses the field url
     * instead.
     */
    private class membershiptask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MemberShipActivity.this);
            progressDialog.setMessage("Loading...");
            // The dialog can't be cancelled, so the user waits until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            response = jsonparserget.makeHttpRequest(url);
            System.out.println("membershipresponse " + response.toString());
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            progressDialog.dismiss();
            try {
                // Only a status of 1 fills the list; any other status leaves it empty without
                // showing the empty text.
                if (response.getInt("status") == 1) {
                    countryimage = response.getString("country_image");
                    unit = response.getString("unit");
                    JSONArray data = response.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.getJSONObject(i);
                        // Each plan object must have all twelve keys. A missing key throws, which
                        // jumps to the catch and skips setting the adapter, so plans parsed before
                        // it are not shown either.
                        membershipModels.add(new MembershipModel(obj.getString("id"), obj.getString("membership"),
                                obj.getString("image"), obj.getString("total_access"), obj.getString("membership_id"),
                                obj.getString("price"), obj.getString("unit"), obj.getString("country"),
                                obj.getString("country_code"), obj.getString("membership_status"),
                                obj.getString("nature"), obj.getString("package_status")));
                    }
                    // An empty data array still gets an adapter, just one with no rows.
                    if (data.length() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(getResources().getString(R.string.datanotavailable));
                    }
                    recyclerView.setAdapter(new MemberShipAdapter(MemberShipActivity.this, membershipModels));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
