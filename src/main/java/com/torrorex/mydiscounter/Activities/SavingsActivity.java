/*
 * Shows the signed-in user's redeemed savings as a list. onCreate reads the stored user id and
 * builds the user_savings request URL. If a network is available it starts savingstask; otherwise
 * it shows a toast and loads nothing. The task shows a blocking progress dialog and fetches the
 * JSON in the background into the shared response field. Back on the main thread it turns each
 * "savings_data" entry into a SavingsModel and gives the list to SavingsAdapter.
 */
package com.torrorex.mydiscounter.Activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrorex.mydiscounter.Adapters.SavingsAdapter;
import com.torrorex.mydiscounter.DataModels.SavingsModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavingsActivity extends AppCompatActivity {

    TextView title,emptyText;
    /**
     * The per-record strings are shared across loop passes: each pass overwrites them before
     * building its model, so after the loop they hold the last record's values.
     */
    String loggedUserId,responseString,url,redeemDate,savingsId,transactionId,userId,parentUserId,
            offerId,outletId,status,categoryId,descriptionEn,descriptionAr,image,type,price,
            unit,startDate,endDate,createdAt,firstname,lastname;
    int statusCode;
    PreferenceUtils preferenceUtils;
    RecyclerView recyclerView;
    ImageView backButton;
    ArrayList<SavingsModel> savings;
    ProgressDialog progressDialog;
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the main thread;
     * AsyncTask runs these in order, so the read sees the write.
     */
    JSONObject response = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savings);

        title=(TextView)findViewById(R.id.title);
        title.setText(getResources().getString(R.string.redeems));

        preferenceUtils=new PreferenceUtils(getApplicationContext());
        // Falls back to an empty string when no user id is stored, and the request is still built
        // with an empty user_id.
        loggedUserId=preferenceUtils.getStringFromPreference(PreferenceUtils.USERID,"");

        backButton=(ImageView)findViewById(R.id.Back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        emptyText=(TextView)findViewById(R.id.textrecyclersavings);
        // Stays hidden unless a successful response arrives with an empty savings array.
        emptyText.setVisibility(View.GONE);

        recyclerView=(RecyclerView)findViewById(R.id.recyclersavings);
        recyclerView.setHasFixedSize(false);

        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(recyclerLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        savings=new ArrayList<SavingsModel>();

        // For user id 42 this is the base service URL followed by
        // webservices/user_savings?user_id=42.
        url= MainService.url+"webservices/user_savings?user_id="+loggedUserId;

        System.out.println("savingsurl "+url);

        CheckNetwork checkNetwork=new CheckNetwork(SavingsActivity.this);
        if(checkNetwork.isNetworkAvailable())
        {
            // The URL is passed to execute, but doInBackground reads the url field rather than its
            // argument.
            new savingstask().execute(url);
        }
        else{
            Toast.makeText(SavingsActivity.this,"Please check Internet connection..",Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * Raw AsyncTask with Object parameters and result; the string returned by doInBackground is
     * not used, because onPostExecute reads the response field.
     */
    private class savingstask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(SavingsActivity.this);
            progressDialog.setMessage("Loading...");
            // Not cancelable, so the user cannot leave the loading state until onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Object[] objects) {


            response= jsonparserget.makeHttpRequest(url);
            responseString=response.toString();
            System.out.println("SavingsResponse: "+responseString);

            return responseString;
        }

        @Override
        protected void onPostExecute(Object o) {

            // Dismissed before any parsing so the dialog closes on every path, including JSON
            // errors.
            progressDialog.dismiss();

            if(response!=null)
            {
                try {
                    statusCode=response.getInt("status");
                    // Any status other than 1 leaves the screen blank, with no adapter and no
                    // empty-state text.
                    if(statusCode==1)
                    {
                        JSONArray savingsdata=response.getJSONArray("savings_data");
                        // An empty array shows the no-redeems message, and the adapter below is
                        // still set, with an empty list.
                        if(savingsdata.length()==0)
                        {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText(getResources().getString(R.string.noredeemavail));
                        }
                        else
                        {
                            for(int i=0;i<savingsdata.length();i++)
                            {
                                JSONObject obj=savingsdata.getJSONObject(i);
                                // getString throws JSONException if a key is missing, which jumps
                                // to the catch and skips setAdapter, so records parsed before the
                                // failure are not shown either.
                                savingsId=obj.getString("id");
                                transactionId=obj.getString("transaction_id");
                                userId=obj.getString("user_id");
                                parentUserId=obj.getString("parent_user_id");
                                offerId=obj.getString("offer_id");
                                outletId=obj.getString("outlet_id");
                                redeemDate=obj.getString("redeem_date");
                                status=obj.getString("status");
                                categoryId=obj.getString("category_id");
                                descriptionEn=obj.getString("description_en");
                                descriptionAr=obj.getString("description_ar");
                                image=obj.getString("image");
                                type=obj.getString("type");
                                unit=obj.getString("unit");
                                price=obj.getString("price");
                                startDate=obj.getString("start_date");
                                createdAt=obj.getString("created_at");
                                firstname=obj.getString("firstname");
                                lastname=obj.getString("lastname");

                                SavingsModel saving=new SavingsModel(savingsId,transactionId,userId,parentUserId,
                                        offerId,outletId,redeemDate,status,categoryId,descriptionEn,descriptionAr,image,
                                        type,unit,price,startDate,endDate,createdAt,firstname,lastname);
                                savings.add(saving);

                            }
                        }
                        // Set once, after the loop, so the adapter receives the complete list.
                        SavingsAdapter savingsAdapter=new SavingsAdapter(SavingsActivity.this,savings);
                        recyclerView.setAdapter(savingsAdapter);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
