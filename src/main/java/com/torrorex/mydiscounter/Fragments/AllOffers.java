/*
 * Shows the outlets of the category held in CommonAllActivity, with ad sliders, by fetching them
 * from the categorywise_outlet web service once the view is built. onCreateView binds the views
 * and sets up the lists, builds the request URL from the stored user and country, HomeActivity's
 * coordinates and the category id, and starts AlloffersTask. The task fetches the JSON off the
 * main thread, then on the main thread fills allofferslist with the outlets open right now and
 * fills the public static per-outlet lists with every outlet. It also turns the "ads1" and "ads2"
 * arrays into auto-sliding pagers driven by two Timers, which onDestroyView cancels.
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
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;
import com.torrorex.mydiscounter.Activities.CheckNetwork;
import com.torrorex.mydiscounter.Activities.CommonAllActivity;
import com.torrorex.mydiscounter.Activities.CommonMapActivity;
import com.torrorex.mydiscounter.Activities.HomeActivity;
import com.torrorex.mydiscounter.Adapters.AllOffersAdapter;
import com.torrorex.mydiscounter.Adapters.AlloffersadAdapter;
import com.torrorex.mydiscounter.DataModels.AllOffersModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a CommonAllActivity, and the category name, image and id must already
 * be in its static fields, because onCreateView reads them without checking them.
 */
public class AllOffers extends BaseFragment{

    /**
     * The two recyclers are static, so they point at the views of the most recently created
     * instance. Both are given the same adapter, so whichever one is on screen shows the same
     * outlets.
     */
    public static RecyclerView recycleralloffers, recyclerallofferss;
    //Category info
    TextView categoryNameText, categoryNameTextTwo;
    ImageView categoryImage;
    ImageView categoryImageTwo;


    //Ads
    ViewPager adsPagerTop, adsPagerOne, adsPagerTwo;
    /**
     * Lists at the same index go together: ads1Images.get(i) is shown and ads1Links.get(i) is its
     * target, because both are appended in one loop pass per ad.
     */
    ArrayList<String> ads1Images, ads2Images, ads1Links, ads2Links;
    CirclePageIndicator adsTopIndicator, adsOneIndicator, adsTwoIndicator;
    String adId, adCountryCode, adName, adImageApp, adImageWeb, adUrl, adLanguage, adPosition, adPositionAlt, adLink, adStatus;
    String userCountry, userId;
    /**
     * Holds only outlets that are open at fetch time. Its positions therefore do not line up with
     * the per-outlet lists below once any outlet is left out.
     */
    public static ArrayList<AllOffersModel> allofferslist;
    /**
     * Each outlet in the response appends exactly one entry to each of these eight lists, whether
     * or not it is open. Index i in every list therefore refers to the same outlet, in response
     * order.
     */
    public static ArrayList<Double> lattitudes;
    public static ArrayList<Double> longitudes;
    public static ArrayList<String> ratinglist;
    public static ArrayList<String> imageslist;
    public static ArrayList<String> titlelist;
    public static ArrayList<String> locationlist;
    public static ArrayList<String> distancelist;
    public static ArrayList<String> itemimagelist;
    //Floating Action Button for map
    FloatingActionButton mapFab;
    //URL To Get all offers
    String allOffersUrl;
    //ProgressDialog
    ProgressDialog loadingDialog;
    //Response Text Initialization
    String responseText;
    //JSON Object
    JSONObject responseJson = null;
    //Offer data
    String offerId, nameEn, nameAr, descriptionEn, descriptionAr, outletEmail,mobileNumber, imageUrl,thumbImageUrl, mainTypeEn, mainTypeAr, serviceTypeEn, serviceTypeAr, standardEn, standardAr, locationEn, locationAr, areaEn, areaAr, districtEn, districtAr, countryEn, countryAr, regPin, outletId, categoryId, backgroundImage, operatingFrom, operatingTo,distance, rating, addressNo, cuisineTypeEn, cuisineTypeAr, deliveryEn, premium, offersAvailable;
    //Offers Status
    static int offersStatus, adSlideIndex, adSlideCount, adsTwoSlideIndex, adsTwoSlideCount;
    /**
     * The Timers run on their own threads and only post work to a main-thread Handler, since the
     * pagers may only be touched on the main thread.
     */
    Timer swipeTimer, swipeTimerTwo;
    //Adapter
    static public AllOffersAdapter adapter;
    //Membership activation
    String membershipActivation, basePath, outletCountry;
    RelativeLayout adsLayout, recyclerLayout;
    LinearLayout viewPagerLayout;

