/*
 * Loads the sub-offers a user can redeem for one offer, address and category from the web service,
 * and shows them as swipeable image pages with a dot indicator. onCreate copies the intent extras
 * into static fields and builds the request URL from them and from static values held by
 * DetailsOffersActivity and CommonAllActivity. It starts redeemoffertask when the network is
 * available. The task fetches JSON off the main thread, and onPostExecute turns each offer_list
 * entry into a RedeemOfeersModel and hands the list to SlidingImageAdapter. Each offer's raw
 * offer_limits JSON also goes to the adapter, keyed by offer id. The task starts before deviceId
 * is read, but onPostExecute runs on the main thread after onCreate returns, so the models get
 * deviceId whenever the permission was already granted.
 */
package com.torrorex.mydiscounter.Activities;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.viewpagerindicator.CirclePageIndicator;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Adapters.SlidingImageAdapter;
import com.torrorex.mydiscounter.DataModels.OfferlimitsModel;
import com.torrorex.mydiscounter.DataModels.RedeemOfeersModel;
import com.torrorex.mydiscounter.DataModels.RedeemOfferModel;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedeemOfferActivity extends AppCompatActivity {
    /**
     * Static, so every instance shares it; it is overwritten whenever a response's status and
     * base_path both parse, even when status is not 1.
     */
    public static String base_path = "";
    public ArrayList<RedeemOfeersModel> numofofferslist;
    public ArrayList<OfferlimitsModel> offerlimitslist;
    /**
     * Maps each sub-offer id to the raw JSON text of its offer_limits array; this map, not
     * offerlimitslist, carries every offer's limits to the adapter.
     */
    public HashMap<String, String> offer_limits;
    /**
     * Static copies of the intent extras; a later instance of this activity overwrites the values
     * left by an earlier one.
     */
    public static String bundleofferid;
    public static String bundleaddressid;
    public static String offer_image;
    public static String offer_name;
    String descriptionEn;
    String descriptionAr;
    String offerType;
    String imageUrl;
    String placeholderStartDate;
    String placeholderExpiryDate;
    String parentOfferId;
    String endDate;
    String offerId;
    String outletId;
    String categoryId;
    String unit;
    String limitToStart;
    String limitToEnd;
    String price;
    String estimatePrice;
    String minOrder;
    String minPersonsPerOffer;
    String weekends;
    String advBooking;
    String birthday;
    String createdAt;
    String offerStatus;
    String limitId;
    String limitOfferId;
    String limitDate;
    String limitFromTime;
    String limitEndDate;
    String limitToTime;
    String reason;
    String limitStatus;
    int status;
    String responseText;
    JSONObject responseJson = null;
    ProgressDialog progressDialog;
    String userId;
    TelephonyManager telephonyManager;
    String deviceId;
    int permissionRequestCode = 650;
    PreferenceUtils preferenceUtils;

    ViewPager viewPager;
    CirclePageIndicator pageIndicator;
    String placeholderLimit;
    SlidingImageAdapter imageAdapter;
    String requestUrl;
    Bundle extras;
    ArrayList<String> limitDateList;
    ArrayList<String> offerIdList;

    /**
     * Every put in onPostExecute uses the same offerIdList object as key and the same
     * limitDateList object as value.
     */
    HashMap<ArrayList<String>, ArrayList<String>> offerIdToLimitDates;
    static int offerCount;
    /**
     * Static counters read by the auto-scroll runnable: offerCount is the page count and
     * autoScrollIndex the next page to show.
     */
    static int autoScrollIndex;

    ArrayList<RedeemOfferModel> redeemOfferModels;


    String blankValueText = "";

    /**
     * One-based page number, kept in step with the pager by onPageSelected.
     */
    int currentPage = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_offer);
        preferenceUtils = new PreferenceUtils(this);
        // Falls back to an empty string when no user id is stored, and that empty value is still
        // sent in the request URL.
        userId = preferenceUtils.getStringFromPreference(PreferenceUtils.USERID, "");


        extras = getIntent().getExtras();
        bundleofferid = extras.getString("offerid");
        bundleaddressid = extras.getString("addressid");
        offer_image = extras.getString("offerimage");
        offer_name = extras.getString("offername");
        viewPager = (ViewPager) findViewById(R.id.viewpager1);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator1);

        progressDialog = new ProgressDialog(getApplicationContext());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        numofofferslist = new ArrayList<RedeemOfeersModel>();
        offerlimitslist = new ArrayList<OfferlimitsModel>();

        limitDateList = new ArrayList<String>();
        offerIdList = new ArrayList<String>();
        offer_limits = new HashMap<String, String>();
        offerIdToLimitDates = new HashMap<>();
        redeemOfferModels = new ArrayList<RedeemOfferModel>();

        // Query values are joined exactly as they are; validoffersdata and categoryid are read
        // from the other activities' static fields at this moment, and a null one is sent as the
        // text "null".
        requestUrl = MainService.url + "webservices/offer_details?user_id=" + userId + "&offer_id=" + bundleofferid + "&address_id=" + bundleaddressid + "&valid_offers=" + DetailsOffersActivity.validoffersdata + "&category_id=" + CommonAllActivity.categoryid;
        System.out.println("hsgfhsghjghjg " + requestUrl);
        CheckNetwork newtwrk = new CheckNetwork(this);
        if (newtwrk.isNetworkAvailable()) {
            // The task ignores the URL passed here and reads the requestUrl field, which holds the
            // same value.
            new redeemoffertask().execute(requestUrl);
        } else {
            Toast.makeText(this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
        }

        telephonyManager = (TelephonyManager) getBaseContext().getSystemService(TELEPHONY_SERVICE);

        // When the permission is not yet granted, the request is made and onCreate returns early,
        // leaving deviceId null in every model built later.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, permissionRequestCode);
            return;
        }
        deviceId = telephonyManager.getDeviceId();
    }

    private class redeemoffertask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread and stores the result in the shared field; onPostExecute
            // reads that field rather than the returned string.
            responseJson = jsonparserget.makeHttpRequest(requestUrl);
            responseText = responseJson.toString();
            System.out.println("redeemresponse: " + responseText);
            return responseText;
        }

        @Override
        protected void onPostExecute(String s) {
            if (responseJson != null) {
                try {
                    status = responseJson.getInt("status");
                    // Any missing top-level key throws JSONException, which skips the whole parse
                    // and leaves the pager empty.
                    base_path = responseJson.getString("base_path");
                    // Only status 1 builds pages; any other value leaves the pager without an
                    // adapter.
                    if (status == 1) {
                        // These collections are cleared before refilling, but offerIdList and
                        // offerlimitslist are not cleared here.
                        numofofferslist.clear();
                        limitDateList.clear();
                        offer_limits.clear();
                        JSONArray dataJsonArray = responseJson.getJSONArray("offer_list");
                        for (int i = 0; i < dataJsonArray.length(); i++) {
                            JSONObject jsonObject = dataJsonArray.getJSONObject(i);

                            // Each getString throws if its key is absent, so one malformed offer
                            // ends the loop and no pages are shown.
                            offerId = jsonObject.getString("id");
                            outletId = jsonObject.getString("outlet_id");
                            categoryId = jsonObject.getString("category_id");
                            descriptionEn = jsonObject.getString("description_en");
                            descriptionAr = jsonObject.getString("description_ar");
                            imageUrl = jsonObject.getString("image");
                            offerType = jsonObject.getString("type");
                            unit = jsonObject.getString("unit");
                            limitToStart = jsonObject.getString("limit_to_start");
                            limitToEnd = jsonObject.getString("limit_to_end");
                            price = jsonObject.getString("price");
                            estimatePrice = jsonObject.getString("estimate_price");
                            minOrder = jsonObject.getString("min_order");
                            minPersonsPerOffer = jsonObject.getString("min_persons_per_offer");
                            weekends = jsonObject.getString("weekends");
                            advBooking = jsonObject.getString("adv_booking");
                            birthday = jsonObject.getString("birthday");
                            createdAt = jsonObject.getString("created_at");
                            offerStatus = jsonObject.getString("status");


                            parentOfferId = jsonObject.getString("offer_id");
                            endDate = jsonObject.getString("end_date");
                            String upon_reservation = jsonObject.getString("upon_reservation");
                            String limited_quantity = jsonObject.getString("limited_quantity");
                            String merchantrule = jsonObject.getString("merchant_rules");
                            // offerIdList receives every offer id in response order.
                            offerIdList.add(offerId);

                            JSONArray arraylimitJson = jsonObject.getJSONArray("offer_limits");
                            System.out.println("shfbhjsd" + arraylimitJson);

                            // Cleared for each offer, so after the loop offerlimitslist holds only
                            // the last offer's limits.
                            offerlimitslist.clear();


                            // Stored as raw text even when the array is empty, so an offer with no
                            // limits maps to "[]".
                            offer_limits.put(offerId, arraylimitJson.toString());

                            if (arraylimitJson.length() > 0) {
                                for (int k = 0; k < arraylimitJson.length(); k++) {
                                    JSONObject limitJson = arraylimitJson.getJSONObject(k);
                                    limitId = limitJson.getString("id");
                                    limitOfferId = limitJson.getString("offer_id");
                                    limitDate = limitJson.getString("limit_date");
                                    limitFromTime = limitJson.getString("limit_from_time");
                                    limitEndDate = limitJson.getString("limit_enddate");
                                    limitToTime = limitJson.getString("limit_to_time");
                                    reason = limitJson.getString("reason");
                                    limitStatus = limitJson.getString("status");
                                    // Limit dates from all offers pile up in one list in response
                                    // order, with no marker for which offer they came from.
                                    limitDateList.add(limitDate);
                                    // placeholderLimit is never assigned in this class, so it is
                                    // passed as null.
                                    OfferlimitsModel model = new OfferlimitsModel(limitId,
                                            limitOfferId,
                                            limitDate,
                                            limitFromTime,
                                            limitToTime,
                                            limitEndDate,
                                            placeholderLimit,
                                            reason,
                                            limitStatus);
                                    offerlimitslist.add(model);
                                }
                            }


                            offerIdToLimitDates.put(offerIdList, limitDateList);


                            System.out.println("totototototototo==" + parentOfferId);
                            // placeholderStartDate and placeholderExpiryDate are never assigned in
                            // this class and are passed as null.
                            RedeemOfeersModel redeemOfeersModel = new RedeemOfeersModel(offerId,
                                    parentOfferId,
                                    offerStatus,
                                    outletId,
                                    categoryId,
                                    descriptionEn,
                                    descriptionAr,
                                    imageUrl,
                                    offerType,
                                    unit,
                                    limitToStart,
                                    limitToEnd,
                                    price,
                                    estimatePrice,
                                    placeholderStartDate,
                                    placeholderExpiryDate,
                                    minOrder,
                                    minPersonsPerOffer,
                                    weekends,
                                    advBooking,
                                    birthday,
                                    deviceId,
                                    createdAt,
                                    endDate,
                                    upon_reservation,
                                    limited_quantity,
                                    merchantrule);
                            numofofferslist.add(redeemOfeersModel);
                        }

                        // The adapter is set only after every offer has parsed, so a JSONException
                        // part way through shows no pages.
                        imageAdapter = new SlidingImageAdapter(RedeemOfferActivity.this, numofofferslist, offer_limits);
                        viewPager.setAdapter(imageAdapter);
                        pageIndicator.setViewPager(viewPager);

                        // Pager listener over indicator
                        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                            @Override
                            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageScrollStateChanged(int pos) {

                            }

                            @Override
                            public void onPageSelected(int pos) {
                                // The pager position is zero-based, so the first page (pos 0)
                                // gives currentPage 1.
                                currentPage = pos + 1;
                            }

                        });
                        System.out.println("------------------  ofer list array map===" + offer_limits);
                        System.out.println("dahfjkshd" + numofofferslist.size());

                        final float density = getResources().getDisplayMetrics().density;
                        // Converts a 5 dp radius to pixels; at density 2.0 the dots get a 10 px
                        // radius.
                        pageIndicator.setRadius(5 * density);


                        // The count the runnable uses to wrap around; with 3 offers, valid pages
                        // are 0 to 2.
                        offerCount = numofofferslist.size();

                        // Auto-scroll step; it is never posted to the handler
                        final Handler handler = new Handler();
                        final Runnable Update = new Runnable() {
                            public void run() {
                                // With offerCount 3, the pages go 0, 1, 2; after page 2 the index
                                // is 3, so the next run resets it to 0 and starts over.
                                if (autoScrollIndex == offerCount) {
                                    autoScrollIndex = 0;
                                }
                                viewPager.setCurrentItem(autoScrollIndex++, true);
                            }
                        };

                    }

                } catch (JSONException e) {
                    // JSON errors are only printed; the user sees no message.
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }
}
