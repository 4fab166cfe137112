/*
 * Shows the branch addresses of one outlet or one offer, fetched from the web service when the
 * screen opens. onCreate copies the intent extras into fields, with the display details going into
 * static fields. It then builds the URL for either the offer case or the outlet case, and starts
 * addressestask only when CheckNetwork reports a network. The task shows the progress dialog and
 * fetches JSON on a worker thread into the jsonResponse field. Back on the UI thread, it turns
 * each element of the data array into an AddressesModel and hands the list to AddressesAdapter.
 */
package com.torrorex.mydiscounter.Activities;

import android.app.ProgressDialog;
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

import com.torrorex.mydiscounter.Adapters.AddressesAdapter;
import com.torrorex.mydiscounter.DataModels.AddressesModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressesActivity extends AppCompatActivity
{
    JSONObject jsonResponse = null;
    RecyclerView recyclerView;
    String response,outletId,itemOutletId,itemLocation,itemArea,distanceValue,url,offerId;
    String district,state,country,postalCode,phone,latitude,longitude,id;
    ImageView backView;
    TextView titleView,noDataView,subtitleView;
    ArrayList<AddressesModel> addresses;
    Bundle extras;int status;
    Boolean keyFlag;
    ProgressDialog progressDialog;
    /**
     * Static, so these values are shared by every instance and stay set after the activity
     * finishes; each onCreate overwrites them from the new intent's extras.
     */
    public static String name,image,location,distance,rating,description;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addresses);
        // Expects the launching intent to carry extras; the reads below all go through this
        // Bundle.
        extras = getIntent().getExtras();
        outletId = extras.getString("outlet_id");

        System.out.println("catidddddddddddd" + outletId);
        name=extras.getString("name");
        image=extras.getString("image_thumb");
        location=extras.getString("location");
        distance=extras.getString("distance");
        description=extras.getString("description");
        rating=extras.getString("rating");
        System.out.println("catidddddddddddd" + name);

        titleView = (TextView)findViewById(R.id.titlecommon);
        subtitleView = (TextView)findViewById(R.id.subtitlecommon);
        backView = (ImageView) findViewById(R.id.Backcommon);
        titleView.setText(getResources().getString(R.string.branches));
        backView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        noDataView = (TextView)findViewById(R.id.textrecycleraddresses);
        // Stays hidden unless a status 1 response arrives with an empty data array.
        noDataView.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(AddressesActivity.this);
        progressDialog.setMessage("Loading...");
        // Not cancelable, so it stays up for the whole request until onPostExecute dismisses it.
        progressDialog.setCancelable(false);

        addresses = new ArrayList<AddressesModel>();
        recyclerView = (RecyclerView) findViewById(R.id.recycleraddresses);
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (new CheckNetwork(AddressesActivity.this).isNetworkAvailable())
        {
            // Opened from an offer: load the offer's addresses, otherwise the outlet's
            if(extras.containsKey("key"))
            {
                // When key is present but false, neither branch builds a URL, so no request starts
                // and the list stays empty.
                keyFlag = extras.getBoolean("key");
                if (keyFlag==true)
                {
                    offerId = extras.getString("offer_id");
                    // CommonAllActivity.categoryid is static, so this write also changes the
                    // category seen by any other code reading that field, including later outlet
                    // requests.
                    CommonAllActivity.categoryid=extras.getString("category_id");
                    // With offer_id 5 this gives MainService.url +
                    // "webservices/offer_addresses?offer_id=5&latitude=<lat>&longitude=<lng>&category_id=<cat>".
                    // The coordinates come from static fields on HomeActivity and are concatenated
                    // without URL encoding.
                    url = MainService.url+"webservices/offer_addresses?offer_id="+offerId+"&latitude="+HomeActivity.latitude+"&longitude="+HomeActivity.longitude+"&category_id="+CommonAllActivity.categoryid;
                    System.out.println("addressurl " + url);
                    new addressestask().execute(url);
                }
            }
            else
            {
                // The outlet case takes category_id from whatever CommonAllActivity.categoryid
                // already holds, not from this intent's extras.
                url = MainService.url+"webservices/outlet_addresses?outlet_id="+outletId+"&latitude="+HomeActivity.latitude+"&longitude="+HomeActivity.longitude+"&category_id="+CommonAllActivity.categoryid;
                System.out.println("fdgbjkdfhgkjh " + url);
                new addressestask().execute(url);
            }
        }
        else
        {
            Toast.makeText(AddressesActivity.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Raw AsyncTask: its execute argument and return value go unread. The URL comes from the url
     * field, and the parsed result is handed to onPostExecute through the jsonResponse field.
     */
    private class addressestask extends AsyncTask {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the dialog is visible before the
            // network call starts.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Object[] params) {
            // Runs on a worker thread; onPostExecute later reads this field on the UI thread.
            jsonResponse = jsonparserget.makeHttpRequest(url);
            response = jsonResponse.toString();
            System.out.println("AddressesResponse: " + response);
            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            progressDialog.dismiss();

            if (jsonResponse != null) {

                try {

                    status = jsonResponse.getInt("status");

                    // Any status other than 1 leaves the screen unchanged: no adapter is set and
                    // noDataView stays hidden.
                    if (status == 1) {

                        JSONArray data = jsonResponse.getJSONArray("data");

                        if (data.length() == 0) {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.setText(getResources().getString(R.string.datanotavailable));
                        } else {

                            // Each element must carry all eleven keys read below. A missing key
                            // throws JSONException, which leaves the loop before the adapter is
                            // set, so no rows are shown.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject = data.getJSONObject(i);
                                itemOutletId = jsonObject.getString("outlet_id");
                                itemLocation = jsonObject.getString("location");
                                itemArea = jsonObject.getString("area");
                                district = jsonObject.getString("district");
                                state = jsonObject.getString("state");
                                country = jsonObject.getString("country");
                                postalCode = jsonObject.getString("postal_code");
                                latitude = jsonObject.getString("latitude");
                                longitude = jsonObject.getString("longitude");
                                id = jsonObject.getString("id");
                                distanceValue = jsonObject.getString("distance");

                                AddressesModel model = new AddressesModel(itemOutletId, itemLocation, itemArea, district, state, country, postalCode, latitude, longitude, phone, id, distanceValue);
                                addresses.add(model);

                            }
                        }

                        // Set even when data is empty, so the RecyclerView shows no rows beside
                        // the no-data text.
                        AddressesAdapter recyclerAdapter = new AddressesAdapter(getApplicationContext(), addresses);
                        recyclerView.setAdapter(recyclerAdapter);

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        }
    }

}
