/*
 * Shows the outlets that match the filter ids picked on the filter screen, for the user's country,
 * category and location. onCreate joins the selected ids into a comma list and builds the
 * filter_results request URL from saved preferences and static values held by other screens. It
 * starts applyfilterstask only when a network is available. The task fetches the JSON on a
 * background thread, then on the UI thread keeps only records that have offers and whose operating
 * hours include the current time, and hands them to FilterResultsAdapter. The response and each
 * record's values pass through activity fields shared by both steps of the task.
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrorex.mydiscounter.Adapters.FilterRecyclerAdapter;
import com.torrorex.mydiscounter.Adapters.FilterResultsAdapter;
import com.torrorex.mydiscounter.DataModels.FilterResultsModel;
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

public class FilterResultsActivity extends AppCompatActivity {

    TextView titleView;
    ImageView backButton;
    String filterIdsText;
    /**
     * Private copy of the ids selected in FilterRecyclerAdapter, so later changes to that static
     * list do not alter this request.
     */
    ArrayList<String> filterIds ;
    RecyclerView recyclerView;
    TextView emptyView;
    FilterResultsAdapter adapter;
    /**
     * Created once in onCreate and filled by parseResults; the adapter is built over this same
     * list.
     */
    ArrayList<FilterResultsModel> results;
    PreferenceUtils preferenceUtils;
    String country;
    String userId;
    String url;
    ProgressDialog progressDialog;
    JSONObject response=null;
    String responseText;
    int status;
    String membershipActivation;
    /**
     * The fields from here down hold one record at a time: parseResults overwrites them for each
     * array element before building its model, so afterwards they only carry the last record read.
     */
    String id;
    String nameEn;
    String nameAr;
    String descriptionEn;
    String descriptionAr;
    String email;
    String mobile;
    String imageUrl;
    String basePath;
    String imageThumb;
    String mainTypeEn;
    String mainTypeAr;
    String serviceTypeEn;
    String serviceTypeAr;
    String standardEn;
    String standardAr;
    String locationEn;
    String locationAr;
    String areaEn;
    String areaAr;
    String districtEn;
    String districtAr;
    String countryEn;
    String countryAr;
    Double latitude;
    Double longitude;
    String regPin;
    String outletId;
    String blank;
    String backgroundImage;
    String hoursFrom;
    String hoursTo;
    String distance;
    String rating;
    String addressNo;
    String cuisineTypeEn;
    String cuisineTypeAr;
    String premium;
    String offersAvailable;
    String countryName;
    StringBuilder idsBuilder = new StringBuilder();
    /**
     * Opens FiltersCommonActivity instead of the default back behaviour; super is not called, so
     * this screen is not finished.
     */
    @Override
    public void onBackPressed(){
        Intent intent=new Intent(getApplicationContext(),FiltersCommonActivity.class);
        startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_results);
        titleView= (TextView) findViewById(R.id.title);
        backButton= (ImageView) findViewById(R.id.Back);

        // new ArrayList copies the static list at this moment.
        filterIds = new ArrayList<>(FilterRecyclerAdapter.listofids);
        for (String value : filterIds) {
            idsBuilder.append(value).append(",");
        }
        // Drops the trailing comma left by the loop, e.g. ids 3 and 7 give "3,7," and then "3,7".
        filterIdsText = idsBuilder.substring(0, idsBuilder.length()-1);
        System.out.println("fhdgjfdg"+idsBuilder.substring(0, idsBuilder.length()-1));

        preferenceUtils =new PreferenceUtils(getApplicationContext());
        country=preferenceUtils.getStringFromPreference(PreferenceUtils.USERCOUNTRY,"");
        userId=preferenceUtils.getStringFromPreference(PreferenceUtils.USERID, "");

        titleView.setText(getResources().getString(R.string.filterresults));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getApplicationContext(),FiltersCommonActivity.class);
                startActivity(intent);
            }
        });
        emptyView = (TextView) findViewById(R.id.textrecyclerfilterresults);
        emptyView.setVisibility(View.GONE);
        results = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerfilterresults);
        recyclerView.setHasFixedSize(false);


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Category and coordinates are read from static fields of CommonAllActivity and
        // HomeActivity, so those screens must have set them before this one opens.
        url= MainService.url+"webservices/filter_results?user_id="+userId+"&filter_ids="+filterIdsText+"&order=asc&country="+country+"&category_id="+CommonAllActivity.categoryid+"&latitude="+HomeActivity.latitude+"&longitude="+HomeActivity.longitude;
        System.out.println("filterresultsurl    :   "+url);

        // Without a network the task never runs, so the progress dialog is not shown and the list
        // stays empty apart from the toast.
        if(new CheckNetwork(this).isNetworkAvailable()){
            new applyfilterstask().execute(new String[]{url});
        } else {
            Toast.makeText(this,"Please check Internet connection..", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Raw AsyncTask: doInBackground forwards to requestResults on a worker thread, and
     * onPostExecute forwards to parseResults on the UI thread.
     */
    private class applyfilterstask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the screen stays blocked until parseResults dismisses it.
            progressDialog=new ProgressDialog(FilterResultsActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Reads the activity's url field rather than its argument, and stores the parsed JSON in
         * the response field that parseResults reads afterwards.
         */
        protected String requestResults(String... urls) {
            response= jsonparserget.makeHttpRequest(url);
            responseText=response.toString();
            System.out.println("filterresultsresponse"+": "+responseText);

            return responseText;
        }

        protected void parseResults(String responseText) {
            // Dismissed before any parsing so the dialog closes whatever the response holds.
            progressDialog.dismiss();
            if (response != null) {
                try {
                    // A missing top-level key throws JSONException, caught below, and nothing is
                    // shown.
                    status = response.getInt("status");

                    membershipActivation=response.getString("membership_activation");
                    countryName=response.getString("country");
                    basePath=response.getString("base_path");
                    // Any status other than 1 leaves the list without an adapter and the empty
                    // message hidden.
                    if (status == 1) {
                        JSONArray dataArray = response.getJSONArray("data");
                        // An empty array shows the no-data message, and an empty adapter is still
                        // attached after the branch.
                        if (dataArray.length() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText(getResources().getString(R.string.nodataavail));
                        } else
                            for (int i = 0; i < dataArray.length(); i++) {

                                JSONObject categoryObject = dataArray.getJSONObject(i);
                                id = categoryObject.getString("id");
                                nameEn = categoryObject.getString("name_en");
                                nameAr = categoryObject.getString("name_ar");
                                descriptionEn = categoryObject.getString("description_en");
                                descriptionAr = categoryObject.getString("description_ar");
                                email = categoryObject.getString("email");
                                mobile = categoryObject.getString("mobile");
                                // Only the first image of the list is kept; an empty list gives an
                                // empty image url.
                                JSONArray imageListArray = categoryObject.getJSONArray("image_list");
                                if (imageListArray.length() > 0) {
                                    JSONObject imageListObject = imageListArray.getJSONObject(0);
                                    imageUrl = imageListObject.getString("image");
                                } else {
                                    imageUrl = "";
                                }
                                imageThumb = categoryObject.getString("image_thumb");
                                mainTypeEn = categoryObject.getString("main_type_en");
                                mainTypeAr = categoryObject.getString("main_type_ar");
                                serviceTypeEn = categoryObject.getString("service_type_en");
                                serviceTypeAr = categoryObject.getString("service_type_ar");
                                standardEn = categoryObject.getString("standard_en");
                                standardAr = categoryObject.getString("standard_ar");
                                locationEn = categoryObject.getString("location_en");
                                locationAr = categoryObject.getString("location_ar");
                                areaEn = categoryObject.getString("area_en");
                                areaAr = categoryObject.getString("area_ar");
                                districtEn = categoryObject.getString("district_en");
                                districtAr = categoryObject.getString("district_ar");
                                countryEn = categoryObject.getString("country_en");
                                countryAr = categoryObject.getString("country_ar");
                                latitude = categoryObject.getDouble("latitude");
                                longitude = categoryObject.getDouble("longitude");
                                regPin = categoryObject.getString("reg_pin");
                                outletId = categoryObject.getString("outlet_id");
                                // Always an empty string, passed to the model's matching slot.
                                blank = "";
                                backgroundImage = categoryObject.getString("background_image");
                                // Key spelled as the server sends it; a missing object throws and
                                // ends parsing of all remaining records.
                                JSONObject timingsObject = categoryObject.getJSONObject("operting_hours");
                                hoursFrom = timingsObject.getString("from");
                                hoursTo = timingsObject.getString("to");
                                distance = categoryObject.getString("distance");
                                rating = categoryObject.getString("rating");
                                addressNo = categoryObject.getString("address_no");
                                cuisineTypeEn = categoryObject.getString("cuisine_type_en");
                                cuisineTypeAr = categoryObject.getString("cuisine_type_ar");
                                premium = categoryObject.getString("premium");
                                // Records without offers_available default to "0", which the check
                                // below excludes.
                                if(categoryObject.has("offers_available"))
                                    offersAvailable=categoryObject.getString("offers_available");
                                else
                                    offersAvailable="0";

                                // Only outlets with offers that are open right now are listed
                                if ("1".equalsIgnoreCase(offersAvailable)&&!hoursFrom.isEmpty()&&!hoursTo.isEmpty())
                                {
                                    // Same pattern for now and for both hours, so from and to must
                                    // be full "dd-MM-yy hh:mm a" strings, not bare times.
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy hh:mm a", Locale.ENGLISH);
                                    // Formatting then parsing trims seconds, so the comparison
                                    // works at minute precision: 14:30:45 becomes 14:30.
                                    String strSysDate = sdf.format(new Date());
                                    try {
                                        Date myDate = sdf.parse(strSysDate);
                                        Log.e("Date ", myDate.toString());

                                        Date openingDate = sdf.parse(hoursFrom);
                                        Date closingDate = sdf.parse(hoursTo);
                                        // Strips the date for display: 09:00 AM and 10:00 PM give
                                        // "09:00 AM-10:00 PM".
                                        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                                        String fromTime = formatter.format(openingDate);
                                        String toTime = formatter.format(closingDate);
                                        String openingHours = fromTime + "-" + toTime;
                                        // Both bounds are strict, so at exactly the opening or
                                        // closing minute the outlet is left out; since the dates
                                        // are compared too, a closing time on the next day still
                                        // works.
                                        if (myDate.after(openingDate) && myDate.before(closingDate)) {

                                            FilterResultsModel model = new FilterResultsModel(id, nameEn, nameAr, descriptionEn, descriptionAr, email, mobile, imageUrl, basePath, imageThumb, mainTypeEn, mainTypeAr, serviceTypeEn, serviceTypeAr, standardEn, standardAr, locationEn, locationAr, areaEn, areaAr, districtEn, districtAr, countryEn, countryAr, latitude, longitude, regPin, outletId, blank, backgroundImage, distance, rating, addressNo, cuisineTypeEn, cuisineTypeAr, premium, offersAvailable, openingHours,membershipActivation);
                                            results.add(model);
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        // Built once after the loop over all kept models.
                        adapter = new FilterResultsAdapter(getApplicationContext(), results);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] urls) {
            // execute was called with a String array, so the cast holds.
            return requestResults((String[])urls);
        }
        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread, which parseResults needs to touch views.
            parseResults((String)result);
        }
    }
}