    Double outletLatitude, outletLongitude;

    public static TextView noDataText,noDataTextTwo;

    PreferenceUtils preferences;

    CommonAllActivity parentActivity;

    /**
     * Request code that marks the location permission request, so the activity's permission result
     * callback can tell this answer apart.
     */
    private static int GRANT_LOC_ACCESS = 800;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept as the concrete host type. The cast throws if the fragment is attached to any other
        // activity.
        parentActivity=(CommonAllActivity)getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the slide timers would go on posting to the pagers of this gone view
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        if (swipeTimerTwo != null) {
            swipeTimerTwo.cancel();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.alloffers, container, false);


        // A request is made only when neither fine nor coarse location is granted. The fetch below
        // does not wait for the answer; it uses whatever coordinates HomeActivity already holds.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, GRANT_LOC_ACCESS);

        }

       noDataText = (TextView)rootView.findViewById(R.id.textrecycleralloffers);
       noDataText.setVisibility(View.GONE);
       noDataTextTwo = (TextView)rootView.findViewById(R.id.textrecyclerallofferss);
       noDataTextTwo.setVisibility(View.GONE);

       preferences = new PreferenceUtils(getContext());

       // Both fall back to the empty string when nothing is stored, and that empty value then goes
       // into the URL as it is.
       userCountry = preferences.getStringFromPreference(PreferenceUtils.USERCOUNTRY,"");
       userId = preferences.getStringFromPreference(PreferenceUtils.USERID, "");


       System.out.println("vfdgdshgbfd"+ CommonAllActivity.categoryname);



        //ProgressDialog
        loadingDialog = new ProgressDialog(getContext());
        // Not cancelable, so the user cannot close it while the request runs. Only onPostExecute
        // dismisses it.
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCancelable(false);
        //Initializing Ads image list
        ads1Images = new ArrayList<>();
        ads2Images = new ArrayList<>();


        recyclerLayout = (RelativeLayout) rootView.findViewById(R.id.rv_recyclerview);
        viewPagerLayout = (LinearLayout) rootView.findViewById(R.id.ll_viewpager);
        adsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_ads);
        //Ads Initialisation
        adsPagerOne = (ViewPager) rootView.findViewById(R.id.viewpageralloffersads);
        adsPagerTwo = (ViewPager) rootView.findViewById(R.id.viewpageralloffersadss);
        adsPagerTop= (ViewPager) rootView.findViewById(R.id.viewpageralloffersaddsup);

        adsOneIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicatoralloffersads);
        adsTwoIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicatoralloffersadss);
        adsTopIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicatoralloffersaddsup);
        //Category info
        categoryNameText = (TextView) rootView.findViewById(R.id.tv_categoryname);
        categoryNameTextTwo = (TextView) rootView.findViewById(R.id.tv_categorynamee);
        categoryImage = (ImageView) rootView.findViewById(R.id.img_category);
        categoryImageTwo = (ImageView) rootView.findViewById(R.id.img_categoryy);

        // The list and the static lists below are created anew on each view creation, so a rebuilt
        // view starts empty instead of adding to the old entries.
        allofferslist = new ArrayList<>();

        recycleralloffers = (RecyclerView)rootView.findViewById(R.id.recycleralloffers);
        // With nested scrolling off, the recycler does not take part in nested scrolling itself,
        // and the scrolling is left to the container around it.
        recycleralloffers.setNestedScrollingEnabled(false);
        recycleralloffers.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recycleralloffers.setLayoutManager(linearLayoutManager);
        recycleralloffers.setItemAnimator(new DefaultItemAnimator());

        recyclerallofferss = (RecyclerView)rootView.findViewById(R.id.recyclerallofferss);
        recyclerallofferss.setNestedScrollingEnabled(false);
        recyclerallofferss.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(getContext());
        recyclerallofferss.setLayoutManager(linearLayoutManagers);
        recyclerallofferss.setItemAnimator(new DefaultItemAnimator());


        // Returning false means the touch is not consumed, so the recycler and its parents still
        // handle it as usual.
        recycleralloffers.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        recyclerallofferss.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });



        //Category data
        Picasso.with(getContext()).load(CommonAllActivity.categoryimage).into(categoryImage);
        // Both category headers get the same image and name, and each sits in one of the two
        // alternative layouts.
        Picasso.with(getContext()).load(CommonAllActivity.categoryimage).into(categoryImageTwo);
        categoryNameText.setText(CommonAllActivity.categoryname);
        categoryNameTextTwo.setText(CommonAllActivity.categoryname);

        lattitudes = new ArrayList<Double>();
        longitudes = new ArrayList<Double>();
        ratinglist = new ArrayList<String>();
        imageslist = new ArrayList<String>();
        titlelist = new ArrayList<String>();
        locationlist = new ArrayList<String>();
        distancelist = new ArrayList<String>();
        itemimagelist = new ArrayList<String>();

        ads1Links = new ArrayList<String>();
        ads2Links = new ArrayList<String>();



        //URL To Get All offers
        allOffersUrl = MainService.url+"webservices/categorywise_outlet?user_id="+userId+"&latitude="+
                HomeActivity.latitude+"&longitude="+HomeActivity.longitude+"&category_id="+
                (CommonAllActivity.categoryid+"&country="+userCountry);
        // The values are joined into the query string as they stand. For example, user 12 at 25.2,
        // 55.3 in category 4 gives
        // "...categorywise_outlet?user_id=12&latitude=25.2&longitude=55.3&category_id=4&country="
        // followed by the stored country.
        System.out.println("alloffersurl :" + allOffersUrl);

        //Checking Internet Connection
        if(new CheckNetwork(getActivity()).isNetworkAvailable()) {
            // Without a network only the toast appears, and no adapter is ever attached, so both
            // lists stay empty until the view is built again.
            new AlloffersTask().execute(allOffersUrl);
        }else{
            Toast.makeText(getActivity(), "Please check Internet connection..", Toast.LENGTH_SHORT).show();

        }



        mapFab = (FloatingActionButton) rootView.findViewById(R.id.alloffersfab);
        mapFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map screen. This class fills the public static coordinate, title and
                // rating lists before the user can tap.
                startActivity(new Intent(getActivity(),CommonMapActivity.class));
            }
        });

        return rootView;

    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread.
     * The result is handed over through the responseJson field, not through the return value.
     */
    private class AlloffersTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before any background work starts, and kept up until onPostExecute runs.
            loadingDialog.show();
        }

        /**
         * Requests the URL stored in allOffersUrl, not the argument passed to execute, and stores
         * the parsed response in responseJson for onPostExecute.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            //Calling function to get JSON Data from requested URL
            responseJson = jsonparserget.makeHttpRequest(allOffersUrl);
            //Response Text
            responseText = responseJson.toString();
            System.out.println("AllOffersResponse: " + responseText);
            return responseText;

        }

        /**
         * The dialog is dismissed before the null check, so it closes even when the fetch gave
         * nothing.
         */
        @Override
        protected void onPostExecute(Object result) {
            //Dismiss ProgressDialog
            loadingDialog.dismiss();
            //If JSON Data fetched and the fragment is still on its screen (getResources needs it)
            if (responseJson != null && isAdded()) {
                // Every key read with getString, getInt, getDouble, getJSONArray or getJSONObject
                // is required. A missing key throws, ends parsing at that point and skips the
                // adapter setup at the end. Outlets already added stay in the lists.
                try {
                    //Offers status
                    offersStatus = responseJson.getInt("status");
                    membershipActivation = responseJson.getString("membership_activation");
                    //Country
                    outletCountry = responseJson.getString("country");
                    //Base Path
                    basePath = responseJson.getString("BASEPATH");
                    // Any status other than 1 leaves the screen without an adapter and without the
                    // no-data text.
                    if (offersStatus == 1) {
                        JSONArray offersArray = responseJson.getJSONArray("data");
                        // An empty "data" array shows the no-data text in both layouts. The ad
                        // arrays are then not read at all, and only the empty adapter is attached
                        // below.
                        if (offersArray.length() == 0) {
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText(getResources().getString(R.string.nodataavail));
                            noDataTextTwo.setVisibility(View.VISIBLE);
                            noDataTextTwo.setText(getResources().getString(R.string.nodataavail));
                        } else {
                            // The offer fields are instance fields overwritten on each pass. The
                            // values in effect when a model is built belong to the current outlet
                            // only, except for imageUrl, which changes only when image_list has
                            // entries.
                            for (int i = 0; i < offersArray.length(); i++) {
                                JSONObject offerData = offersArray.getJSONObject(i);
                                offerId = offerData.getString("id");
                                nameEn = offerData.getString("name_en");
                                nameAr = offerData.getString("name_ar");
                                descriptionEn = offerData.getString("description_en");
                                descriptionAr = offerData.getString("description_ar");
                                outletEmail = offerData.getString("email");
                                mobileNumber = offerData.getString("mobile");
                                //Offer image list Array
                                JSONArray imagesArray = offerData.getJSONArray("image_list");
                                // Only the first entry of image_list is used as the outlet image.
                                if (imagesArray.length() > 0) {
                                    //Get image url
                                    JSONObject imageObject = imagesArray.getJSONObject(0);
                                    imageUrl = imageObject.getString("image");
                                }
                                thumbImageUrl = offerData.getString("image_thumb");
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
                                // getDouble also accepts numbers sent as strings. A value that
                                // cannot be parsed throws a JSONException.
                                outletLatitude = offerData.getDouble("latitude");
                                outletLongitude = offerData.getDouble("longitude");
                                regPin = offerData.getString("reg_pin");
                                outletId = offerData.getString("outlet_id");
                                categoryId = offerData.getString("category_id");
                                backgroundImage = offerData.getString("background_image");
                                //Offers Operating from and To
                                JSONObject operatingHours = offerData.getJSONObject("operting_hours");
                                operatingFrom = operatingHours.getString("from");
                                operatingTo = operatingHours.getString("to");
                                distance = offerData.getString("distance");
                                rating = offerData.getString("rating");
                                addressNo = offerData.getString("address_no");
                                cuisineTypeEn = offerData.getString("cuisine_type_en");
                                cuisineTypeAr = offerData.getString("cuisine_type_ar");
                                deliveryEn = offerData.getString("delivery_en");
                                //Is premium
                                premium = offerData.getString("premium");
                                //Offer Availability
                                if (offerData.has("offers_available")) {
                                    // "offers_available" is the one optional key here. When it is
                                    // absent the empty string fails the "1" check below, so the
                                    // outlet is not listed.
                                    offersAvailable = offerData.getString("offers_available");
                                } else {
                                    offersAvailable = "";
                                }

                                // An outlet enters allofferslist only when offers_available is
                                // "1", case ignored, both operating times are non-empty, and the
                                // current time falls inside them.
                                if (offersAvailable.equalsIgnoreCase("1") && (!(operatingFrom.isEmpty())) && (!(operatingTo.isEmpty()))) {
                                    SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yy hh:mm a", Locale.ENGLISH);
                                    try {
                                        // Formatting and parsing the current time in the same
                                        // pattern drops seconds and milliseconds. Both operating
                                        // times must therefore be strings in this full "dd-MM-yy
                                        // hh:mm a" form, date included, or parse throws.
                                        Date currentDate = sf.parse(sf.format(new Date()));
                                        Log.e("Date " , currentDate.toString());
                                        //Operating start time
                                        Date dateOpeningHrs = sf.parse(operatingFrom);
                                        //Operating End time
                                        Date dateClosingHrs = sf.parse(operatingTo);
                                        //String representation of operating hours
                                        SimpleDateFormat sdfs = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                                        // For example, an opening of 09:00 AM and a closing of
                                        // 10:00 PM give the label "09:00 AM-10:00 PM", which is
                                        // passed to the model.
                                        String operatingLimits = sdfs.format(dateOpeningHrs) + "-" + sdfs.format(dateClosingHrs);
                                        // Both bounds are strict. At exactly the opening minute,
                                        // or exactly the closing minute, the outlet is not added.
                                        if (currentDate.after(dateOpeningHrs) && currentDate.before(dateClosingHrs)) {
                                            AllOffersModel offersModel = new AllOffersModel(offerId, nameEn, nameAr, descriptionEn, descriptionAr, outletEmail,
                                                    mobileNumber, imageUrl, basePath,thumbImageUrl, mainTypeEn, mainTypeAr, serviceTypeEn, serviceTypeAr, standardEn, standardAr, locationEn, locationAr, areaEn, areaAr, districtEn, districtAr, countryEn, countryAr,
                                                    outletLatitude, outletLongitude, regPin, outletId, categoryId, backgroundImage, distance, rating, addressNo, cuisineTypeEn,
                                                    cuisineTypeAr, deliveryEn, premium, offersAvailable, operatingLimits,membershipActivation);
                                            allofferslist.add(offersModel);
                                        }
                                    }catch (ParseException e){
                                        // A time that cannot be parsed only leaves this outlet out
                                        // of allofferslist. The loop goes on, and the outlet still
                                        // reaches the per-outlet lists below.
                                        e.printStackTrace();
                                    }
                                }
                                // These appends sit outside the open-time check, so every outlet
                                // is recorded here whether it is open or not.
                                lattitudes.add(outletLatitude);
                                longitudes.add(outletLongitude);
                                ratinglist.add(rating);
                                // imageslist and itemimagelist both get the thumbnail URL, so they
                                // hold the same values.
                                imageslist.add(thumbImageUrl);
                                titlelist.add(nameEn);
                                locationlist.add(districtEn);
                                distancelist.add(distance);
                                itemimagelist.add(thumbImageUrl);
                            }
                            JSONArray adsones = responseJson.getJSONArray("ads1");
                            // "ads1" decides which of the two layouts is shown. With no ads, the
                            // plain recycler layout is shown. With ads, the view-pager layout is
                            // shown and the recycler layout is hidden.
                            if(adsones.length() == 0){
                                viewPagerLayout.setVisibility(View.GONE);
                                recyclerLayout.setVisibility(View.VISIBLE);
                            }else {
                                viewPagerLayout.setVisibility(View.VISIBLE);
                                recyclerLayout.setVisibility(View.GONE);
                                System.out.println("hdgfhd"+adsones);
                                // Each ad must carry all ten keys read here. Only ad_image_app and
                                // ad_url go into the lists handed to the pager adapter.
                                for (int i = 0; i < adsones.length(); i++) {
                                    JSONObject homeads = adsones.getJSONObject(i);
                                    adId = homeads.getString("id");
                                    adCountryCode = homeads.getString("country_code");
                                    adName = homeads.getString("name");
                                    adImageApp = homeads.getString("ad_image_app");
                                    adImageWeb = homeads.getString("ad_image_web");
                                    adUrl = homeads.getString("ad_url");
                                    adLanguage = homeads.getString("language");
                                    adPosition = homeads.getString("ad_position");
                                    adLink = homeads.getString("ad_url");
                                    adStatus = homeads.getString("status");
                                    ads1Images.add(adImageApp);
                                    ads1Links.add(adLink);

                                    System.out.println("adsgfhadsgf"+ads1Images);
                                }
                                //Adapter Initialisation
                                adsPagerTop.setAdapter(new AlloffersadAdapter(getContext(), ads1Images, ads1Links));
                                adsTopIndicator.setViewPager(adsPagerTop);
                                final float density = getResources().getDisplayMetrics().density;
                                // Zero times any density is zero, so the indicator's circles are
                                // set to a radius of 0.
                                adsTopIndicator.setRadius(0 * density);
                                // adSlideIndex and adSlideCount are static. The index is not reset
                                // here, so a new instance resumes from the value left by the
                                // previous one.
                                adSlideCount = ads1Images.size();
                                // Auto start of viewpager
                                final Handler handler = new Handler();
                                // The Handler is created in onPostExecute, on the main thread, so
                                // the runnable it runs may change the pager.
                                final Runnable slideRunnable = new Runnable() {
                                    public void run() {
                                        // The index wraps before it is used. With 3 ads the pager
                                        // shows pages 0, 1 and 2, then the index reaches 3, is
                                        // reset to 0, and page 0 is shown again.
                                        if (adSlideIndex == adSlideCount) {
                                            adSlideIndex = 0;
                                        }
                                        adsPagerTop.setCurrentItem(adSlideIndex++, true);
                                    }
                                };

                                // The first slide comes after 3000 ms and then one every 3000 ms,
                                // until onDestroyView cancels the timer.
                                swipeTimer = new Timer();
                                swipeTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.post(slideRunnable);
                                    }
                                }, 3000, 3000);
                            }

                            // "ads2" is read separately from "ads1". The second pagers and
                            // indicators are made visible only when it has entries, but the
                            // empty-list case does not hide them.
                            JSONArray adstwo = responseJson.getJSONArray("ads2");
                            if (adstwo.length() != 0) {

                                adsPagerOne.setVisibility(View.VISIBLE);
                                adsPagerTwo.setVisibility(View.VISIBLE);
                                adsOneIndicator.setVisibility(View.VISIBLE);
                                adsTwoIndicator.setVisibility(View.VISIBLE);
                                System.out.println("hdgfhd" + adstwo);
                                for (int i = 0; i < adstwo.length(); i++) {
                                    JSONObject adstwos = adstwo.getJSONObject(i);
                                    adId = adstwos.getString("id");
                                    adCountryCode = adstwos.getString("country_code");
                                    adName = adstwos.getString("name");
                                    adImageApp = adstwos.getString("ad_image_app");
                                    adImageWeb = adstwos.getString("ad_image_web");
                                    adUrl = adstwos.getString("ad_url");
                                    adLanguage = adstwos.getString("language");
                                    adPositionAlt = adstwos.getString("ad_position");
                                    adLink = adstwos.getString("ad_url");
                                    adStatus = adstwos.getString("status");
                                    ads2Images.add(adImageApp);
                                    ads2Links.add(adLink);

                                    System.out.println("adsgfhadsgf" + ads2Images);
                                }
                                //Adapter Initialisation
                                adsPagerOne.setAdapter(new AlloffersadAdapter(getContext(),ads2Images, ads2Links));
                                // Both pagers get their own adapter over the same image and link
                                // lists, so they show identical pages.
                                adsPagerTwo.setAdapter(new AlloffersadAdapter(getContext(),ads2Images, ads2Links));
                                adsOneIndicator.setViewPager(adsPagerOne);
                                adsTwoIndicator.setViewPager(adsPagerTwo);
                                final float density = getResources().getDisplayMetrics().density;
                                adsOneIndicator.setRadius(0 * density);
                                adsTwoIndicator.setRadius(0 * density);
                                // This slider keeps its own index and count, apart from the top one.
                                adsTwoSlideCount = ads2Images.size();
                                // Auto start of viewpager
                                final Handler handler = new Handler();
                                final Runnable slideRunnable = new Runnable() {
                                    public void run() {
                                        // Works the same way as the top slider, wrapping at the
                                        // ads2 count, but with its own static index, so the two
                                        // sliders do not disturb each other.
                                        if (adsTwoSlideIndex == adsTwoSlideCount) {
                                            adsTwoSlideIndex = 0;
                                        }
                                        // Only one of the two pagers is shown (each sits in one of the
                                        // two layouts), so both show the same page and the index steps once.
                                        adsPagerOne.setCurrentItem(adsTwoSlideIndex, true);
                                        adsPagerTwo.setCurrentItem(adsTwoSlideIndex++, true);
                                    }
                                };

                                // The second slider runs on its own timer with the same 3000 ms
                                // delay and period, and onDestroyView cancels it separately.
                                swipeTimerTwo = new Timer();
                                swipeTimerTwo.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.post(slideRunnable);
                                    }
                                }, 3000, 3000);
                            }
                        }
                        // A single adapter over allofferslist serves both recyclers. It is also
                        // kept in a public static field, so the latest instance's adapter can be
                        // reached from outside the fragment.
                        adapter = new AllOffersAdapter(getContext(), allofferslist);
                        recycleralloffers.setAdapter(adapter);
                        recyclerallofferss.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A malformed or partial response is only logged. Whatever was parsed before
                    // the failure stays in the lists, but no adapter is attached, so the list
                    // stays empty on screen.
                    e.printStackTrace();
                }
            }
        }
    }

}
