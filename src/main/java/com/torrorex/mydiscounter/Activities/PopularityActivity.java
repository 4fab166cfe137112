/*
 * Shows outlets of the current category sorted by popularity, and keeps only those that have
 * offers and are open right now. onCreate reads the user id and country from preferences and
 * builds the sort_outlets request URL. When the network is available it starts popularitytask. The
 * task shows a blocking progress dialog and fetches the JSON on a background thread into the
 * shared response field. On the UI thread it then parses each outlet into the shared per-outlet
 * fields, builds a PopularityModel from them and hands the filtered list to a PopularityAdapter on
 * the RecyclerView.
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

import com.torrorex.mydiscounter.Adapters.PopularityAdapter;
import com.torrorex.mydiscounter.DataModels.PopularityModel;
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

public class PopularityActivity extends AppCompatActivity {
    /**
     * The request URL, plus top-level values read from the response; a status of 1 is the only
     * case that fills the list.
     */
    String url,userCountry,userId,responseCountry,basePath;
    int status;
    PreferenceUtils preferenceUtils;
    ProgressDialog progressDialog;
    ArrayList<PopularityModel> popularityList;
    PopularityAdapter popularityAdapter;
    RecyclerView popularityRecycler;
    TextView titleText,noDataText;
    ImageView backButton;
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread;
     * AsyncTask runs the two in that order, so the parse sees the finished response.
     */
    JSONObject response=null;
    String responseText,membershipActivation;

    //Model data
    String nameEn,descriptionEn, descriptionAr,email,mobile,imageThumb,itemId,
            mainTypeEn, mainTypeAr, serviceTypeEn, serviceTypeAr,
            standardEn, standardAr, locationEn, locationAr, areaEn, areaAr, districtEn, districtAr,
            countryEn, countryAr, regPin,outletId,placeholderText,backgroundImage,
            hoursFrom,hoursTo,distance,rating,addressNo, cuisineTypeEn,cuisineTypeAr,
            premium,offersAvailable;
    Double latitude,longitude;
    String nameAr,image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popularity);

        // getting details from share preference
        preferenceUtils = new PreferenceUtils(getApplicationContext());
        // Gives an empty string when the preference is unset, which then goes into the URL as an
        // empty user_id or country parameter.
        userCountry = preferenceUtils.getStringFromPreference(PreferenceUtils.USERCOUNTRY,"");
        userId = preferenceUtils.getStringFromPreference(PreferenceUtils.USERID,"");

        titleText = (TextView)findViewById(R.id.title);
        backButton= (ImageView)findViewById(R.id.Back);
        titleText.setText(getResources().getString(R.string.filterbypopularity));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //text view for no data
        noDataText = (TextView) findViewById(R.id.textrecyclerpopularity);
        noDataText.setVisibility(View.GONE);

        /* Recycler View */
        popularityList = new ArrayList<>();
        popularityRecycler = (RecyclerView) findViewById(R.id.recyclerpopularity);
        // False because the item count changes once the fetched list is attached.
        popularityRecycler.setHasFixedSize(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.getApplicationContext());
        popularityRecycler.setLayoutManager(layoutManager);
        popularityRecycler.setItemAnimator(new DefaultItemAnimator());

        // Category and location are read from static fields of CommonAllActivity and HomeActivity
        // at the moment this screen is created; sorting is fixed to popular, descending.
        url= MainService.url+"webservices/sort_outlets?user_id="+userId+"&sort_type=popular&order=desc&country="+userCountry+"&category_id="+CommonAllActivity.categoryid+"&latitude="+HomeActivity.latitude+"&longitude="+HomeActivity.longitude;
        System.out.println("popularityurl :"+url);

        // Without a network only a toast appears and the list stays empty; no retry is made.
        if (new CheckNetwork(PopularityActivity.this).isNetworkAvailable()) {
            new popularitytask().execute(url);
        }else {
            Toast.makeText(this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onPreExecute, doInBackground and onPostExecute run in that order, so the dialog created in
     * the first exists when the last dismisses it.
     */
    private class popularitytask extends AsyncTask<String, Object, String>{
        @Override
        protected String doInBackground(String... param) {
            // The param argument is ignored; the URL comes from the activity field set in
            // onCreate.
            response = jsonparserget.makeHttpRequest(url);
            responseText = response.toString();
            System.out.println("popularityresponse: " + responseText);
            return responseText;

        }

        @Override
        protected void onPostExecute(String unused) {
            // Dismissed before any parsing, so the dialog also closes when the JSON is malformed.
            progressDialog.dismiss();
            if(response!=null)
            {
                try {
                    // All four top-level keys are required; a missing one throws JSONException,
                    // which skips the whole list and leaves the recycler without an adapter.
                    status = response.getInt("status");
                    membershipActivation =response.getString("membership_activation");
                    responseCountry = response.getString("country");
                    basePath =response.getString("base_path");
                    if(status==1){
                        JSONArray hotspotarray = response.getJSONArray("data");
                        // An empty data array shows the no-data text but still falls through to
                        // attach an empty adapter below.
                        if (hotspotarray.length()==0){
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText(getResources().getString(R.string.nodataavail));
                        }else {
                            for (int i = 0; i < hotspotarray.length(); i++) {
                                JSONObject josnobj = hotspotarray.getJSONObject(i);
                                itemId = josnobj.getString("id");
                                nameEn = josnobj.getString("name_en");
                                nameAr = josnobj.getString("name_ar");
                                descriptionEn = josnobj.getString("description_en");
                                descriptionAr = josnobj.getString("description_ar");
                                email =josnobj.getString("email");
                                mobile =josnobj.getString("mobile");

                                // Only the first entry of image_list is used; an empty list gives
                                // an empty image string.
                                JSONArray imagelistarray = josnobj.getJSONArray("image_list");
                                if (imagelistarray.length()>0)
                                {
                                    JSONObject imageobj = imagelistarray.getJSONObject(0);
                                    image = imageobj.getString("image");
                                }
                                else
                                {
                                    image = "";
                                }
                                imageThumb =josnobj.getString("image_thumb");
                                mainTypeEn =josnobj.getString("main_type_en");
                                mainTypeAr =josnobj.getString("main_type_ar");
                                serviceTypeEn =josnobj.getString("service_type_en");
                                serviceTypeAr =josnobj.getString("service_type_ar");
                                standardEn =josnobj.getString("standard_en");
                                standardAr =josnobj.getString("standard_ar");
                                locationEn =josnobj.getString("location_en");
                                locationAr =josnobj.getString("location_ar");
                                areaEn =josnobj.getString("area_en");
                                areaAr =josnobj.getString("area_ar");
                                districtEn =josnobj.getString("district_en");
                                districtAr =josnobj.getString("district_ar");
                                countryEn =josnobj.getString("country_en");
                                countryAr =josnobj.getString("country_ar");
                                // getDouble also accepts numeric strings; a missing or non-numeric
                                // value throws JSONException, which stops parsing of this and all
                                // later outlets.
                                latitude =josnobj.getDouble("latitude");
                                longitude =josnobj.getDouble("longitude");
                                regPin =josnobj.getString("reg_pin");
                                outletId =josnobj.getString("outlet_id");
                                // No placeholder is taken from the response; the model always gets
                                // an empty string here.
                                placeholderText="";
                                backgroundImage =josnobj.getString("background_image");

                                // The key is spelled operting_hours in the response; from and to
                                // are full date-times in the dd-MM-yy hh:mm a pattern that is
                                // parsed below.
                                JSONObject hoursobj = josnobj.getJSONObject("operting_hours");
                                hoursFrom = hoursobj.getString("from");
                                hoursTo = hoursobj.getString("to");

                                distance =josnobj.getString("distance");
                                rating =josnobj.getString("rating");
                                addressNo =josnobj.getString("address_no");
                                cuisineTypeEn =josnobj.getString("cuisine_type_en");
                                cuisineTypeAr =josnobj.getString("cuisine_type_ar");
                                premium =josnobj.getString("premium");

                                // The key is optional. When it is absent, the outlet counts as one
                                // without offers.
                                if (josnobj.has("offers_available")) {
                                    offersAvailable =josnobj.getString("offers_available");
                                } else {
                                    offersAvailable = "0";
                                }

                                // Outlets without offers, or with either opening time empty, are
                                // dropped entirely rather than shown as closed.
                                if (offersAvailable.equalsIgnoreCase("1") && !hoursFrom.isEmpty() && !hoursTo.isEmpty()){
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy hh:mm a", Locale.ENGLISH);
                                    Date currentDateTime;
                                    try {
                                        // Formatting and then parsing with the same pattern
                                        // truncates the current time to the minute, so it compares
                                        // on the same footing as the parsed opening times.
                                        currentDateTime = sdf.parse(sdf.format(new Date()));
                                        Log.e("Date ", currentDateTime.toString());

                                        Date fromTime = sdf.parse(hoursFrom);
                                        Date toTime = sdf.parse(hoursTo);
                                        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                                        // Keeps only the clock part for display; for example, from
                                        // 09:00 AM and to 10:00 PM give 09:00 AM-10:00 PM.
                                        final String outputTimeText = simpleTimeFormat.format(fromTime) + "-" + simpleTimeFormat.format(toTime);

                                        // Both bounds are strict: with hours from 09:00 AM to
                                        // 10:00 PM on the current day, 11:30 AM is kept, but
                                        // exactly 09:00 AM or 10:00 PM is not. Because the day is
                                        // part of the pattern, hours dated on another day never
                                        // match.
                                        if (currentDateTime.after(fromTime) && currentDateTime.before(toTime)) {
                                            PopularityModel model=new PopularityModel(itemId,nameEn, nameAr, descriptionEn, descriptionAr,email,mobile,
                                                    image,basePath,imageThumb,mainTypeEn, mainTypeAr, serviceTypeEn, serviceTypeAr,
                                                    standardEn, standardAr, locationEn, locationAr, areaEn, areaAr, districtEn, districtAr,
                                                    countryEn, countryAr, latitude,longitude, regPin,outletId,placeholderText,backgroundImage,
                                                    distance,rating,addressNo,cuisineTypeEn,cuisineTypeAr,premium,offersAvailable,
                                                    outputTimeText,membershipActivation
                                            );
                                            popularityList.add(model);
                                        }
                                    } catch (ParseException e) {
                                        // An unparsable hours string drops only this outlet; the
                                        // loop continues with the next one.
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                        // If every outlet is filtered out, the list is empty but the no-data text
                        // stays hidden, because that text is only shown for an empty data array.
                        popularityAdapter= new PopularityAdapter(getApplicationContext(), popularityList);
                        popularityRecycler.setAdapter(popularityAdapter);
                        popularityAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot dismiss it while the request runs.
            progressDialog = new ProgressDialog(PopularityActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
