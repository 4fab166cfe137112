/*
 * Builds the rows of the side navigation drawer and turns a tap on a row into navigation. Each
 * bind reads the saved language and membership flag from preferences, then attaches a listener
 * that maps the row's adapter position to one action: swapping a fragment into the activity's
 * frame through change, starting another activity, opening a share chooser or store page, showing
 * the language dialog, or logging out. Logout sends a background GET to the logout endpoint while
 * local preferences are reset and the login screen starts. Fields such as preferences, language
 * and logoutUrl are shared by every row and by the inner classes, and each bind or tap overwrites
 * them.
 */
package com.torrorex.mydiscounter.Adapters;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;
import com.torrorex.mydiscounter.Activities.COD_request;
import com.torrorex.mydiscounter.Activities.CheckNetwork;
import com.torrorex.mydiscounter.Activities.HomeActivity;
import com.torrorex.mydiscounter.Activities.LoginActivity;
import com.torrorex.mydiscounter.DataModels.NavigationMenuModel;
import com.torrorex.mydiscounter.Fragments.Help;
import com.torrorex.mydiscounter.Fragments.MainHome;
import com.torrorex.mydiscounter.Fragments.PlaceOrderDetails;
import com.torrorex.mydiscounter.Fragments.privacypolicy;
import com.torrorex.mydiscounter.Fragments.termsofservice;
import com.torrorex.mydiscounter.MyService;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.NotificationUtils;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.ViewHolder> {
    public static FragmentManager mFragmentManager;
    /**
     * Serves as the context for dialogs and intents and as the fragment host through
     * getSupportFragmentManager; Language and logout finish it after starting the next screen.
     */
    HomeActivity activity;
    /**
     * Overwritten by each tap that opens a fragment, just before that fragment is passed to
     * change.
     */
    Fragment currentFragment;
    /**
     * These three are rewritten by every populate call, so Language and logout use the values read
     * during the most recent bind, and they stay null until the first row is bound.
     */
    PreferenceUtils preferences;
    String language,membershipActivation;

    /**
     * logoutUrl is set by the logout tap just before logouttask starts; the task reads this field,
     * not its execute argument.
     */
    String logoutUrl,logoutResponse,fcmToken,imei;
    /**
     * Written on the background thread by request with the parsed reply of the logout call.
     */
    JSONObject response;
    /**
     * Row i shows entry i of this list, and the same index picks the action its tap runs, so the
     * list order must match the position tables in populate.
     */
    private List<NavigationMenuModel> pressModels;
    public NavigationAdapter(HomeActivity activity, List<NavigationMenuModel> pressModels) {
        this.activity=activity;
        this.pressModels=pressModels;
    }

    /**
     * Swaps the whole list and redraws every row; actions follow position, so a new list has to
     * keep the same entry order.
     */
    public void notifyAdapter(List<NavigationMenuModel> press)
    {

        this.pressModels = press;
        notifyDataSetChanged();
    }

    @Override
    public NavigationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // while leaving it to RecyclerView to add the view.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.navigationmenuadapter, parent, false);

        return new NavigationAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NavigationAdapter.ViewHolder holder, int position) {
        // populate runs on every bind, so a recycled holder gets its title, icon and listener
        // replaced each time.
        NavigationMenuModel press = pressModels.get(position);
        holder.populate(press);
    }

    @Override
    public int getItemCount() {
        return pressModels.size();
    }

    /**
     * Reads the device id for the logout call as HomeActivity reads it, when the phone permission
     * is held; without it imei keeps its value (null until a read).
     */
    private void readDeviceId() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            imei = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
    }

    /**
     * Looks up the title and icon views once per inflated row, so rebinding only sets their
     * contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_nav);
            iconView = (ImageView) itemView.findViewById(R.id.img_navicon);
        }

        /**
         * Sets title and icon, then installs one of two click tables chosen by the membership
         * flag; as the flag is read at bind time, a change in membership only shows once rows are
         * bound again.
         */
        public void populate(final NavigationMenuModel model) {

            preferences = new PreferenceUtils(activity);
            language=preferences.getStringFromPreference(PreferenceUtils.LANGUAGE, "");
            // An empty default means a missing flag counts like any value other than "1" and
            // selects the twelve-entry table that includes the COD request row.
            membershipActivation=preferences.getStringFromPreference(PreferenceUtils.MEMBERSHIP_ACTIVATION,"");
            titleView.setText(model.getTitle());
            // Active members have no COD request entry, so the menu positions shift by one
            if (membershipActivation.equals("1"))
            {
                titleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Read at tap time rather than bind time so it matches the row's current
                        // place; a row being removed yields -1, which falls to the final else and
                        // returns without any action.
                        int position = getAdapterPosition();
                        Bundle b = new Bundle();

                        // Rows 0 to 2 all open MainHome and differ only in the "pos" argument,
                        // which is position plus one: row 2 sends pos 3.
                        if (position == 0) {
                            // The shared toolbar is hidden before each fragment swap; the entries
                            // that start other screens leave it as it is.
                            HomeActivity.toolbar.setVisibility(View.GONE);
                            currentFragment = new MainHome();
                            b.putInt("pos", 1);
                            currentFragment.setArguments(b);
                            change(currentFragment);
                        } else if (position == 1) {
                            HomeActivity.toolbar.setVisibility(View.GONE);
                            currentFragment = new MainHome();
                            b.putInt("pos", 2);
                            currentFragment.setArguments(b);
                            change(currentFragment);

                        }  else if (position == 2) {
                            HomeActivity.toolbar.setVisibility(View.GONE);
                            currentFragment = new MainHome();
                            b.putInt("pos", 3);
                            currentFragment.setArguments(b);
                            change(currentFragment);

                        }
                        else if (position == 3) {
                            HomeActivity.toolbar.setVisibility(View.GONE);
                            // Opened without an arguments bundle, unlike MainHome and Help.
                            currentFragment = new PlaceOrderDetails();
                            change(currentFragment);

                        }
                        else if (position == 4) {
                            HomeActivity.toolbar.setVisibility(View.GONE);
                            currentFragment = new Help();
                            // Help receives the user's country taken from HomeActivity under the
                            // key "countrycode".
                            b.putString("countrycode", HomeActivity.usercountry);
                            currentFragment.setArguments(b);
                            change(currentFragment);

                        }
                        else if (position == 5) {
                            // A plain-text ACTION_SEND wrapped in a chooser, so the user picks the
                            // app that shares the install text.
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.putExtra(Intent.EXTRA_TEXT, "Please click on the link to install the MyDiscounter Application : \n" +
                                    "http://app.example/webservices/shared_browser");
                            share.setType("text/plain");
                            activity.startActivity(Intent.createChooser(share, "Share via"));
                        }
                        else if (position == 6) {

                            // ACTION_VIEW on the store page lets the system pick a handler for it.
                            Intent rateIntent = new Intent(
                                    android.content.Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.torrorex.mydiscounter"));
                            activity.startActivity(rateIntent);
                        }
                        else if (position == 7) {
                            HomeActivity.toolbar.setVisibility(View.GONE);
                            currentFragment = new termsofservice();
                            change(currentFragment);

                        }
                        else if (position == 8) {
                            HomeActivity.toolbar.setVisibility(View.GONE);
                            currentFragment = new privacypolicy();
                            change(currentFragment);

                        }
                        else if (position == 9) {
                            // Returns early so the drawer stays open behind the dialog; Language
                            // itself restarts the activity if a choice is applied.
                            Language();
                            return;
                        }
                        else {
                            // Only 10 logs out here; any other value reaching this else, such as
                            // -1, just returns.
                            if (position == 10) {
                                // The token is stored in a field, but the URL built below carries
                                // only the user id and the device id.
                                fcmToken = FirebaseInstanceId.getInstance().getToken();
                                readDeviceId();
                                // Built by plain concatenation, so with no phone permission imei
                                // stays null and the query ends in imei=null.
                                logoutUrl=MainService.url+"webservices/logout_time?user_id="+HomeActivity.userid+"&imei="+imei;
                                System.out.println("home"+logoutUrl);

                                NotificationUtils notificationUtils=new NotificationUtils(activity);
                                notificationUtils.clearNotifications(activity);

                                // The network check only decides whether the server is told; the
                                // local logout below runs either way.
                                if (new CheckNetwork(activity).isNetworkAvailable()) {
                                    logouttask postTask = new NavigationAdapter.logouttask();
                                    postTask.execute(logoutUrl);

                                } else {
                                    Toast.makeText(activity, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
                                }
                                // The two saves run after logOut, so profile status and pin are
                                // written from MainHome's static fields as they stand at this
                                // moment.
                                preferences.logOut();
                                preferences.saveInt(PreferenceUtils.PROFILESTATUS, MainHome.profilestatus);
                                preferences.saveString(PreferenceUtils.USERPIN, MainHome.userpin);
                                System.out.println("cvgvjbkhkj" + preferences.getIntFromPreference(PreferenceUtils.PROFILESTATUS, 0));
                                // Stops the background service so it does not keep running for a
                                // logged-out user.
                                activity.stopService(new Intent(activity, MyService.class));
                                Intent i = new Intent(activity, LoginActivity.class);
                                // CLEAR_TOP only removes activities above an existing
                                // LoginActivity in the task, so HomeActivity finishes itself.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.startActivity(i);
                                activity.finish();
                            }
                            // Skips closing the drawer, since either the activity is finishing or
                            // the tap did nothing.
                            return;
                        }

                        // Reached only by the fragment, share and rate branches; the drawer is
                        // closed on the right edge.
                        HomeActivity.mDrawerLayout.closeDrawer(Gravity.RIGHT);
                    }

                });
            }
            else
            {
                // Same table as for members except that row 4 opens the COD request screen, so
                // each later entry sits one row lower: Help at 5 through logout at 11.
                titleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        int position = getAdapterPosition();
                        Bundle b = new Bundle();

                        if (position == 0) {
                            HomeActivity.toolbar.setVisibility(View.GONE);
                            currentFragment = new MainHome();
                            b.putInt("pos", 1);
                            currentFragment.setArguments(b);
                            change(currentFragment);
                        } else if (position == 1) {
                            HomeActivity.toolbar.setVisibility(View.GONE);
                            currentFragment = new MainHome();
                            b.putInt("pos", 2);
                            currentFragment.setArguments(b);
                            change(currentFragment);

                        }  else if (position == 2) {
                            HomeActivity.toolbar.setVisibility(View.GONE);
                            currentFragment = new MainHome();
                            b.putInt("pos", 3);
                            currentFragment.setArguments(b);
                            change(currentFragment);

                        }

                        else if (position == 3) {
                            HomeActivity.toolbar.setVisibility(View.GONE);
                            currentFragment = new PlaceOrderDetails();
                            change(currentFragment);

                        }
                        else if (position == 4) {
                            // Started as its own activity, not swapped in as a fragment, so the
                            // toolbar is left as it is.
                            Intent intent = new Intent(activity,COD_request.class);
                            activity.startActivity(intent);
                        }

                        else if (position == 5) {
                            HomeActivity.toolbar.setVisibility(View.GONE);
                            currentFragment = new Help();
                            b.putString("countrycode", HomeActivity.usercountry);
                            currentFragment.setArguments(b);
                            change(currentFragment);

                        }
                        else if (position == 6) {
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.putExtra(Intent.EXTRA_TEXT, "Please click on the link to install the MyDiscounter Application : \n" +
                                    "http://app.example/webservices/shared_browser");
                            share.setType("text/plain");
                            activity.startActivity(Intent.createChooser(share, "Share via"));
                        }
                        else if (position == 7) {

                            Intent rateIntent = new Intent(
                                    android.content.Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.torrorex.mydiscounter"));
                            activity.startActivity(rateIntent);
                        }
                        else if (position == 8) {
                            HomeActivity.toolbar.setVisibility(View.GONE);
                            currentFragment = new termsofservice();
                            change(currentFragment);

                        }
                        else if (position == 9) {
                            HomeActivity.toolbar.setVisibility(View.GONE);
                            currentFragment = new privacypolicy();
                            change(currentFragment);

                        }
                        else if (position == 10) {
                            // Returns before closing the drawer, as in the member table.
                            Language();
                            return;
                        }
                        else {
                            // Row 11 logs out; any other position landing here, such as -1,
                            // returns without doing anything.
                            if (position == 11) {
                                fcmToken = FirebaseInstanceId.getInstance().getToken();
                                readDeviceId();
                                logoutUrl=MainService.url+"webservices/logout_time?user_id="+HomeActivity.userid+"&imei="+imei;
                                System.out.println("home"+logoutUrl);

                                NotificationUtils notificationUtils=new NotificationUtils(activity);
                                notificationUtils.clearNotifications(activity);

                                if (new CheckNetwork(activity).isNetworkAvailable()) {
                                    logouttask postTask = new NavigationAdapter.logouttask();
                                    postTask.execute(logoutUrl);

                                } else {
                                    Toast.makeText(activity, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
                                }
                                preferences.logOut();
                                preferences.saveInt(PreferenceUtils.PROFILESTATUS, MainHome.profilestatus);
                                preferences.saveString(PreferenceUtils.USERPIN, MainHome.userpin);
                                System.out.println("cvgvjbkhkj" + preferences.getIntFromPreference(PreferenceUtils.PROFILESTATUS, 0));
                                activity.stopService(new Intent(activity, MyService.class));
                                Intent i = new Intent(activity, LoginActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.startActivity(i);
                                activity.finish();
                            }
                            return;
                        }

                        HomeActivity.mDrawerLayout.closeDrawer(Gravity.RIGHT);
                    }

                });
            }


            // Picasso loads the icon asynchronously; when a holder is reused, the new request for
            // the same ImageView replaces the pending one.
            Picasso.with(activity).load(model.getImg()).into(iconView);

        }
    }
    /**
     * Shows a two-option language dialog; applying sets the locale, saves the code and restarts
     * HomeActivity so the screens are rebuilt with strings in the new language.
     */
    public void Language(){

        final Dialog dialog = new Dialog(activity,R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_select_language);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        final RadioButton  englishRadio= (RadioButton) dialog.findViewById(R.id.rbEnglish);
        final RadioButton arabicRadio = (RadioButton) dialog.findViewById(R.id.rbArbic);
        Button applyBtn = (Button) dialog.findViewById(R.id.btnapply);
        Button cancelBtn = (Button) dialog.findViewById(R.id.btncancel);

        // The preset comes from the language read at the last bind; any value other than en or ar
        // leaves both radios unchecked, and then apply does nothing and the dialog stays open.
        if (language.equalsIgnoreCase("en")){
            englishRadio.setChecked(true);

        }else if (language.equalsIgnoreCase("ar")){

            arabicRadio.setChecked(true);

        }

        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (englishRadio.isChecked()){

                    Locale locale = new Locale("en");
                    // setDefault changes the process-wide default locale, and updateConfiguration
                    // pushes the same locale into the activity's resources.
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());

                    // Saving the code lets the next bind read it back, so the dialog presets this
                    // choice.
                    preferences.saveString(PreferenceUtils.LANGUAGE,"en");

                    dialog.dismiss();

                    // A fresh HomeActivity reloads its views under the new locale; finishing the
                    // current one keeps the old-language screen out of the back stack.
                    Intent intent=new Intent(activity,HomeActivity.class);
                    activity.startActivity(intent);
                    activity.finish();

                }else if (arabicRadio.isChecked()){

                    // Mirrors the English branch with the ar code.
                    Locale locale = new Locale("ar");
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());

                    preferences.saveString(PreferenceUtils.LANGUAGE,"ar");

                    dialog.dismiss();

                    Intent intent=new Intent(activity,HomeActivity.class);
                    activity.startActivity(intent);
                    activity.finish();

                }


            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the saved language and current locale stay
                // unchanged.
                dialog.dismiss();
            }
        });




        dialog.show();

    }
    /**
     * Replaces whatever fragment sits in R.id.framelayout without adding to the back stack, so
     * Back does not return to the previous drawer page; commit runs asynchronously and throws if
     * the activity has already saved its state.
     */
    public void change(Fragment fragment) {

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.framelayout, fragment);

        transaction.commit();
    }
    /**
     * Runs the logout GET off the main thread and hands the reply string to handleResult on the
     * main thread.
     */
    private class logouttask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected String doInBackground(String... params) {
            // doInBackground runs on a worker thread, so the blocking HTTP call inside request
            // does not block the UI.
            return request(params);
        }

        protected String request(String... params) {
            // Uses the logoutUrl field set by the tap, so params are not used.
            response = jsonparserget.makeHttpRequest(logoutUrl);
            logoutResponse=response.toString();
            System.out.println("logoutResponse: "+logoutResponse);

            return logoutResponse;
        }

        @Override
        protected void onPostExecute(String output) {

            // Called on the main thread with the string request returned.
            handleResult(output);

        }


        protected void handleResult(String output) {


        }
    }

}
