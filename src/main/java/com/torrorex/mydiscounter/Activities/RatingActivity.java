/*
 * Lists outlets of the current category in the order the server returns for a descending rating
 * sort, keeping only outlets that have offers and are open at this minute. onCreate builds one GET
 * request from the stored user id and country, the static CommonAllActivity.categoryid and
 * HomeActivity's static coordinates, then starts an AsyncTask if the network check passes. The
 * task shows a blocking dialog, fetches the JSON into responseJson on a worker thread, and on the
 * main thread walks the data array, filling the shared per-outlet fields and turning each kept
 * outlet into a RatingModel in ratingList. That list reaches a new RatingAdapter only when parsing
 * finishes without a JSONException.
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

import com.torrorex.mydiscounter.Adapters.RatingAdapter;
import com.torrorex.mydiscounter.DataModels.RatingModel;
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

public class RatingActivity extends AppCompatActivity {
    TextView emptyText, titleView;
    PreferenceUtils preferences;
    String userCountry, userId, requestUrl, responseText, membershipActivation, country, basePath;
    ImageView backView;
    JSONObject responseJson = null;
    ProgressDialog progressDialog;
    /**
     * Scratch values for the outlet being parsed, passed to RatingModel in this order together
     * with basePath, the opening-hours text and membershipActivation.
     */
    String itemId, nameEn, nameAr, descriptionAr, descriptionEn, email, mobile, firstImage, imageThumb, mainTypeEn, mainTypeAr,
            serviceTypeEn, serviceTypeAr, standardEn, standardAr, locationEn, locationAr, areaEn, areaAr, districtEn, districtAr, countryEn,
            countryAr, regPin, outletId, blankText, backgroundImage, operatingFrom, operatingTo, distance, rating, addressNo, premium, cuisineTypeEn, cuisineTypeAr,
            offersAvailable;
    Double latitude, longitude;
    RecyclerView ratingRecyclerView;
    ArrayList<RatingModel> ratingList;
    RatingAdapter ratingAdapter;
    int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        preferences = new PreferenceUtils(getApplicationContext());
        userCountry = preferences.getStringFromPreference(PreferenceUtils.USERCOUNTRY, "");
        userId = preferences.getStringFromPreference(PreferenceUtils.USERID, "");
        titleView = (TextView) findViewById(R.id.title);

        backView = (ImageView) findViewById(R.id.Back);

        titleView.setText(getResources().getString(R.string.filterbyrating));

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() returns to whichever screen started this one instead of opening
                // HomeActivity.
                finish();
            }
        });
        emptyText = (TextView) findViewById(R.id.textrecyclerrating);
        // The empty-state text appears only for a successful reply whose data array is empty; it
        // stays hidden in every other case, including when every outlet is filtered out.
        emptyText.setVisibility(View.GONE);
        ratingList = new ArrayList<>();
        ratingRecyclerView = (RecyclerView) findViewById(R.id.recyclerrating);
        ratingRecyclerView.setHasFixedSize(false);
        LinearLayoutManager rootLayoutManager = new LinearLayoutManager(getApplicationContext());
        ratingRecyclerView.setLayoutManager(rootLayoutManager);
        ratingRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Values are concatenated without URL encoding; latitude and longitude are HomeActivity
        // statics, read once when this screen opens.
        requestUrl = MainService.url + "webservices/sort_outlets?user_id=" + userId + "&sort_type=rating&order=desc&country=" + userCountry +"&category_id=" + CommonAllActivity.categoryid +"&latitude=" + HomeActivity.latitude + "&longitude=" + HomeActivity.longitude;
        System.out.println("distanceurl :" + requestUrl);
        boolean networkAvailable = new CheckNetwork(RatingActivity.this).isNetworkAvailable();
        if (networkAvailable == true) {
            new ratingtask().execute(requestUrl);
        } else {
            // With no task run, no adapter is ever set and the list stays blank.
            Toast.makeText(RatingActivity.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
        }

    }

    private class ratingtask extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... strings) {
            responseJson = jsonparserget.makeHttpRequest(requestUrl);
            // Runs on a worker thread and reads the requestUrl field, not its argument; the parsed
            // reply stays in responseJson for onPostExecute.
            responseText = responseJson.toString();
            System.out.println("ratingresponse: " + responseText);
            return responseText;
        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            if (responseJson != null) {

                try {

                    // getInt and getString throw on a missing key, so all four top-level keys must
                    // be present even when status is not 1; if any is absent the catch below runs
                    // and nothing is shown.
                    status = responseJson.getInt("status");
                    membershipActivation = responseJson.getString("membership_activation");
                    country = responseJson.getString("country");
                    basePath = responseJson.getString("base_path");
                    // Any other status leaves the screen blank: no adapter and no empty-state
                    // text.
                    if (status == 1) {

                        JSONArray responseArray = responseJson.getJSONArray("data");
                        if (responseArray.length() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText(getResources().getString(R.string.nodataavail));
                        } else {
                            // The per-outlet values are activity fields reused across iterations,
                            // so each one is set for every outlet: firstImage is empty when
                            // image_list is empty, and offersAvailable is "0" when the key is
                            // absent.
                            for (int i = 0; i < responseArray.length(); i++) {
                                JSONObject responseObject = responseArray.getJSONObject(i);
                                itemId = responseObject.getString("id");
                                nameEn = responseObject.getString("name_en");
                                nameAr = responseObject.getString("name_ar");
                                descriptionEn = responseObject.getString("description_en");
                                descriptionAr = responseObject.getString("description_ar");
                                email = responseObject.getString("email");
                                mobile = responseObject.getString("mobile");

                                // image_list must exist even when empty; only the image of its
                                // first entry is used.
                                JSONArray imageArray = responseObject.getJSONArray("image_list");
                                if (imageArray.length() > 0) {
                                    JSONObject imageObject = imageArray.getJSONObject(0);
                                    firstImage = imageObject.getString("image");
                                } else {
                                    firstImage = "";
                                }

                                imageThumb = responseObject.getString("image_thumb");
                                mainTypeEn = responseObject.getString("main_type_en");
                                mainTypeAr = responseObject.getString("main_type_ar");
                                serviceTypeEn = responseObject.getString("service_type_en");
                                serviceTypeAr = responseObject.getString("service_type_ar");
                                standardEn = responseObject.getString("standard_en");
                                standardAr = responseObject.getString("standard_ar");
                                locationEn = responseObject.getString("location_en");
                                locationAr = responseObject.getString("location_ar");
                                areaEn = responseObject.getString("area_en");
                                areaAr = responseObject.getString("area_ar");

                                districtEn = responseObject.getString("district_en");
                                districtAr = responseObject.getString("district_ar");
                                countryEn = responseObject.getString("country_en");
                                countryAr = responseObject.getString("country_ar");
                                // getDouble also accepts a numeric string, but a value that cannot
                                // be read as a number throws and ends the whole parse.
                                latitude = responseObject.getDouble("latitude");
                                longitude = responseObject.getDouble("longitude");
                                regPin = responseObject.getString("reg_pin");
                                outletId = responseObject.getString("outlet_id");

                                blankText = "";

                                backgroundImage = responseObject.getString("background_image");


                                // from and to are read as strings; either may be empty, which the
                                // check below treats as unknown hours.
                                JSONObject operatingHours = responseObject.getJSONObject("operting_hours");
                                operatingFrom = operatingHours.getString("from");
                                operatingTo = operatingHours.getString("to");
                                distance = responseObject.getString("distance");
                                rating = responseObject.getString("rating");
                                addressNo = responseObject.getString("address_no");
                                cuisineTypeEn = responseObject.getString("cuisine_type_en");
                                cuisineTypeAr = responseObject.getString("cuisine_type_ar");
                                premium = responseObject.getString("premium");
                                // Without braces, each branch is only the line below it.
                                if (responseObject.has("offers_available"))
                                offersAvailable = responseObject.getString("offers_available");
                                else
                                offersAvailable = "0";
                                // Only an offers_available of "1" lets an outlet be listed; "0",
                                // which is also the default for a missing key, drops the outlet
                                // entirely.
                                if ("1".equalsIgnoreCase(offersAvailable)) {
                                    // Outlets with an empty from or to time are skipped, not
                                    // listed without hours.
                                    if (operatingFrom.isEmpty() || operatingTo.isEmpty()) {

                                    } else {
                                        // The pattern is day-month-two-digit-year, then 12-hour
                                        // time and an AM/PM marker, so from and to must carry a
                                        // date as well as a time to parse; Locale.ENGLISH fixes
                                        // the AM/PM text regardless of the device language.
                                        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yy hh:mm a", Locale.ENGLISH);
                                        try {
                                            // Formatting now and parsing it back drops seconds and
                                            // milliseconds, so the current time is compared at the
                                            // same minute precision as the outlet's hours.
                                            Date currentDate = inputFormat.parse(inputFormat.format(new Date()));
                                            Log.e("Date ", currentDate.toString());
                                            Date fromTime = inputFormat.parse(operatingFrom);
                                            Date toTime = inputFormat.parse(operatingTo);
                                            SimpleDateFormat outFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                                            // For example, hours of 09:00 AM and 11:00 PM give
                                            // print "09:00 AM-11:00 PM", the hours text stored in
                                            // the model.
                                            String opening = outFormat.format(fromTime);
                                            String closing = outFormat.format(toTime);
                                            String print = opening + "-" + closing;

                                            // only outlets that are open right now are listed
                                            if (currentDate.after(fromTime) && currentDate.before(toTime)) {
                                                RatingModel ratingModel = new RatingModel(itemId, nameEn, nameAr, descriptionEn, descriptionAr, email, mobile, firstImage, basePath, imageThumb,
                                                        mainTypeEn, mainTypeAr, serviceTypeEn, serviceTypeAr, standardEn, standardAr, locationEn, locationAr, areaEn, areaAr, districtEn, districtAr, countryEn,
                                                        countryAr, latitude, longitude, regPin, outletId, blankText, backgroundImage, distance, rating, addressNo,
                                                        cuisineTypeEn, cuisineTypeAr, premium, offersAvailable, print, membershipActivation);
                                                ratingList.add(ratingModel);
                                            }

                                        } catch (ParseException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }


                                System.out.println("dhvfjsdvgfh" + responseObject);
                                System.out.println("listtttttttttttt" + ratingList);

                            }
                        }
                        // A fresh adapter is built after the loop even when ratingList is empty; a
                        // JSONException anywhere above jumps past this, so one malformed outlet
                        // leaves the list with no adapter at all.
                        ratingAdapter = new RatingAdapter(getApplicationContext(), ratingList);
                        ratingRecyclerView.setAdapter(ratingAdapter);
                        ratingAdapter.notifyDataSetChanged();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled and is dismissed first thing in onPostExecute, even
            // when responseJson is null.
            progressDialog = new ProgressDialog(RatingActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
