/*
 * Shows the latest offers for the current category as a vertical list, with up to two
 * auto-advancing ad strips. onCreateView builds the views, gives the shared static lists fresh
 * instances, and starts newofferstask with a URL made from the home location, the chosen category
 * and the stored user country. The task shows a blocking progress dialog and fetches JSON off the
 * main thread into responseJson. Back on the main thread it fills the offer list and the parallel
 * static lists, feeds the ads1 array to the upper pager and ads2 to the lower one, and sets the
 * list adapter. Each pager with ads gets its own Timer, which onDestroyView cancels.
 */
package com.torrorex.mydiscounter.Fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.CirclePageIndicator;
import com.torrorex.mydiscounter.Activities.CheckNetwork;
import com.torrorex.mydiscounter.Activities.CommonAllActivity;
import com.torrorex.mydiscounter.Activities.CommonMapActivity;
import com.torrorex.mydiscounter.Activities.HomeActivity;
import com.torrorex.mydiscounter.Adapters.AlloffersadAdapter;
import com.torrorex.mydiscounter.Adapters.NewOffersAdapter;
import com.torrorex.mydiscounter.DataModels.NewOffersModel;
import com.torrorex.mydiscounter.DataModels.SearchModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Fragment, so its views come and go with onCreateView and onDestroyView, while the static
 * fields below outlive any one instance.
 */
public class NewOffers  extends Fragment {

    /**
     * Static, so it points at the recycler of the most recently created view; parseOffers sets its
     * adapter.
     */
    public static RecyclerView recyclernewoffers;

    FloatingActionButton mapFab;
    /**
     * Request code sent with the location permission request; the answer goes to the hosting
     * activity's permission callback.
     */
    private static int GRANT_LOC_ACCESS=800;

    /**
     * Counts and current positions for the lower pager (adCount, adIndex) and the upper one
     * (adCountUp, adIndexUp). Being static and never reset in this class, an index carries over to
     * the pagers of a later view.
     */
    static int adCount,adIndex,adCountUp,adIndexUp;


    /**
     * Scratch fields overwritten for each JSON item in parseOffers; after a loop they hold the
     * last item's values.
     */
    String offerId,nameEn,nameAr,descriptionEn,descriptionAr,email,mobile,image,imageThumb,mainTypeEn,mainTypeAr,
            serviceTypeEn,serviceTypeAr,standardEn,standardAr,locationEn,locationAr,areaEn,areaAr,districtEn,districtAr,countryEn,countryAr,regPin,
            outletId,categoryId,distance,rating,addressNo,cuisineTypeEn,cuisineTypeAr,premium,adId,adCountryCode,adName,adImageApp,adImageWeb,adUrl,adLanguage,
            adStatus,adPosition1,adPosition2,adClickUrl;

    /**
     * Offers built by parseOffers, in response order, and handed to NewOffersAdapter.
     */
    public static ArrayList<NewOffersModel> newofferslist;
    ArrayList<SearchModel> searchList;

    /**
     * Parallel lists with one entry per offer, in the same order as newofferslist: index i of
     * lattitudes, longitudes, ratinglist, titlelist, locationlist, distancelist, imageslist and
     * itemimagelist all describe offer i. imageslist and itemimagelist both receive the thumbnail.
     */
    public static ArrayList<String> imageslist;
    public static ArrayList<String> titlelist;
    public static ArrayList<String> locationlist;
    public static ArrayList<String> itemimagelist;
    public static ArrayList<String> ratinglist,distancelist;
    public static ArrayList<Double> lattitudes,longitudes;

    /**
     * responseText and responseJson are written by the background fetch and read by parseOffers;
     * requestUrl is built once per view in onCreateView.
     */
    String responseText,requestUrl,responseCountry,userCountry;

    int status;

    PreferenceUtils preferenceUtils;
    Double latitude,longitude;

    JSONObject responseJson = null;

