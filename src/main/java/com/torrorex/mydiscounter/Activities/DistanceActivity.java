/*
 * Shows a list of outlets that the server returns sorted by distance, keeping only those that
 * report offers and are open right now. onCreate sets up the views and the RecyclerView, builds
 * the query URL from stored user preferences and from static category and location values held by
 * other activities, and starts the inner AsyncTask when a network is available. The task shows a
 * blocking progress dialog and runs the HTTP GET off the UI thread, storing the result in the
 * shared response field. Back on the UI thread it parses each data item into the activity's
 * fields, filters it, and appends a DistanceModel to models, then binds a new DistanceAdapter.
 */
package com.torrorex.mydiscounter.Activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrorex.mydiscounter.Adapters.DistanceAdapter;
import com.torrorex.mydiscounter.DataModels.DistanceModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistanceActivity extends AppCompatActivity {
    /**
     * Rows that pass the offers and opening-hours filter, in server order; created empty in
     * onCreate before the task starts, so parseResponse can append to it.
     */
    ArrayList<DistanceModel> models;
    RecyclerView recyclerDistance;
    DistanceAdapter adapter;
    /**
     * Written by doInBackground on a worker thread and read by parseResponse on the UI thread;
     * AsyncTask orders these, so parsing always sees the finished request.
     */
    JSONObject response = null;
    PreferenceUtils preferenceUtils;
    String userCountry, userId;
    int status;
    TextView emptyText;
    TextView titleText;
    ImageView backButton;
    String responseText, country, basePath;
    /**
     * Scratch fields that hold one data item at a time: every loop pass overwrites them before
     * building a model, so they only mean something inside a single iteration.
     */
    String itemId, nameEn, nameAr, descriptionEn, descriptionAr, email, mobile, firstImage, imageThumb, mainTypeEn, mainTypeAr, serviceTypeEn, serviceTypeAr,
            standardEn, standardAr, locationEn, locationAr, areaEn, areaAr, districtEn, districtAr, countryEn, countryAr, regPin, outletId, blank, backgroundImage,
            openFrom, openTo, distance, rating, addressNo, offersAvailable, cuisineTypeEn, cuisineTypeAr, url, premium;
    Double latitude, longitude;
    ProgressDialog progressDialog;
    String membershipActivation;

    /**
     * Raw AsyncTask: params arrive as Object[] and the result as Object, so doInBackground and
     * onPostExecute cast to String[] and String.
     */
    private class distancetask extends AsyncTask {
        /**
         * The request is sent to the url field set in onCreate, not to the urls argument, so url
         * must be assigned before execute is called.
         */
        protected String requestDistances(String... urls) {
            response = jsonparserget.makeHttpRequest(url);
            responseText = response.toString();
            System.out.println("distanceresponse: " + responseText);
            System.out.println("distanceurl: " + url);

            return responseText;
        }

        /**
         * Runs on the UI thread. Only a status of 1 fills the list; any other status leaves the
         * list unbound and the empty text hidden.
         */
        protected void parseResponse(String result) {
            // Dismissed first so the non-cancelable dialog from onPreExecute closes even if
            // parsing throws below.
            progressDialog.dismiss();
            if(response!=null)
            {
                try {
                    status = response.getInt("status");
                    membershipActivation = response.getString("membership_activation");
                    country = response.getString("country");
                    basePath = response.getString("base_path");
                    // A missing status, membership_activation, country or base_path key throws
                    // JSONException, which skips all parsing and the adapter setup.
                    if (status == 1) {
                        JSONArray dataArray = response.getJSONArray("data");
                        // The empty message is shown only when the server sends no items; if items
                        // arrive but the filter rejects all of them, the list is simply empty with
                        // no message.
                        if (dataArray.length() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText(getResources().getString(R.string.nodataavail));
                        } else {
                            // Any missing required key in an item throws JSONException and ends
                            // the whole loop, so later items are dropped and no adapter is set.
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject jsonObject = dataArray.getJSONObject(i);
                                itemId = jsonObject.getString("id");
                                nameEn = jsonObject.getString("name_en");
                                nameAr = jsonObject.getString("name_ar");
                                descriptionEn = jsonObject.getString("description_en");
                                descriptionAr = jsonObject.getString("description_ar");
                                email = jsonObject.getString("email");
                                mobile = jsonObject.getString("mobile");
                                JSONArray imageArray = jsonObject.getJSONArray("image_list");
                                // Only the first entry of image_list is used; an empty list gives
                                // an empty image string.
                                if(imageArray.length()>0)
                                {
                                    JSONObject imgObj = imageArray.getJSONObject(0);
                                    firstImage = imgObj.getString("image");
                                }
                                else
                                {
                                    firstImage = "";
                                }
                                imageThumb = jsonObject.getString("image_thumb");
                                mainTypeEn = jsonObject.getString("main_type_en");
                                mainTypeAr = jsonObject.getString("main_type_ar");
                                serviceTypeEn = jsonObject.getString("service_type_en");
                                serviceTypeAr = jsonObject.getString("service_type_ar");
                                standardEn = jsonObject.getString("standard_en");
                                standardAr = jsonObject.getString("standard_ar");
                                locationEn = jsonObject.getString("location_en");
                                locationAr = jsonObject.getString("location_ar");
                                areaEn = jsonObject.getString("area_en");
                                areaAr = jsonObject.getString("area_ar");
                                districtEn = jsonObject.getString("district_en");
                                districtAr = jsonObject.getString("district_ar");
                                countryEn = jsonObject.getString("country_en");
                                countryAr = jsonObject.getString("country_ar");
                                latitude = jsonObject.getDouble("latitude");
                                longitude = jsonObject.getDouble("longitude");
                                regPin = jsonObject.getString("reg_pin");
                                outletId = jsonObject.getString("outlet_id");
                                // Always an empty string; it fills the matching constructor slot
                                // of DistanceModel.
                                blank = "";
                                backgroundImage = jsonObject.getString("background_image");
                                // The key is spelled "operting_hours" as the server sends it;
                                // renaming it here would make every item throw.
                                JSONObject operatingObject = jsonObject.getJSONObject("operting_hours");
                                openFrom = operatingObject.getString("from");
                                openTo = operatingObject.getString("to");

                                distance = jsonObject.getString("distance");
                                rating = jsonObject.getString("rating");
                                addressNo = jsonObject.getString("address_no");
                                cuisineTypeEn = jsonObject.getString("cuisine_type_en");
                                cuisineTypeAr = jsonObject.getString("cuisine_type_ar");
                                premium = jsonObject.getString("premium");
                                // offers_available is optional. When it is absent, the outlet
                                // counts as one without offers.
                                if(jsonObject.has("offers_available"))
                                {
                                    offersAvailable = jsonObject.getString("offers_available");
                                }
                                else
                                {
                                    offersAvailable = "0";
                                }
                                // only outlets with offers that are open right now are listed
                                if("1".equalsIgnoreCase(offersAvailable))
                                {
                                    // Outlets with an empty from or to time are never listed, even
                                    // when they have offers.
                                    if(!openFrom.isEmpty() && !openTo.isEmpty())
                                    {
                                        Date currentDate,fromTime,toTime;
                                        // Both bounds must be full date-time strings in this
                                        // pattern, for example "09:00 AM" with a day, month and
                                        // two-digit year in front, or parse throws and the item is
                                        // skipped.
                                        SimpleDateFormat fmtDate2 = new SimpleDateFormat("dd-MM-yy hh:mm a", Locale.ENGLISH);
                                        try
                                        {
                                            // Formatting and re-parsing the current time drops
                                            // seconds and milliseconds, so at 10:15:42 AM the
                                            // value compared is 10:15 AM on today's date.
                                            String currentDateandTime = fmtDate2.format(new Date());
                                            currentDate = fmtDate2.parse(currentDateandTime);
                                            Log.e("Date ",""+currentDate.toString());
                                            fromTime = fmtDate2.parse(openFrom);
                                            toTime = fmtDate2.parse(openTo);
                                            // Only the hour part is shown: bounds of 09:00 AM and
                                            // 10:00 PM give the range text "09:00 AM-10:00 PM".
                                            SimpleDateFormat dataformat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                                            String operatingHrsRange = dataformat.format(fromTime) + "-" + dataformat.format(toTime);
                                            // Both checks are strict, so an outlet is left out at
                                            // the exact opening or closing minute. Because the
                                            // bounds include a date, a window on another day never
                                            // matches, and a from time later than the to time
                                            // matches nothing.
                                            if(currentDate.after(fromTime) && currentDate.before(toTime))
                                            {
                                                DistanceModel model = new DistanceModel(itemId, nameEn,nameAr,descriptionEn,descriptionAr,email,mobile,firstImage,basePath,imageThumb,
                                                        mainTypeEn,mainTypeAr,serviceTypeEn,serviceTypeAr,standardEn,standardAr,locationEn,locationAr,areaEn,areaAr,districtEn,districtAr,countryEn,
                                                        countryAr,latitude,longitude,regPin,outletId,blank,backgroundImage,distance,rating,addressNo,cuisineTypeEn,cuisineTypeAr,premium,offersAvailable,operatingHrsRange,membershipActivation);
                                                models.add(model);
                                            }

                                        }
                                        catch (ParseException e)
                                        {
                                            // A malformed time only skips this item; the loop goes
                                            // on with the next one.
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }
                        }

                        // A new adapter is built for each response, even when models is empty, so
                        // the list always shows only the last parse. getApplicationContext is
                        // passed rather than the activity.
                        adapter = new DistanceAdapter(getApplicationContext(), models);
                        recyclerDistance.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // Parsing stops here, but items already appended stay in models without being
                    // shown, because the adapter is never bound.
                    e.printStackTrace();
                }
            }

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The String[] built in onCreate is passed through unchanged, though requestDistances
            // reads the url field instead.
            return requestDistances((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            this.parseResponse((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set to non-cancelable so the user waits until parseResponse dismisses it; the task
            // has no path that skips parseResponse.
            progressDialog = new ProgressDialog(DistanceActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distance);

        titleText = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.Back);
        preferenceUtils = new PreferenceUtils(getApplicationContext());
        userCountry = preferenceUtils.getStringFromPreference(PreferenceUtils.USERCOUNTRY, "");
        userId = preferenceUtils.getStringFromPreference(PreferenceUtils.USERID, "");
        titleText.setText(getResources().getString(R.string.filterbydistance));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        emptyText = (TextView) findViewById(R.id.textrecyclerdistance);
        emptyText.setVisibility(View.GONE);
        // Created before the task starts, so the background task always has a list to append to.
        models = new ArrayList<DistanceModel>();
        recyclerDistance = (RecyclerView) findViewById(R.id.recyclerdistance);
        recyclerDistance.setHasFixedSize(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerDistance.setLayoutManager(layoutManager);
        recyclerDistance.setItemAnimator(new DefaultItemAnimator());

        // The server does the sorting (sort_type=distance, order=asc), and the list keeps that
        // order because filtering only removes items. Category and coordinates come from static
        // fields on other activities, so those must be set before this screen opens.
        url = MainService.url+"webservices/sort_outlets?user_id="+userId+"&sort_type=distance&order=asc&country="+userCountry+"&category_id="+CommonAllActivity.categoryid+"&latitude="+HomeActivity.latitude
                +"&longitude="+HomeActivity.longitude;
        System.out.println("distanceurl :" + url);
        // Without a network no task runs: the list stays empty, the empty text stays hidden, and
        // only a short toast appears.
        if (new CheckNetwork(DistanceActivity.this).isNetworkAvailable()) {
            distancetask task = new distancetask();
            task.execute(new String[]{url});
        } else {
            Toast.makeText(DistanceActivity.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
        }


    }

}
