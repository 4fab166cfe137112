/*
 * Shows one outlet's details, offers, extra details, image slider and map, and lets the user mark
 * the outlet as a favourite. onCreate reads the launch extras according to the integer "position"
 * extra, binds views and sets the fixed click handlers. onResume clears the lists and calls
 * servicehit, which builds an outlet_offers request and runs one of two AsyncTasks depending on
 * whether addressId is null. Each task fetches JSON in the background, then on the UI thread fills
 * the fields, lists, icons, slider, map, favourite toggle and adapters. The favourite button
 * switches between FavEventsTask and RemoveEventsTask, and each task rebinds the button to the
 * opposite action once its response arrives. All four tasks write the shared responseJson,
 * responseStatus and responseMessage fields. CommonAllActivity.categoryid and several static
 * fields here are shared with other screens.
 */
package com.torrorex.mydiscounter.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.torrorex.mydiscounter.Adapters.AdditionalDetailsRecyclerAdapter;
import com.torrorex.mydiscounter.Adapters.DetailoffersRecyclerAdapter;
import com.torrorex.mydiscounter.Adapters.HomeadsAdapter;
import com.torrorex.mydiscounter.DataModels.AdditionalRecyclerModel;
import com.torrorex.mydiscounter.DataModels.DetailsOffersModel;
import com.torrorex.mydiscounter.Fragments.Favourites;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.NotificationUtils;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsOffersActivity extends AppCompatActivity {
  // Accumulates valid offers across loads; it is never reset.
  StringBuilder validOffersBuilder = new StringBuilder();
  StringBuffer validOffersBuffer = new StringBuffer();
  String addFavouriteUrl;
  String addressId;
  String additionalCategoryId;
  RecyclerView additionalRecyclerView;
  ArrayList<AdditionalRecyclerModel> additionalDetailsList;
  TextView addressText;
  ImageView backButton;
  ImageView aboutButton;
  LinearLayout deliveryLayout;
  /**
   * Status code of the most recent response; each of the four tasks overwrites it.
   */
  int responseStatus;
  ProgressDialog progressDialog;
  String detailsUrl;
  TextView detailsItemText;
  ImageView shareButton;
  /**
   * Latest parsed response, shared by all four tasks. doInBackground assigns it on the worker
   * thread and onPostExecute reads it on the UI thread, so a later request replaces the data an
   * earlier one left behind.
   */
  JSONObject responseJson = null;
  Bundle intentExtras;
  TextView nameText;
  TextView locationText;
  TextView distanceText;
  String outletDataId;
  String outletNameEn;
  String outletNameAr;
  String outletDescriptionEn;
  String outletDescriptionAr;
  String outletEmail;
  String outletWebsite;
  String outletMobile;
  String outletImage;
  String youtubeVideoLink;
  String outletImageThumb;
  String mainTypeEn;
  String mainTypeAr;
  String serviceTypeEn;
  String serviceTypeAr;
  String standardEn;
  String standardAr;
  String outletLocationEn;
  String outletLocationAr;
  String outletAreaEn;
  String outletAreaAr;
  String outletDistrictEn;
  String outletDistrictAr;
  String outletCountryEn;
  String outletCountryAr;
  String outletRegPin;
  String outletStateAr;
  /**
   * No load writes this field; its only source is the "distance" extra read in onCreate's default
   * branch.
   */
  String outletDistance;
  String outletRating;
  String outletLocation;
  /**
   * Coordinates from outlet_data. They only feed the map-button visibility check; the marker and
   * map intent use outletAddressLatitude and outletAddressLongitude instead.
   */
  double outletLatitude;
  double outletLongitude;
  TextView ratingText;
  TextView countryText;
  ImageView videoButton;
  ImageView webButton;
  ImageView phoneButton;
  ImageView mapButton;
  ImageView infoButton;
  ImageView thumbImage;
  String offerRowId;
  String offerId;
  String offerOutletAddressId;
  String offerStatus;
  String offerOutletId;
  String offerCategoryId;
  String offerDescriptionEn;
  String offerDescriptionAr;
  String offerImage;
  String offerType;
  String offerReservedOne;
  String offerReservedTwo;
  String offerCreatedAt;
  String offerNature;
  String offerShared;
  String offerUfName;
  String offerUlName;
  String offerRedeemDate;
  String offerValidTo;
  String offerPrice;
  String offerSpecial;
  String offerStartDate;
  String offerEndDate;
  String subcategoryId;
  String subCategoryName;
  String outletArea;
  String outletDistrict;
  String outletState;
  String outletCountry;
  String outletPostalCode;
  /**
   * Boxed coordinates of the selected address from outlet_address. They stay null until a load
   * succeeds, and the map intent and map marker both read them.
   */
  Double outletAddressLatitude;
  Double outletAddressLongitude;
  MapFragment mapFragment;
  GoogleMap googleMap;
  LatLng mapPosition;
  TextView noOffersText;
  TextView noAdditionalDetailsText;
  RelativeLayout mainLayout;
  /**
   * Number of slider images. It is static, so the slide runnable of any instance reads the count
   * from the most recent load.
   */
  static int slidePageCount;
  ArrayList<String> slideImageUrls;
  ArrayList<String> slideTitles;
  /**
   * Index of the next slider page to show. Because it is static, the position carries over into
   * later instances of this activity.
   */
  static int currentSlidePosition;
  /**
   * The slider's timer, started by each load and cancelled in onPause.
   */
  Timer slideTimer;
  /**
   * Holds the outlet image slider fed from the response's outlet_image array, not the offer list.
   */
  ViewPager offersPager;
  /**
   * Each load appends the valid_offers entries here. onResume does not clear this list, so entries
   * from every load stay in it and are all joined into validOffersBuilder.
   */
  ArrayList<String> validOffersList;
  String validOffer;
  /**
   * Comma-joined valid offer strings read by other classes. For example, a valid_offers array of 5
   * and 9 makes the builder "5,9," and trimming the last character leaves "5,9".
   */
  public static String validoffersdata;
  String responseText;
  String languageCode;
  PreferenceUtils preferenceUtils;
  String userId;
  String outletId;
  /**
   * Outlet name and thumbnail from the launch extras. They are set only in onCreate's default
   * branch, which also saves them to preferences.
   */
  public static String name;
  public static String image;
  ArrayList<DetailsOffersModel> offersList;
  RecyclerView offersRecyclerView;
  String moreAddressesUrl;
  String removeFavouriteUrl;
  String responseMessage;
  ImageView favouriteButton;
  TextView deliveryText;
  /**
   * Offer ids from the response's shared offers list. The offers adapter receives them alongside
   * offersList.
   */
  ArrayList<String> sharedOfferIds = new ArrayList<>();
  /**
   * Value of the "position" extra, which selects the branch in onCreate that decides where the
   * user id and category come from.
   */
  int requestCode;
  String deliveryEn;
  String deliveryAr;
  String intentLocation;
  String intentDistance;
  String intentDescription;
  String intentRating;
  /**
   * A value of 0 means the outlet is not a favourite and the button adds it. Any other value shows
   * the accent colour and makes the button remove it.
   */
  int userFavouriteFlag;
  /**
   * Passed unchanged into every DetailsOffersModel. It is set only in onCreate's default branch,
   * so other launch paths pass null.
   */
  String intentMembershipActivation;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_details_offers);
    preferenceUtils = new PreferenceUtils(DetailsOffersActivity.this);
    intentExtras = getIntent().getExtras();
    // Bundle.getInt returns 0 when the key is absent, so a launch without "position" falls through
    // to the default branch.
    requestCode = intentExtras.getInt("position");

    // Takes the user id from saved preferences and the category from the extras, and also clears
    // notifications through NotificationUtils.
    if (requestCode == 11) {
      addressId = intentExtras.getString("address_id");
      outletId = intentExtras.getString("outlet_id");
      userId = preferenceUtils.getStringFromPreference(PreferenceUtils.USERID, "");
      CommonAllActivity.categoryid = intentExtras.getString("category_id");
      NotificationUtils notificationUtils = new NotificationUtils(this);
      notificationUtils.clearNotifications(this);
    } else if (requestCode == 12) {
      addressId = intentExtras.getString("address_id");
      outletId = intentExtras.getString("outlet_id");
      userId = intentExtras.getString("userid");
      CommonAllActivity.categoryid = intentExtras.getString("category_id");
      System.out.println("aaaaaddd " + addressId + "outtttt " + outletId + "userrrrrrrrr " + userId + "catttttt" + CommonAllActivity.categoryid);
    } else if (requestCode == 21) {
      addressId = intentExtras.getString("address_id");
      outletId = intentExtras.getString("outlet_id");
      userId = preferenceUtils.getStringFromPreference(PreferenceUtils.USERID, "");
      CommonAllActivity.categoryid = intentExtras.getString("category_id");
    } else if (requestCode == 45) {
      addressId = intentExtras.getString("address_id");
      outletId = intentExtras.getString("outlet_id");
      userId = preferenceUtils.getStringFromPreference(PreferenceUtils.USERID, "");
      CommonAllActivity.categoryid = Favourites.categoryid;
      System.out.println("njfgshngkfsgksfgjsfgj"+CommonAllActivity.categoryid);
    } else if (requestCode == 25) {
      addressId = intentExtras.getString("address_id");
      outletId = intentExtras.getString("outlet_id");
      userId = intentExtras.getString("userid");
      CommonAllActivity.categoryid = intentExtras.getString("category_id");
      System.out.println("kjfghkjsfhgk " + addressId);
    } else if (requestCode == 52) {
      outletId = intentExtras.getString("outlet_id");
      userId = intentExtras.getString("userid");
      addressId = intentExtras.getString("address_id");
      CommonAllActivity.categoryid = intentExtras.getString("category_id");
    } else {
      userId = preferenceUtils.getStringFromPreference(PreferenceUtils.USERID, "");
      addressId = intentExtras.getString("address_id");
      System.out.println("hvghjghjk" + addressId);
      outletId = intentExtras.getString("outlet_id");
      System.out.println("outtttidddd" + outletId);
      name = intentExtras.getString("name");
      image = intentExtras.getString("image_thumb");
      System.out.println("hgfhsdg" + image);
      System.out.println("fhgjhds" + image);
      intentLocation = intentExtras.getString("location");
      intentDistance = intentExtras.getString("distance");
      outletDistance = intentDistance;
      intentDescription = intentExtras.getString("description");
      intentRating = intentExtras.getString("rating");
      intentMembershipActivation = intentExtras.getString("membership_activation");
      preferenceUtils.saveString(PreferenceUtils.OUTLETNAME, name);
      preferenceUtils.saveString(PreferenceUtils.OUTLETIMAGE, image);
    }
    // The dialog cannot be cancelled by the user. outletdetails and both favourite tasks show it;
    // outletdetailsmoreaddresses does not.
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage("Loading...");
    progressDialog.setCancelable(false);
    backButton = (ImageView) findViewById(R.id.backdetails);
    deliveryLayout = (LinearLayout) findViewById(R.id.lloffers);
    shareButton = (ImageView) findViewById(R.id.img_share);
    videoButton = (ImageView) findViewById(R.id.img_video);
    webButton = (ImageView) findViewById(R.id.img_web);
    phoneButton = (ImageView) findViewById(R.id.img_phone);
    mapButton = (ImageView) findViewById(R.id.img_map);
    aboutButton = (ImageView) findViewById(R.id.img_about);
    deliveryText = (TextView) findViewById(R.id.de3livery);
    infoButton = (ImageView) findViewById(R.id.img_info);
    thumbImage = (ImageView) findViewById(R.id.img_thumb);
    offersPager = (ViewPager) findViewById(R.id.outlet_img);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        finish();
      }
    });
    nameText = (TextView) findViewById(R.id.itemname_details);
    locationText = (TextView) findViewById(R.id.itemlocation_details);
    distanceText = (TextView) findViewById(R.id.itemdistance_details);
    ratingText = (TextView) findViewById(R.id.textView4);
    // Tapping the rating opens ReviewActivity for this outlet, passing only the outlet id.
    ratingText.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        startActivity(new Intent(DetailsOffersActivity.this, ReviewActivity.class).putExtra("outlet_id", outletId));
      }
    });
    detailsItemText = (TextView) findViewById(R.id.detailsitemtext);
    addressText = (TextView) findViewById(R.id.address);
    countryText = (TextView) findViewById(R.id.cntryname_details);
    mainLayout = (RelativeLayout) findViewById(R.id.rlmainevsdetails);
    noOffersText = (TextView) findViewById(R.id.textrecycleroffers);
    noOffersText.setVisibility(View.GONE);
    noAdditionalDetailsText = (TextView) findViewById(R.id.textrecycleradddetails);

    // The about button and the delivery text open the same screen with the same extras. A null
    // addressId is sent as "main", which matches the address_id that servicehit sends in that
    // case.
    aboutButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Intent deliveryIntent = new Intent(getApplicationContext(), DeliveryOnlineActivity.class);
        deliveryIntent.putExtra("outlet_id", outletId);
        deliveryIntent.putExtra("address_id", addressId == null ?  "main" : addressId);
        deliveryIntent.putExtra("userid", userId);
        deliveryIntent.putExtra("category_id", CommonAllActivity.categoryid);
        startActivity(deliveryIntent);
      }
    });

    deliveryText.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Intent deliveryIntent = new Intent(getApplicationContext(), DeliveryOnlineActivity.class);
        deliveryIntent.putExtra("outlet_id", outletId);
        deliveryIntent.putExtra("address_id", addressId == null ?  "main" : addressId);
        deliveryIntent.putExtra("userid", userId);
        deliveryIntent.putExtra("category_id", CommonAllActivity.categoryid);
        startActivity(deliveryIntent);
      }
    });
    // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
    // outletMobile is null until a load has completed.
    phoneButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", outletMobile, null));
        startActivity(callIntent);
      }
    });

    webButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(outletWebsite));
        startActivity(webIntent);
      }
    });
    // Builds a geo URI from the address coordinates, with the outlet name appended straight after
    // the longitude in the query. For example, 25.0, 55.5 and "Cafe" give
    // "geo:25.0,55.5?q=25.0%2C55.5Cafe&z=16". Before any load, both coordinates are null and the
    // string contains "null".
    mapButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        String geouri = "geo:"+outletAddressLatitude+","+outletAddressLongitude;
        String queryString = "?q=" + Uri.encode(outletAddressLatitude+","+outletAddressLongitude+outletNameEn) + "&z=16";
        Uri geoLocation = Uri.parse(geouri + queryString);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, geoLocation);
        startActivity(mapIntent);
      }
    });
    // Hands the link from outlet_data to YoutubeActivity. The video button is hidden when that
    // link is an empty string.
    videoButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Intent videoIntent = new Intent(DetailsOffersActivity.this, YoutubeActivity.class);
        videoIntent.putExtra("youtube_video_link", youtubeVideoLink);
        startActivity(videoIntent);
      }
    });
    // Both lists are created once here. onResume clears them before each load, and the loads
    // append to them.
    offersList = new ArrayList<>();
    validOffersList = new ArrayList<>();
    offersRecyclerView = (RecyclerView) findViewById(R.id.recycleroffersdetails);
    // Turns off nested scrolling so the list does not run its own nested scroll. The size is not
    // fixed because its height changes with the number of offers.
    offersRecyclerView.setNestedScrollingEnabled(false);
    offersRecyclerView.setHasFixedSize(false);
    RecyclerView.LayoutManager offersLayoutManager =
        new LinearLayoutManager(getApplicationContext());
    offersRecyclerView.setLayoutManager(offersLayoutManager);
    offersRecyclerView.setItemAnimator(new DefaultItemAnimator());

    additionalDetailsList = new ArrayList<>();
    additionalRecyclerView = (RecyclerView) findViewById(R.id.recycleradditionaldetails);
    additionalRecyclerView.setNestedScrollingEnabled(false);
    additionalRecyclerView.setHasFixedSize(false);
    RecyclerView.LayoutManager additionalLayoutManager =
        new LinearLayoutManager(getApplicationContext());
    additionalRecyclerView.setLayoutManager(additionalLayoutManager);
    additionalRecyclerView.setItemAnimator(new DefaultItemAnimator());
    // A value of "ar" selects the Arabic texts in both loads; any other value, including an empty
    // one, selects English.
    languageCode = preferenceUtils.getStringFromPreference(PreferenceUtils.LANGUAGE, "");

    // The map is configured only after a successful load, in the getMapAsync callback of whichever
    // task ran.
    mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.detailsmap);
    favouriteButton = (ImageView) findViewById(R.id.likeimagedetails);
  }

  /**
   * Chooses the request by addressId. When it is null, address_id=main is sent and outletdetails
   * runs; otherwise the given address is sent and outletdetailsmoreaddresses runs. For example,
   * outlet 7, user 3 and category 2 with no address give
   * "webservices/outlet_offers?outlet_id=7&address_id=main&user_id=3&category_id=2" after
   * MainService.url.
   */
  private void servicehit() {
    if (addressId == null) {
      detailsUrl = MainService.url
          + "webservices/outlet_offers?outlet_id="
          + outletId
          + "&address_id=main&user_id="
          + userId
          + "&category_id="
          + CommonAllActivity.categoryid;
      System.out.println("detailsurl : " + detailsUrl);
      CheckNetwork ch = new CheckNetwork(DetailsOffersActivity.this);
      if (ch.isNetworkAvailable()) {
        new outletdetails().execute(detailsUrl);
      } else {
        Toast.makeText(this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
      }
    } else {
      moreAddressesUrl = MainService.url
          + "webservices/outlet_offers?outlet_id="
          + outletId
          + "&address_id="
          + addressId
          + "&user_id="
          + userId
          + "&category_id="
          + CommonAllActivity.categoryid;
      System.out.println("detailsurl : " + moreAddressesUrl);
      CheckNetwork ch = new CheckNetwork(DetailsOffersActivity.this);
      if (ch.isNetworkAvailable()) {
        new outletdetailsmoreaddresses().execute(moreAddressesUrl);
      } else {
        Toast.makeText(this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
      }
    }
  }


  /**
   * Sends the add-favourite request. The clicking handler has already tinted the button, and the
   * button is rebound to removal only after the response arrives.
   */
  private class FavEventsTask extends AsyncTask<String, String, String> {

    @Override protected String doInBackground(String... params) {
      // Requests the addFavouriteUrl field rather than params[0]; every caller sets that field and
      // passes the same string.
      responseJson = jsonparserget.makeHttpRequest(addFavouriteUrl);
      responseText = responseJson.toString();
      System.out.println("addresponse : " + responseText);
      try {
        // If either key is missing, the JSONException is only printed and responseMessage keeps
        // its previous value, which the toast then shows.
        responseStatus = responseJson.getInt("status");
        responseMessage = responseJson.getString("message");
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return responseText;
    }

    @Override protected void onPreExecute() {
      super.onPreExecute();
      progressDialog.show();
    }

    protected void onPostExecute(String result) {
      progressDialog.dismiss();
      Toast.makeText(DetailsOffersActivity.this, responseMessage, Toast.LENGTH_SHORT).show();
      // After an add, the next tap turns the button white and sends the remove request. The remove
      // URL carries no category_id.
      favouriteButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          favouriteButton.setColorFilter(
              getApplicationContext().getResources().getColor(R.color.white));
          removeFavouriteUrl = MainService.url
              + "webservices/remove_favourite?user_id="
              + userId
              + "&outlet_id="
              + outletId;
          new RemoveEventsTask().execute(removeFavouriteUrl);
        }
      });
    }
  }

  /**
   * Mirror of FavEventsTask for removal. Its onPostExecute rebinds the button so that the next tap
   * adds the outlet again.
   */
  private class RemoveEventsTask extends AsyncTask<String, String, String> {

    @Override protected String doInBackground(String... params) {
      responseJson = jsonparserget.makeHttpRequest(removeFavouriteUrl);
      responseText = responseJson.toString();
      System.out.println("removeresponse : " + responseText);
      try {
        responseStatus = responseJson.getInt("status");
        responseMessage = responseJson.getString("message");
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return responseText;
    }

    @Override protected void onPreExecute() {
      super.onPreExecute();
      progressDialog.show();
    }

    protected void onPostExecute(String result) {
      progressDialog.dismiss();
      Toast.makeText(DetailsOffersActivity.this, responseMessage, Toast.LENGTH_SHORT).show();
      // The next tap rebuilds the add URL with the current category. It checks the network before
      // starting FavEventsTask, and tints the button in the accent colour whether or not the
      // request was sent.
      favouriteButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          addFavouriteUrl = MainService.url
              + "webservices/add_favourite?user_id="
              + userId
              + "&outlet_id="
              + outletId
              + "&category_id="
              + CommonAllActivity.categoryid;
          CheckNetwork ch = new CheckNetwork(DetailsOffersActivity.this);
          if (ch.isNetworkAvailable()) {
            new FavEventsTask().execute(addFavouriteUrl);
          } else {
            Toast.makeText(DetailsOffersActivity.this, "Please check Internet connection..",
                Toast.LENGTH_SHORT).show();
          }
          favouriteButton.setColorFilter(
              getApplicationContext().getResources().getColor(R.color.colorAccent));
        }
      });
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Both load tasks append to these lists. Clearing them first means a return to this
    // activity does not repeat each offer, shared id and additional detail.
    offersList.clear();
    sharedOfferIds.clear();
    additionalDetailsList.clear();
    servicehit();
  }

  @Override protected void onPause() {
    super.onPause();
    // The load in onResume starts a new slider timer, so the running one stops here.
    if (slideTimer != null) {
      slideTimer.cancel();
    }
  }

  /**
   * Loads the outlet for a specific address. Unlike outletdetails, it shows no progress dialog,
   * checks responseJson for null, reads the service icons before outlet_data, and zooms the map to
   * 16.
   */
  private class outletdetailsmoreaddresses extends AsyncTask<String, String, String> {

    @Override protected String doInBackground(String... params) {
      responseJson = jsonparserget.makeHttpRequest(moreAddressesUrl);
      responseText = responseJson.toString();
      System.out.println("detailsurlmoreaddressesResponse: " + responseText);
      return responseText;
    }

    @Override protected void onPreExecute() {
      super.onPreExecute();
    }

    /**
     * Runs on the UI thread. A null response skips everything, including the header texts.
     */
    @Override protected void onPostExecute(String result) {

      if (responseJson != null) {
        // A JSONException from any missing key or wrong type ends this block at that point.
        // Adapters, slider, map or favourite setup that come after it are then skipped, but the
        // header texts below are still set.
        try {
          responseStatus = responseJson.getInt("status");
          // Only status 1 fills the screen. Any other status goes straight to the header texts,
          // which then show whatever the fields held from earlier.
          if (responseStatus == 1) {
            JSONArray offersArray = responseJson.getJSONArray("offers_data");
            JSONArray sharedOffersArray = responseJson.getJSONArray("shaed_offers_list");
            System.out.println("lengthhhhh" + offersArray.length());
            // An empty offers array shows the no-offers message, and further down it also hides
            // the about button and the delivery layout.
            if (offersArray.length() == 0) {
              noOffersText.setVisibility(View.VISIBLE);
              noOffersText.setText(getResources().getString(R.string.nooffers));
            } else {
              // Copies each offer into a DetailsOffersModel. offerReservedOne and offerReservedTwo
              // are not read from the response and reach the model as null.
              for (int i = 0; i < offersArray.length(); i++) {
                JSONObject offersObject = offersArray.getJSONObject(i);
                offerRowId = offersObject.getString("id");
                offerId = offersObject.getString("offer_id");
                offerOutletAddressId = offersObject.getString("outlet_address_id");
                offerStatus = offersObject.getString("status");
                offerOutletId = offersObject.getString("outlet_id");
                offerCategoryId = offersObject.getString("category_id");
                offerDescriptionEn = offersObject.getString("description_en");
                offerDescriptionAr = offersObject.getString("description_ar");
                offerImage = offersObject.getString("image");
                offerType = offersObject.getString("type");
                offerCreatedAt = offersObject.getString("created_at");
                offerNature = offersObject.getString("nature");
                offerShared = offersObject.getString("Shared");
                offerUfName = offersObject.getString("uf_name");
                offerUlName = offersObject.getString("ul_name");
                offerRedeemDate = offersObject.getString("redeem_date");
                offerValidTo = offersObject.getString("valid_to");
                offerPrice = offersObject.getString("price");
                offerSpecial = offersObject.getString("special_offer");
                offerStartDate = offersObject.getString("start_date");
                offerEndDate = offersObject.getString("end_date");
                DetailsOffersModel detailsOffersModel = new DetailsOffersModel(offerRowId, offerId,
                    offerOutletAddressId, offerStatus, offerOutletId,
                    offerCategoryId, offerDescriptionEn, offerDescriptionAr, offerImage, offerType,
                    offerReservedOne, offerReservedTwo, offerCreatedAt, offerNature, offerShared,
                    offerUfName, offerUlName, offerRedeemDate, offerValidTo, offerPrice,
                    offerSpecial, offerStartDate, offerEndDate, intentMembershipActivation);
                offersList.add(detailsOffersModel);
              }
            }

            // Collects only the offer_id of each shared entry.
            if (sharedOffersArray.length() != 0) {
              for (int i = 0; i < sharedOffersArray.length(); i++) {
                JSONObject sharedOffersObject = sharedOffersArray.getJSONObject(i);
                String sharedOffers = sharedOffersObject.getString("offer_id");
                sharedOfferIds.add(sharedOffers);
              }
            }

            // Prefix joined to the icon and slide file names. For example, "img/" and "map.png"
            // give "img/map.png". The thumbnail does not use this prefix.
            String imagePath = responseJson.getString("image_path");

            JSONArray serviceIcons = responseJson.getJSONArray("service_icons_list");
            // Only the first element of service_icons_list is read. An empty array throws
            // JSONException, which ends the rest of the block.
            JSONObject serviceIconObject = serviceIcons.getJSONObject(0);
            String aboutIcon = serviceIconObject.getString("about_icon");
            String mapIcon = serviceIconObject.getString("map_icon");
            String offerIcon = serviceIconObject.getString("ofr_icon");
            String phoneIcon = serviceIconObject.getString("phone_icon");
            String videoIcon = serviceIconObject.getString("video_icon");
            String webIcon = serviceIconObject.getString("web_icon");
            Picasso.with(DetailsOffersActivity.this)
                .load(imagePath + aboutIcon)
                .into(aboutButton);
            Picasso.with(DetailsOffersActivity.this).load(imagePath + mapIcon).into(mapButton);
            Picasso.with(DetailsOffersActivity.this).load(imagePath + offerIcon).into(infoButton);
            Picasso.with(DetailsOffersActivity.this).load(imagePath + phoneIcon).into(phoneButton);
            Picasso.with(DetailsOffersActivity.this).load(imagePath + videoIcon).into(videoButton);
            Picasso.with(DetailsOffersActivity.this).load(imagePath + webIcon).into(webButton);
            JSONArray additionalOutletDetailsArray = responseJson.getJSONArray("additional_outlet_details");
            // An empty array shows the no-additional-details message and leaves
            // additionalDetailsList empty.
            if (additionalOutletDetailsArray.length() == 0) {
              noAdditionalDetailsText.setVisibility(View.VISIBLE);
              noAdditionalDetailsText.setText(getResources().getString(R.string.noadditionalsetails));
            } else {
              for (int j = 0; j < additionalOutletDetailsArray.length(); j++) {
                JSONObject additionDetailsObject = additionalOutletDetailsArray.getJSONObject(j);
                subcategoryId = additionDetailsObject.getString("subcategory_id");
                subCategoryName = additionDetailsObject.getString("sub_category");
                additionalCategoryId = additionDetailsObject.getString("category_id");
                AdditionalRecyclerModel additionalRecyclerModel = new AdditionalRecyclerModel
                    (subcategoryId, subCategoryName, additionalCategoryId);
                additionalDetailsList.add(additionalRecyclerModel);
              }
            }

            // Outlet-wide data: names, descriptions, contact links, Arabic address parts, rating
            // and delivery flag.
            JSONObject outletData = responseJson.getJSONObject("outlet_data");
            outletDataId = outletData.getString("id");
            outletNameEn = outletData.getString("name_en");
            outletNameAr = outletData.getString("name_ar");
            outletDescriptionEn = outletData.getString("description_en");
            outletDescriptionAr = outletData.getString("description_ar");
            outletEmail = outletData.getString("email");
            outletWebsite = outletData.getString("website");
            outletMobile = outletData.getString("mobile");
            outletImage = outletData.getString("image");
            youtubeVideoLink = outletData.getString("youtube_video_link");
            outletImageThumb = outletData.getString("image_thumb");
            mainTypeEn = outletData.getString("main_type_en");
            mainTypeAr = outletData.getString("main_type_ar");
            serviceTypeEn = outletData.getString("service_type_en");
            serviceTypeAr = outletData.getString("service_type_ar");
            standardEn = outletData.getString("standard_en");
            standardAr = outletData.getString("standard_ar");
            outletLocationEn = outletData.getString("location_en");
            outletLocationAr = outletData.getString("location_ar");
            outletAreaEn = outletData.getString("area_en");
            outletAreaAr = outletData.getString("area_ar");
            outletDistrictEn = outletData.getString("district_en");
            outletDistrictAr = outletData.getString("district_ar");
            outletCountryEn = outletData.getString("country_en");
            outletCountryAr = outletData.getString("country_ar");
            outletLatitude = outletData.getDouble("latitude");
            outletLongitude = outletData.getDouble("longitude");
            outletRegPin = outletData.getString("reg_pin");
            outletStateAr = outletData.getString("state_ar");
            outletRating = outletData.getString("rating");
            deliveryEn = outletData.getString("delivery_en");
            deliveryAr = outletData.getString("delivery_ar");

            // The guard is needed because java.util.Objects only exists from API 19. The about
            // button and delivery layout are hidden when the category is "Free", when there are no
            // offers, or when delivery_en is "No".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
              if (Objects.equals(CommonAllActivity.categoryid, "Free") || offersArray.length() == 0) {
                aboutButton.setVisibility(View.GONE);
                deliveryLayout.setVisibility(View.GONE);
              } else if (Objects.equals(deliveryEn, "No")) {
                aboutButton.setVisibility(View.GONE);
                deliveryLayout.setVisibility(View.GONE);
              }
            }

            // Each contact button is hidden when its value is an empty string.
            if (youtubeVideoLink.equals("")) {
              videoButton.setVisibility(View.GONE);
            }
            if (outletWebsite.equals("")) {
              webButton.setVisibility(View.GONE);
            }
            if (outletMobile.equals("")) {
              phoneButton.setVisibility(View.GONE);
            }
            // Converts the sum of the two outlet_data coordinates to text. For example, 25.0 and
            // 55.5 give "80.5".
            String locationString = String.valueOf(outletLatitude + outletLongitude);
            if (locationString.equals("")) {
              mapButton.setVisibility(View.GONE);
            }
            // image_thumb is loaded as given, without the imagePath prefix.
            Picasso.with(DetailsOffersActivity.this).load(outletImageThumb).into(thumbImage);
            // The address fields come from outlet_address. The English address line uses them,
            // while the Arabic line further down uses the outlet_data Arabic fields instead.
            JSONObject outletAddress = responseJson.getJSONObject("outlet_address");
            outletLocation = outletAddress.getString("location");
            outletArea = outletAddress.getString("area");
            outletDistrict = outletAddress.getString("district");
            outletState = outletAddress.getString("state");
            outletCountry = outletAddress.getString("country");
            outletPostalCode = outletAddress.getString("postal_code");
            outletAddressLatitude = outletAddress.getDouble("latitude");
            outletAddressLongitude = outletAddress.getDouble("longitude");

            // The parts are joined with bare commas. For example, location "Mall", area "North",
            // district "D1", state "S" and country "C" give "Mall,North,D1,S,C". The country label
            // shows only the last part.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
              if (Objects.equals(languageCode, "ar")) {
                addressText.setText(outletLocationAr + "," +
                    outletAreaAr + ","
                    + outletDistrictAr + ","
                    + outletStateAr + ","
                    + outletCountryAr);
                countryText.setText(outletCountryAr);
              } else {
                addressText.setText(outletLocation + "," + outletArea + "," + outletDistrict + "," +
                    outletState + "," + outletCountry);
                countryText.setText(outletCountry);
              }
            }
            System.out.println(
                "bgjfgjbfgjbfdgb" + outletAddressLatitude + "mmmmm" + outletAddressLongitude);
            JSONArray validOffersArray = responseJson.getJSONArray("valid_offers");
            // Each entry is converted to a string, appended to validOffersList, and then the whole
            // list is joined. The last character of the builder is cut off to drop the trailing
            // comma.
            if (validOffersArray.length() > 0) {
              for (int k = 0; k < validOffersArray.length(); k++) {
                validOffer = validOffersArray.get(k).toString();
                System.out.println("fsghdsfjgkjfd" + validOffer);
                validOffersList.add(validOffer);
              }
              for (String s : validOffersList) {
                validOffersBuilder.append(s).append(",");
              }

              validoffersdata = validOffersBuilder.substring(0, validOffersBuilder.length() - 1);
              System.out.println("fhdgjfdg" + validoffersdata);
            }

            // slideTitles stays empty; HomeadsAdapter receives it alongside one full URL per
            // outlet image.
            slideImageUrls = new ArrayList<>();
            slideTitles = new ArrayList<>();
            JSONArray slideArray = responseJson.getJSONArray("outlet_image");
            for (int i = 0; i < slideArray.length(); i++) {
              JSONObject slideObject = slideArray.getJSONObject(i);
              String slideImage = slideObject.getString("image");
              slideImageUrls.add(imagePath + slideImage);
            }
            HomeadsAdapter homeadsAdapter =
                new HomeadsAdapter(DetailsOffersActivity.this, slideImageUrls, slideTitles);
            offersPager.setAdapter(homeadsAdapter);
            slidePageCount = slideImageUrls.size();
            // The Handler is created on the UI thread here. The Timer thread only posts to it, so
            // the page change runs on the main thread.
            final Handler handler = new Handler();
            // The page index wraps at the image count. With 3 images, the pages shown are 0, 1, 2;
            // when the index reaches 3 it resets to 0. The post-increment shows the current index
            // and then moves it to the next one.
            final Runnable slideRunnable = new Runnable() {
              public void run() {
                if (DetailsOffersActivity.currentSlidePosition == slidePageCount) {
                  DetailsOffersActivity.currentSlidePosition = 0;
                }
                offersPager.setCurrentItem(currentSlidePosition++, true);
              }
            };
            // Advances the image slider every 3 seconds.
            slideTimer = new Timer();
            // The first slide change happens 3000 ms after scheduling, then every 3000 ms until
            // onPause cancels the timer.
            slideTimer.schedule(new TimerTask() {
              @Override public void run() {
                handler.post(slideRunnable);
              }
            }, 3000, 3000);

            // The callback runs once the map is ready. It places a marker at the address
            // coordinates, zooms to 16 and disables scroll gestures, so the map stays on the
            // outlet.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
              @Override public void onMapReady(GoogleMap map) {
                googleMap = map;
                mapPosition = new LatLng(outletAddressLatitude, outletAddressLongitude);
                googleMap.addMarker(new MarkerOptions().position(mapPosition));
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(mapPosition));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(16));
                googleMap.getUiSettings().setScrollGesturesEnabled(false);
              }
            });

            userFavouriteFlag = responseJson.getInt("user_fovourite_outlet");
            System.out.println("favidddd" + userFavouriteFlag);
            // The flag decides the button's first action. Later taps are rebound by FavEventsTask
            // and RemoveEventsTask after each response.
            if (userFavouriteFlag == 0) {
              favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                  addFavouriteUrl = MainService.url
                      + "webservices/add_favourite?user_id="
                      + userId
                      + "&outlet_id="
                      + outletId
                      + "&category_id="
                      + CommonAllActivity.categoryid;
                  CheckNetwork ch = new CheckNetwork(DetailsOffersActivity.this);
                  if (ch.isNetworkAvailable()) {
                    new FavEventsTask().execute(addFavouriteUrl);
                  } else {
                    Toast.makeText(DetailsOffersActivity.this, "Please check Internet connection..",
                        Toast.LENGTH_SHORT).show();
                  }
                  favouriteButton.setColorFilter(
                      getApplicationContext().getResources().getColor(R.color.colorAccent));
                }
              });
            } else {
              // Already a favourite: the button is tinted at once, and a tap clears the tint
              // before the remove request is sent.
              favouriteButton.setColorFilter(
                  getApplicationContext().getResources().getColor(R.color.colorAccent));
              favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                  favouriteButton.setColorFilter(
                      getApplicationContext().getResources().getColor(R.color.white));
                  removeFavouriteUrl =
                      MainService.url + "webservices/remove_favourite?user_id=" +
                          userId +
                          "&outlet_id=" + outletId;
                  new RemoveEventsTask().execute(removeFavouriteUrl);
                }
              });
            }

            // New adapters are created on every successful load, after both lists have been
            // filled.
            offersRecyclerView.setAdapter(new DetailoffersRecyclerAdapter(
                DetailsOffersActivity.this.getApplicationContext(), offersList, sharedOfferIds));
            additionalRecyclerView.setAdapter(new AdditionalDetailsRecyclerAdapter(
                DetailsOffersActivity.this.getApplicationContext(), additionalDetailsList));
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }

        // Runs after the try block even when parsing failed part-way. On devices below API 19 the
        // guard skips it, and the header texts are never set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          if (Objects.equals(languageCode, "ar")) {
            nameText.setText(outletNameAr);
            // The location line is the district and country separated by a space. The distance
            // comes only from the launch extra.
            locationText.setText(outletDistrictAr + " " + outletCountryAr);
            distanceText.setText(outletDistance);
            ratingText.setText(outletRating);
            detailsItemText.setText(outletDescriptionAr);
          } else {
            nameText.setText(outletNameEn);
            locationText.setText(outletDistrictEn + " " + outletCountryEn);
            distanceText.setText(outletDistance);
            ratingText.setText(outletRating);
            detailsItemText.setText(outletDescriptionEn);
          }
        }
      }
    }
  }

  /**
   * Loads the outlet for the main address. It shows the progress dialog, reads the icons after
   * outlet_data, zooms the map to 12, and sets up the slider after reading the favourite flag.
   */
  private class outletdetails extends AsyncTask<String, String, String> {

    @Override protected String doInBackground(String... params) {
      responseJson = jsonparserget.makeHttpRequest(detailsUrl);
      responseText = responseJson.toString();
      System.out.println("detailsurlResponse: " + responseText);

      return responseText;
    }

    @Override protected void onPreExecute() {
      super.onPreExecute();
      progressDialog.show();
    }


    @Override protected void onPostExecute(String result) {

      // The dialog is dismissed before parsing, so it closes even when parsing throws.
      progressDialog.dismiss();
      try {
        // There is no null check on responseJson here, unlike the address-specific task.
        responseStatus = responseJson.getInt("status");
        if (responseStatus == 1) {
          JSONArray offersArray = responseJson.getJSONArray("offers_data");
          JSONArray sharedOffersArray = responseJson.getJSONArray("shaed_offers_list");
          System.out.println("lengthhhhh" + offersArray.length());
          // An empty offers array shows the no-offers message and, through the visibility rule
          // further down, hides the about button and the delivery layout.
          if (offersArray.length() == 0) {
            noOffersText.setVisibility(View.VISIBLE);
            noOffersText.setText(getResources().getString(R.string.nooffers));
          } else {
            for (int i = 0; i < offersArray.length(); i++) {
              JSONObject offersObject = offersArray.getJSONObject(i);
              offerRowId = offersObject.getString("id");
              offerId = offersObject.getString("offer_id");
              offerOutletAddressId = offersObject.getString("outlet_address_id");
              offerStatus = offersObject.getString("status");
              offerOutletId = offersObject.getString("outlet_id");
              offerCategoryId = offersObject.getString("category_id");
              offerDescriptionEn = offersObject.getString("description_en");
              offerDescriptionAr = offersObject.getString("description_ar");
              offerImage = offersObject.getString("image");
              offerType = offersObject.getString("type");
              offerCreatedAt = offersObject.getString("created_at");
              offerNature = offersObject.getString("nature");
              offerShared = offersObject.getString("Shared");
              offerUfName = offersObject.getString("uf_name");
              offerUlName = offersObject.getString("ul_name");
              offerRedeemDate = offersObject.getString("redeem_date");
              offerValidTo = offersObject.getString("valid_to");
              offerPrice = offersObject.getString("price");
              offerSpecial = offersObject.getString("special_offer");
              offerStartDate = offersObject.getString("start_date");
              offerEndDate = offersObject.getString("end_date");
              // The model receives the same 24 values in the same order as in the address-specific
              // task. The two reserved fields are null and the membership flag comes from the
              // launch extras.
              DetailsOffersModel detailsOffersModel = new DetailsOffersModel(offerRowId, offerId,
                  offerOutletAddressId, offerStatus, offerOutletId,
                  offerCategoryId, offerDescriptionEn, offerDescriptionAr, offerImage, offerType,
                  offerReservedOne, offerReservedTwo, offerCreatedAt, offerNature, offerShared,
                  offerUfName, offerUlName, offerRedeemDate, offerValidTo, offerPrice, offerSpecial,
                  offerStartDate, offerEndDate, intentMembershipActivation);
              offersList.add(detailsOffersModel);
            }
          }

          // Shared offer ids are appended to the list that onResume cleared.
          if (sharedOffersArray.length() != 0) {
            for (int i = 0; i < sharedOffersArray.length(); i++) {
              JSONObject sharedOffersObject = sharedOffersArray.getJSONObject(i);
              String sharedOffers = sharedOffersObject.getString("offer_id");
              sharedOfferIds.add(sharedOffers);
            }
          }

          JSONObject outletData = responseJson.getJSONObject("outlet_data");
          outletDataId = outletData.getString("id");
          outletNameEn = outletData.getString("name_en");
          outletNameAr = outletData.getString("name_ar");
          outletDescriptionEn = outletData.getString("description_en");
          outletDescriptionAr = outletData.getString("description_ar");
          outletEmail = outletData.getString("email");
          outletWebsite = outletData.getString("website");
          outletMobile = outletData.getString("mobile");
          outletImage = outletData.getString("image");
          youtubeVideoLink = outletData.getString("youtube_video_link");
          outletImageThumb = outletData.getString("image_thumb");
          mainTypeEn = outletData.getString("main_type_en");
          mainTypeAr = outletData.getString("main_type_ar");
          serviceTypeEn = outletData.getString("service_type_en");
          serviceTypeAr = outletData.getString("service_type_ar");
          standardEn = outletData.getString("standard_en");
          standardAr = outletData.getString("standard_ar");
          outletLocationEn = outletData.getString("location_en");
          outletLocationAr = outletData.getString("location_ar");
          outletAreaEn = outletData.getString("area_en");
          outletAreaAr = outletData.getString("area_ar");
          outletDistrictEn = outletData.getString("district_en");
          outletDistrictAr = outletData.getString("district_ar");
          outletCountryEn = outletData.getString("country_en");
          outletCountryAr = outletData.getString("country_ar");
          outletLatitude = outletData.getDouble("latitude");
          outletLongitude = outletData.getDouble("longitude");
          outletRegPin = outletData.getString("reg_pin");
          outletStateAr = outletData.getString("state_ar");
          outletRating = outletData.getString("rating");
          deliveryEn = outletData.getString("delivery_en");
          deliveryAr = outletData.getString("delivery_ar");

          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Same visibility rule as the address-specific task: hide when the category is "Free",
            // when there are no offers, or when delivery is "No".
            if (Objects.equals(CommonAllActivity.categoryid, "Free") || offersArray.length() == 0) {
              aboutButton.setVisibility(View.GONE);
              deliveryLayout.setVisibility(View.GONE);
            } else if (Objects.equals(deliveryEn, "No")) {
              aboutButton.setVisibility(View.GONE);
              deliveryLayout.setVisibility(View.GONE);
            }
          }

          if (youtubeVideoLink.equals("")) {
            videoButton.setVisibility(View.GONE);
          }
          if (outletWebsite.equals("")) {
            webButton.setVisibility(View.GONE);
          }
          if (outletMobile.equals("")) {
            phoneButton.setVisibility(View.GONE);
          }
          String locationString = String.valueOf(outletLatitude + outletLongitude);
          if (locationString.equals("")) {
            mapButton.setVisibility(View.GONE);
          }
          Picasso.with(DetailsOffersActivity.this).load(outletImageThumb).into(thumbImage);

          // Here the icons are parsed after outlet_data. A missing or empty service_icons_list
          // therefore still leaves the outlet fields filled, but it skips everything that follows.
          String imagePath = responseJson.getString("image_path");
          JSONArray serviceIcons = responseJson.getJSONArray("service_icons_list");
          JSONObject serviceIconObject = serviceIcons.getJSONObject(0);
          String aboutIcon = serviceIconObject.getString("about_icon");
          String mapIcon = serviceIconObject.getString("map_icon");
          String offerIcon = serviceIconObject.getString("ofr_icon");
          String phoneIcon = serviceIconObject.getString("phone_icon");
          String videoIcon = serviceIconObject.getString("video_icon");
          String webIcon = serviceIconObject.getString("web_icon");
          Picasso.with(DetailsOffersActivity.this).load(imagePath + aboutIcon).into(aboutButton);
          Picasso.with(DetailsOffersActivity.this).load(imagePath + mapIcon).into(mapButton);
          Picasso.with(DetailsOffersActivity.this).load(imagePath + offerIcon).into(infoButton);
          Picasso.with(DetailsOffersActivity.this).load(imagePath + phoneIcon).into(phoneButton);
          Picasso.with(DetailsOffersActivity.this).load(imagePath + videoIcon).into(videoButton);
          Picasso.with(DetailsOffersActivity.this).load(imagePath + webIcon).into(webButton);
          // An empty array shows the no-additional-details message; otherwise each entry becomes
          // an AdditionalRecyclerModel.
          JSONArray additionalOutletDetailsArray =
              responseJson.getJSONArray("additional_outlet_details");
          if (additionalOutletDetailsArray.length() == 0) {
            noAdditionalDetailsText.setVisibility(View.VISIBLE);
            noAdditionalDetailsText.setText(getResources().getString(R.string.noadditionalsetails));
          } else {
            for (int j = 0; j < additionalOutletDetailsArray.length(); j++) {
              JSONObject additionDetailsObject = additionalOutletDetailsArray.getJSONObject(j);
              subcategoryId = additionDetailsObject.getString("subcategory_id");
              subCategoryName = additionDetailsObject.getString("sub_category");
              additionalCategoryId = additionDetailsObject.getString("category_id");
              AdditionalRecyclerModel additionalRecyclerModel =
                  new AdditionalRecyclerModel(subcategoryId, subCategoryName, additionalCategoryId);
              additionalDetailsList.add(additionalRecyclerModel);
            }
          }
          JSONObject outletAddress = responseJson.getJSONObject("outlet_address");
          outletLocation = outletAddress.getString("location");
          outletArea = outletAddress.getString("area");
          outletDistrict = outletAddress.getString("district");
          outletState = outletAddress.getString("state");
          outletCountry = outletAddress.getString("country");
          outletPostalCode = outletAddress.getString("postal_code");
          outletAddressLatitude = outletAddress.getDouble("latitude");
          outletAddressLongitude = outletAddress.getDouble("longitude");

          // The Arabic address uses the outlet_data Arabic parts, and the English one uses the
          // outlet_address parts.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Objects.equals(languageCode, "ar")) {
              addressText.setText(outletLocationAr + ","
                  + outletAreaAr + ","
                  + outletDistrictAr + ","
                  + outletStateAr + ","
                  + outletCountryAr);
              countryText.setText(outletCountryAr);
            } else {
              addressText.setText(outletLocation + "," + outletArea + "," + outletDistrict + "," +
                  outletState + "," + outletCountry);
              countryText.setText(outletCountry);
            }
          }
          System.out.println(
              "bgjfgjbfgjbfdgb" + outletAddressLatitude + "mmmmm" + outletAddressLongitude);

          // Uses the same join as the address-specific task. For example, entries 5 and 9 become
          // "5,9" after the trailing comma is cut off.
          JSONArray validOffersArray = responseJson.getJSONArray("valid_offers");
          if (validOffersArray.length() > 0) {
            for (int k = 0; k < validOffersArray.length(); k++) {
              validOffer = validOffersArray.get(k).toString();
              System.out.println("fsghdsfjgkjfd" + validOffer);
              validOffersList.add(validOffer);
            }

            for (String s : validOffersList) {
              validOffersBuilder.append(s).append(",");
            }

            validoffersdata = validOffersBuilder.substring(0, validOffersBuilder.length() - 1);
            System.out.println("fhdgjfdg" + validoffersdata);
          }

          // Same map setup as the address-specific task, but zoomed to 12.
          mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override public void onMapReady(GoogleMap map) {
              googleMap = map;
              mapPosition = new LatLng(outletAddressLatitude, outletAddressLongitude);
              googleMap.addMarker(new MarkerOptions().position(mapPosition));
              googleMap.moveCamera(CameraUpdateFactory.newLatLng(mapPosition));
              googleMap.animateCamera(CameraUpdateFactory.zoomTo(12));
              googleMap.getUiSettings().setScrollGesturesEnabled(false);
            }
          });

          // The flag is read here, but it is only used after the slider has been set up.
          userFavouriteFlag = responseJson.getInt("user_fovourite_outlet");
          System.out.println("favidddd" + userFavouriteFlag);
          slideImageUrls = new ArrayList<>();
          slideTitles = new ArrayList<>();
          JSONArray slideArray = responseJson.getJSONArray("outlet_image");
          for (int i = 0; i < slideArray.length(); i++) {
            JSONObject slideObject = slideArray.getJSONObject(i);
            String slideImage = slideObject.getString("image");
            slideImageUrls.add(imagePath + slideImage);
          }
          HomeadsAdapter homeadsAdapter =
              new HomeadsAdapter(DetailsOffersActivity.this, slideImageUrls, slideTitles);
          offersPager.setAdapter(homeadsAdapter);
          // The count is taken from this load's images, and the static index continues from its
          // previous value.
          slidePageCount = slideImageUrls.size();
          final Handler handler = new Handler();
          final Runnable slideRunnable = new Runnable() {
            public void run() {
              if (DetailsOffersActivity.currentSlidePosition == slidePageCount) {
                DetailsOffersActivity.currentSlidePosition = 0;
              }
              offersPager.setCurrentItem(currentSlidePosition++, true);
            }
          };
          // Advances the image slider every 3 seconds.
          slideTimer = new Timer();
          // The first tick comes after 3000 ms and repeats every 3000 ms. onPause cancels the
          // timer, and the next onResume load starts a new one.
          slideTimer.schedule(new TimerTask() {
            @Override public void run() {
              handler.post(slideRunnable);
            }
          }, 3000, 3000);
          // A flag of 0 means a tap sends the add request and tints the button; any other value
          // tints it now and makes a tap remove the favourite.
          if (userFavouriteFlag == 0) {
            favouriteButton.setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                addFavouriteUrl = MainService.url
                    + "webservices/add_favourite?user_id="
                    + userId
                    + "&outlet_id="
                    + outletId
                    + "&category_id="
                    + CommonAllActivity.categoryid;
                CheckNetwork ch = new CheckNetwork(DetailsOffersActivity.this);
                if (ch.isNetworkAvailable()) {
                  new FavEventsTask().execute(addFavouriteUrl);
                } else {
                  Toast.makeText(DetailsOffersActivity.this, "Please check Internet connection..",
                      Toast.LENGTH_SHORT).show();
                }
                favouriteButton.setColorFilter(
                    getApplicationContext().getResources().getColor(R.color.colorAccent));
              }
            });
          } else {
            favouriteButton.setColorFilter(
                getApplicationContext().getResources().getColor(R.color.colorAccent));
            favouriteButton.setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                favouriteButton.setColorFilter(
                    getApplicationContext().getResources().getColor(R.color.white));
                removeFavouriteUrl =
                    MainService.url + "webservices/remove_favourite?user_id=" + userId
                        + "&outlet_id=" + outletId;
                new RemoveEventsTask().execute(removeFavouriteUrl);
              }
            });
          }

          // The adapters receive the lists filled by this load.
          offersRecyclerView.setAdapter(new DetailoffersRecyclerAdapter(
              DetailsOffersActivity.this.getApplicationContext(), offersList, sharedOfferIds));
          additionalRecyclerView.setAdapter(new AdditionalDetailsRecyclerAdapter(
              DetailsOffersActivity.this.getApplicationContext(), additionalDetailsList));
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // Runs even when parsing stopped early. The name and description follow the language
      // setting, and the distance always comes from the launch extra.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        if (Objects.equals(languageCode, "ar")) {
          nameText.setText(outletNameAr);
          locationText.setText(outletDistrictAr + " " + outletCountryAr);
          distanceText.setText(outletDistance);
          ratingText.setText(outletRating);
          detailsItemText.setText(outletDescriptionAr);
        } else {
          nameText.setText(outletNameEn);
          locationText.setText(outletDistrictEn + " " + outletCountryEn);
          distanceText.setText(outletDistance);
          ratingText.setText(outletRating);
          detailsItemText.setText(outletDescriptionEn);
        }
      }
    }
  }
}