    ViewPager adsPager,adsPagerUp;
    public static TextView noDataText;
    /**
     * Image and click URL lists for the upper (Up) and lower ad pagers, index-aligned:
     * adUrls.get(i) belongs to adImages.get(i).
     */
    ArrayList<String> adImagesUp,adImages,adUrlsUp,adUrls;
    CirclePageIndicator adsIndicator,adsIndicatorUp;

    ProgressDialog progressDialog;

    /**
     * One timer per ad pager, created only when that pager gets ads; otherwise it stays null,
     * hence the checks in onDestroyView.
     */
    Timer adsTimerUp,adsTimer;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the ad timers would go on posting to the pagers of this gone view
        if (adsTimerUp != null) {
            adsTimerUp.cancel();
        }
        if (adsTimer != null) {
            adsTimer.cancel();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.newoffers, container, false);

        // Asks for both location permissions only when neither is granted; holding either one
        // skips the request. The offer fetch below does not wait for the answer.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},GRANT_LOC_ACCESS);
        }

        // Hidden until a status-1 reply carries an empty data array.
        noDataText=(TextView)view.findViewById(R.id.textrecyclernewoffers);
        noDataText.setVisibility(View.GONE);

        preferenceUtils = new PreferenceUtils(getContext());
        // The stored country goes into the request URL below; when none is stored, the given
        // default is used.
        userCountry=preferenceUtils.getStringFromPreference(PreferenceUtils.USERCOUNTRY,"");


        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading...");
        // Not cancelable, so the user waits until parseOffers dismisses it.
        progressDialog.setCancelable(false);

        adImagesUp=new ArrayList<>();
        adImages=new ArrayList<>();

        adsPager=(ViewPager)view.findViewById(R.id.viewpagernewoffersads);
        adsPagerUp=(ViewPager)view.findViewById(R.id.viewpagernewoffersaddsup);
        adsIndicator=(CirclePageIndicator)view.findViewById(R.id.indicatornewoffersads);
        adsIndicatorUp=(CirclePageIndicator)view.findViewById(R.id.indicatornewoffersaddsup);

        // The upper ad strip starts hidden and is shown only if the reply has ads1 entries.
        adsPagerUp.setVisibility(View.GONE);
        adsIndicatorUp.setVisibility(View.GONE);




        // Fresh lists each time the view is built, so a returning page does not append to old
        // offers; since they are static, this replaces the lists seen through any earlier instance
        // too.
        newofferslist=new ArrayList<>();


        recyclernewoffers=(RecyclerView)view.findViewById(R.id.recyclernewoffers);
        recyclernewoffers.setHasFixedSize(false);

        LinearLayoutManager manager=new LinearLayoutManager(getContext());
        recyclernewoffers.setLayoutManager(manager);

        recyclernewoffers.setItemAnimator(new DefaultItemAnimator());

        // Any touch on the list hides the upper ad strip. Returning false lets the recycler still
        // handle the touch and scroll. Once hidden, only a later ads1 result in parseOffers shows
        // the strip again.
        recyclernewoffers.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                adsPagerUp.setVisibility(View.GONE);
                adsIndicatorUp.setVisibility(View.GONE);

                return false;
            }
        });


        lattitudes=new ArrayList<>();
        longitudes=new ArrayList<>();
        ratinglist=new ArrayList<>();
        imageslist=new ArrayList<>();
        titlelist=new ArrayList<>();
        locationlist=new ArrayList<>();
        distancelist=new ArrayList<>();
        itemimagelist=new ArrayList<>();

        searchList=new ArrayList<>();
        adUrlsUp=new ArrayList<>();
        adUrls=new ArrayList<>();


        // Coordinates and category are read from static fields of other activities at this moment;
        // the URL is not rebuilt if they change later.
        requestUrl=MainService.url+"webservices/categorywise_new_outlet?latitude="+HomeActivity.latitude+"&longitude="+HomeActivity.longitude+"&category_id="+CommonAllActivity.categoryid+"&country="+userCountry;

        // Without a network the task never runs, so the dialog is never shown, the list gets no
        // adapter and the ad strips keep the state set above.
        if (new CheckNetwork(getActivity()).isNetworkAvailable()) {
            new newofferstask().execute(new String[]{requestUrl});
        } else {
            Toast.makeText(getActivity(), "Please check Internet connection..", Toast.LENGTH_SHORT).show();
        }

        mapFab=(FloatingActionButton)view.findViewById(R.id.newoffersfab);
        mapFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the map screen as a new activity on top of this one.
                startActivity(new Intent(getActivity(), CommonMapActivity.class));
            }
        });

        return view;
    }

    /**
     * Raw AsyncTask: onPreExecute shows the dialog, doInBackground fetches, and onPostExecute
     * parses on the main thread. An instance can be executed only once, so each fetch needs a new
     * one.
     */
    private class newofferstask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {

            // The cast works because execute was given a String[] as its varargs array, so params
            // is that same array.
            String[] param = (String[]) params;

            return requestOffers(param);
        }

        @Override
        protected void onPostExecute(Object result) {

            parseOffers((String) result);
        }

        /**
         * The param values are ignored; the URL comes from the requestUrl field.
         */
        protected String requestOffers(String... param) {

            // Runs on the background thread and stores the reply in the field that parseOffers
            // reads; onPostExecute runs only after this returns.
            responseJson = jsonparserget.makeHttpRequest(requestUrl);

            responseText = responseJson.toString();

            System.out.println("NewOffersResponse: " + responseText);

            return responseText;
        }

        /**
         * result is not used; parsing reads responseJson directly.
         */
        protected void parseOffers(String result) {

            // Dismissed first, so the dialog closes even if the reply is null, the fragment is
            // gone or parsing throws.
            progressDialog.dismiss();

            // a page left before its reply came has no context or resources to show it with
            if (responseJson != null && isAdded()) {
                try {

                    // Any missing key or wrong type throws JSONException, caught at the end, which
                    // abandons the rest of the parse, including setting the adapter.
                    status = responseJson.getInt("status");


                    // country must be present even though only status decides what follows;
                    // without it the parse stops here.
                    responseCountry=responseJson.getString("country");


                    // Only status 1 is handled; any other status leaves the list without an
                    // adapter and the no-data text hidden.
                    switch (status) {
                        case 1:

                            JSONArray dataArray = responseJson.getJSONArray("data");
                            // An empty data array shows the no-data text and skips both ad arrays,
                            // but still falls through to set an empty adapter.
                            if (dataArray.length() == 0) {
                                noDataText.setVisibility(View.VISIBLE);
                                noDataText.setText(getResources().getString(R.string.datanotavailable));
                            } else {
                                // Every field is required, since getString throws on a missing
                                // key. One incomplete offer stops the loop, and the offers added
                                // before it stay in the lists but never reach the screen.
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject offerData = dataArray.getJSONObject(i);

                                    offerId = offerData.getString("id");
                                    nameEn = offerData.getString("name_en");
                                    nameAr = offerData.getString("name_ar");
                                    descriptionEn = offerData.getString("description_en");
                                    descriptionAr = offerData.getString("description_ar");
                                    email = offerData.getString("email");
                                    mobile = offerData.getString("mobile");
                                    image = offerData.getString("image");
                                    imageThumb = offerData.getString("image_thumb");
                                    mainTypeEn = offerData.getString("main_type_en");
                                    mainTypeAr = offerData.getString("main_type_ar");
                                    serviceTypeEn = offerData.getString("service_type_en");
                                    serviceTypeAr = offerData.getString("service_type_ar");
                                    standardEn = offerData.getString("standard_en");
                                    standardAr = offerData.getString("standard_ar");
                                    locationEn = offerData.getString("location_en");
                                    locationAr = offerData.getString("location_ar");
                                    areaEn = offerData.getString("area_en");
                                    areaAr = offerData.getString("area_ar");
                                    districtEn = offerData.getString("district_en");
                                    districtAr = offerData.getString("district_ar");
                                    countryEn = offerData.getString("country_en");
                                    countryAr = offerData.getString("country_ar");
                                    // getDouble accepts numbers or numeric strings; anything else
                                    // throws JSONException.
                                    latitude = offerData.getDouble("latitude");
                                    longitude = offerData.getDouble("longitude");
                                    regPin = offerData.getString("reg_pin");
                                    outletId = offerData.getString("outlet_id");
                                    categoryId = offerData.getString("category_id");
                                    distance = offerData.getString("distance");
                                    rating = offerData.getString("rating");
                                    addressNo = offerData.getString("address_no");
                                    cuisineTypeEn = offerData.getString("cuisine_type_en");
                                    cuisineTypeAr = offerData.getString("cuisine_type_ar");

                                    System.out.println("fsnhjg" + rating);

                                    // Arguments are positional, so their order must match the
                                    // NewOffersModel constructor.
                                    NewOffersModel offersModel = new NewOffersModel(offerId, nameEn, nameAr, descriptionEn, descriptionAr, email, mobile, image, imageThumb, mainTypeEn, mainTypeAr,
                                            serviceTypeEn, serviceTypeAr, standardEn, standardAr, locationEn, locationAr, areaEn, areaAr, districtEn, districtAr, countryEn, countryAr, latitude, longitude,
                                            regPin, outletId, categoryId, distance, rating, addressNo, cuisineTypeEn, cuisineTypeAr, premium);


                                    newofferslist.add(offersModel);

                                    // Appended along with the model so that the parallel lists
                                    // keep the same index as newofferslist.
                                    lattitudes.add(latitude);
                                    longitudes.add(longitude);

                                    ratinglist.add(rating);
                                    imageslist.add(imageThumb);
                                    titlelist.add(nameEn);
                                    locationlist.add(districtEn);
                                    distancelist.add(distance);
                                    itemimagelist.add(imageThumb);

                                }

                                // ads1 is read only when data is non-empty, and a missing key
                                // aborts the parse; an empty array leaves the upper strip hidden.
                                JSONArray adsArray1 = responseJson.getJSONArray("ads1");
                                if (adsArray1.length() == 0) {

                                } else {

                                    adsPagerUp.setVisibility(View.VISIBLE);
                                    adsIndicatorUp.setVisibility(View.VISIBLE);

                                    System.out.println("hdgfhd" + adsArray1);

                                    for (int i = 0; i < adsArray1.length(); i++) {

                                        JSONObject adData = adsArray1.getJSONObject(i);

                                        // Only ad_image_app and ad_url are kept, in adImagesUp and
                                        // adUrlsUp; the other values are overwritten on each pass.
                                        adId = adData.getString("id");
                                        adCountryCode = adData.getString("country_code");
                                        adName = adData.getString("name");
                                        adImageApp = adData.getString("ad_image_app");
                                        adImageWeb = adData.getString("ad_image_web");
                                        adUrl = adData.getString("ad_url");
                                        adLanguage = adData.getString("language");
                                        adPosition1 = adData.getString("ad_position");
                                        adClickUrl = adData.getString("ad_url");
                                        adStatus = adData.getString("status");

                                        adImagesUp.add(adImageApp);
                                        adUrlsUp.add(adClickUrl);

                                        System.out.println("adsgfhadsgf" + adImagesUp);
                                    }


                                    // Set after the loop so the adapter sees the full list;
                                    // setViewPager below needs the pager to already have its
                                    // adapter.
                                    adsPagerUp.setAdapter(new AlloffersadAdapter(getContext(), adImagesUp, adUrlsUp));

                                    adsIndicatorUp.setViewPager(adsPagerUp);

                                    //set circle indicator attributes
                                    final float density = getResources().getDisplayMetrics().density;
                                    // Zero times any density is still zero, so the indicator
                                    // circles get no radius.
                                    adsIndicatorUp.setRadius(0 * density);

                                    // Fixed count that the runnable wraps at; items added to
                                    // adImagesUp later are not seen by it.
                                    adCountUp = adImagesUp.size();

                                    // Each ad pager has its own index and count: adIndexUp and
                                    // adCountUp here, adIndex and adCount for the lower one.
                                    final Handler handler = new Handler();
                                    final Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            // Wraps before the move, so with 3 ads the pager shows
                                            // items 0, 1, 2, 0, 1, and so on. adIndexUp never passes
                                            // adCountUp as long as adCountUp does not shrink below it.
                                            if (adIndexUp == adCountUp) {
                                                adIndexUp = 0;
                                            }
                                            // Post-increment, so the item shown is the old value.
                                            // With 2 ads and adIndexUp starting at 0, ticks at 3
                                            // s, 6 s and 9 s select 0, 1 and 0. The first tick
                                            // keeps the first ad, and the first visible move comes
                                            // at 6 s.
                                            adsPagerUp.setCurrentItem(adIndexUp++, true);
                                        }
                                    };

                                    // advance the ad pager every 3 seconds on the main thread
                                    adsTimerUp = new Timer();
                                    adsTimerUp.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            // Timer threads must not touch views. Posting hands
                                            // the runnable to the Handler, which was created
                                            // during onPostExecute and so runs it on the main
                                            // thread.
                                            handler.post(runnable);
                                        }
                                    }, 3000, 3000);

                                }

                                // Handled like ads1 but for the lower pager, with its own lists,
                                // count, index and timer.
                                JSONArray adsArray2 = responseJson.getJSONArray("ads2");
                                if (adsArray2.length() == 0) {

                                } else {

                                    adsPager.setVisibility(View.VISIBLE);
                                    adsIndicator.setVisibility(View.VISIBLE);

                                    System.out.println("hdgfhd" + adsArray2);

                                    for (int i = 0; i < adsArray2.length(); i++) {

                                        JSONObject adData = adsArray2.getJSONObject(i);

                                        adId = adData.getString("id");
                                        adCountryCode = adData.getString("country_code");
                                        adName = adData.getString("name");
                                        adImageApp = adData.getString("ad_image_app");
                                        adImageWeb = adData.getString("ad_image_web");
                                        adUrl = adData.getString("ad_url");
                                        adLanguage = adData.getString("language");
                                        // The position goes to adPosition2, separate from the ads1
                                        // loop's adPosition1.
                                        adPosition2 = adData.getString("ad_position");
                                        adClickUrl = adData.getString("ad_url");
                                        adStatus = adData.getString("status");

                                        adImages.add(adImageApp);
                                        adUrls.add(adClickUrl);

                                        System.out.println("adsgfhadsgf" + adImages);
                                    }


                                    adsPager.setAdapter(new AlloffersadAdapter(getContext(), adImages, adUrls));

                                    adsIndicator.setViewPager(adsPager);

                                    //set circle indicator attributes
                                    final float density = getResources().getDisplayMetrics().density;
                                    adsIndicator.setRadius(0 * density);

                                    // Wrap limit for the lower pager's runnable, fixed at this
                                    // size.
                                    adCount = adImages.size();

                                    final Handler handler = new Handler();
                                    final Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (adIndex == adCount) {
                                                adIndex = 0;
                                            }
                                            // Same post-increment stepping as the upper pager:
                                            // with 3 ads the items go 0, 1, 2, 0.
                                            adsPager.setCurrentItem(adIndex++, true);
                                        }
                                    };

                                    // advance the ad pager every 3 seconds on the main thread
                                    adsTimer = new Timer();
                                    adsTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            handler.post(runnable);
                                        }
                                    }, 3000, 3000);

                                }


                            }

                            // Reached for every status-1 reply that parses without error,
                            // including one with an empty data array.
                            recyclernewoffers.setAdapter(new NewOffersAdapter(getActivity(), newofferslist));

                            break;
                    }
                } catch (JSONException e) {
                    // Only the stack trace is printed. Anything added to the lists before the
                    // failure stays there, and no adapter is set.
                    e.printStackTrace();
                }
            }
        }
    }
}
