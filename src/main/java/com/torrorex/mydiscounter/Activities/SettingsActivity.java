/*
 * Loads the signed-in user's profile from the web service into an editable form, lets the user
 * pick region, country, nationality and birth date from dialogs, and posts the edited values back.
 * onCreate wires the views, builds four reusable dialogs, and starts two requests: one for the
 * region and nationality lists and one for the saved settings. Picking a region fetches that
 * region's countries, and picking a country from the list opened by the country field fetches its
 * dialing code and flag. Each request runs in an AsyncTask that stores its parsed reply in the
 * shared fields jsonResponse, response and status, which the UI-thread steps then read. The update
 * button checks that the form is filled and, on a successful reply, opens HomeActivity two seconds
 * later.
 */
package com.torrorex.mydiscounter.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in plain fields shared by the click handlers and the background tasks, so a
 * value read anywhere is whatever the last writer left in it.
 */
public class SettingsActivity extends AppCompatActivity {

    ImageView backButton;
    TextView titleView;
    String settingsUrl;
    EditText emailField, firstNameField, passwordField, regionField, countryField, dialingCodeField, nationalityField, dateOfBirthField, phoneField;
    /**
     * The form values are copied into these strings by the update handler just before the post;
     * the other strings hold the last values parsed from a reply.
     */
    String response, gender, email, firstName, password, regionValue, countryValue, nationality, mobile, dateOfBirth,regionsUrl, dialingCodeText,
            countriesUrl, country, continent, dialingCodeUrl, dialingCode, flagUrl;
    ProgressDialog progressDialog;
    Button updateButton;
    /**
     * Every task overwrites this with its reply, and the post-execute steps read it rather than
     * their string argument.
     */
    JSONObject jsonResponse = null;
    String emailText;
    int status;
    PreferenceUtils preferences;
    /**
     * Read from preferences with an empty-string default and used both in the settings fetch URL
     * and in the update post.
     */
    String userId;
    /**
     * regions only grows as regiontask appends to it, countries is cleared and refilled by
     * countriestask, and nationalities stays null until regiontask gets a reply with status 1.
     */
    ArrayList<String> regions, countries, nationalities;
    /**
     * Each dialog is built once in onCreate and shown and dismissed repeatedly, so its views and
     * list keep their state between openings.
     */
    Dialog regionDialog, countryDialog, nationalityDialog, dateDialog;
    String message, updateUrl, selectedRegion, selectedCountry;
    ListView regionList, countryList, nationalityList;
    RadioGroup genderGroup;
    DatePicker datePicker;
    TextView okButton, cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        preferences = new PreferenceUtils(getApplicationContext());
        // userId must be read before settingsUrl is built further down, because the URL embeds it.
        userId = preferences.getStringFromPreference(PreferenceUtils.USERID, "");
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.settings));
        backButton = (ImageView) findViewById(R.id.Back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emailField = (EditText) findViewById(R.id.settingsemail);
        firstNameField = (EditText) findViewById(R.id.settingsfirstname);
        passwordField = (EditText) findViewById(R.id.settingspassword);
        regionField = (EditText) findViewById(R.id.settingsregion);
        countryField = (EditText) findViewById(R.id.settingscountry);
        updateButton = (Button) findViewById(R.id.btnupdate);
        dialingCodeField = (EditText) findViewById(R.id.dailingcode);
        nationalityField = (EditText) findViewById(R.id.nationality);
        dateOfBirthField = (EditText) findViewById(R.id.dateofbirth);
        phoneField = (EditText) findViewById(R.id.phonenumber);

        regions = new ArrayList<>();
        countries = new ArrayList<>();

        regionDialog = new Dialog(SettingsActivity.this);
        regionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        regionDialog.setContentView(R.layout.regions);

        regionList = (ListView) regionDialog.findViewById(R.id.regregions);

        countryDialog = new Dialog(SettingsActivity.this);
        countryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        countryDialog.setContentView(R.layout.countries);

        countryList = (ListView) countryDialog.findViewById(R.id.regcountries);

        nationalityDialog = new Dialog(SettingsActivity.this);
        nationalityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The nationality dialog reuses the countries layout; it is a separate Dialog instance, so
        // looking up regcountries in it finds its own list, not countryList.
        nationalityDialog.setContentView(R.layout.countries);

        nationalityList = (ListView) nationalityDialog.findViewById(R.id.regcountries);

        genderGroup = (RadioGroup) findViewById(R.id.rg);

        // gender is only ever set here. RadioGroup.check also fires this listener, so the check
        // call in showSettings fills gender from the loaded profile without a tap.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                gender = radioButton.getText().toString();
            }
        });

        dateDialog = new Dialog(SettingsActivity.this);
        dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dateDialog.setContentView(R.layout.date_dialog);
        dateDialog.setCancelable(true);
        // Back dismisses the date dialog, but a touch outside it does not.
        dateDialog.setCanceledOnTouchOutside(false);
        dateDialog.getWindow().setGravity(Gravity.CENTER);
        okButton = (TextView) dateDialog.findViewById(R.id.tv_ok);
        cancelButton = (TextView) dateDialog.findViewById(R.id.tv_cancle);
        datePicker = (DatePicker) dateDialog.findViewById(R.id.simpleDatePicker);
        // Limits the picker to today or earlier, so no birth date in the future can be chosen.
        datePicker.setMaxDate(System.currentTimeMillis());

        dateOfBirthField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog.show();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months are zero-based, hence the +1. For 5 March 1990, getMonth
                // returns 2 and the field reads "1990-3-5", with no zero padding.
                int month = datePicker.getMonth() + 1;
                dateOfBirthField.setText(datePicker.getYear() + "-" + month + "-" + datePicker.getDayOfMonth());
                dateDialog.dismiss();
            }
        });

        regionsUrl = MainService.url + "webservices/service_details";
        // The region and nationality lookup starts only when CheckNetwork reports a connection.
        // Otherwise a toast is shown and the region and nationality dialogs stay empty or
        // unusable.
        if (new CheckNetwork(SettingsActivity.this).isNetworkAvailable())
            new regiontask().execute(regionsUrl);
        else
            Toast.makeText(SettingsActivity.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();

        regionField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter wraps the shared regions list, so the dialog shows whatever
                // regiontask has appended by now, and an empty list if the lookup has not finished
                // or failed.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(SettingsActivity.this, android.R.layout.simple_list_item_1, regions);
                adapter.notifyDataSetChanged();
                regionList.setAdapter(adapter);
                regionDialog.show();
            }
        });

        regionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                regionDialog.dismiss();
                selectedRegion = parent.getItemAtPosition(position).toString();
                System.out.println("fjksdgnfds" + selectedRegion);
                regionField.setText(selectedRegion);
                // Picking a region starts the country fetch at once, so the list is likely filled
                // by the time the country field is opened.
                countriesUrl = MainService.url + "webservices/regionwise_country_details?region=" + selectedRegion;
                new countriestask().execute(countriesUrl);
            }
        });

        countryField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The region may come from the saved settings or from the user's pick, and the
                // country fetch is skipped while it is empty.
                String region = regionField.getText().toString();
                if(!region.isEmpty()){
                    countriesUrl = MainService.url + "webservices/regionwise_country_details?region=" + region;
                    new countriestask().execute(countriesUrl);
                }
                // The dialog opens immediately with the current countries. When countriestask
                // finishes it refills this same list object and notifies this adapter, so the open
                // list updates in place.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(SettingsActivity.this, android.R.layout.simple_list_item_1, countries);
                adapter.notifyDataSetChanged();
                countryList.setAdapter(adapter);
                countryDialog.show();

                // This replaces the listener set on countryList at the end of onCreate, so from
                // the first tap on the country field onward a pick also triggers the dialing code
                // lookup.
                countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // countries is the adapter's own backing list, so position indexes the
                        // same entry the user tapped.
                        dialingCodeUrl = MainService.url + "webservices/country_dialing_code?country=" + countries.get(position);
                        new dailingtask().execute(dialingCodeUrl);
                        countryDialog.dismiss();
                        countryField.setText(countries.get(position));
                    }
                });
            }
        });

        nationalityField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Taps are ignored until regiontask has stored a non-empty nationalities list.
                    if(nationalities != null && nationalities.size()!= 0) {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(SettingsActivity.this, android.R.layout.simple_list_item_1, nationalities);
                        adapter.notifyDataSetChanged();
                        nationalityList.setAdapter(adapter);
                        nationalityDialog.show();
                    }
                  }

        });

        nationalityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                nationalityField.setText(nationalities.get(position));
                nationalityDialog.dismiss();
            }
        });

        // This is the first listener and only copies the pick into the field. Because the country
        // dialog opens only from the country field, whose click handler installs the dialing code
        // listener first, this one is replaced before any pick reaches it.
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                countryDialog.dismiss();
                selectedCountry = parent.getItemAtPosition(position).toString();
                System.out.println("fjksdgnfds" + selectedCountry);
                countryField.setText(selectedCountry);
            }
        });

        settingsUrl = MainService.url + "webservices/user_settings_data?user_id=" + userId;

        // The saved settings are fetched on every creation, and the progress dialog from
        // onPreExecute blocks the screen until the reply is shown.
        new SettingsTask().execute(settingsUrl);

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim drops leading and trailing whitespace, including a trailing newline, and
                // replaceAll turns inner line feeds into spaces. For example, "a\nb " becomes "a
                // b".
                emailText = emailField.getText().toString().trim();
                emailText = emailText.replaceAll("\\n", " ");
                email = emailText;
                firstName = firstNameField.getText().toString().trim();
                firstName = firstName.replaceAll("\\n", " ");
                password = passwordField.getText().toString().trim();
                password = password.replaceAll("\\n", " ");
                // Region, country and nationality are not trimmed, so the emptiness check below
                // treats a value of only spaces as filled.
                regionValue = regionField.getText().toString();
                regionValue = regionValue.replaceAll("\\n", " ");
                countryValue = countryField.getText().toString();
                countryValue = countryValue.replaceAll("\\n", " ");
                nationality = nationalityField.getText().toString();
                nationality = nationality.replaceAll("\\n", " ");
                mobile = phoneField.getText().toString().trim();
                mobile = mobile.replaceAll("\\n", " ");
                // The date keeps whatever format it has, either the picker's "year-month-day" text
                // or the dob string from the saved settings.
                dateOfBirth = dateOfBirthField.getText().toString();
                dialingCodeText = dialingCodeField.getText().toString();
                dialingCodeText = dialingCodeText.replaceAll("\\n", " ");

                // Every field except the dialing code must be non-empty, and gender must have been
                // set by a tap or by the loaded settings.
                if (!email.isEmpty() && !firstName.isEmpty() && !regionValue.isEmpty() && !countryValue.isEmpty() && gender != null && !gender.isEmpty() && !nationality.isEmpty() && !mobile.isEmpty() && !dateOfBirth.isEmpty() && !password.isEmpty()) {

                    updateUrl = MainService.url + "webservices/user_settings";

                    new updatetask().execute(updateUrl);
                } else
                    Toast.makeText(SettingsActivity.this, getResources().getString(R.string.enterallfields), Toast.LENGTH_SHORT).show();


            }
        });
    }

    /**
     * It has no onPostExecute, so the lists are filled straight from the background thread. The
     * task ignores its argument and requests the regionsUrl field.
     */
    private class regiontask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return requestRegions((String) objects[0]);
        }

        protected String requestRegions(String... query) {
            jsonResponse = jsonparserget.makeHttpRequest(regionsUrl);
            response = jsonResponse.toString();
            System.out.println("regionsettingsresponse: " + response);
            if (jsonResponse != null) {
                try {
                    status = jsonResponse.getInt("status");
                    // Only status 1 fills the lists. Any other status leaves regions empty and
                    // nationalities null.
                    if (status == 1) {

                        JSONArray regionArray = jsonResponse.getJSONArray("regions");
                        for (int i = 0; i < regionArray.length(); i++) {
                            JSONObject regionObject = regionArray.getJSONObject(i);
                            continent = regionObject.getString("continent");
                            System.out.println("klmgfkdf" + continent);
                            // Entries are appended without clearing the list first, so each run
                            // adds to it. Only onCreate starts this task.
                            regions.add(continent);
                            System.out.println("ddjkhfjksd" + regions);
                        }
                        // A fresh list is made on each success, so the nationality dialog only
                        // opens after one good reply.
                        nationalities = new ArrayList<>();
                        JSONArray nationalityArray = jsonResponse.getJSONArray("nationalities");
                        for (int i = 0; i < nationalityArray.length(); i++) {
                            JSONObject nationalityObj = nationalityArray.getJSONObject(i);
                            // This also overwrites the shared nationality field. The update
                            // handler reads the nationality field again before posting, so this
                            // value never reaches the post.
                            nationality = nationalityObj.getString("nationality");
                            nationalities.add(nationality);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }
    }

    /**
     * Countries are collected into this task's own list in the background and copied into the
     * shared list on the UI thread in onPostExecute.
     */
    private class countriestask extends AsyncTask {
        ArrayList<String> found;

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestCountries((String) objects[0]);
        }

        protected String requestCountries(String... query) {
            jsonResponse = jsonparserget.makeHttpRequest(countriesUrl);
            response = jsonResponse.toString();
            System.out.println("countrysettingsresponse: " + response);
            try {
                status = jsonResponse.getInt("status");
                if (status == 1) {
                    // found stays null unless status is 1, and in that case onPostExecute leaves
                    // the current countries untouched.
                    found = new ArrayList<>();
                    JSONArray countryArray = jsonResponse.getJSONArray("countries");
                    for (int i = 0; i < countryArray.length(); i++) {
                        JSONObject countryObject = countryArray.getJSONObject(i);
                        country = countryObject.getString("country");
                        System.out.println("klmgfkdf" + continent);
                        found.add(country);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object o) {
            if (found != null) {
                // clear plus addAll keeps the same list object that the country adapter wraps, so
                // the adapter only needs a notify.
                countries.clear();
                countries.addAll(found);
                // The adapter is null until the country field has been tapped once. Before that,
                // the refilled list simply waits for the first tap.
                if (countryList.getAdapter() != null)
                    ((ArrayAdapter) countryList.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    private class SettingsTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return requestSettings((String) objects[0]);
        }

        /**
         * Only the request happens in the background. Parsing and filling the fields happen in
         * showSettings on the UI thread.
         */
        protected String requestSettings(String... query) {
            jsonResponse = jsonparserget.makeHttpRequest(settingsUrl);
            response = jsonResponse.toString();
            System.out.println("settingsresponse: " + response);
            return response;
        }

        @Override
        protected void onPostExecute(Object o) {
            showSettings((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SettingsActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected void showSettings(String response) {
            progressDialog.dismiss();
            try {
                status = jsonResponse.getInt("status");
                if (status == 1) {
                    // Each getString throws JSONException when its key is absent, which stops
                    // filling at that field and leaves the remaining fields as they were.
                    JSONObject dataObject = jsonResponse.getJSONObject("settings_data");
                    firstNameField.setText(dataObject.getString("firstname"));
                    emailField.setText(dataObject.getString("email"));
                    countryField.setText(dataObject.getString("country"));
                    regionField.setText(dataObject.getString("region"));
                    nationalityField.setText(dataObject.getString("nationality"));
                    dateOfBirthField.setText(dataObject.getString("dob"));
                    dialingCodeField.setText(dataObject.getString("dialing_code"));
                    phoneField.setText(dataObject.getString("mobile"));
                    // Any gender value other than "male", ignoring case, checks the female button,
                    // including an empty one.
                    if(dataObject.getString("gender").equalsIgnoreCase("male"))
                    genderGroup.check(R.id.male);
                    else
                        genderGroup.check(R.id.female);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private class updatetask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return requestUpdate((String) objects[0]);
        }

        protected String requestUpdate(String... query) {
            // Names and values are passed in alternating order, taken from the fields the update
            // handler has just filled.
            jsonResponse = jsonparserget.makeHttpPost(updateUrl, "user_id", userId, "firstname", firstName, "password", password, "region", regionValue, "country", countryValue, "email", email, "gender", gender, "dialing_code", dialingCodeText, "dob", dateOfBirth, "mobile", mobile, "nationality", nationality);
            response = jsonResponse.toString();
            System.out.println("updateresponse: " + response);
            try {
                status = jsonResponse.getInt("status");
                message = jsonResponse.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SettingsActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Object o) {
            showUpdateResult((String) o);
        }

        /**
         * status and message are reset before parsing, so a reply without these keys counts as a
         * failure and shows an empty toast.
         */
        protected void showUpdateResult(String response) {
            progressDialog.dismiss();

            status = 0;
            message = "";
            try {
                status = jsonResponse.getInt("status");
                message = jsonResponse.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // For example, a reply with status 1 and message "Updated" shows "Updated" and opens
            // HomeActivity after 2000 ms. Any other status only shows the message.
            if (status == 1) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                // The delay gives the toast time to appear. This activity is not finished, so it
                // stays on the back stack under HomeActivity.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                        intent.putExtra("position", 1122);
                        startActivity(intent);
                    }
                }, 2000);
            }
            else
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

        }
    }

    private class dailingtask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return requestDialingCode((String) objects[0]);
        }

        protected String requestDialingCode(String... query) {
            // The request is sent only when jsonResponse already holds an earlier reply. Otherwise
            // response, dialingCode and flagUrl keep their previous values and the old code is
            // shown again.
            if (jsonResponse != null) {
                try {
                    jsonResponse = jsonparserget.makeHttpRequest(dialingCodeUrl);
                    response = jsonResponse.toString();
                    System.out.println("dailingcoderesponse: " + dialingCodeUrl);
                    System.out.println("dailingcoderesponse: " + response);
                    status = jsonResponse.getInt("status");
                    dialingCode = jsonResponse.getString("dialing_code");
                    // If the reply lacks dialing_code or image, the exception stops here, and the
                    // values already parsed stay mixed with the older ones.
                    flagUrl = jsonResponse.getString("image");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object o) {
            showDialingCode((String) o);
        }

        protected void showDialingCode(String s) {

            // Picasso fetches the flag asynchronously. On success the bitmap is drawn at the left
            // edge of the country field, and on failure the field keeps its previous drawable.
            Picasso.with(SettingsActivity.this).load(flagUrl).into(new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

                    countryField.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), bitmap), null, null, null);

                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });


            // The dialing code is shown right away, without waiting for the flag image to load.
            dialingCodeField.setText(dialingCode);

        }
    }

}
