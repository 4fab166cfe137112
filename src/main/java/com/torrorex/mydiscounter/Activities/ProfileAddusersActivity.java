/*
 * Lets the signed-in user add members by email: it lists existing members from the static
 * Profile.userslist, builds as many blank email fields as the "usercount" extra asks for, and on
 * the button tap joins the non-empty entries into one comma-separated, URL-encoded GET request.
 * The request runs in an AsyncTask: onPreExecute shows a blocking progress dialog, doInBackground
 * stores the parsed reply in the responseJson field, and onPostExecute dismisses the dialog and
 * reads status, message and error_email. On status 1 it toasts the message and, a second later,
 * opens HomeActivity with position 1122, the same target the back arrow and back key use.
 * Otherwise it toasts the message with any rejected emails and empties the shared buffer.
 */
package com.torrorex.mydiscounter.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrorex.mydiscounter.Adapters.ExistingusersAdapter;
import com.torrorex.mydiscounter.Fragments.Profile;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileAddusersActivity extends AppCompatActivity {
    TextView titleView, noUsersText;
    ImageView backView;
    PreferenceUtils preferences;
    RecyclerView usersRecyclerView;
    String userId, requestUrl, errorEmails;
    ProgressDialog progressDialog;
    Bundle extras;
    int userCount, status;
    JSONObject responseJson = null;
    StringBuffer emailsBuffer = new StringBuffer();
    Button addUsersButton;
    String responseText, message;
    LinearLayout emailContainer;
    EditText emailField;
    List<EditText> emailFields = new ArrayList<>();
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

    @Override
    public void onBackPressed() {
        // The default is overridden without calling super, so this method does not finish the
        // activity; it only starts HomeActivity with position 1122.
        Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
        intent.putExtra("position",1122);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_addusers);
        preferences = new PreferenceUtils(getApplicationContext());
        userId = preferences.getStringFromPreference(PreferenceUtils.USERID, "");
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.adduserssub));
        backView = (ImageView) findViewById(R.id.Back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
                intent.putExtra("position",1122);
                startActivity(intent);
            }
        });

        extras = getIntent().getExtras();
        // getExtras() must be non-null, so the starting intent has to carry extras; usercount sets
        // how many blank fields are built below and is also sent as add_users.
        userCount = extras.getInt("usercount"); /*getting the no of users*/

        usersRecyclerView = (RecyclerView) findViewById(R.id.pfadduserslist);
        usersRecyclerView.setHasFixedSize(false);
        LinearLayoutManager rootLayoutManager = new LinearLayoutManager(getApplicationContext());
        usersRecyclerView.setLayoutManager(rootLayoutManager);
        usersRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter shows the static Profile.userslist as this activity finds it; nothing here
        // adds to that list.
        ExistingusersAdapter usersAdapter = new ExistingusersAdapter(getApplicationContext(), Profile.userslist);
        usersRecyclerView.setAdapter(usersAdapter);
        noUsersText = (TextView) findViewById(R.id.txtexstusers);
        if (Profile.userslist.size() == 0) {
            noUsersText.setVisibility(View.GONE);
        } else {
            noUsersText.setVisibility(View.VISIBLE);
        }
        emailContainer = (LinearLayout) findViewById(R.id.ll1pfaddusers);
        // Each field is kept in emailFields as well as in the layout, so the click handler reads
        // them back in creation order; a usercount of 0 builds no fields.
        for (int i = 0; i < userCount; i++) {
            emailField = new EditText(this);
            emailField.setHint(getResources().getString(R.string.enteremail));
            emailFields.add(emailField);
            emailContainer.addView(emailField);
        }
        addUsersButton = (Button) findViewById(R.id.bntadduserspf);
        addUsersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buffer is a field, so it is emptied first: each tap sends only what the
                // fields hold now.
                emailsBuffer.delete(0, emailsBuffer.length());
                for (int i = 0; i < emailFields.size(); i++) {
                    // Only fully empty fields are skipped; a field holding just spaces is still
                    // appended.
                    if (!emailFields.get(i).getText().toString().equalsIgnoreCase("")) {
                        emailsBuffer = emailsBuffer.append(emailFields.get(i).getText().toString());
                        emailsBuffer.append(",");
                        System.out.println("fhgfg" + emailsBuffer);
                    }
                }
                if (emailsBuffer.length() > 1) {
                    // drop the trailing comma
                    emailsBuffer.deleteCharAt(emailsBuffer.length() - 1);
                }
                System.out.println("dfhjgj" + emailsBuffer.toString());
                System.out.println("dfhjgjjhjfjhf" + userCount);
                requestUrl = MainService.url + "webservices/add_user_members?user_id=" + userId + "&emails=" + Uri.encode(emailsBuffer.toString(), ",") + "&add_users=" + userCount;
                System.out.println("dkkshfjksdhfh " + requestUrl);
                // Without a network no task starts; the next tap rebuilds the buffer and URL from
                // scratch.
                boolean networkAvailable = new CheckNetwork(ProfileAddusersActivity.this).isNetworkAvailable();
                if (networkAvailable == true) {
                    new adduserstask().execute(requestUrl);
                } else {
                    Toast.makeText(ProfileAddusersActivity.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    private class adduserstask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Runs on a worker thread and reads the requestUrl field rather than its argument; the
            // reply is left in responseJson, which onPostExecute reads after this returns.
            responseJson = jsonparserget.makeHttpRequest(requestUrl);
            responseText = responseJson.toString();
            System.out.println("Profileaddusersresponse: " + responseText);
            return responseText;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (responseJson != null) {

                try {

                    // optInt and optString give 0 and "" for a missing key, so a failed call is
                    // not read with an earlier request's status or message.
                    status = responseJson.optInt("status");
                    message = responseJson.optString("message");
                    if (status == 1) {

                        responseJson.getJSONArray("success_email");
                    } else {
                        errorEmails = responseJson.getString("error_email");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // status and message are read before the calls that can throw, so this still picks
                // a branch when success_email or error_email is missing.
                if (status == 1) {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    // onPostExecute runs on the main thread, so this Handler posts there too; the
                    // 1000 ms delay lets the toast appear before HomeActivity opens.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(ProfileAddusersActivity.this,HomeActivity.class);
                            intent.putExtra("position",1122);
                            startActivity(intent);

                        }
                    }, 1000);


                } else {
                    if (errorEmails == null) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), message + " " + errorEmails, Toast.LENGTH_LONG).show();
                    }
                    // delete returns the same buffer, now cleared, so this prints the label
                    // followed by an empty string.
                    System.out.println("eeeeeeeeeeeeeeeeee" + emailsBuffer.delete(0, emailsBuffer.length()));

                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground; the user cannot cancel the dialog, so
            // it blocks the screen until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(ProfileAddusersActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
