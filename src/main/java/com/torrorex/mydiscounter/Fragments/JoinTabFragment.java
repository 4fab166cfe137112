/*
 * Runs a sign-up form: it reads the device location, turns it into a country code with the
 * Geocoder, and asks the service for the matching region, country and dialing code to prefill the
 * form. A separate request loads the region and nationality pick lists. Picking a region fetches
 * that region's countries, and picking a country sets the dialing code and flag. Google, Facebook
 * and Twitter sign-in only prefill name and e-mail. The register button checks the fields, then
 * posts either a new account or, when the e-mail equals one handed in through data(), an invited
 * sub user; the background tasks share responseJson, responseText and statusCode.
 */
package com.torrorex.mydiscounter.Fragments;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.torrorex.mydiscounter.Activities.CheckNetwork;
import com.torrorex.mydiscounter.Activities.LoginActivity;
import com.torrorex.mydiscounter.Activities.Privacy_policy;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnConnectionFailedListener because enableAutoManage in onCreateView needs a failure
 * listener. Implements SendEmail so the host activity can hand an invited e-mail and sub user id
 * to data().
 */
public class JoinTabFragment extends BaseFragment implements GoogleApiClient.OnConnectionFailedListener, LoginActivity.SendEmail{
    /**
     * Static, so they outlive any one view: data() writes them and the register button reads them.
     * A typed e-mail equal to uemail, ignoring case, selects the sub user path. While uemail is
     * still null, equalsIgnoreCase returns false, so every sign-up goes through registertask as a
     * new account.
     */
    public static String uemail, subuser_id;
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Request code that signIn() starts the Google chooser with. onActivityResult sends results
     * with this code to handleSignInResult and hands every other code to the Facebook and Twitter
     * handlers.
     */
    public static final int RC_SIGN_IN = 7;
    private static final String TAG = "JoinTabFragment";
    static String twitterKey = "YOUR_TWITTER_KEY";
    static String twitterSecret = "YOUR_TWITTER_SECRET";
    static String twitterOauth = "twitter_oauth";
    EditText firstNameField,dateOfBirthField,phoneNumberField,regionField,countryField;
    TextView howHeardView,nationalityView,dayView,monthView,yearView;
    TextView dialingCodeView;
    public static EditText emailid;
    EditText passwordField;
    private TwitterAuthClient client;
    TwitterLoginButton twitterLoginButton;
    String emailAddress;
    String twitterUserName;

    CallbackManager callbackManager;
    CheckBox[] checkBoxes = new CheckBox[2];

    Dialog regionDialog, countryDialog, howHeardDialog, nationalityDialog, dateDialog;
    DatePicker datePicker;
    ListView regionListView, countryListView, howHeardListView, nationalityListView;
    ProgressDialog progressDialog;

    String serviceUrl, countriesUrl, registrationUrl, subUserRegisterUrl, dialingCodeUrl,countryRegionUrl;

    String continentName, countryName, countryImageUrl, nationalityName;
    String emailValue, firstNameValue, lastNameValue, passwordValue, genderValue, dobValue, phoneValue, regionValue, countryValue, nationalityValue, howHeardValue;
    /**
     * Last reply parsed by any of the background tasks, shared between them. countriestask,
     * registersubtask and dailingtask send their request only while this holds a non-null reply,
     * so they rely on an earlier task having stored one.
     */
    JSONObject responseJson = null;
    String responseText = "", responseMessage, countryDialingCode;
    String selectedRegion, selectedCountry, selectedNationality,selectedHowHeard;
    /**
     * Written by every task from the reply's "status". Only the value 1 is treated as success by
     * the code that reads it.
     */
    int statusCode;
    int defaultLimit = 650;
    String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    /**
     * Fixed choices for the how-heard dialog. The chosen text is later sent as how_heard.
     */
    String[] howHeardOptions = {"Facebook", "Twitter", "Whatsapp", "Others"};
    TextView maleView, femaleView, needHelpView, loginView, termsTextView;
    Button registerButton;
    ImageView facebookImageView, twitterImageView, googleImageView, registerBackView;
    public static FragmentManager mFragmentManager;
    FragmentTransaction fragmentTransaction;
    ArrayList<String> countryItems,regionNames;

    CheckBox termsCheckBox;

    private static int GRANT_LOC_ACCESS = 800;
    GPSTracker gpsTracker;
    Geocoder geocoder;
    double latitude, longitude;
    /**
     * Bound to the main looper, so doInBackground can post toasts from the worker thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    String loginToken, deviceId, dialingCode, dialingImageUrl;
    /**
     * countryImageUrls and countryDialingCodes run parallel to countryItems: the same index is the
     * same country. countriestask fills all three together, and the country click reads the flag
     * and code at the tapped position.
     */
    ArrayList<String> regionItems, nationalityItems, countryImageUrls, countryDialingCodes;

    /**
     * False on a fresh instance, so the first onCreateView always tries the location prefill. A
     * region tap sets it, and a view rebuilt on the same instance then skips getAddress.
     */
    boolean regionClicked = false;
    AccessToken accessToken;

