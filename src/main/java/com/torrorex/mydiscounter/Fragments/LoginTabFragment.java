/*
 * Runs the login tab: it builds the form and a language dialog, fetches the background image, and
 * on a tap posts the credentials from a worker thread and routes the user by the reply. Input
 * moves from the fields into instance fields, which ExecuteLoginTask reads in doInBackground and
 * fills from the reply in onPostExecute, so the click handler must set them before calling
 * execute. The reply's status and data_required choose the next screen: home or membership, the
 * sign-up tab, or code verification. User details are stored both through PreferenceUtils and in
 * public static fields, and the IS_REMEMBER flag written here makes the next onCreateView go
 * straight to HomeActivity.
 */
package com.torrorex.mydiscounter.Fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonElement;
import com.squareup.picasso.Picasso;
import com.torrorex.mydiscounter.Activities.ForgotPasswordActivity;
import com.torrorex.mydiscounter.Activities.HomeActivity;
import com.torrorex.mydiscounter.Activities.LoginActivity;
import com.torrorex.mydiscounter.Activities.MemberShipActivity;
import com.torrorex.mydiscounter.Activities.VerificationCodeActivity;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.API_class;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.Retrofit_funtion_class;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements LoginActivity.SendEmail so an e-mail and user id can be handed in through data. The
 * fields below are shared between the click handler, the async task and the image callback instead
 * of being passed as arguments.
 */
public class LoginTabFragment extends BaseFragment implements LoginActivity.SendEmail {


    /**
     * responseText keeps its previous value when a request returns no JSON, because doInBackground
     * overwrites it only on a non-null reply.
     */
    String loginUrl, responseText = "";
    /**
     * Written from the reply's status by both the image callback and the login task; onPostExecute
     * compares it with 1, 3 and 5.
     */
    int loginStatus;
    /**
     * Created in onPreExecute and dismissed in onPostExecute; getImage uses its own local dialog
     * with the same name and never touches this field.
     */
    ProgressDialog progressDialog;
    /**
     * Passed as the request code with the READ_PHONE_STATE request, so the grant result reaches
     * the host activity's permission callback under this code.
     */
    int permissionRequestCode = 650;

    String responseMessage, accountStatus, loginImageUrl;
    /**
     * Holds the last parsed reply; it is null after a login request that returned nothing, and
     * onPostExecute then skips all handling.
     */
    JSONObject responseJson = null;
    String usernameInput;
    String passwordInput;
    EditText usernameField, passwordField;
    CheckBox rememberCheckBox;
    /**
     * Filled only when READ_PHONE_STATE is already granted; until then each login posts whatever
     * it holds as imei, which is null if it was never read.
     */
    String deviceId;
    TelephonyManager telephonyManager;
    String authLevel;
    String loginToken;
    FragmentTransaction fragmentTransaction;
    /**
     * Static, so the values from the last login outlive this fragment and can be read through the
     * class; Country comes from the reply's country and usercountry from country_code.
     */
    public static String userid, firstname, lastname, usercountry, Country;
    TextView forgotPasswordView, signupView, selectLangView;
    String responseUsername;
    String userEmail;
    String userMobile;
    Dialog languageDialog;
    RadioButton englishRadio, arabicRadio;
    Button confirmLangButton, cancelLangButton;
    /**
     * Static and set from the host activity in each onCreateView, so it refers to the last
     * activity that created this fragment.
     */
    public static FragmentManager mFragmentManager;
    SharedPreferences prefs;
    public static final String MyPREFERENCES = "MyPrefs";
    Button loginButton;
    ImageView backgroundImage;
    /**
     * Set from registration_image only when the image request returns status 1; otherwise it keeps
     * its earlier value.
     */
    public static String register_image;
    String userRegion;
    String userImei;
    String userImage;
    String loginUsername;
    /**
     * dataRequired and gotoTarget are read only in the status 1, 3 and 5 branches. Any other
     * status ends in the plain message toast, so their older values are never used for it.
     */
    int dataRequired;
    String gotoTarget;
    PreferenceUtils preferenceUtils;
    public Handler handler = new Handler();

