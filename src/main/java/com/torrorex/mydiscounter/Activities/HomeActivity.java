/*
 * Runs the main signed-in screen: a right-side navigation drawer whose items swap fragments into
 * one frame, a toolbar whose views are exposed through public static fields, and a language dialog
 * that resets the app locale and relaunches the activity. onCreate reapplies the saved language,
 * starts two services, asks for phone-state and location permissions, reads the device location,
 * and picks the first screen from the "position" extra. Fragments never go on the back stack, so
 * onBackPressed itself returns secondary screens to MainHome or asks before leaving. Sign-out
 * sends a logout request in an AsyncTask, clears preferences but writes back MainHome's profile
 * status and PIN, and opens LoginActivity.
 */
package com.torrorex.mydiscounter.Activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.torrorex.mydiscounter.Fragments.Favourites;
import com.torrorex.mydiscounter.Fragments.GPSTracker;
import com.torrorex.mydiscounter.Fragments.Help;
import com.torrorex.mydiscounter.Fragments.MainHome;
import com.torrorex.mydiscounter.Fragments.Notifications;
import com.torrorex.mydiscounter.Fragments.PlaceOrderDetails;
import com.torrorex.mydiscounter.Fragments.Profile;
import com.torrorex.mydiscounter.Fragments.RateUs;
import com.torrorex.mydiscounter.Fragments.Share;
import com.torrorex.mydiscounter.Fragments.privacypolicy;
import com.torrorex.mydiscounter.Fragments.termsofservice;
import com.torrorex.mydiscounter.MyService;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.GPSTrackerService;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.NotificationUtils;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    public static final int MY_REQUEST_CODE = 2;
    /**
     * These public static views are assigned in onCreate and stay null until it runs; each new
     * HomeActivity overwrites them, so they refer to the most recently created instance.
     */
    public static DrawerLayout mDrawerLayout;
    public static ImageView toolbarcountryimage, settingsicon, drawericon, toolbarimg;
    /**
     * Loaded from preferences in onCreate, with "" when nothing is stored; userid goes into the
     * logout URL and usercountry is handed to Help as "countrycode".
     */
    public static String userid, countryname, usercountry;
    Fragment currentFragment;
    public static RelativeLayout cartimagelayout;
    public static ActionBar nvdactionBar;
    Bundle extras;
    public static TextView title, cartcount;
    public static TextView toolbarttitle;
    public static RecyclerView rv_settinglist;
    NavigationView navigationView;
    public static Toolbar toolbar;
    GPSTracker gpsTracker;
    Button confirmButton, cancelButton;
    RadioButton englishRadio, arabicRadio;
    public static Dialog languageDialog;
    /**
     * Counts back presses made while the frame holds a screen other than the listed secondary
     * ones; the exit prompt appears once it reaches 2.
     */
    int backPressCount = 0;
    PreferenceUtils preferenceUtils;
    /**
     * Filled once in onCreate from GPSTracker; a static double is 0.0 before that.
     */
    public static double latitude;
    public static double longitude;
    /**
     * Request code for the location permission request in onCreate.
     */
    private static int GRANT_LOC_ACCESS = 800;
    //for telephone imei number
    TelephonyManager telephonyManager;
    /**
     * logoutUrl is built at sign-out; imei is read only when phone-state permission was already
     * granted in onCreate, otherwise it stays null.
     */
    String logoutUrl, imei;
    /**
     * Created in logouttask.onPreExecute and dismissed either in onPostExecute or in onDestroy.
     */
    ProgressDialog progressDialog;
    String logoutResponse;
    /**
     * Written on the logout task's background thread.
     */
    JSONObject logoutJsonResponse;

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    String fcmToken;
    //for phone permission
    int phoneStateRequestCode = 650;
    /**
     * Integer extra that chooses the initial screen; 0 when the extra is absent.
     */
    int position;
    /**
     * Saved language code, "en" or "ar" from the dialog, or "" when none was chosen.
     */
    String language;

    /**
     * Replaces whatever is in the frame without adding to the back stack, so back presses never
     * pop transactions and are handled only by onBackPressed. A fragment replaced within the same
     * batch (the first MainHome of onCreate) is never created.
     */
    public void change(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.replace(R.id.framelayout, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Wires the buttons and radios inside languageDialog, so languageDialog must already have its
     * content view set; onCreate calls this right after setContentView on the dialog.
     */
    public void language_selection() {
        // b2 is the confirm button and b1 the cancel button in the langselect layout.
        confirmButton = (Button) languageDialog.findViewById(R.id.b2);
        cancelButton = (Button) languageDialog.findViewById(R.id.b1);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageDialog.dismiss();
            }
        });
        englishRadio = (RadioButton) languageDialog.findViewById(R.id.radio0);
        arabicRadio = (RadioButton) languageDialog.findViewById(R.id.radio1);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes the locale on the app-wide Resources, then relaunches this activity so
                // every layout inflates again with the new strings. The saved LANGUAGE is read
                // back and reapplied in onCreate.
                if (englishRadio.isChecked()) {
                    Context context = getApplicationContext();
                    Resources resources = context.getResources();
                    DisplayMetrics dm = resources.getDisplayMetrics();
                    Configuration conf = resources.getConfiguration();
                    conf.locale = new Locale("en");
                    resources.updateConfiguration(conf, dm);
                    Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                    // Although written after finish(), this save still runs before the new
                    // instance's onCreate reads LANGUAGE, because that onCreate cannot start until
                    // this click handler returns on the main thread.
                    preferenceUtils.saveString(PreferenceUtils.LANGUAGE, "en");

                } else if (arabicRadio.isChecked()) {
                    Context context = getApplicationContext();
                    Resources resources = context.getResources();
                    DisplayMetrics dm = resources.getDisplayMetrics();
                    Configuration conf = resources.getConfiguration();
                    conf.locale = new Locale("ar");
                    resources.updateConfiguration(conf, dm);
                    Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                    preferenceUtils.saveString(PreferenceUtils.LANGUAGE, "ar");
                }
                // Also runs when neither radio is checked, closing the dialog with the locale
                // unchanged.
                languageDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With no back stack, this is simply the fragment that change last put in the frame.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.framelayout);
        System.out.println("/t/t/t************* current fragment   " + fragment);
        // Any of these secondary screens returns to a fresh MainHome with no arguments and shows
        // the toolbar again; the app is not left.
        if (((fragment instanceof Favourites)) || ((fragment instanceof Notifications)) ||
                ((fragment instanceof Profile)) || ((fragment instanceof Help)) ||
                ((fragment instanceof Share)) || ((fragment instanceof RateUs)) ||
                ((fragment instanceof termsofservice)) || ((fragment instanceof privacypolicy)) ||
                ((fragment instanceof PlaceOrderDetails))) {
            currentFragment = new MainHome();
            toolbar.setVisibility(View.VISIBLE);
            change(currentFragment);
        } else {
            // On MainHome or any unlisted fragment, the first press does nothing; the second press
            // (count 2) and every later one show the exit prompt.
            backPressCount++;
            if (backPressCount >= 2) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(HomeActivity.this, R.style.MyDialogTheme);
                builder.setMessage(getResources().getString(R.string.areyouwantexit))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // finishAffinity finishes this activity and the ones below it in
                                // the task that share its affinity.
                                finishAffinity();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw under a translucent status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        preferenceUtils = new PreferenceUtils(getApplicationContext());
        // An empty string means no language was ever picked, so the device locale is kept.
        language = preferenceUtils.getStringFromPreference(PreferenceUtils.LANGUAGE, "");
        // Reapplies a stored language choice before the layout, toolbar and drawer menu inflate.
        // Objects.equals needs API 19, which is why the KITKAT check comes first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !Objects.equals(language, "")) {
            Context context = getApplicationContext();
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration conf = resources.getConfiguration();
            conf.locale = new Locale(language);
            resources.updateConfiguration(conf, dm);
        }
        // Inflated only after the locale update, so the layout's strings use the chosen language.
        setContentView(R.layout.activity_home);

        Intent intent = new Intent(this, MyService.class);
        System.out.println("calling"+intent);
        // Both MyService and GPSTrackerService are started on every onCreate, including the
        // relaunch after a language change.
        startService(intent);
        startService(new Intent(this, GPSTrackerService.class));

        nvdactionBar = getSupportActionBar();
        countryname = preferenceUtils.getStringFromPreference(PreferenceUtils.COUNTRY, "");
        userid = preferenceUtils.getStringFromPreference(PreferenceUtils.USERID, "");
        usercountry = preferenceUtils.getStringFromPreference(PreferenceUtils.USERCOUNTRY, "");
        System.out.println("davfbhjda" + countryname);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // rv_settinglist lives inside the drawer's first header view, not in the activity layout.
        View hView = navigationView.getHeaderView(0);
        rv_settinglist = (RecyclerView) hView.findViewById(R.id.rv_settinglist);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list shows the menu icons in their own colours instead of a uniform tint.
        navigationView.setItemIconTintList(null);
        //for telephone imei number
        telephonyManager = (TelephonyManager) this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        //for phone permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // The request answers asynchronously, so when it has to be asked, imei stays unset for
            // this launch.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, phoneStateRequestCode);
        } else {
            //for telephone imei number
            imei = telephonyManager.getDeviceId();
        }



        toolbar = findViewById(R.id.tool);
        setSupportActionBar(toolbar);
        toolbarcountryimage = toolbar.findViewById(R.id.toolbarcountryimage);

        toolbarimg = toolbar.findViewById(R.id.toolbarimage);
        cartcount = toolbar.findViewById(R.id.cartcount);
        cartimagelayout = toolbar.findViewById(R.id.relativelayoutcart);
        Fragment fragment = new MainHome();
        // Puts MainHome in the frame first; a branch below may replace it in the same pass.
        change(fragment);
        // The request is made only when neither location permission is held; having either one
        // skips it.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, GRANT_LOC_ACCESS);

        }
        // Created right after the request is sent, so on a first launch the user has not answered
        // yet and the coordinates are whatever GPSTracker returns at this moment.
        gpsTracker = new GPSTracker(this);
        latitude = gpsTracker.getLatitude();
        longitude = gpsTracker.getLongitude();
        System.out.println("sttaaaaaaatussssss" + preferenceUtils.getIntFromPreference(PreferenceUtils.PROFILESTATUS, 0));

        System.out.println("dnfsdkl" + extras);
        extras = getIntent().getExtras();
        if (extras != null) {
            // getInt gives 0 for a missing key, which matches no branch below and leaves the
            // MainHome from above.
            position = extras.getInt("position");
            System.out.println("sdjfjhsbfgjhbsdf " + position);
            // These codes reuse the drawer's MainHome "pos" values: 9 opens pos 2 (notifications),
            // 1122 pos 3 (profile), 2211 pos 1 (favourites), and 1133 opens PlaceOrderDetails;
            // each hides the toolbar.
            if (position == 9) {
                Bundle bundle = new Bundle();
                bundle.putInt("pos", 2);
                toolbar.setVisibility(View.GONE);
                currentFragment = new MainHome();
                currentFragment.setArguments(bundle);
                change(currentFragment);
            } else if (position == 1122) {
                Bundle bundle = new Bundle();
                bundle.putInt("pos", 3);
                toolbar.setVisibility(View.GONE);
                currentFragment = new MainHome();
                currentFragment.setArguments(bundle);
                change(currentFragment);
                // A payment for a plan with sub-users passes their number; they are added next.
                if (extras.getInt("usercount") > 0) {
                    // usercount defaults to 0 when absent, so addusersActivity opens only when a
                    // positive count was passed.
                    startActivity(new Intent(this, addusersActivity.class).putExtra("adduserscount", extras.getInt("usercount")));
                }
            } else if (position == 2211) {
                Bundle bundle = new Bundle();
                bundle.putInt("pos", 1);
                toolbar.setVisibility(View.GONE);
                currentFragment = new MainHome();
                currentFragment.setArguments(bundle);
                change(currentFragment);

            } else if (position == 1133) {
                toolbar.setVisibility(View.GONE);
                currentFragment = new PlaceOrderDetails();
                change(currentFragment);
            }
        } else {
            ///for default fragment
            Bundle bundle = new Bundle();
            bundle.putInt("pos", 0);
            new MainHome().setArguments(bundle);
            change(fragment);
        }
        // Rebuilt on each onCreate, so the static field holds the dialog of the newest instance
        // that the drawer's language item shows.
        languageDialog = new Dialog(HomeActivity.this);
        languageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view must be set before language_selection looks up its buttons.
        languageDialog.setContentView(R.layout.langselect);
        languageDialog.setCanceledOnTouchOutside(false);
        // With both cancel paths off, only the dialog's own two buttons close it.
        languageDialog.setCancelable(false);
        language_selection();


    }

    @Override
    protected void onDestroy() {
        // Sign-out finishes this activity while the logout call may still run, so its progress
        // dialog is dismissed here rather than after the window is gone.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override

    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();
        Bundle bundle = new Bundle();
        // Unlike the other fragment items, offers leaves the toolbar visibility as it is, and the
        // shown code sets it visible again only in onBackPressed.
        if (id == R.id.nav_offers) {
            currentFragment = new MainHome();
            bundle.putInt("pos", 0);
            currentFragment.setArguments(bundle);
            change(currentFragment);
            Log.e("clicked", "clickededddd...yes");
        } else if (id == R.id.nav_favourite) {
            // Favourites, notifications and profile all open MainHome; only the "pos" argument (1,
            // 2, 3) tells it which view to show.
            toolbar.setVisibility(View.GONE);
            currentFragment = new MainHome();
            bundle.putInt("pos", 1);
            currentFragment.setArguments(bundle);
            change(currentFragment);
        } else if (id == R.id.nav_notification) {
            toolbar.setVisibility(View.GONE);
            currentFragment = new MainHome();
            bundle.putInt("pos", 2);
            currentFragment.setArguments(bundle);
            change(currentFragment);
        } else if (id == R.id.nav_profile) {
            toolbar.setVisibility(View.GONE);
            currentFragment = new MainHome();
            bundle.putInt("pos", 3);
            currentFragment.setArguments(bundle);
            change(currentFragment);
        } else if (id == R.id.nav_deliveryservice) {
            toolbar.setVisibility(View.GONE);
            currentFragment = new PlaceOrderDetails();
            change(currentFragment);
        } else if (id == R.id.nav_codservice) {
            // Opens a separate activity; the frame and toolbar here are left unchanged.
            Intent intent = new Intent(this, COD_request.class);
            startActivity(intent);
        } else if (id == R.id.nav_help) {
            toolbar.setVisibility(View.GONE);
            currentFragment = new Help();
            // Help receives the user's stored country under the "countrycode" key.
            bundle.putString("countrycode", usercountry);
            currentFragment.setArguments(bundle);
            change(currentFragment);
        } else if (id == R.id.nav_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // Shares plain text naming the app with its store link.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "My Discounter: https://play.google.com/store/apps/details?id=com.torrorex.mydiscounter");

            sendIntent.setType("text/plain");

            // The chooser lets the user pick the app that receives the text.
            Intent shareIntent = Intent.createChooser(sendIntent, "Share via");
            startActivity(shareIntent);
        } else if (id == R.id.nav_rateus) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.torrorex.mydiscounter"));
            startActivity(intent);


        } else if (id == R.id.nav_termsofuse) {
            toolbar.setVisibility(View.GONE);
            currentFragment = new termsofservice();
            change(currentFragment);

        } else if (id == R.id.nav_privacypolicy) {
            toolbar.setVisibility(View.GONE);
            currentFragment = new privacypolicy();
            change(currentFragment);
        } else if (id == R.id.nav_language) {
            // Shows the dialog built in onCreate; its buttons were wired by language_selection.
            languageDialog.show();
        } else if (id == R.id.nav_signout) {
            fcmToken = FirebaseInstanceId.getInstance().getToken();
            // userid and imei are concatenated as they are, without URL encoding; a null imei
            // appears as the text "null".
            logoutUrl = MainService.url + "webservices/logout_time?user_id=" + userid + "&imei=" + imei;
            System.out.println("home" + logoutUrl);
            NotificationUtils notificationUtils = new NotificationUtils(HomeActivity.this);
            // Notifications are cleared whether or not the logout request can be sent.
            notificationUtils.clearNotifications(HomeActivity.this);
            // Offline, no logout request is sent, but the local sign-out below still runs.
            if (new CheckNetwork(HomeActivity.this).isNetworkAvailable()) {
                new logouttask().execute(logoutUrl);
            } else {
                Toast.makeText(this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
            }
            // logOut runs first, then profile status and PIN taken from MainHome's static fields
            // are written back, so those two values remain stored after sign-out.
            preferenceUtils.logOut();

            preferenceUtils.saveInt(PreferenceUtils.PROFILESTATUS, MainHome.profilestatus);
            preferenceUtils.saveString(PreferenceUtils.USERPIN, MainHome.userpin);
            System.out.println("cvgvjbkhkj" + preferenceUtils.getIntFromPreference(PreferenceUtils.PROFILESTATUS, 0));
            // Only MyService is stopped here; GPSTrackerService, also started in onCreate, is not
            // touched.
            stopService(new Intent(HomeActivity.this, MyService.class));

            Intent intent = new Intent(this, LoginActivity.class);
            // CLEAR_TOP clears activities only when LoginActivity is already in the task, so this
            // activity finishes itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        }
        // Reached by every branch, including sign-out after finish(); the drawer is closed from
        // the right edge.
        mDrawerLayout.closeDrawer(Gravity.RIGHT);
        // Returning true marks the tapped item as selected.
        return true;
    }

    /**
     * Sends the logout GET off the main thread behind a non-cancelable progress dialog; the
     * response text is logged and returned.
     */
    private class logouttask extends AsyncTask<String, String, String> {
        protected String requestLogout(String... urls) {
            // Reads the logoutUrl field, not the urls argument; execute is given the same string.
            logoutJsonResponse = jsonparserget.makeHttpRequest(logoutUrl);
            logoutResponse = logoutJsonResponse.toString();
            System.out.println("logoutResponse: " + logoutResponse);
            return logoutResponse;
        }


        protected void hideProgress(String responseText) {
            // Dismisses the dialog created in onPreExecute; when sign-out has already finished the
            // activity, onDestroy has dismissed it first.
            progressDialog.dismiss();

        }

        @Override
        protected String doInBackground(String... strings) {
            return requestLogout(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            hideProgress(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the activity's field so onDestroy can dismiss it.
            progressDialog = new ProgressDialog(HomeActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
