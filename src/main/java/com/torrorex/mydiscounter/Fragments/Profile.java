/*
 * Runs the user's profile and settings screen. onCreateView binds the views and builds the picker
 * dialogs. It starts a location lookup that can pre-fill region, country and dialing code, and it
 * launches background tasks that fetch the profile, membership packages, savings, offers, stored
 * settings and the region and nationality lists. Choosing a region loads that region's countries,
 * and choosing a country loads its dialing code and flag. The register button copies the form into
 * fields that updatetask posts. A camera or gallery picture is stored as a path in PickedImgPath
 * and sent by imageuploadtask. Every task writes the same response, responseText and
 * responseStatus fields.
 */
package com.torrorex.mydiscounter.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.torrorex.mydiscounter.Activities.ChangePinActivity;
import com.torrorex.mydiscounter.Activities.CheckNetwork;
import com.torrorex.mydiscounter.Activities.MemberShipActivity;
import com.torrorex.mydiscounter.Activities.ProfileAddusersActivity;
import com.torrorex.mydiscounter.Activities.SavingsActivity;
import com.torrorex.mydiscounter.DataModels.ExistingusersModel;
import com.torrorex.mydiscounter.DataModels.ProfileMemberShipModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.CircularView;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends BaseFragment {

    /**
     * Holds the last "status" number read by whichever task ran most recently. Every reader treats
     * 1 as success.
     */
    int responseStatus;
    CircularView profileImageView;
    TextView profileNameView, recyclerProfileText, regionView,
            countryView, nationalityView, howHeardView, dailingCodeView, totalOffersView, totalSavingsView,
            redeemView, dayView, monthView, yearView, maleView, femaleView, okView, cancelView;
    LinearLayout buyLayout, profileLayout, planLayout, updateLayout;
    EditText firstNameField, emailField, phoneField, passwordField;
    Button registerButton, buyPlanButton;
    ImageView infoImage, menuImage, profileAddImage;
    String userId, firstName, lastName, email, mobile, profileUrl, profileImage, imageUploadUrl;
    String serviceDetailsUrl, continentValue, nationalityEntry, countryEntry, countryImageEntry;
    String regionCountriesUrl, dailingCodeUrl, dialingCode, countryImage, addUsersUrl, changePlan, subUsers;
    String membershipId, membershipUserId, membershipParentId, membershipPlanId, createdAt, expiryDate,
            membershipCountry, membershipCountryCode, membershipStatus, membershipName, membershipImage, membershipBackgroundImage, totalAccess, membershipFlag;
    String countryRegionUrl, continentName, continentCode, countryName, regionName, countryCode, countryStatus, countryDialingCode,
            countryImageUrl, dobValue, countryListItem, nationalityItem, regionValue, countryValue, genderValue = "", nationalityValue, dialingCodeValue = "", mobileValue, emailValue;
    String trimmedEmail, firstNameValue, passwordValue, selectedRegion, selectedCountry, selectedNationality, selectedHowHeard;
    ArrayList<String> regionList, countryList, nationalityList, countryImageList, regionNames, countryNames, nationalityNames;
    Dialog dateDialog, regionDialog, countryDialog, nationalityDialog, howHeardDialog;
    ListView regionListView, countryListView, nationalityListView, howHeardListView;
    DatePicker datePicker;
    Geocoder geocoder;
    double latitude, longitude;
    String detectedCountryCode;
    /**
     * Fixed choices for the how-heard dialog. The chosen label is copied into howHeardView and
     * selectedHowHeard.
     */
    String[] howHeardOptions = {"Facebook", "Twitter", "Whatsapp", "Others"};
    /**
     * These are static, so they refer to the views of the most recently created instance.
     * profiletask fills them from the membership package, and their click listeners are set in
     * onCreateView.
     */
    public static TextView tv_pin, tv_single, tv_pcountry, tv_upgradeplan, tv_addsubuser, tv_changepin;
    PreferenceUtils preferences;
    String existingId, existingUserId, existingParentId, existingEmail, existingUsers, settingsFetchUrl, settingsUpdateUrl, addUsersJson, addUsersMessage;
    int addUsersCount;
    /**
     * Holds the existing_users_data array of the latest adduserstask reply, kept static beside
     * userslist.
     */
    public static JSONArray existingusersarray;
    /**
     * onCreateView resets this list, and adduserstask appends one model to it for every entry in
     * existing_users_data.
     */
    public static ArrayList<ExistingusersModel> userslist;
    GPSTracker gpsTracker;
    ArrayList<ProfileMemberShipModel> membershipList;

    /**
     * profiletask sets these from the reg_pin and user_pin of the last package it reads. userpin
     * is also shown in tv_pin.
     */
    public static String regpin,userpin;

    String responseText, message;
    /**
     * onActivityResult matches a camera capture on cameraRequestCode (1). A gallery pick is
     * matched on MY_REQUEST_CODE, which is 2.
     */
    final int cameraRequestCode = 1, galleryRequestCode = 2;
    private Uri picUri;
    private static final int CAMERA_PIC_REQUEST = 2500;
    private static final int PERMISSION_REQUEST_CODE = 1212;
    /**
     * The sentinel "empty" means no picture has been chosen. In that case postFile sends only
     * user_id, without an image part.
     */
    public String PickedImgPath = "empty";
    String cameraImagePath, galleryImagePath;
    /**
     * All network tasks assign this shared reply. Some guards test whether it is non-null before
     * their own request starts, so those guards depend on earlier requests.
     */
    JSONObject response = null;
    ProgressDialog progressDialog;
    /**
     * Background tasks post their toasts through this handler so that the toasts run on the main
     * thread, which a Toast needs.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The region click listener sets this to true. If the view is created again on the same
     * instance after that, the location-based pre-fill in onCreateView is skipped.
     */
    boolean regionSelected = false;
    String[] requiredPermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE"};
    private int MULTIPLE_PERMISSIONS = 10;
    /**
     * Read from preferences with a default of 0. The change-pin link sends it to ChangePinActivity
     * as the changepin extra, as 1 when it equals 1 and as 0 otherwise.
     */
    int profileStatus;
    public static final int MY_REQUEST_CODE = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The startup order is: permission check, location and geocode pre-fill, view lookups,
        // dialog construction, listeners, and finally the profile and settings fetches, which run
        // only when a network is available.
        View rootView = inflater.inflate(R.layout.profile, container, false);
        // The boolean result is ignored. Setup continues whether READ_PHONE_STATE is granted or
        // not.
        checkPermission();
        countryList = new ArrayList<>();
        userslist = new ArrayList<>();
        // When canGetLocation is false, latitude and longitude keep their default 0.0. getAddress
        // is still called with those values below.
        gpsTracker = new GPSTracker(getActivity());
        if (gpsTracker.canGetLocation()) {
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
        } else {
            gpsTracker.showSettingsAlert();
        }
        // Starts the reverse geocode, which can fire cuntryname and pre-fill region, country and
        // dialing code.
        if (regionSelected == false) {
            getAddress(latitude, longitude);
        }
        preferences = new PreferenceUtils(getContext());
        // Read with an empty default. The id is embedded in the profile and settings URLs and sent
        // in the image upload and the settings update.
        userId = preferences.getStringFromPreference(PreferenceUtils.USERID, "");
        profileStatus = preferences.getIntFromPreference(PreferenceUtils.PROFILESTATUS, 0);
        buyPlanButton = (Button) rootView.findViewById(R.id.pfbuyplan);
        profileImageView = (CircularView) rootView.findViewById(R.id.profimgsettings);
        profileAddImage = (ImageView) rootView.findViewById(R.id.profile_add);
        totalSavingsView = (TextView) rootView.findViewById(R.id.usdtotalprofile);
        profileNameView = (TextView) rootView.findViewById(R.id.profnamesettings);
        totalOffersView = (TextView) rootView.findViewById(R.id.totaloffers_number);
        redeemView = (TextView) rootView.findViewById(R.id.tv_redeemtext);
        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissions();
            }
        });
        profileAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissions();
            }
        });
        membershipList = new ArrayList<>();
        recyclerProfileText = (TextView) rootView.findViewById(R.id.textrecyclerprofile);
        buyLayout = (LinearLayout) rootView.findViewById(R.id.ll_buy);
        profileLayout = (LinearLayout) rootView.findViewById(R.id.ll_profile);
        planLayout = (LinearLayout) rootView.findViewById(R.id.ll_plan);
        updateLayout = (LinearLayout) rootView.findViewById(R.id.ll_update);
        infoImage = (ImageView) rootView.findViewById(R.id.img_info);
        menuImage = (ImageView) rootView.findViewById(R.id.img_menu);
        firstNameField = (EditText) rootView.findViewById(R.id.et_firstname);
        emailField = (EditText) rootView.findViewById(R.id.txtregemail);
        passwordField = (EditText) rootView.findViewById(R.id.et_regpassword);
        phoneField = (EditText) rootView.findViewById(R.id.phonenumber);
        regionView = (TextView) rootView.findViewById(R.id.region);
        countryView = (TextView) rootView.findViewById(R.id.country);
        nationalityView = (TextView) rootView.findViewById(R.id.nationality);
        howHeardView = (TextView) rootView.findViewById(R.id.howyouheared);
        dailingCodeView = (TextView) rootView.findViewById(R.id.dailingcode);
        dayView = (TextView) rootView.findViewById(R.id.tv_day);
        monthView = (TextView) rootView.findViewById(R.id.tv_month);
        yearView = (TextView) rootView.findViewById(R.id.tv_year);
        maleView = (TextView) rootView.findViewById(R.id.rv_male);
        femaleView = (TextView) rootView.findViewById(R.id.rv_female);
        tv_pcountry = (TextView) rootView.findViewById(R.id.tv_pcountry);
        tv_single = (TextView) rootView.findViewById(R.id.tv_single);
        tv_pin = (TextView) rootView.findViewById(R.id.tv_pin);
        tv_upgradeplan = (TextView) rootView.findViewById(R.id.tv_upgradeplan);
        tv_addsubuser = (TextView) rootView.findViewById(R.id.tv_addsubuser);
        tv_changepin = (TextView) rootView.findViewById(R.id.tv_changepin);
        registerButton = (Button) rootView.findViewById(R.id.btnreg);
        // Each picker dialog is built once per view with no title bar. Its list adapter is set
        // each time the dialog is opened, so the dialog always shows the current contents of its
        // list.
        regionDialog = new Dialog(getActivity());
        regionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        regionDialog.setContentView(R.layout.regions);
        regionListView = (ListView) regionDialog.findViewById(R.id.regregions);
        countryDialog = new Dialog(getActivity());
        countryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        countryDialog.setContentView(R.layout.countries);
        countryListView = (ListView) countryDialog.findViewById(R.id.regcountries);
        howHeardDialog = new Dialog(getActivity());
        howHeardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        howHeardDialog.setContentView(R.layout.howyouheared);
        howHeardListView = (ListView) howHeardDialog.findViewById(R.id.regheared);
        nationalityDialog = new Dialog(getActivity());
        nationalityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nationalityDialog.setContentView(R.layout.nationalities);
        nationalityListView = (ListView) nationalityDialog.findViewById(R.id.regnationalities);
        regionList = new ArrayList<>();
        nationalityList = new ArrayList<>();
        countryImageList = new ArrayList<>();
        // The date dialog can be closed with back but not by touching outside it. Its OK handler
        // copies the picked date into the three date views.
        dateDialog = new Dialog(getActivity());
        dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dateDialog.setContentView(R.layout.date_dialog);
        dateDialog.setCancelable(true);
        dateDialog.setCanceledOnTouchOutside(false);
        dateDialog.getWindow().setGravity(Gravity.CENTER);
        okView = (TextView) dateDialog.findViewById(R.id.tv_ok);
        cancelView = (TextView) dateDialog.findViewById(R.id.tv_cancle);
        datePicker = (DatePicker) dateDialog.findViewById(R.id.simpleDatePicker);
        // The latest selectable birth date is exactly ten years before today. For example, if
        // today is the 15th of a month in year Y, the picker stops at the same day in year Y-10.
        Calendar calender = Calendar.getInstance();
        calender.add(Calendar.YEAR, -10);
        long maxDateInMillis = calender.getTimeInMillis();
        datePicker.setMaxDate(maxDateInMillis);
        // The tapped gender label turns grey and the other turns green. genderValue takes the
        // tapped view's text, which the update later sends as "gender".
        maleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                genderValue = maleView.getText().toString();
                maleView.setBackgroundColor(getResources().getColor(R.color.grey));
                femaleView.setBackgroundColor(getResources().getColor(R.color.green));
            }
        });
        femaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                genderValue = femaleView.getText().toString();
                femaleView.setBackgroundColor(getResources().getColor(R.color.grey));
                maleView.setBackgroundColor(getResources().getColor(R.color.green));
            }
        });
        // The day, month and year views all open the same date dialog.
        yearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateDialog.show();
            }
        });
        monthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateDialog.show();
            }
        });
        dayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateDialog.show();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateDialog.dismiss();
            }
        });
        // Set OK button listener
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months start at 0, so 1 is added. For example, March gives getMonth()
                // 2, which is shown as "3". No leading zeros are added, so day 5 is shown as "5".
                int month = datePicker.getMonth() + 1;
                dayView.setText("" + datePicker.getDayOfMonth());
                monthView.setText("" + month);
                yearView.setText("" + datePicker.getYear());
                dateDialog.dismiss();
            }
        });
        // Opens MemberShipActivity with the extra skip set to "ok". profiletask sends the same
        // extra from the buy-plan button.
        tv_upgradeplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MemberShipActivity.class);
                intent.putExtra("skip", "ok");
                startActivity(intent);
            }
        });
        tv_addsubuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // profiletask shows this link only when a package has sub_users "1". By then
                // membershipUserId and membershipCountryCode are set from the last package read.
                addUsersUrl = MainService.url + "webservices/update_user_members?user_id=" + membershipUserId + "&country_code=" + membershipCountryCode;
                new adduserstask().execute(addUsersUrl);
            }
        });
        tv_changepin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Both branches open ChangePinActivity. Only the changepin extra differs: 1 when
                // profileStatus is 1, otherwise 0.
                if (profileStatus == 1) {
                     intent = new Intent(getActivity(), ChangePinActivity.class);
                     intent.putExtra("changepin", 1);
                }
                else
                {
                    intent = new Intent(getActivity(), ChangePinActivity.class);
                    intent.putExtra("changepin", 0);
                }
                startActivity(intent);

            }
        });
        // The offers count and the redeem text both open SavingsActivity.
        totalOffersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 Intent intent=new Intent(getActivity(),SavingsActivity.class);
                 startActivity(intent);
            }
        });
        redeemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),SavingsActivity.class);
                startActivity(intent);
            }
        });
        regionView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // regiontask fills regionList and nationalityList in the background. It has no
        // onPostExecute, so nothing appears on screen until a picker is opened.
        serviceDetailsUrl = MainService.url + "webservices/service_details";
        new regiontask().execute(serviceDetailsUrl);
        // Clears the region, country and dialing code texts and selectedRegion before the region
        // list is shown. The dialog opens only when nationalityList has entries, which regiontask
        // fills from the same reply as regionList.
        regionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                regionSelected = true;
                regionView.setText("");
                countryView.setText("");
                dailingCodeView.setText("");
                selectedRegion = "";
                if(nationalityList.size()<=0)
                {

                }
                else {
                    ArrayAdapter<String> data = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, regionList);
                    regionListView.setAdapter(data);
                    regionDialog.show();
                }
            }
        });
        // Shows the nationality dialog only after regiontask has filled nationalityList. With an
        // empty list, the tap does nothing.
        nationalityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nationalityList.size()<=0)
                {

                }
                else {
                    ArrayAdapter<String> data = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, nationalityList);
                    nationalityListView.setAdapter(data);
                    nationalityDialog.show();
                }
            }
        });
        // The chosen nationality goes into nationalityView. The register button reads that view
        // when it builds the update.
        nationalityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                nationalityDialog.dismiss();
                selectedNationality = adapterView.getItemAtPosition(i).toString();
                System.out.println("fjksdgnfds" + selectedNationality);
                nationalityView.setText(selectedNationality);
            }
        });
        // If no countries are loaded yet, this tap only fetches them for selectedRegion and does
        // not open the dialog. A later tap opens it. The dialog opens directly only when
        // countryList already has entries.
        countryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (countryList.size() <= 0) {
                    regionCountriesUrl = MainService.url + "webservices/regionwise_country_details?region=" + selectedRegion;
                    new countriestask().execute(regionCountriesUrl);
                } else {
                    ArrayAdapter<String> data = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, countryList);
                    countryListView.setAdapter(data);
                    countryDialog.show();
                }
            }
        });
        // Position i is also used on countryImageList. countriestask fills both lists in the same
        // loop, so the same index gives a country's flag URL.
        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                countryDialog.dismiss();
                selectedCountry = adapterView.getItemAtPosition(i).toString();
                System.out.println("fjksdgnfds" + selectedCountry);
                countryView.setText(selectedCountry);
                System.out.println("fbghdfgb" + countryImageList.get(i));
                String imageUrl = countryImageList.get(i);
                // When the flag loads, it is placed as the left drawable of the dialing code view.
                // If loading fails, the previous drawable stays.
                Picasso.with(getActivity()).load(imageUrl).into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        dailingCodeView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), bitmap), null, null, null);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
                // The name is made fit for the query string by turning newlines into spaces and
                // then spaces into %20. For example, "New\nZealand" becomes "New%20Zealand".
                selectedCountry = selectedCountry.replaceAll("\\n", " ");
                selectedCountry = selectedCountry.replaceAll(" ", "%20");
                dailingCodeUrl = MainService.url + "webservices/country_dialing_code?country=" + selectedCountry;
                // dailingtask writes the reply's dialing code into the view and into
                // dialingCodeValue, which the update sends.
                new dailingtask().execute(dailingCodeUrl);

            }
        });
        // Picking a region immediately fetches its countries, so the next country tap can show the
        // dialog at once.
        regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                regionDialog.dismiss();
                selectedRegion = adapterView.getItemAtPosition(i).toString();
                System.out.println("fjksdgnfds" + selectedRegion);
                regionView.setText(selectedRegion);
                regionCountriesUrl = MainService.url + "webservices/regionwise_country_details?region=" + selectedRegion;
                new countriestask().execute(regionCountriesUrl);
            }
        });
        // The how-heard options are fixed, so this dialog can open without waiting for any fetch.
        howHeardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayAdapter<String> data = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, howHeardOptions);
                howHeardListView.setAdapter(data);
                howHeardDialog.show();
            }
        });
        howHeardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                howHeardDialog.dismiss();
                selectedHowHeard = adapterView.getItemAtPosition(i).toString();
                System.out.println("fjksdgnfds" + selectedHowHeard);
                howHeardView.setText(selectedHowHeard);
            }
        });
        // The info and menu images switch between the plan layout and the update form. Only one of
        // the two is visible at a time.
        infoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planLayout.setVisibility(View.VISIBLE);
                updateLayout.setVisibility(View.GONE);
            }
        });
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateLayout.setVisibility(View.VISIBLE);
                planLayout.setVisibility(View.GONE);
            }
        });
        // profiletask shows and dismisses this dialog. imageuploadtask, adduserstask and
        // updatetask each replace it with a new one before they show it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        // Both URLs carry the userId read from preferences above.
        profileUrl = MainService.url + "webservices/profile_details?user_id=" + userId;
        System.out.println("profile " + profileUrl);
        settingsFetchUrl = MainService.url + "webservices/user_settings_data?user_id=" + userId;
        System.out.println("setting " + settingsFetchUrl);
        CheckNetwork check = new CheckNetwork(getActivity());
        // Without a network, neither the profile fetch nor the settings fetch runs. Only a toast
        // is shown, and the form stays as the location pre-fill left it.
        if (check.isNetworkAvailable()) {
            new profiletask().execute(profileUrl);
            new SettingsTask().execute(settingsFetchUrl);
        } else {
            Toast.makeText(getActivity(), "Please check Internet connection..", Toast.LENGTH_SHORT).show();
        }

        // Collects every form value: text fields are trimmed and newlines are turned into spaces.
        // It checks that none is empty and then starts updatetask, which reads these fields from
        // its background thread.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trimmedEmail = emailField.getText().toString().trim();
                trimmedEmail = trimmedEmail.replaceAll("\\n", " ");
                emailValue = trimmedEmail;
                firstNameValue = firstNameField.getText().toString().trim();
                firstNameValue = firstNameValue.replaceAll("\\n", " ");

                passwordValue = passwordField.getText().toString().trim();
                passwordValue = passwordValue.replaceAll("\\n", " ");
                regionValue = regionView.getText().toString();
                regionValue = regionValue.replaceAll("\\n", " ");
                countryValue = countryView.getText().toString();
                countryValue = countryValue.replaceAll("\\n", " ");
                nationalityValue = nationalityView.getText().toString();
                nationalityValue = nationalityValue.replaceAll("\\n", " ");
                mobileValue = phoneField.getText().toString().trim();
                mobileValue = mobileValue.replaceAll("\\n", " ");
                // The date is built as day-month-year, for example "5-3-1990". If no date has been
                // chosen, the value is "--".
                dobValue = dayView.getText().toString() + "-" + monthView.getText().toString() + "-" + yearView.getText().toString();
                // dialingCodeValue is set by SettingsTask, dailingtask or cuntryname. Its initial
                // value is "".
                dialingCodeValue = dialingCodeValue.replaceAll("\\n", " ");
                // If any field is empty, a toast is shown and nothing is sent. genderValue stays
                // "" until a gender is tapped or SettingsTask sets one.
                if (emailValue.isEmpty() || firstNameValue.isEmpty() || regionValue.isEmpty() || countryValue.isEmpty() || genderValue.isEmpty() || nationalityValue.isEmpty() || mobileValue.isEmpty() || dobValue.isEmpty() || passwordValue.isEmpty()) {
                    Toast.makeText(getContext(), getResources().getString(R.string.enterallfields), Toast.LENGTH_SHORT).show();
                } else {
                    // the fields go in the form body (updatetask), so the password stays out of the url
                    settingsUpdateUrl = MainService.url + "webservices/user_settings";
                    new updatetask().execute(settingsUpdateUrl);
                }
            }
        });
        return rootView;
    }

    /**
     * Only PERMISSION_REQUEST_CODE, which requestPermission uses for READ_PHONE_STATE, has a case
     * here, and nothing further runs whether it was granted or not. The camera and storage request
     * uses code 2 and matches no case.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    int phone = grantResults[0];
                    if (phone == PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                break;
        }
    }

    /**
     * Reverse-geocodes the coordinates and uses the first address. Its country code drives the
     * countrywise_region_details fetch in cuntryname. If the list is empty, nothing happens. If
     * the geocoder throws IOException, the error is only printed.
     */
    public void getAddress(double latttitude, double longitude) {
        geocoder = new Geocoder(getActivity(), Locale.getDefault());
        try {
            // Requests at most one result, which is always index 0 below.
            List<Address> addressList = geocoder.getFromLocation(latttitude, longitude, 1);
            if (addressList.size() > 0) {
                Address obj = addressList.get(0);
                String add = obj.getAddressLine(0);
                String finaladdress = obj.getSubAdminArea() + "," + obj.getAdminArea();

                // The joined address string is only written to the log. Nothing else reads it.
                add = add + "\n" + obj.getCountryName();
                add = add + "\n" + obj.getCountryCode();
                detectedCountryCode = obj.getCountryCode();
                add = add + "\n" + obj.getAdminArea();
                add = add + "\n" + obj.getPostalCode();
                add = add + "\n" + obj.getSubAdminArea();
                add = add + "\n" + obj.getLocality();
                add = add + "\n" + obj.getSubThoroughfare();

                System.out.println("obj.getCountryName()" + obj.getCountryName());
                System.out.println("obj.getCountryCode()" + obj.getCountryCode());
                System.out.println("obj.getAdminArea()" + obj.getAdminArea());
                System.out.println("obj.getPostalCode()" + obj.getPostalCode());
                System.out.println("obj.getSubAdminArea()" + obj.getSubAdminArea());
                System.out.println("obj.getLocality()" + obj.getLocality());
                System.out.println("obj.getSubThoroughfare()" + obj.getSubThoroughfare());

                // The detected country code is the only input to this request. cuntryname compares
                // the reply's region and country with the lists in the same reply.
                countryRegionUrl = MainService.url + "webservices/countrywise_region_details?country_code=" + detectedCountryCode;
                System.out.println("cuntry and region" + countryRegionUrl);
                new cuntryname().execute(countryRegionUrl);

                Log.v("IGA", "Address" + add);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * If any of camera, read storage or write storage is missing, all three are requested with
     * code 2 and the chooser does not open. The user taps the picture again after granting. If all
     * three are granted, the photo source chooser opens.
     */
    public void permissions() {
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            selectImage();
        }
    }

    /**
     * Returns true when READ_PHONE_STATE is granted. Otherwise it starts requestPermission and
     * returns false.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity() , Manifest.permission.READ_PHONE_STATE);

        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            requestPermission();
            return false;
        }
    }

    private void requestPermission() {
        // When the system says a rationale should be shown, only the toast appears and no request
        // is made in that call.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
            Toast.makeText(getContext(), "GPS permission allows us to access location data. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Offers take photo, choose from gallery or cancel. Each choice is identified by comparing its
     * label with the same string resources, ignoring case.
     */
    private void selectImage() {
        final CharSequence[] items = {getResources().getString(R.string.takephoto), getResources().getString(R.string.choosefrmgallery), getResources().getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.addphoto));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase(getResources().getString(R.string.takephoto))) {
                    cameraIntent();
                } else if (items[item].toString().equalsIgnoreCase(getResources().getString(R.string.choosefrmgallery))) {
                    browse();
                } else if (items[item].toString().equalsIgnoreCase(getResources().getString(R.string.cancel))) {
                    dialog.dismiss();
                }

            }
        });
        builder.show();
    }

    /**
     * Loads the stored settings and fills the form with country, region, nationality, how-heard,
     * birth date, dialing code, mobile and gender. Depending on which onPostExecute runs last,
     * these values can replace the location pre-fill from cuntryname or be replaced by it.
     */
    private class SettingsTask extends AsyncTask<String, Void, String> {

        /**
         * Requests settingsFetchUrl directly and ignores the urls argument. The reply text is
         * handed to onPostExecute.
         */
        protected String doInBackground(String... urls) {
            response = jsonparserget.makeHttpRequest(settingsFetchUrl);
            responseText = response.toString();
            System.out.println("settingsresponse: " + responseText);
            return responseText;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String feed) {
            try {
                // The other tasks of this screen write the shared response field too, on their own
                // thread while this runs: this one's own reply is read into a local.
                JSONObject response = new JSONObject(feed);
                // The form is filled only when status is 1. With any other status, the fields keep
                // their current contents.
                responseStatus = response.getInt("status");
                if (responseStatus == 1) {
                    JSONObject settingsFetch = response.getJSONObject("settings_data");
                    countryView.setText(settingsFetch.getString("country"));
                    regionView.setText(settingsFetch.getString("region"));
                    nationalityView.setText(settingsFetch.getString("nationality"));
                    howHeardView.setText(settingsFetch.getString("how_heard"));
                    // The date is parsed as yyyy-MM-dd. For example, "1990-03-05" gives getMonth()
                    // 2 + 1 = 3, getDate() 5 and getYear() 90 + 1900 = 1990. The views then show
                    // "5", "3" and "1990", the same unpadded form the date picker produces.
                    String givendate=settingsFetch.getString("dob");
                    DateFormat df=new SimpleDateFormat("yyyy-MM-dd");
                    Date date=null;
                    try{
                        date=df.parse(givendate);
                        System.out.println("month===>>>"+(date.getMonth()+1));
                        System.out.println("date===>>>"+date.getDate());
                        System.out.println("year===>>>"+(date.getYear()+1900));
                        String month = String.valueOf((date.getMonth()+1));
                        String day = String.valueOf(date.getDate());
                        String year=String.valueOf(date.getYear()+1900);
                        dayView.setText(day);
                        monthView.setText(month);
                        yearView.setText(year);
                    }catch(Exception pe){
                        pe.printStackTrace();
                    }
                    // dialingCodeValue is set together with the view because the update sends the
                    // field, not the view text.
                    dailingCodeView.setText(settingsFetch.getString("dialing_code"));
                    dialingCodeValue = settingsFetch.getString("dialing_code");
                    phoneField.setText(settingsFetch.getString("mobile"));

                    // getResources needs an attached fragment, so the gender colours are set only
                    // while there is an activity. Any gender other than "male", ignoring case,
                    // selects female.
                    if (getActivity() != null) {
                        if (settingsFetch.getString("gender").equalsIgnoreCase("male")) {
                            genderValue = maleView.getText().toString();
                            maleView.setBackgroundColor(getResources().getColor(R.color.grey));

                            femaleView.setBackgroundColor(getResources().getColor(R.color.green));
                        } else {
                            genderValue = femaleView.getText().toString();
                            femaleView.setBackgroundColor(getResources().getColor(R.color.grey));
                            maleView.setBackgroundColor(getResources().getColor(R.color.green));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Runs entirely in the background and fills regionList and nationalityList from
     * service_details. It has no onPostExecute, so the dialogs read the lists the next time they
     * are opened.
     */
    private class regiontask extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... urls) {
            CheckNetwork checkNetwork = new CheckNetwork(getActivity());
            // Checks the network first. When it is down, the toast is posted to the main thread
            // through mainHandler and the lists are left as they were.
            if (checkNetwork.isNetworkAvailable()) {
                try {
                    response = jsonparserget.makeHttpRequest(serviceDetailsUrl);
                    responseText = response.toString();
                    System.out.println("regionresponse: " + responseText);

                    if (response != null) {
                        // regionList is cleared before the status is checked. A reply whose status
                        // is not 1 therefore leaves no regions but keeps the previous
                        // nationalities.
                        regionList.clear();
                        responseStatus = response.getInt("status");
                        if (responseStatus == 1) {
                            JSONArray regions = response.getJSONArray("regions");
                            for (int i = 0; i < regions.length(); i++) {
                                JSONObject object = regions.getJSONObject(i);
                                continentValue = object.getString("continent");
                                System.out.println("klmgfkdf" + continentValue);
                                regionList.add(continentValue);
                            }
                            // A missing nationalities array throws JSONException after the regions
                            // are already added, so nationalityList is not cleared or refilled.
                            JSONArray nationalities = response.getJSONArray("nationalities");
                            nationalityList.clear();
                            for (int j = 0; j < nationalities.length(); j++) {
                                JSONObject object = nationalities.getJSONObject(j);
                                nationalityEntry = object.getString("nationality");
                                System.out.println("klmgfkdf" + nationalityEntry);
                                nationalityList.add(nationalityEntry);
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "Please check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                });

            }
            return responseText;
        }


    }

    /**
     * Fetches the countries of the region in regionCountriesUrl and fills countryList and
     * countryImageList in the same order, so one index gives a country and its flag URL.
     */
    private class countriestask extends AsyncTask<String, Void, String> {
        /**
         * Runs on the main thread before the fetch starts, so an open country tap finds an empty
         * list and fetches again rather than showing stale countries.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            countryList.clear();
        }

        @Override
        protected String doInBackground(String... urls) {
            // This guard tests the shared response as left by earlier requests, before this task
            // makes its own request. When that field is null, the offline toast is posted instead.
            if (response != null) {
                try {
                    response = jsonparserget.makeHttpRequest(regionCountriesUrl);
                    responseText = response.toString();
                    System.out.println("countryresponse: " + responseText);
                    responseStatus = response.getInt("status");

                    if (responseStatus == 1) {
                        // Both lists are cleared together and filled in the same loop, which keeps
                        // their indexes aligned.
                        countryList.clear();
                        countryImageList.clear();
                        JSONArray countries = response.getJSONArray("countries");
                        for (int i = 0; i < countries.length(); i++) {
                            JSONObject object = countries.getJSONObject(i);
                            countryEntry = object.getString("country");
                            countryImageEntry = object.getString("image");
                            System.out.println("klmgfkdf" + continentValue);
                            countryList.add(countryEntry);
                            countryImageList.add(countryImageEntry);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "Please check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return responseText;
        }
    }

    /**
     * Fetches the dialing code and flag URL of the country in dailingCodeUrl and shows the code
     * when it finishes.
     */
    private class dailingtask extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... urls) {

            // This uses the same shared-response guard as countriestask. When the field is null,
            // no request is made and onPostExecute shows whatever dialingCode already holds.
            if (response != null) {
                try {
                    response = jsonparserget.makeHttpRequest(dailingCodeUrl);
                    responseText = response.toString();
                    System.out.println("dailingcoderesponse: " + dailingCodeUrl);
                    System.out.println("dailingcoderesponse: " + responseText);
                    responseStatus = response.getInt("status");
                    // If the dialing_code key is missing, the exception leaves dialingCode with
                    // its earlier value, and onPostExecute shows that value.
                    dialingCode = response.getString("dialing_code");
                    countryImage = response.getString("image");


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return responseText;
        }

        /**
         * Runs on the main thread, so the view and the value sent by the update change together.
         */
        protected void onPostExecute(final String result) {

            dailingCodeView.setText(dialingCode);
            dialingCodeValue = dialingCode;

        }

    }

    /**
     * Reads the location-based defaults from countrywise_region_details: the detected country, its
     * region, dialing code and flag, along with the full region, country and nationality lists.
     * onPostExecute uses these to pre-fill the form.
     */
    private class cuntryname extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... urls) {

            // New lists are made on every run. If parsing stops early, the later lists stay empty
            // and the contains checks in onPostExecute are false.
            nationalityNames = new ArrayList<>();
            countryNames = new ArrayList<>();
            regionNames = new ArrayList<>();
            try {
                response = jsonparserget.makeHttpRequest(countryRegionUrl);
                responseText = response.toString();
                System.out.println("Cuntry and region: " + responseText);
                // The fields are read in order, so a missing key stops at that point and leaves
                // the later fields and lists unread.
                countryStatus = response.getString("status");
                countryName = response.getString("country");
                regionName = response.getString("region");
                countryCode = response.getString("country_code");
                continentCode = response.getString("continent_code");
                countryDialingCode = response.getString("dialing_code");
                countryImageUrl = response.getString("image");
                JSONArray regions = response.getJSONArray("regions");
                for (int i = 0; i < regions.length(); i++) {
                    JSONObject object = regions.getJSONObject(i);
                    continentName = object.getString("continent");
                    regionNames.add(continentName);
                }
                JSONArray countries = response.getJSONArray("countries");
                for (int i = 0; i < countries.length(); i++) {
                    JSONObject object = countries.getJSONObject(i);
                    countryListItem = object.getString("country");
                    countryNames.add(countryListItem);
                }
                JSONArray nationalities = response.getJSONArray("nationalities");
                for (int j = 0; j < nationalities.length(); j++) {
                    JSONObject object = nationalities.getJSONObject(j);
                    nationalityItem = object.getString("nationality");
                    nationalityNames.add(nationalityItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseText;
        }

        protected void onPostExecute(final String result) {
            // Pre-fills only when the reply's own region list contains the detected region. For
            // example, a region absent from "regions" leaves the form untouched.
            if (regionNames.contains(regionName)) {
                selectedRegion = regionName;

                regionView.setText(selectedRegion);
                // Starts the country fetch for the detected region so that the country dialog is
                // ready when tapped.
                regionCountriesUrl = MainService.url + "webservices/regionwise_country_details?region=" + selectedRegion;
                new countriestask().execute(regionCountriesUrl);
                // The country, flag and dialing code are set only when the detected country
                // appears in the reply's country list.
                if (countryNames.contains(countryName)) {
                    selectedCountry = countryName;

                    countryView.setText(selectedCountry);
                    Picasso.with(getActivity()).load(countryImageUrl).into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            dailingCodeView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), bitmap), null, null, null);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    });
                    // Sets the view and dialingCodeValue together, as dailingtask does, so the
                    // update sends the shown code.
                    dailingCodeView.setText(countryDialingCode);
                    dialingCodeValue = countryDialingCode;
                }
            }
        }
    }

    /**
     * Loads the profile, membership packages, savings and offers, and fills the header, the form,
     * the static package views and the image status preference.
     */
    private class profiletask extends AsyncTask<String, Void, String> {

        /**
         * Requests profileUrl directly and ignores the urls argument. The reply text goes to
         * onPostExecute, which parses its own copy.
         */
        protected String doInBackground(String... urls) {
            response = jsonparserget.makeHttpRequest(profileUrl);
            responseText = response.toString();
            System.out.println("ProfileResponse: " + responseText);

            return responseText;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String feed) {
            progressDialog.dismiss();
            // a page left before its reply came has no context or resources to show it with
            if (response != null && isAdded()) {
                try {
                    // a local, as in SettingsTask: the next task writes the shared field meanwhile
                    JSONObject response = new JSONObject(feed);
                    // Everything from here to the totals runs only for status 1. A JSONException
                    // at any key ends the parsing at that point.
                    responseStatus = response.getInt("status");
                    if (responseStatus == 1) {
                        JSONObject profileDetails = response.getJSONObject("profile_data");
                        firstName = profileDetails.getString("firstname");
                        lastName = profileDetails.getString("lastname");
                        email = profileDetails.getString("email");
                        mobile = profileDetails.getString("mobile");
                        profileImage = profileDetails.getString("image");
                        System.out.println("fhgjkfhg" + profileImage);
                        JSONObject profileIMG = response.getJSONObject("profile_background");
                        // The value is not kept, but a missing profile_image key throws and skips
                        // the packages and totals.
                        profileIMG.getString("profile_image");
                        JSONArray userPackage = response.getJSONArray("user_package");
                        // With no package, the buy layout replaces the profile layout and the buy
                        // button opens MemberShipActivity.
                        if (userPackage.length() == 0) {
                            if (getActivity() != null && isAdded()) {
                                buyLayout.setVisibility(View.VISIBLE);
                                profileLayout.setVisibility(View.GONE);
                            }
                            buyPlanButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), MemberShipActivity.class);
                                    intent.putExtra("skip", "ok");
                                    startActivity(intent);
                                }
                            });
                        } else {

                            JSONObject object = null;
                            // Every package overwrites the shared membership fields and the static
                            // views, so the last package is the one shown and the one the
                            // add-subuser URL uses. Each package is also added to membershipList.
                            for (int i = 0; i < userPackage.length(); i++) {
                                object = userPackage.getJSONObject(i);
                                membershipId = object.getString("id");
                                membershipUserId = object.getString("user_id");
                                membershipParentId = object.getString("parent_user_id");
                                membershipPlanId = object.getString("membership_id");
                                regpin = object.getString("reg_pin");
                                userpin = object.getString("user_pin");
                                createdAt = object.getString("created_at");
                                expiryDate = object.getString("expiry_date");
                                membershipCountry = object.getString("country");
                                membershipCountryCode = object.getString("country_code");
                                membershipStatus = object.getString("status");
                                membershipName = object.getString("membership");
                                membershipImage = object.getString("image");
                                membershipBackgroundImage = object.getString("background_image");
                                totalAccess = object.getString("total_access");
                                membershipFlag = object.getString("flag");
                                changePlan = object.getString("change_plan");
                                subUsers = object.getString("sub_users");
                                tv_pcountry.setText(membershipCountry);
                                tv_single.setText(membershipName);
                                // These only make the links visible. A package with "0" never
                                // hides a link that an earlier package showed.
                                if (changePlan.equalsIgnoreCase("1"))
                                    tv_upgradeplan.setVisibility(View.VISIBLE);
                                if (subUsers.equalsIgnoreCase("1"))
                                    tv_addsubuser.setVisibility(View.VISIBLE);

                                // The pin line is the your_pin string, a colon and the package's
                                // user_pin.
                                tv_pin.setText(getResources().getString(R.string.your_pin)+":" +userpin);
                                ProfileMemberShipModel membershipPlans = new ProfileMemberShipModel(membershipId, membershipUserId, membershipParentId,
                                        membershipPlanId, regpin, userpin, createdAt, expiryDate, membershipCountry, membershipCountryCode, membershipStatus,
                                        membershipName, membershipImage, membershipBackgroundImage, totalAccess, membershipFlag, changePlan, subUsers);
                                membershipList.add(membershipPlans);


                            }

                        }

                        // Each savings entry replaces the text, so only the last one shows, as
                        // unit and total separated by a space. An empty array shows "0".
                        JSONArray totalSavings = response.getJSONArray("total_savings");
                        if (totalSavings.length() == 0) {
                            totalSavingsView.setText("0");
                        } else {

                            JSONObject object1 = null;
                            for (int i = 0; i < totalSavings.length(); i++) {
                                object1 = totalSavings.getJSONObject(i);
                                totalSavingsView.setText(object1.getString("unit") + " " + object1.getString("total"));

                            }
                        }


                        // A total_offers object with no keys shows "0". Otherwise its total is
                        // shown.
                        JSONObject totalOffers = response.getJSONObject("total_offers");
                        if (totalOffers.length() == 0) {
                            totalOffersView.setText("0");
                        } else {
                            totalOffersView.setText(totalOffers.getString("total"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These lines run after the try whatever the status. If no profile_data was read,
                // firstName and lastName are still null and appear as the text null.
                profileNameView.setText(firstName + " " + lastName);
                firstNameField.setText(firstName + " " + lastName);
                emailField.setText(email);
                phoneField.setText(mobile);

                Picasso.with(getContext()).load(profileImage).into(profileImageView);
                // IMAGE_STATUS is saved as 1 when the image URL equals the placeholder path under
                // MainService.url, ignoring case, and as 0 otherwise.
                if ((MainService.url + "assets/uploads/users/person-dummy.jpg").equalsIgnoreCase(profileImage)) {
                    preferences.saveInt(PreferenceUtils.IMAGE_STATUS, 1);

                } else {
                    preferences.saveInt(PreferenceUtils.IMAGE_STATUS, 0);

                }
            }
        }

    }

    /**
     * Uploads the picked picture through postFile. It shows its own progress dialog and toasts the
     * server's message.
     */
    private class imageuploadtask extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... urls) {

            return postFile(urls);
        }

        /**
         * A new progress dialog is made here, so dismissing it in onPostExecute closes this task's
         * dialog even after other tasks have replaced the field.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String feed) {
            System.out.println("changepasswd" + feed);
            progressDialog.dismiss();
            JSONObject jObject;
            // If postFile returned "Empty" or text that is not JSON, parsing fails and
            // responseStatus and message keep the values of an earlier request.
            try {
                jObject = new JSONObject(feed);
                responseStatus = jObject.getInt("status");
                message = jObject.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Both branches show the same toast of message.
            if (responseStatus == 1) {
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Builds a multipart POST with user_id and, when PickedImgPath is not "empty", the file as
     * "image". It returns the trimmed reply body. It returns "Empty" when there is no entity or
     * when any exception is caught.
     */
    private String postFile(String[] urlString) {
        String serverResponse = "Empty";
        try {

            Log.v("PlusOneDummyView", "textFile: " + PickedImgPath);
            final String postURL = urlString[0];
            Log.v("PlusOneDummyView", "postURL: " + postURL);
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(postURL);
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            reqEntity.addPart("user_id", new StringBody(userId));
            if (!PickedImgPath.equals("empty")) {

                File file = new File(PickedImgPath);
                long fileSizeInBytes = file.length();
                // This is whole-kilobyte division done on longs before the conversion to float.
                // For example, 2047 bytes gives 1.0.
                float fileSizeInKB = fileSizeInBytes / 1024;
                System.out.println("/-/-/-/-/-/-  file size is " + fileSizeInKB);


                FileBody bin = new FileBody(file);

                reqEntity.addPart("image", bin);
                System.out.println("bvksbvkjgmjlsf" + bin);
            }
            httpPost.setEntity(reqEntity);
            // Runs on the task's background thread, since execute blocks until the server replies.
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity resEntity = response.getEntity();
            if (resEntity != null) {
                serverResponse = EntityUtils.toString(resEntity).trim();
                Log.v("PlusOneDummyView", "Response in change: " + serverResponse);
            } else {
                serverResponse = "Empty";
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverResponse;
    }

    /**
     * Handles both picture sources. A camera result is saved to a file first, and a gallery result
     * resolves the file path through the media store. Either way PickedImgPath is set before
     * imageuploadtask reads it in the background.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        cameraImagePath = null;
        // The upload starts only for RESULT_OK. A cancelled capture leaves the picture and
        // PickedImgPath unchanged.
        if (requestCode == cameraRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                onCaptureImageResult(intent);
                imageUploadUrl = MainService.url + "webservices/profile_image?";
                new imageuploadtask().execute(imageUploadUrl);
            }
        } else if (requestCode == MY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                galleryImagePath = null;
                // The picked content URI is resolved to a file path through the DATA column of the
                // first cursor row, because postFile needs a File.
                Uri selectedImageUri = intent.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                PickedImgPath = cursor.getString(columnIndex);
                // The preview is decoded from the content stream and not from the path. If the
                // stream cannot be opened, the old picture stays but the upload still runs.
                try {
                    InputStream imageStream = getActivity().getContentResolver().openInputStream(selectedImageUri);
                    Bitmap bmp = BitmapFactory.decodeStream(imageStream);
                    profileImageView.setImageBitmap(bmp);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                imageUploadUrl = MainService.url + "webservices/profile_image?";
                new imageuploadtask().execute(imageUploadUrl);
                Log.d("Selected Image path: ", PickedImgPath);
                cursor.close();
            }
        }
    }

    private void browse() {
        final Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            // startActivityForResult throws IllegalStateException when the fragment is not
            // attached. That case is only printed.
            startActivityForResult(intent, MY_REQUEST_CODE);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    private void cameraIntent() {
        // No output URI is passed, so the camera returns only a small bitmap in the "data" extra,
        // which onCaptureImageResult reads.
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, cameraRequestCode);
    }


    private void onCaptureImageResult(Intent data) {
        // The returned thumbnail is compressed as JPEG at quality 90 and written to a new file in
        // the external storage root, named by the current milliseconds followed by ".jpg".
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");
        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());

            fo.close();
            // The path is updated only after a successful write. If the write fails, PickedImgPath
            // keeps its earlier value or "empty", and that is what gets uploaded.
            PickedImgPath = destination.getAbsolutePath();
            Log.e("Camera Path", destination.getAbsolutePath());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The preview always shows the captured thumbnail, even if saving it failed.
        profileImageView.setImageBitmap(thumbnail);
    }


    /**
     * Wraps the file from getOutputImageFile as a file URI.
     */
    private Uri getOutputImageFileUri(int type) {
        return Uri.fromFile(getOutputImageFile(type));
    }

    /**
     * Creates a File for saving an image.
     */
    private File getOutputImageFile(int type) {

        // Uses a MyCameraImage folder under the public Pictures directory. Returns null when that
        // folder cannot be created.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraImage");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraVideo", "Failed to create directory MyCameraImage.");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile;
        // Only cameraRequestCode gives a file, named IMG_ with a yyyyMMdd_HHmmss timestamp and
        // .jpg. Any other type returns null.
        if (type == cameraRequestCode) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * Asks the server how many sub-users may be added. It lists the existing ones into userslist
     * and opens ProfileAddusersActivity when the count is above zero.
     */
    private class adduserstask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            // Requests addUsersUrl, which the add-subuser listener built. The reply stays in the
            // shared response for onPostExecute to read.
            response = jsonparserget.makeHttpRequest(addUsersUrl);
            addUsersJson = response.toString();
            System.out.println("addusersresponse: " + responseText);
            return responseText;
        }

        /**
         * Like the other posting tasks, this task makes and shows its own progress dialog.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected void onPostExecute(String feed) {
            progressDialog.dismiss();
            if (response != null) {
                try {
                    // The keys are read in order. A missing key ends reading there, and
                    // addUsersCount then keeps its earlier value, which starts at 0.
                    responseStatus = response.getInt("status");
                    addUsersMessage = response.getString("message");
                    existingUsers = response.getString("existing_users");
                    existingusersarray = response.getJSONArray("existing_users_data");
                    // userslist is reset only in onCreateView, so each tap within the same view
                    // appends the reply's existing users again.
                    if (existingusersarray.length() > 0) {
                        for (int a = 0; a < existingusersarray.length(); a++) {
                            JSONObject object = existingusersarray.getJSONObject(a);
                            existingId = object.getString("id");
                            existingUserId = object.getString("user_id");
                            existingParentId = object.getString("parent_user_id");
                            existingEmail = object.getString("email");
                            ExistingusersModel usersModel = new ExistingusersModel(existingId, existingUserId, existingParentId, existingEmail);
                            userslist.add(usersModel);
                        }
                        System.out.println("hfhfghfgh" + userslist.size());
                    }
                    addUsersCount = response.getInt("add_users");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only a positive add_users count opens the add-users screen, with that count as
                // the usercount extra. Zero or a failed parse opens nothing.
                if (addUsersCount > 0) {
                    final Intent intent = new Intent(getActivity(), ProfileAddusersActivity.class);
                    intent.putExtra("usercount", addUsersCount);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            }
        }

    }

    /**
     * Posts the collected form fields to settingsUpdateUrl and shows the server's message.
     */
    private class updatetask extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... urls) {
            // a failed call gives a reply without message: then no message of an earlier request is shown
            message = "Please check Internet connection..";
            // Each field name is followed by the value that onCreateView's register listener
            // stored just before this task started.
            response = jsonparserget.makeHttpPost(settingsUpdateUrl, "user_id", userId, "firstname", firstNameValue, "password", passwordValue, "region", regionValue, "country", countryValue, "email", emailValue, "gender", genderValue, "dialing_code", dialingCodeValue, "dob", dobValue, "mobile", mobileValue, "nationality", nationalityValue);
            responseText = response.toString();
            System.out.println("updateresponse: " + responseText);
            try {
                // If the reply has no status or message, message keeps the offline text set above.
                responseStatus = response.getInt("status");
                message = response.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return responseText;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String feed) {
            progressDialog.dismiss();
            try {
                // This reads the shared response again on the main thread. If another task has
                // replaced it in the meantime, its status and message are read instead.
                responseStatus = response.getInt("status");
                message = response.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }

    }


}
