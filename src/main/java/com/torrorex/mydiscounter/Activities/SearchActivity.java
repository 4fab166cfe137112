/*
 * Runs an outlet search for the text passed in the "search_text" extra and lists the matches that
 * have offers and are open right now. onCreate reads the country and user id from preferences and
 * URL-encodes the text. It builds the search_outlets URL from these, the category id held in
 * CommonAllActivity and the coordinates held in HomeActivity. SearchTask fetches the URL behind a
 * progress dialog. onPostExecute then reads the response-level fields, filters each outlet in
 * "data" by offers and opening hours, and passes the survivors to SearchAdapter as SearchModel
 * objects.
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

import com.torrorex.mydiscounter.Adapters.SearchAdapter;
import com.torrorex.mydiscounter.DataModels.SearchModel;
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

public class SearchActivity extends AppCompatActivity {

    TextView title,noResultsText;
    /**
     * The per-outlet strings are shared across loop passes and overwritten for each outlet before
     * its model is built.
     */
    String userCountry,userId,searchText,searchId,nameEn,nameAr,descriptionEn,descriptionAr,
            email,mobile,imageUrl,imageThumb,mainTypeEn,mainTypeAr,
            serviceTypeEn,serviceTypeAr,standardEn,standardAr,
            locationEn,locationAr,areaEn,areaAr,districtEn,districtAr,
            countryEn,countryAr,regPin,outletId,emptyField,backgroundImage,
            operatingFrom,operatingTo,distance,rating,addressNo,cuisineTypeEn,cuisineTypeAr,
            premium,offersAvailable,membershipActivation,responseString,responseCountry,basePath,url;
    Bundle intentExtras;
    RecyclerView recyclerView;
    PreferenceUtils preferences;
    ProgressDialog progressDialog;
    JSONObject response=null;
    int statusCode;
    /**
     * These hold each result outlet's coordinates; the request uses HomeActivity.latitude and
     * HomeActivity.longitude instead.
     */
    Double latitude,longitude;
   ImageView backButton;
   ArrayList<SearchModel> results;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // The launching intent must carry extras with "search_text"; getExtras returns null when
        // there are none.
        intentExtras=getIntent().getExtras();
        searchText=intentExtras.getString("search_text");
        System.out.println("hhhjkjhkj"+searchText);

        preferences=new PreferenceUtils(getApplicationContext());
        // Both preference reads default to an empty string, which then goes into the URL
        // unchanged.
        userCountry=preferences.getStringFromPreference(PreferenceUtils.USERCOUNTRY,"");
        userId=preferences.getStringFromPreference(PreferenceUtils.USERID,"");

        title=(TextView)findViewById(R.id.title);
        title.setText(getResources().getString(R.string.searchdetails));
        backButton=(ImageView)findViewById(R.id.Back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noResultsText=(TextView)findViewById(R.id.textrecyclersearch);
        noResultsText.setVisibility(View.GONE);

        results=new ArrayList<SearchModel>();
        recyclerView=(RecyclerView)findViewById(R.id.recyclersearch);
        recyclerView.setHasFixedSize(false);

        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(recyclerLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // The search text is URL-encoded, e.g. "green tea" becomes "green+tea" and "&" becomes "%26".
        searchText = jsonparserget.encode(searchText);


        // With user id 7 and the text "green tea", the query becomes
        // user_id=7&search_content=green+tea followed by the country, category_id, latitude and
        // longitude parameters.
        url= MainService.url+"webservices/search_outlets?user_id="+userId+
                "&search_content="+searchText+"&country="+userCountry+"&category_id="+CommonAllActivity.categoryid+
                "&latitude="+HomeActivity.latitude+"&longitude="+HomeActivity.longitude;

        System.out.println("serachcontent"+url);

        CheckNetwork checkNetwork=new CheckNetwork(SearchActivity.this);
        if(checkNetwork.isNetworkAvailable()) {

            new SearchTask().execute(url);
        }
        else
        {
            Toast.makeText(SearchActivity.this,"Please check Internet connection..",Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Raw AsyncTask: the string returned by doInBackground is not used, because onPostExecute
     * reads the shared response field.
     */
    private class SearchTask extends AsyncTask{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(SearchActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses the
            // dialog.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Object[] params) {


            response= jsonparserget.makeHttpRequest(url);
            responseString=response.toString();
            System.out.println("searchresponse: "+responseString);

            return responseString;
        }

        @Override
        protected void onPostExecute(Object o) {

            // Dismissed before parsing so the dialog closes even when a JSONException is thrown.
            progressDialog.dismiss();

            if(response!=null)
            {
                try {
                    statusCode=response.getInt("status");
                    // These three keys are read before the status check, so if any is missing the
                    // whole response goes to the catch and nothing is listed, even with status 1.
                    membershipActivation=response.getString("membership_activation");
                    responseCountry=response.getString("country");
                    // basePath is passed into every SearchModel along with the outlet's own image
                    // values.
                    basePath=response.getString("base_path");
                    if(statusCode==1)
                    {
                        JSONArray responseData=response.getJSONArray("data");
                        // The no-results text appears only when the server returns no outlets at
                        // all, not when every outlet is filtered out below.
                        if(responseData.length()==0)
                        {
                            noResultsText.setVisibility(View.VISIBLE);
                            noResultsText.setText(getResources().getString(R.string.nodataavail));
                        }
                        else
                        {
                            for(int i=0;i<responseData.length();i++)
                            {
                                JSONObject outlet=responseData.getJSONObject(i);
                                searchId=outlet.getString("id");
                                nameEn=outlet.getString("name_en");
                                nameAr=outlet.getString("name_ar");
                                descriptionEn=outlet.getString("description_en");
                                descriptionAr=outlet.getString("description_ar");
                                email=outlet.getString("email");
                                mobile=outlet.getString("mobile");
                                // Only the first entry of image_list is read, and only when the
                                // list has at least one entry.
                                JSONArray imageArray=outlet.getJSONArray("image_list");
                                if(imageArray.length()>0) {
                                    JSONObject images = imageArray.getJSONObject(0);
                                    imageUrl = images.getString("image");
                                }
                                imageThumb=outlet.getString("image_thumb");
                                mainTypeEn=outlet.getString("main_type_en");
                                mainTypeAr=outlet.getString("main_type_ar");
                                serviceTypeEn=outlet.getString("service_type_en");
                                serviceTypeAr=outlet.getString("service_type_ar");
                                standardEn=outlet.getString("standard_en");
                                standardAr=outlet.getString("standard_ar");
                                locationEn=outlet.getString("location_en");
                                locationAr=outlet.getString("location_ar");
                                areaEn=outlet.getString("area_en");
                                areaAr=outlet.getString("area_ar");
                                districtEn=outlet.getString("district_en");
                                districtAr=outlet.getString("district_ar");
                                countryEn=outlet.getString("country_en");
                                countryAr=outlet.getString("country_ar");
                                // The org.json getDouble accepts a JSON number or a numeric
                                // string, and throws JSONException otherwise.
                                latitude=outlet.getDouble("latitude");
                                longitude=outlet.getDouble("longitude");
                                regPin=outlet.getString("reg_pin");
                                outletId=outlet.getString("outlet_id");
                                // Every model gets an empty string in this position.
                                emptyField="";
                                backgroundImage=outlet.getString("background_image");
                                JSONObject hours=outlet.getJSONObject("operting_hours");
                                operatingFrom=hours.getString("from");
                                operatingTo=hours.getString("to");
                                distance=outlet.getString("distance");
                                rating=outlet.getString("rating");
                                addressNo=outlet.getString("address_no");
                                cuisineTypeEn=outlet.getString("cuisine_type_en");
                                cuisineTypeAr=outlet.getString("cuisine_type_ar");
                                premium=outlet.getString("premium");
                                // offers_available is optional; when it is absent the empty string
                                // fails the "1" check below, so the outlet is skipped.
                                if(outlet.has("offers_available"))
                                {
                                    offersAvailable=outlet.getString("offers_available");
                                }
                                else
                                {
                                    offersAvailable="";
                                }

                                // Outlets without offers are never listed, whatever their hours.
                                if(offersAvailable.equalsIgnoreCase("1"))
                                {
                                    // Outlets with a blank from or to time are skipped, because
                                    // both are parsed as full timestamps below.
                                    if(!operatingFrom.isEmpty() & !operatingTo.isEmpty()) {
                                        SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yy hh:mm a", Locale.ENGLISH);
                                        try {
                                            // Formatting and re-parsing the current time drops
                                            // seconds and milliseconds, so the comparison is at
                                            // the minute precision of the server's "dd-MM-yy hh:mm
                                            // a" values.
                                            Date currentTime = timeFormat.parse(timeFormat.format(new Date()));
                                            Log.e("Date ", currentTime.toString());
                                            // A value not matching the pattern throws
                                            // ParseException; that outlet is skipped and the loop
                                            // continues with the next one.
                                            Date timeStart = timeFormat.parse(operatingFrom);
                                            Date timeEnd = timeFormat.parse(operatingTo);

                                            SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                                            // Keeps only the clock part for display, for example
                                            // "09:00 AM-10:00 PM".
                                            String operatingTime = format.format(timeStart) + "-" + format.format(timeEnd);

                                            // only outlets open at the current time are listed
                                            if (currentTime.after(timeStart) && currentTime.before(timeEnd)) {
                                                // Both checks are strict, so a current time exactly
                                                // equal to timeStart or timeEnd is excluded; because
                                                // the values carry dates, a window that crosses
                                                // midnight still works when the server's dates span
                                                // both days.
                                                SearchModel searchresult = new SearchModel(searchId, nameEn, nameAr, descriptionEn, descriptionAr,
                                                        email, mobile, imageUrl, basePath, imageThumb, mainTypeEn, mainTypeAr, serviceTypeEn,
                                                        serviceTypeAr, standardEn, standardAr, locationEn, locationAr, areaEn, areaAr,
                                                        districtEn, districtAr, countryEn, countryAr, latitude, longitude, regPin,
                                                        outletId, emptyField, backgroundImage, distance, rating, addressNo, cuisineTypeEn,
                                                        cuisineTypeAr, premium, offersAvailable, operatingTime, membershipActivation);
                                                results.add(searchresult);
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                        // Set even when every outlet was filtered out; the list is then empty and
                        // the no-results text stays hidden.
                        SearchAdapter searchAdapter=new SearchAdapter(getApplicationContext(),results);
                        recyclerView.setAdapter(searchAdapter);

                    }
                } catch (JSONException e) {
                    // A JSONException from any outlet ends parsing and skips setAdapter, so no
                    // results are shown.
                    e.printStackTrace();
                }
            }
        }
    }
}