    /**
     * Starts empty and is set from the reply's email in the status 3 and 5 branches, and again
     * before the sign-up hand-off.
     */
    public static String email = "";

    /**
     * Wires every view and listener and starts the background image request. When IS_REMEMBER is 1
     * it then opens HomeActivity; the view is returned in both cases.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab1, container, false);
        languageDialog = new Dialog(getActivity());

        languageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

//Setting custom layout to dialog
        languageDialog.setContentView(R.layout.langselect);
        // The dialog is built once per view and reused on every tap of the language link. Back and
        // outside touches cannot close it, so only the b1 and b2 buttons do.
        languageDialog.setCanceledOnTouchOutside(false);
        languageDialog.setCancelable(false);
        preferenceUtils = new PreferenceUtils(getActivity());
        prefs = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        usernameField = (EditText) rootView.findViewById(R.id.et_username);
        // The keyboard capitalises the first letter of each word.
        usernameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);


        passwordField = (EditText) rootView.findViewById(R.id.et_password);

        final CheckBox passwordCheckBox = (CheckBox) rootView.findViewById(R.id.ch_password);
        passwordCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The password starts masked. Checking the box removes the transformation to show
                // plain text, and unchecking it sets a new mask.
                if (passwordCheckBox.isChecked()) {
                    passwordField.setTransformationMethod(null);
                } else {
                    passwordField.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        });

        signupView = (TextView)

                rootView.findViewById(R.id.tv_signup);

        backgroundImage = (ImageView)
                rootView.findViewById(R.id.img_background);

        forgotPasswordView = (TextView) rootView.findViewById(R.id.frgtpswd);
        Paint paint = new Paint();
        paint.setColor(Color.DKGRAY);
        forgotPasswordView.setPaintFlags(paint.getColor() | Paint.UNDERLINE_TEXT_FLAG);
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(getActivity(), ForgotPasswordActivity.class);
                startActivity(i);
            }
        });
        rememberCheckBox = (CheckBox)

                rootView.findViewById(R.id.checkboxlogin);
        selectLangView = (TextView)
                rootView.findViewById(R.id.btnselectlang);
        selectLangView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                languageDialog.show();
            }
        });
        mFragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = mFragmentManager.beginTransaction();
        signupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // a transaction commits once: each tap begins its own
                mFragmentManager.beginTransaction().replace(R.id.fl_container, new JoinTabFragment()).commit();
            }
        });

        confirmLangButton = (Button) languageDialog.findViewById(R.id.b2);

        cancelLangButton = (Button) languageDialog.findViewById(R.id.b1);
        cancelLangButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageDialog.dismiss();
            }
        });
        englishRadio = (RadioButton) languageDialog.findViewById(R.id.radio0);
        arabicRadio = (RadioButton) languageDialog.findViewById(R.id.radio1);
        confirmLangButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates the app resources' locale, then finishes the activity and starts a fresh
                // LoginActivity so every layout is inflated again in the new language. The choice
                // is stored under LANGUAGE.
                if (englishRadio.isChecked()) {
                    Resources res = getActivity().getResources();
                    // Change locale settings in the app.
                    DisplayMetrics dm = res.getDisplayMetrics();
                    android.content.res.Configuration conf = res.getConfiguration();
                    conf.locale = new Locale("en");//here you can use en,he,fa,el and so on.....
                    res.updateConfiguration(conf, dm);
                    final Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().finish();
                    startActivity(intent);
                    preferenceUtils.saveString(PreferenceUtils.LANGUAGE, "en");
                } else if (arabicRadio.isChecked()) {
                    Resources res = getActivity().getResources();
                    // Change locale settings in the app.
                    DisplayMetrics dm = res.getDisplayMetrics();
                    android.content.res.Configuration conf = res.getConfiguration();
                    conf.locale = new Locale("ar");//here you can use en,he,fa,el and so on.....
                    res.updateConfiguration(conf, dm);
                    final Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().finish();
                    startActivity(intent);
                    preferenceUtils.saveString(PreferenceUtils.LANGUAGE, "ar");
                }
                languageDialog.dismiss();
            }
        });

        loginButton = (Button) rootView.findViewById(R.id.btnlogin);

        loginButton.setOnClickListener(new View.OnClickListener()

        {
            @SuppressLint("HardwareIds")
            @Override
            public void onClick(View v) {

                // Trimmed, then any inner newline becomes a space, so "ann\nlee" is sent as "ann
                // lee".
                usernameInput = usernameField.getText().toString().trim();
                usernameInput = usernameInput.replaceAll("\\n", " ");

                // Saved under USEREMAIL before the blank check, so even an empty entry overwrites
                // the stored value; a status 3 reply later replaces it with the account's email.
                preferenceUtils.saveString(PreferenceUtils.USEREMAIL, usernameInput);
                System.out.println("hjgh" + usernameInput);
                passwordInput = passwordField.getText().toString().trim();
                passwordInput = passwordInput.replaceAll("\\n", " ");

                // Read on every tap, so each attempt posts the current Firebase token.
                loginToken = FirebaseInstanceId.getInstance().getToken();

                telephonyManager = (TelephonyManager) getActivity().getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

                // On a tap without the permission, the system prompt appears and deviceId is not
                // read, so this attempt posts the earlier value. A tap after the grant reads the
                // id.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            permissionRequestCode);
                } else {
                    deviceId = telephonyManager.getDeviceId();

                }
                System.out.println("fghfj" + loginToken);
                System.out.println("sttaaaaaaatussssssINLOGIN" + preferenceUtils.getIntFromPreference(PreferenceUtils.PROFILESTATUS, 0));

                // Both values must be non-blank after trimming; otherwise only the enterallfields
                // toast appears and no request is made.
                if (!usernameInput.equalsIgnoreCase("") && !passwordInput.equalsIgnoreCase("")) {
                    loginUsername = usernameInput;

                    // the fields go in the form body, so the password stays out of the url
                    loginUrl = MainService.url + "webservices/login";
                    System.out.println("login url :" + loginUrl);
                    // A new task is created on each tap because an AsyncTask instance can run only
                    // once. It reads loginUrl, loginUsername, passwordInput, deviceId and
                    // loginToken from the fields set just above.
                    new ExecuteLoginTask().execute(loginUrl);

                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.enterallfields), Toast.LENGTH_LONG).show();
                }

            }
        });
        // The image request starts on every view creation, before the remembered-login check
        // below.
        getImage();

        // A stored IS_REMEMBER of 1 opens HomeActivity at once, and this fragment does not finish
        // its activity here.
        if (preferenceUtils.getIntFromPreference(PreferenceUtils.IS_REMEMBER, 0) == 1) {
            Intent i = new Intent(getActivity(), HomeActivity.class);
            getActivity().startActivity(i);
        }

        return rootView;
    }

    /**
     * Fetches the login and registration image URLs with Retrofit and shows a spinner that cannot
     * be cancelled; both callbacks dismiss it. Only a successful HTTP reply with status 1 changes
     * anything.
     */
    public void getImage() {
        final Retrofit retrofit = Retrofit_funtion_class.getClient();
        API_class service = retrofit.create(API_class.class);
        Call<JsonElement> call = service.getMainImage();
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                progressDialog.dismiss();
                System.out.println("----------------------------------------------------");
                Log.d("Call request", call.request().toString());
                Log.d("Call request header", call.request().headers().toString());
                Log.d("Response raw header", response.headers().toString());
                Log.d("Response raw", String.valueOf(response.raw().body()));
                Log.d("Response code", String.valueOf(response.code()));
                System.out.println("----------------------------------------------------");

                if (response.isSuccessful()) {
                    // The Gson JsonElement is turned back into JSON text and parsed again with
                    // org.json, whose getters throw JSONException on a missing key. That exception
                    // is only logged, and the layout's own background stays.
                    String resp = response.body().toString();
                    Log.d("Regestration", "response  >>" + resp.toString());
                    try {
                        responseJson = new JSONObject(resp);
                        loginStatus = responseJson.getInt("status");
                        if (loginStatus == 1) {

                            JSONObject dataObj = responseJson.getJSONObject("data");
                            loginImageUrl = dataObj.getString("login_image");
                            register_image = dataObj.getString("registration_image");
                            // Picasso shows loginbg as a placeholder while login_image loads into
                            // the background view.
                            Picasso.with(getActivity()).
                                    load(loginImageUrl)
                                    .placeholder(R.drawable.loginbg)
                                    .into(backgroundImage);

                        }


                    } catch (JSONException e) {
                        Log.e("error", e.getMessage());
                    }

                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A network failure only closes the spinner and logs the error.
                progressDialog.dismiss();
                Log.d("Error Call", ">>>>" + call.toString());
                Log.d("Error", ">>>>" + t.toString());
            }
        });
    }
    /**
     * Posts the login form off the main thread, then on the main thread parses the reply, stores
     * user details and routes the user. Its own fields start null in each new instance.
     */
    private class ExecuteLoginTask extends AsyncTask<String, Void, String> {
        String membershipType, expiryDate;

        @Override
        protected String doInBackground(String... params) {
            // The argument given to execute is not read; the URL and all form values come from the
            // fragment's fields. A null result means no JSON came back.
            responseJson = jsonparserget.makeHttpPost(loginUrl, "username", loginUsername, "password", passwordInput,
                    "imei", deviceId, "device_type", "android", "login_token", loginToken);
            if (responseJson != null) {
                responseText = responseJson.toString();
                System.out.println("responseinlogin: " + responseText);
            }
            return responseText;
        }

        @Override
        protected void onPostExecute(String response) {
            // Dismissed first so the spinner always closes, even when the reply is null and
            // nothing else happens.
            progressDialog.dismiss();


            if (responseJson != null) {

                try {
                    // status, message and membership_type are required. If any of them is missing,
                    // the JSONException skips every branch below, but the remember and routing
                    // code still run with the fields as they stand.
                    loginStatus = responseJson.getInt("status");

                    responseMessage = responseJson.getString("message");
                    membershipType = responseJson.getString("membership_type");

                    System.out.println("messageee" + responseMessage);

                    // Status 1 also reads image and country_code, which the 3 and 5 branches do
                    // not, and saves USERCOUNTRY. Every getString here throws if its key is
                    // absent.
                    if (loginStatus == 1) {
                        JSONObject dataObj = responseJson.getJSONObject("data");
                        userid = dataObj.getString("user_id");
                        System.out.println("uidddddd" + userid);
                        firstname = dataObj.getString("firstname");
                        lastname = dataObj.getString("lastname");
                        responseUsername = dataObj.getString("username");
                        userEmail = dataObj.getString("email");
                        userMobile = dataObj.getString("mobile");
                        authLevel = dataObj.getString("auth_level");
                        Country = dataObj.getString("country");
                        userRegion = dataObj.getString("region");
                        userImei = dataObj.getString("imei");
                        userImage = dataObj.getString("image");
                        accountStatus = dataObj.getString("status");
                        usercountry = dataObj.getString("country_code");

                        try {
                            // IMAGE_STATUS becomes 1 when the returned image URL equals the
                            // server's person-dummy.jpg path, and 0 for any other URL.
                            if (userImage.equalsIgnoreCase(MainService.url + "assets/uploads/users/person-dummy.jpg")) {
                                preferenceUtils.saveInt(PreferenceUtils.IMAGE_STATUS, 1);
                            } else {
                                preferenceUtils.saveInt(PreferenceUtils.IMAGE_STATUS, 0);
                            }
                        } catch (Exception e) {
                        }

                        // For a membership_type other than "0", EXP_DATE is written even when
                        // profile_status or expiry_date is absent; in that case this task's
                        // expiryDate is still null. With "0" the stored EXP_DATE is left
                        // unchanged.
                        if (!membershipType.equalsIgnoreCase("0")) {
                            if (responseJson.has("profile_status")) {
                                JSONObject profileObj = responseJson.getJSONObject("profile_status");


                                if (profileObj.has("expiry_date")) {
                                    expiryDate = profileObj.getString("expiry_date");
                                }
                            }
                            preferenceUtils.saveString(PreferenceUtils.EXP_DATE, expiryDate);
                        }

                        preferenceUtils.saveString(PreferenceUtils.USERCOUNTRY, usercountry);
                        preferenceUtils.saveString(PreferenceUtils.USERID, userid);
                        preferenceUtils.saveString(PreferenceUtils.COUNTRY, Country);
                        preferenceUtils.saveString(PreferenceUtils.USERFIRSTNAME, firstname);
                        preferenceUtils.saveString(PreferenceUtils.USERLASTNAME, lastname);

                        preferenceUtils.saveString(PreferenceUtils.USERMOBILE, userMobile);
                        System.out.println("hdvfjha" + responseUsername);


                        // data_required and goto decide the screen in the routing below; for
                        // status 1, data_required must be 0 for the user to leave this screen.
                        dataRequired = responseJson.getInt("data_required");
                        gotoTarget = responseJson.getString("goto");
                        System.out.println("dfghbjkd" + gotoTarget);
                    } else if (loginStatus == 3) {

                        // Status 3 stores the same profile fields as status 1 except image and
                        // country code. It also sets the static email used for the sign-up
                        // hand-off.
                        JSONObject dataObj = responseJson.getJSONObject("data");
                        userid = dataObj.getString("user_id");
                        System.out.println("uidddddd" + userid);
                        firstname = dataObj.getString("firstname");
                        lastname = dataObj.getString("lastname");

                        responseUsername = dataObj.getString("username");
                        userEmail = dataObj.getString("email");
                        userMobile = dataObj.getString("mobile");
                        authLevel = dataObj.getString("auth_level");
                        Country = dataObj.getString("country");
                        userRegion = dataObj.getString("region");
                        userImei = dataObj.getString("imei");
                        accountStatus = dataObj.getString("status");
                        if (!membershipType.equalsIgnoreCase("0")) {
                            if (responseJson.has("profile_status")) {
                                JSONObject profileObj = responseJson.getJSONObject("profile_status");


                                if (profileObj.has("expiry_date")) {
                                    expiryDate = profileObj.getString("expiry_date");
                                }
                            }

                            preferenceUtils.saveString(PreferenceUtils.EXP_DATE, expiryDate);
                        }
                        preferenceUtils.saveString(PreferenceUtils.USERID, userid);
                        preferenceUtils.saveString(PreferenceUtils.COUNTRY, Country);
                        preferenceUtils.saveString(PreferenceUtils.USERFIRSTNAME, firstname);
                        preferenceUtils.saveString(PreferenceUtils.USERLASTNAME, lastname);

                        preferenceUtils.saveString(PreferenceUtils.USERMOBILE, userMobile);
                        System.out.println("hdvfjha" + responseUsername);


                        dataRequired = responseJson.getInt("data_required");
                        gotoTarget = responseJson.getString("goto");
                        System.out.println("dfghbjkd" + gotoTarget);
                        email = userEmail;
                        System.out.println("dvfhdsgfsd" + userEmail);
                        System.out.println("emaillllllllllll252l" + email);


                    } else if (loginStatus == 5) {
                        // Status 5 repeats the status 3 steps; its email is later passed to the
                        // verification screen.
                        JSONObject dataObj = responseJson.getJSONObject("data");
                        userid = dataObj.getString("user_id");
                        System.out.println("uidddddd" + userid);
                        firstname = dataObj.getString("firstname");
                        lastname = dataObj.getString("lastname");
                        responseUsername = dataObj.getString("username");
                        userEmail = dataObj.getString("email");
                        userMobile = dataObj.getString("mobile");
                        authLevel = dataObj.getString("auth_level");
                        Country = dataObj.getString("country");
                        userRegion = dataObj.getString("region");
                        userImei = dataObj.getString("imei");
                        accountStatus = dataObj.getString("status");
                        Log.e("userEmail: ", userEmail);
                        if (!membershipType.equalsIgnoreCase("0")) {
                            if (responseJson.has("profile_status")) {
                                JSONObject profileObj = responseJson.getJSONObject("profile_status");
                                if (profileObj.has("expiry_date")) {
                                    expiryDate = profileObj.getString("expiry_date");
                                }
                            }
                            preferenceUtils.saveString(PreferenceUtils.EXP_DATE, expiryDate);
                        }
                        preferenceUtils.saveString(PreferenceUtils.USERID, userid);
                        preferenceUtils.saveString(PreferenceUtils.COUNTRY, Country);
                        preferenceUtils.saveString(PreferenceUtils.USERFIRSTNAME, firstname);
                        preferenceUtils.saveString(PreferenceUtils.USERLASTNAME, lastname);
                        preferenceUtils.saveString(PreferenceUtils.USERMOBILE, userMobile);
                        System.out.println("hdvfjha" + responseUsername);

                        dataRequired = responseJson.getInt("data_required");
                        gotoTarget = responseJson.getString("goto");
                        System.out.println("dfghbjkd" + gotoTarget);
                        email = userEmail;
                        System.out.println("dvfhdsgfsd" + userEmail);
                        System.out.println("emaillllllllllll252l" + email);
                    }


                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // Runs for any non-null reply, successful or not: the checkbox state is stored and
                // FIRSTTIMELOGIN is set to "true".
                if (rememberCheckBox.isChecked()) {
                    preferenceUtils.saveInt(PreferenceUtils.IS_REMEMBER, 1);
                } else {
                    preferenceUtils.saveInt(PreferenceUtils.IS_REMEMBER, 0);
                }
                preferenceUtils.saveString(PreferenceUtils.FIRSTTIMELOGIN, "true");
                Calendar c = Calendar.getInstance();
                System.out.println("Current time => " + c.getTime());
                SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
                String formattedDate = df.format(c.getTime());
                System.out.println("hfgbhfjk" + formattedDate);

                // Routing needs both values. Status 1 with data_required 0 goes to HomeActivity
                // when goto equals home ignoring case, and to MemberShipActivity otherwise; for
                // example, status 1, data_required 0 and goto "HOME" open HomeActivity.
                if (loginStatus == 1 && dataRequired == 0) {

                    if (gotoTarget.equalsIgnoreCase("home")) {
                        Toast.makeText(getActivity(), responseMessage, Toast.LENGTH_LONG).show();
                        startActivity(new Intent(getActivity(), HomeActivity.class));
                    } else {
                        Toast.makeText(getActivity(), responseMessage, Toast.LENGTH_LONG).show();
                        Intent i = new Intent(getActivity(), MemberShipActivity.class);
                        startActivity(i);
                    }
                    // The login activity is finished after the start, and IS_REMEMBER is set to 1
                    // whatever the checkbox said, so the next onCreateView goes straight to
                    // HomeActivity.
                    getActivity().finish();
                    preferenceUtils.saveInt(PreferenceUtils.IS_REMEMBER, 1);
                } else

                if (loginStatus == 3 && dataRequired == 1) {
                    // Status 3 with data_required 1 stays in this activity and swaps in the
                    // sign-up tab through data. The account's email then replaces the typed
                    // username under USEREMAIL.
                    Toast.makeText(getActivity(), responseMessage, Toast.LENGTH_LONG).show();
                    email = userEmail;
                    data(userEmail, userid);
                    System.out.println("emailllllllllllll" + email);
                    preferenceUtils.saveString(PreferenceUtils.USEREMAIL, userEmail);
                } else if (loginStatus == 5 && dataRequired == 0) {
                    Toast.makeText(getActivity(), responseMessage, Toast.LENGTH_LONG).show();

                    // Status 5 with data_required 0 opens VerificationCodeActivity with the email
                    // as the "email" extra; this activity stays open beneath it.
                    Intent i = new Intent(getActivity(), VerificationCodeActivity.class);
                    i.putExtra("email", userEmail);
                    startActivity(i);


                } else {
                    // Any other combination, such as status 1 with data_required 1 or an unknown
                    // status, only shows the server's message.
                    Toast.makeText(getActivity(), responseMessage, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A new dialog per task, stored in the field so onPostExecute can dismiss the one
            // shown here. It cannot be cancelled, so the form is blocked until the reply arrives.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /** An invited sub-user completes the account on the sign-up form, with the e-mail filled and locked. */
    @Override
    public void data(String email, String userid) {
        JoinTabFragment join = new JoinTabFragment();
        // commitNow runs the replace at once, so join is attached before join.data is called; with
        // commit the transaction would still be pending at that point.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, join).commitNow();
        join.data(email, userid);
    }
}