    TelephonyManager telephonyManager;
    private static final int PERMISSION_REQUEST_CODE = 1212;
    private static final int REQUEST = 112;

    PreferenceUtils preferenceUtils;

    private static final String PASSWORD_PATTERN = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[a-zA-Z\\d]{8,}$";

    String statusText, countryFromApi, regionFromApi, countryCodeFromApi, continentCode, dialingCodeFromApi, flagImageUrl, continentFromApi, countryFromList,nationalityFromApi;

    //Gmail Account intialization.........
    private GoogleApiClient mGoogleApiClient;
    ArrayList<String> nationalityNames,countryNames;

    // Rejects any input containing whitespace
    InputFilter whitespaceFilter = new InputFilter() {

        // Returning "" drops the whole inserted chunk, while null accepts it unchanged. Pasting "a
        // b" therefore inserts nothing at all, not "ab", and typing a single space is refused.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (Character.isWhitespace(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    //Gmail Sign in Method.......
    private void handleSignInResult(GoogleSignInResult result) {
        // A failed or cancelled sign-in leaves the form untouched. On success the whole display
        // name goes into the first-name field and the e-mail into emailid, and only non-empty
        // values overwrite what is there.
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());

        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            Log.e(TAG, "display name: " + acct.getDisplayName());
            Log.e(TAG, "display getId: " + acct.getId());
            Log.e(TAG, "display getAccount: " + acct.getAccount());

            String personName = acct.getDisplayName();
            String email = acct.getEmail();

            if (personName != null && !personName.isEmpty()) {
                firstNameField.setText(personName);
            }
            if (email != null && !email.isEmpty()) {
                emailid.setText(email);
            }
        }
    }

    private static boolean hasPermissions(Context context, String... PERMISSIONS) {
        // Always true below Android M, where permissions are granted at install, and also when
        // context or the list is null. Otherwise it returns false at the first permission not
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && PERMISSIONS != null) {
            for (String permission : PERMISSIONS) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    //Gmail Sign in Method.......
    private void signIn() {
        // Needs mGoogleApiClient, which is built in onCreateView. The chosen account comes back
        // through onActivityResult with RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void change(Fragment f){
        // Swaps the fragment in R.id.framelayout of the host activity. This is a different
        // container from the fl_container used by the help and login links.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.framelayout, f);
        ft.commit();
    }


    public void data(String mail, String subuser_id_recevd) {
        System.out.println("mailmail=====" + mail);
        // emailid is assigned in onCreateView, so this call must come after the view exists.
        // Making the field non-focusable stops the invited address from being typed over, which
        // keeps it equal to uemail when register is tapped.
        emailid.setText(mail);
        emailid.setFocusable(false);
        uemail = mail;
        subuser_id = subuser_id_recevd;
        System.out.println("sfghsjg" + uemail);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab2, container, false);

        // Must run before new TwitterAuthClient() below, since the client depends on the
        // initialized Twitter kit.
        Twitter.initialize(getActivity());
        countryItems = new ArrayList<String>();

        client = new TwitterAuthClient();


        // creating GPSTracker object
        gpsTracker = new GPSTracker(getActivity());

        // check if GPS enabled
        if(gpsTracker.canGetLocation()){

            // With a usable provider the current coordinates are taken. Otherwise latitude and
            // longitude keep their default 0.0 and the settings prompt is shown.
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();

        }else{
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gpsTracker.showSettingsAlert();
        }



        // Also runs when no location was found, then with 0.0 and 0.0. Whether a prefill happens
        // depends on what the Geocoder returns for those coordinates.
        if (!regionClicked){
            getAddress(latitude,longitude);
        }

        // Utilities.MainService.url is the base that every request url below is built on.
        preferenceUtils = new PreferenceUtils(getContext());

        registerButton = (Button) view.findViewById(R.id.btnreg);
        facebookImageView = (ImageView) view.findViewById(R.id.image_fb);
        twitterImageView = (ImageView) view.findViewById(R.id.image_twitter);
        googleImageView = (ImageView) view.findViewById(R.id.img_google);

        registerBackView = (ImageView) view.findViewById(R.id.img_register_back);
        // The backdrop url comes from LoginTabFragment.register_image. The loginbg drawable shows
        // until the image arrives.
        Picasso.with(getActivity()).load(LoginTabFragment.register_image).placeholder(R.drawable.loginbg).into(registerBackView);

        googleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();

            }
        });

        emailid = (EditText) view.findViewById(R.id.txtregemail);
        // setFilters replaces the whole filter list, so whitespaceFilter is the only filter on the
        // e-mail field.
        emailid.setFilters(new InputFilter[]{whitespaceFilter});

        firstNameField = (EditText) view.findViewById(R.id.et_firstname);
        // Starts each word with a capital, which suits a full name typed into a single field.
        firstNameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        passwordField = (EditText) view.findViewById(R.id.et_regpassword);


        final CheckBox passwordCheckBox = (CheckBox) view.findViewById(R.id.ch_password);
        // Checked shows the password as plain text by removing the transformation. Unchecked masks
        // it again with a fresh PasswordTransformationMethod.
        passwordCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordCheckBox.isChecked()) {
                    passwordField.setTransformationMethod(null);
                } else {
                    passwordField.setTransformationMethod(new PasswordTransformationMethod());
                }

            }
        });
        regionField = (EditText) view.findViewById(R.id.region);
        countryField = (EditText) view.findViewById(R.id.country);
        dateOfBirthField = (EditText) view.findViewById(R.id.dateofbirth);
        phoneNumberField = (EditText) view.findViewById(R.id.phonenumber);

        howHeardView = (TextView) view.findViewById(R.id.howyouheared);
        nationalityView = (TextView) view.findViewById(R.id.nationality);
        dayView = (TextView) view.findViewById(R.id.tv_day);
        monthView = (TextView) view.findViewById(R.id.tv_month);
        yearView = (TextView) view.findViewById(R.id.tv_year);

        maleView = (TextView) view.findViewById(R.id.rv_male);
        femaleView = (TextView) view.findViewById(R.id.rv_female);
        needHelpView = (TextView) view.findViewById(R.id.tv_needhelp);
        loginView = (TextView) view.findViewById(R.id.tv_login);
        dialingCodeView = (TextView) view.findViewById(R.id.dailingcode);
        twitterLoginButton = (TwitterLoginButton) view.findViewById(R.id.login_button);

        accessToken = AccessToken.getCurrentAccessToken();

        // requestEmail is what makes GoogleSignInAccount.getEmail return an address for
        // handleSignInResult.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // enableAutoManage ties connecting and disconnecting to the activity's lifecycle and
        // reports failures to this fragment. onStop undoes it so a later view can register again
        // on the same activity.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .enableAutoManage(getActivity(),  this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();


        termsCheckBox = (CheckBox) view.findViewById(R.id.chktandc);
        termsTextView = (TextView) view.findViewById(R.id.termsandservices);
        // Adds the underline flag while keeping the paint flags already set, so the text reads as
        // a link.
        termsTextView.setPaintFlags(termsTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        termsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Privacy_policy.class);
                // countryCode comes from getAddress. It stays null when geocoding found no
                // address, and the policy screen then gets no code.
                intent.putExtra("status", "register");
                intent.putExtra("country_code", countryCode);
                startActivity(intent);
            }
        });

        maleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped label's own text becomes genderValue, and grey marks the choice.
                // genderValue stays null until one label is tapped, and the register button
                // refuses the form then.
                genderValue = maleView.getText().toString();
                maleView.setBackgroundColor(getResources().getColor(R.color.grey));
                femaleView.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });

        femaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                genderValue = femaleView.getText().toString();
                femaleView.setBackgroundColor(getResources().getColor(R.color.grey));
                maleView.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });

        // Static manager of the host activity. The help and login links use it to replace
        // fl_container.
        mFragmentManager = getActivity().getSupportFragmentManager();


        fragmentTransaction = mFragmentManager.beginTransaction();
        needHelpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new Help();
                Bundle bundle = new Bundle();
                // The help screen always gets this fixed country code, whatever country was
                // detected.
                bundle.putString("countrycode","JO");
                fragment.setArguments(bundle);

                // a transaction commits once: each tap begins its own
                mFragmentManager.beginTransaction().replace(R.id.fl_container,fragment).commit();
            }
        });

        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the form for the login tab in the same container.
                mFragmentManager.beginTransaction().replace(R.id.fl_container, new LoginTabFragment()).commit();
            }
        });


        facebookImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for the profile and e-mail. The result comes back through onActivityResult,
                // then callbackManager, then the callback registered further down.
                LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile", "email"));

            }
        });

        //Twitter Login.........

        twitterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Two steps: authorize gives a session, and requestEmail with that session gives
                // the address. The name and e-mail are filled in only when the second step
                // succeeds. A failed authorize shows a toast, and a failed e-mail request changes
                // nothing.
                client.authorize(getActivity(), new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> result) {
                        try {
                            final TwitterSession session = result.data;

                            client.requestEmail(session, new Callback<String>() {
                                @Override
                                public void success(Result<String> result) {
                                    String emailData = result.data;
                                    // The Twitter user name, not a real name, goes into the
                                    // first-name field.
                                    twitterUserName = session.getUserName();

                                    if (!twitterUserName.isEmpty()) {
                                        firstNameField.setText(twitterUserName);
                                    }
                                    if (!emailData.isEmpty()) {
                                        emailid.setText(emailData);

                                    }

                                }

                                @Override
                                public void failure(TwitterException exc) {
                                }
                            });

                        } catch (TwitterException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void failure(TwitterException exception) {
                        Toast.makeText(getActivity(), "failure", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

        // Callback registration
        callbackManager = CallbackManager.Factory.create();
        // Bound to the same LoginManager singleton that the Facebook button uses. A successful
        // login starts a Graph "me" request for the fields set below.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        Log.e("onSuccess: ", loginResult.toString() + " : " + loginResult.getAccessToken());

                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        System.out.println("edgf " + object.toString());
                                        try {
                                            // Both values are read before either field is set. A
                                            // reply without "email", for example when that
                                            // permission was refused, throws JSONException here,
                                            // and then neither the name nor the e-mail is filled.
                                            String nameV = object.getString("name");
                                            String emailV = object.getString("email");

                                            if (!nameV.isEmpty() && nameV != null) {
                                                firstNameField.setText(nameV);
                                            }
                                            if (!emailV.isEmpty() && emailV != null) {
                                                emailid.setText(emailV);
                                            }

                                            System.out.println("dsglfsd  " + emailV + " " + nameV);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        // Limits the Graph reply to these fields. "email" is present only when the
                        // user granted the email permission.
                        parameters.putString("fields", "id,name,email,link");
                        request.setParameters(parameters);
                        request.executeAsync();

                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.e("sdfds ", exception.toString());
                    }
                });


        // Each picker dialog is built once per view and reused. Its list gets an adapter later,
        // when the data arrives or when the field is tapped.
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

        // Created before regiontask starts below, because its doInBackground clears and fills
        // them.
        regionItems = new ArrayList<>();
        nationalityItems = new ArrayList<>();
        countryImageUrls = new ArrayList<>();
        countryDialingCodes = new ArrayList<>();


        dateDialog = new Dialog(getActivity());
        dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dateDialog.setContentView(R.layout.date_dialog);
        dateDialog.setCancelable(true);
        dateDialog.setCanceledOnTouchOutside(false);
        dateDialog.getWindow().setGravity(Gravity.CENTER);
        okView = (TextView) dateDialog.findViewById(R.id.tv_ok);
        cancelView = (TextView) dateDialog.findViewById(R.id.tv_cancle);
        datePicker = (DatePicker) dateDialog.findViewById(R.id.simpleDatePicker);
        // Users must be at least ten years old
        Calendar c = Calendar.getInstance();
        // Today minus ten years is the latest date the picker allows, so the youngest possible
        // user is exactly ten.
        c.add(Calendar.YEAR, -10);


        long date = c.getTimeInMillis();
        datePicker.setMaxDate(date);



        // Year, month and day labels all open the same date dialog. okView then fills all three at
        // once.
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
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DatePicker months start at 0, hence the +1. The date is stored without zero
                // padding: year Y, month index 2 and day 7 give "Y-3-7" in dateOfBirthField, which
                // becomes dob.
                int month = datePicker.getMonth() + 1;
                dateOfBirthField.setText(datePicker.getYear() + "-" + month + "-" + datePicker.getDayOfMonth());
                dayView.setText("" + datePicker.getDayOfMonth());
                monthView.setText("" + month);

                yearView.setText("" + datePicker.getYear());
                dateDialog.dismiss();
            }
        });


        // Shared by registertask and registersubtask: shown in onPreExecute and dismissed in
        // onPostExecute. It cannot be cancelled, so the form stays blocked while a registration
        // posts.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        serviceUrl = MainService.url + "webservices/service_details";
        System.out.println("urllllllll " + serviceUrl);
        regiontask regionTask = new regiontask();
        // Started at creation so the region and nationality lists are usually ready before the
        // first tap. regiontask reads the serviceUrl field, not the argument passed here.
        regionTask.execute(serviceUrl);

        regionField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears region, country and dialing code so an old country cannot stay paired
                // with a new region. With an empty list it only refetches: onPostExecute just sets
                // the adapter, so the user must tap again to see the dialog.
                regionClicked = true;
                regionField.setText("");
                countryField.setText("");
                dialingCodeView.setText("");
                dialingCode = "";
                if (regionItems.size() == 0) {

                serviceUrl = MainService.url + "webservices/service_details";
                    regiontask regionTask = new regiontask();
                    regionTask.execute(serviceUrl);

                } else {
                    regionDialog.show();
                }
            }
        });

        regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                regionDialog.dismiss();
                selectedRegion = adapterView.getItemAtPosition(i).toString();
                System.out.println("fjksdgnfds" + selectedRegion);
                regionField.setText(selectedRegion);
                // countriestask reads this field, not its argument, so it must be set before
                // execute. The region name goes into the query as it stands.
                countriesUrl = MainService.url + "webservices/regionwise_country_details?region=" + selectedRegion;
                countriestask countriesTask = new JoinTabFragment.countriestask();
                countriesTask.execute(countriesUrl);
            }
        });

        nationalityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until regiontask has filled the nationalities.
                if (nationalityItems.size() <= 0){
                    return;
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_list_item_1, nationalityItems);
                nationalityListView.setAdapter(adapter);
                nationalityDialog.show();
            }
        });
        nationalityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                nationalityDialog.dismiss();
                selectedNationality = adapterView.getItemAtPosition(i).toString();
                System.out.println("fjksdgnfds" + selectedNationality);
                nationalityView.setText(selectedNationality);
            }
        });
        countryField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no countries loaded the tap only refetches for selectedRegion, and the
                // dialog appears on the next tap. The adapter is rebuilt on each tap, so it always
                // shows the latest list.
                if (countryItems.size() <= 0) {
                    countriesUrl = MainService.url + "webservices/regionwise_country_details?region=" + selectedRegion;
                    countriestask countriesTask = new countriestask();
                    countriesTask.execute(countriesUrl);
                } else {
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                            android.R.layout.simple_list_item_1, countryItems);
                    countryListView.setAdapter(adapter);
                    countryDialog.show();

                }
            }
        });

        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                countryDialog.dismiss();
                selectedCountry = adapterView.getItemAtPosition(i).toString();
                System.out.println("fjksdgnfds" + selectedCountry);
                countryField.setText(selectedCountry);

                // Position i indexes the parallel lists. This holds because the adapter was built
                // from countryItems in the same order that countriestask filled them.
                System.out.println("fbghdfgb" + countryImageUrls.get(i));
                System.out.println("fbghdfgb" + countryDialingCodes.get(i));
                String imageUrl = countryImageUrls.get(i);
                String dialingCodeValue = countryDialingCodes.get(i);
                // The flag becomes the left drawable of the dialing code label. A failed load
                // leaves whatever drawable was there before.
                Picasso.with(getActivity()).load(imageUrl).into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                        dialingCodeView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
                dialingCodeView.setText(dialingCodeValue);
                dialingCode = dialingCodeValue;
                // Newlines become spaces, then spaces become %20 for the query. "United\nKingdom"
                // becomes "United%20Kingdom".
                selectedCountry = selectedCountry.replaceAll("\\n", " ");
                selectedCountry = selectedCountry.replaceAll(" ", "%20");
                dialingCodeUrl = MainService.url + "webservices/country_dialing_code?country=" + selectedCountry;
            }
        });

        howHeardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fresh adapter over the fixed options on each tap.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_list_item_1, howHeardOptions);
                howHeardListView.setAdapter(adapter);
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

        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                System.out.println("emailllllliddddddddddd " + uemail);
                System.out.println("subuseriddddddddddd " + subuser_id);

                // Each value is trimmed and its newlines turned into spaces. Region, country and
                // nationality are not trimmed, and the last name is always empty.
                emailValue = emailid.getText().toString().trim();
                emailValue = emailValue.replaceAll("\\n", " ");

                  firstNameValue = firstNameField.getText().toString().trim();
                firstNameValue = firstNameValue.replaceAll("\\n", " ");

                lastNameValue = "";
                lastNameValue = lastNameValue.replaceAll("\\n", " ");

                passwordValue = passwordField.getText().toString().trim();
                passwordValue = passwordValue.replaceAll("\\n", " ");

                dobValue = dateOfBirthField.getText().toString().trim();

                phoneValue = phoneNumberField.getText().toString().trim();
                phoneValue = phoneValue.replaceAll("\\n", " ");

                 regionValue = regionField.getText().toString();
                regionValue = regionValue.replaceAll("\\n", " ");

                 countryValue = countryField.getText().toString();
                countryValue = countryValue.replaceAll("\\n", " ");



                  nationalityValue = nationalityView.getText().toString();
                nationalityValue = nationalityValue.replaceAll("\\n", " ");


                  howHeardValue = howHeardView.getText().toString().trim();
                howHeardValue = howHeardValue.replaceAll("\\n", " ");


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // requestPermissions answers asynchronously in onRequestPermissionsResult,
                    // which reads deviceId if phone-state access is granted. This tap carries on
                    // with whatever deviceId holds.
                    if (!hasPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION})) {
                        requestPermissions(
                                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST);
                    } else {
                        telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }

                        deviceId = telephonyManager.getDeviceId();
                        System.out.println("deviceid==" + deviceId);
                    }
                } else {
                    // Below Android M, permissions are granted at install, so the device id is
                    // read directly.
                    telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);


                    deviceId = telephonyManager.getDeviceId();
                    System.out.println("deviceid==" + deviceId);
                }

                // The Firebase instance token is sent as login_token with the registration.
                loginToken = FirebaseInstanceId.getInstance().getToken();
                System.out.println("regiion  " + loginToken);

                  System.out.println("regiion" +regionValue);
                System.out.println("regiion" +deviceId);
                System.out.println("regiion" +nationalityValue);

                // Any empty required field stops here with one toast. Gender and the terms box are
                // checked later, after the e-mail and password.
                if (emailValue.equalsIgnoreCase("") || firstNameValue.equalsIgnoreCase("") ||
                        passwordValue.equalsIgnoreCase("") || dobValue.equalsIgnoreCase("") ||
                        phoneValue.equalsIgnoreCase("") || regionValue.equalsIgnoreCase("") ||
                        countryValue.equalsIgnoreCase("") || howHeardValue.equalsIgnoreCase("")
                        || nationalityValue.equalsIgnoreCase("")
                        ) {
                    Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.pleasefillallfields), Toast.LENGTH_LONG);
                    toast.show();

                }
                else {
                    // The remaining checks run in a fixed order: e-mail pattern, then password
                    // length, then gender, then the terms box. The first one that fails shows its
                    // toast and nothing is sent.
                    if (emailValue.matches(emailPattern)) {
                        // Passwords of four characters or fewer are refused, and five characters
                        // pass.
                        if (passwordValue.length() <= 4) {
                            Toast toast = Toast.makeText(getActivity(), "Please enter Minimum four latters letter..", Toast.LENGTH_SHORT);
                            toast.show();

                        } else {
                            if (genderValue != null) {
                                if (termsCheckBox.isChecked()) {

                                    // A sub user invited by e-mail completes its existing account
                                    if ((emailValue.equalsIgnoreCase(uemail))) {

                                        // emailAddress is the value registertask sends as "email".
                                        // registersubtask sends user_id and no e-mail.
                                        emailAddress = emailValue;

                                        // the fields go in the form body (registersubtask), so the password stays out of the url
                                        subUserRegisterUrl = MainService.url + "webservices/registration_data";

                                        registersubtask registerSubTask = new registersubtask();
                                        registerSubTask.execute(subUserRegisterUrl);
                                    } else {
                                        emailAddress = emailValue;

                                        // the fields go in the form body (registertask), so the password stays out of the url
                                        registrationUrl = MainService.url + "webservices/registration";
                                        registertask registerTask = new registertask();
                                        registerTask.execute(registrationUrl);
                                    }


                                } else {
                                    Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.pleasechecktermsconditions), Toast.LENGTH_LONG);
                                    toast.show();
                                }

                            } else {
                                Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.pleaseselectgender), Toast.LENGTH_LONG);
                                toast.show();
                            }
                        }
                    } else {
                        Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.invaildemail), Toast.LENGTH_LONG);
                        toast.show();

                    }
                }



            }
        });
        return view;
    }
    /**
     * Set by getAddress from the first geocoded address. It is passed to the policy screen and
     * used in the country-and-region query.
     */
    String countryCode;

    public void getAddress(double lat, double lng) {

        // Geocoder uses the default locale. Only the first match is used, and its country code
        // drives the prefill.
        geocoder = new Geocoder(getActivity(), Locale.getDefault());

        try {
            // An IOException, for example when the geocoding service cannot be reached, is caught
            // below and no prefill happens. An empty list does the same silently.
            List<Address> list = geocoder.getFromLocation(lat, lng, 1);
            if (list.size() > 0) {
                Address obj = list.get(0);
                String result = obj.getAddressLine(0);
                String area = obj.getSubAdminArea() + "," + obj.getAdminArea();
                double latitude = obj.getLatitude();
                double longitude = obj.getLongitude();
                obj.getSubAdminArea();
                obj.getAdminArea();

                // result only collects address parts for the log line below. Only countryCode is
                // used further.
                result +=  "\n" + obj.getCountryName();
                result +=  "\n" + obj.getCountryCode();
                countryCode=obj.getCountryCode();
                result +=  "\n" + obj.getAdminArea();
                result+= "\n"+obj.getPostalCode();
                result+= "\n"+obj.getSubAdminArea();
                result+= "\n"+obj.getLocality();
                result +="\n"+obj.getSubThoroughfare();
                System.out.println("obj.getCountryName()"+obj.getCountryName());
                System.out.println("obj.getCountryCode()"+obj.getCountryCode());
                System.out.println("obj.getAdminArea()"+obj.getAdminArea());
                System.out.println("obj.getPostalCode()"+obj.getPostalCode());
                System.out.println("obj.getSubAdminArea()"+obj.getSubAdminArea());
                System.out.println("obj.getLocality()"+obj.getLocality());
                System.out.println("obj.getSubThoroughfare()"+obj.getSubThoroughfare());

                countryRegionUrl = MainService.url + "webservices/countrywise_region_details?country_code=" + countryCode;
                System.out.println("cuntry and region" + countryRegionUrl);
                // cuntryname fills region, country, flag and dialing code in its onPostExecute,
                // but only when the names it gets back appear in its own lists.
                cuntryname countryRegionTask = new cuntryname();
                countryRegionTask.execute(countryRegionUrl);

                Log.v("IGA", "Address" + result);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Google results are recognized by RC_SIGN_IN. Any other code is offered to both the
        // Facebook callbackManager and the Twitter client, each of which acts only on its own
        // request.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            client.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Loads the region and nationality lists. With no network it only posts a toast through
     * mainHandler. A reply whose status is not 1 leaves the nationality list as it was. It returns
     * responseText, which keeps the previous reply if this call failed.
     */
    private class regiontask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... arg) {

            if (new CheckNetwork(getActivity()).isNetworkAvailable()) {
                try {
                    responseJson = jsonparserget.makeHttpRequest(serviceUrl);

                    if (responseJson != null) {
                        Log.e("doInBackground:else ", responseJson.toString());

                        responseText = responseJson.toString();
                        System.out.println("regionresponse: " + responseText);

                        if (responseJson != null) {

                            // Cleared before status is read, so a reply with a failing status
                            // empties the region list. The next region tap then refetches.
                            regionItems.clear();

                            // A missing key throws JSONException, which the catch below swallows,
                            // keeping what was parsed up to that point.
                            statusCode = responseJson.getInt("status");
                            if (statusCode == 1) {
                                JSONArray regionsArray = responseJson.getJSONArray("regions");
                                for (int i = 0; i < regionsArray.length(); i++) {
                                    JSONObject regionObject = regionsArray.getJSONObject(i);
                                    continentName = regionObject.getString("continent");
                                    System.out.println("klmgfkdf" + continentName);
                                    regionItems.add(continentName);

                                }
                                JSONArray nationalityArray = responseJson.getJSONArray("nationalities");
                                nationalityItems.clear();

                                for (int i = 0; i < nationalityArray.length(); i++) {
                                    JSONObject nationalityObject = nationalityArray.getJSONObject(i);
                                    nationalityName = nationalityObject.getString("nationality");
                                    System.out.println("klmgfkdf" + nationalityName);
                                    nationalityItems.add(nationalityName);

                                }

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

        /**
         * Only attaches the adapter; nothing opens the dialog here. The isAdded check also stops
         * getActivity() from returning null after the user has left.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // a form left before the reply came has no activity to show the list with
            if (regionItems.size() == 0 || !isAdded()) {
                return;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1, regionItems);
            regionListView.setAdapter(adapter);

        }
    }

    /**
     * Looks up the detected country code and stores the country, region, code, dialing code, flag
     * and the region, country and nationality lists. A null reply throws at toString and is caught
     * like any other failure, leaving the lists empty, so onPostExecute finds no match.
     */
    private class cuntryname extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... arg) {
            // New lists on each run, so earlier runs leave nothing behind. These lists only feed
            // the membership tests in onPostExecute.
            nationalityNames = new ArrayList<>();
            countryNames = new ArrayList<>();
            regionNames = new ArrayList<>();
            try {
                responseJson = jsonparserget.makeHttpRequest(countryRegionUrl);
                responseText = responseJson.toString();
                System.out.println("Cuntry and region: " + responseText);


                statusText = responseJson.getString("status");
                countryFromApi = responseJson.getString("country");
                regionFromApi = responseJson.getString("region");
                countryCodeFromApi = responseJson.getString("country_code");
                continentCode = responseJson.getString("continent_code");
                dialingCodeFromApi = responseJson.getString("dialing_code");
                flagImageUrl = responseJson.getString("image");


                JSONArray regionsArray = responseJson.getJSONArray("regions");
                for (int i = 0; i < regionsArray.length(); i++) {
                    JSONObject regionObject = regionsArray.getJSONObject(i);
                    continentFromApi = regionObject.getString("continent");
                    regionNames.add(continentFromApi);

                }

                JSONArray countriesArray = responseJson.getJSONArray("countries");
                for (int i = 0; i < countriesArray.length(); i++) {
                    JSONObject countriesObject = countriesArray.getJSONObject(i);
                    countryFromList = countriesObject.getString("country");
                    countryNames.add(countryFromList);

                }
                JSONArray nationalityArray = responseJson.getJSONArray("nationalities");
                for (int i = 0; i < nationalityArray.length(); i++) {
                    JSONObject nationalityObject = nationalityArray.getJSONObject(i);
                    nationalityFromApi = nationalityObject.getString("nationality");
                    nationalityNames.add(nationalityFromApi);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseText;
        }

        protected void onPostExecute(String result) {


            // a form left before the reply came has no activity to show the country with
            if (isAdded() && regionNames.contains(regionFromApi)){
                regionField.setText(regionFromApi);
                selectedRegion = regionFromApi;
                // Builds the same query as a manual region pick, so the country dialog later holds
                // this region's countries.
                countriesUrl = MainService.url + "webservices/regionwise_country_details?region=" + regionFromApi;
                countriestask countriesTask = new JoinTabFragment.countriestask();
                countriesTask.execute(countriesUrl);

                if (countryNames.contains(countryFromApi)){
                    countryField.setText(countryFromApi);


                    Picasso.with(getActivity()).load(flagImageUrl).into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                            dialingCodeView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    });
                    dialingCodeView.setText(dialingCodeFromApi);
                    // Stored for the register tasks, which send it as dialing_code.
                    dialingCode = dialingCodeFromApi;


                }

            }

        }
    }

    /**
     * Fetches the countries of one region into the three parallel lists. It sends the request only
     * while responseJson holds an earlier reply; otherwise it posts a connection toast. The lists
     * are refilled only when status is 1.
     */
    private class countriestask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... arg) {

            if (responseJson != null) {
                try {
                    responseJson = jsonparserget.makeHttpRequest(countriesUrl);

                    responseText = responseJson.toString();
                    System.out.println("countryresponse: " + responseText);

                    statusCode = responseJson.getInt("status");

                    if (statusCode == 1) {

                        // All three lists are cleared and refilled together so that one index
                        // always points to the same country in each.
                        countryItems.clear();
                        countryImageUrls.clear();
                        countryDialingCodes.clear();

                        JSONArray countriesArray = responseJson.getJSONArray("countries");
                        for (int i = 0; i < countriesArray.length(); i++) {
                            JSONObject countriesObject = countriesArray.getJSONObject(i);
                            countryName = countriesObject.getString("country");
                            countryImageUrl = countriesObject.getString("image");
                            countryDialingCode = countriesObject.getString("dialing_code");
                            System.out.println("klmgfkdf" + continentName);
                            countryItems.add(countryName);
                            countryImageUrls.add(countryImageUrl);
                            countryDialingCodes.add(countryDialingCode);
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

        /**
         * Runs on the main thread before the request, so the country dialog has nothing to show
         * while the fetch is in progress.
         */
        protected void onPreExecute() {
            super.onPreExecute();

            countryItems.clear();

        }
    }

    /**
     * Posts a new account with the field values captured by the register click. The reply's
     * message is shown in both cases. On status 1 the login screen opens two seconds later, giving
     * the toast time to be read.
     */
    private class registertask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... arg) {
            // a failed call gives a reply without status: then no status or message of an earlier request counts
            statusCode = 0;
            // The fallback message shown when there is no reply or no readable status.
            responseMessage = "Please check Internet Connection";

            try {
                // The fields go as form parameters in name-value pairs. device_type is always
                // "android", and imei may be null when phone-state access was not granted.
                responseJson = jsonparserget.makeHttpPost(registrationUrl, "firstname", firstNameValue, "lastname", lastNameValue,
                        "email", emailAddress, "mobile", phoneValue, "dob", dobValue,
                        "gender", genderValue, "password", passwordValue, "region", regionValue,
                        "country", countryValue, "nationality", nationalityValue, "imei", deviceId,
                        "login_token", loginToken, "how_heard", howHeardValue, "device_type", "android", "dialing_code", dialingCode);
                if (responseJson != null) {
                    responseText = responseJson.toString();
                    System.out.println("registerresponse: " + responseText);

                    statusCode = responseJson.getInt("status");
                    responseMessage = responseJson.getString("message");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseText;
        }

        protected void onPostExecute(String result) {
            progressDialog.dismiss();

            if (statusCode == 1) {
                Toast.makeText(getActivity(), responseMessage, Toast.LENGTH_LONG).show();

                // new Handler() binds to the main looper because onPostExecute runs there. The
                // delayed start needs getActivity() to still be non-null two seconds later.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                    }
                }, 2000);

            } else {
                Toast.makeText(getActivity(), responseMessage, Toast.LENGTH_LONG).show();
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.show();

        }
    }

    /**
     * Completes an invited sub user: the same fields as registertask, but keyed by user_id from
     * data() instead of an e-mail. It sends only while responseJson holds an earlier reply;
     * otherwise statusCode stays 0 and the fallback message is shown.
     */
    private class registersubtask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... arg) {
            // a failed call gives a reply without status: then no status or message of an earlier request counts
            statusCode = 0;
            responseMessage = "Please check Internet Connection";

            if (responseJson != null) {

                try {
                    // subuser_id is the id handed in through data(), and it names the account
                    // being completed.
                    responseJson = jsonparserget.makeHttpPost(subUserRegisterUrl, "user_id", subuser_id, "firstname", firstNameValue,
                            "lastname", lastNameValue, "password", passwordValue, "mobile", phoneValue, "dob", dobValue,
                            "gender", genderValue, "region", regionValue, "country", countryValue, "nationality",
                            nationalityValue, "imei", deviceId, "login_token", loginToken, "how_heard", howHeardValue, "device_type", "android", "dialing_code", dialingCode);

                    responseText = responseJson.toString();
                    System.out.println("subuserregisterresponse: " + responseText);

                    statusCode = responseJson.getInt("status");
                    responseMessage = responseJson.getString("message");

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {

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

        protected void onPostExecute(String result) {
            progressDialog.dismiss();

            if (statusCode == 1) {
                Toast.makeText(getActivity(), responseMessage, Toast.LENGTH_LONG).show();


                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                    }
                }, 2000);

            } else {
                Toast.makeText(getActivity(), responseMessage, Toast.LENGTH_LONG).show();
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.show();

        }
    }

    /**
     * Fetches one country's dialing code and flag url from dialingCodeUrl and shows the code on
     * the main thread. It sends only while responseJson holds an earlier reply.
     */
    private class dailingtask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... arg) {

            if (responseJson != null) {

                try {
                    responseJson = jsonparserget.makeHttpRequest(dialingCodeUrl);

                    responseText = responseJson.toString();
                    System.out.println("dailingcoderesponse: " + dialingCodeUrl);
                    System.out.println("dailingcoderesponse: " + responseText);

                    statusCode = responseJson.getInt("status");

                    dialingCode = responseJson.getString("dialing_code");
                    dialingImageUrl = responseJson.getString("image");

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            return responseText;
        }

        protected void onPostExecute(String result) {
            dialingCodeView.setText(dialingCode);
        }
    }

    /**
     * Answers the request from the register click. Only the first result is checked, and that is
     * READ_PHONE_STATE because it comes first in the requested array. Granting it reads deviceId
     * for the next register tap; the registration itself is not started again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                    if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    deviceId = telephonyManager.getDeviceId();
                    System.out.println("deviceid==" + deviceId);
                }
                return;
            }
        }
    }

    /**
     * stopAutoManage releases the activity so enableAutoManage can run again when the view is
     * rebuilt. The host must be a LoginActivity, or the cast throws ClassCastException.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.stopAutoManage(((LoginActivity) getContext()));
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Buttons inside dateDialog, assigned in onCreateView. Ok copies the picked date into the form
     * and cancel only closes the dialog.
     */
    TextView okView, cancelView;
}
