/*
 * Lists the stored user's COD requests and decides whether a new request may be started. onCreate
 * reads the user id from PreferenceUtils, builds the list URL, wires the back and new-request
 * views, and starts deliverytask when CheckNetwork reports a network. The task fetches JSON on a
 * worker thread into the jsonResponse field. On the UI thread it then copies each row into eight
 * parallel lists that Cod_request_adapter reads by position. Finally the server's new_btn flag,
 * kept in newBtn, shows or hides the new-request view.
 */
package com.torrorex.mydiscounter.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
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

import com.torrorex.mydiscounter.Adapters.Cod_request_adapter;
import com.torrorex.mydiscounter.DataModels.PlaceOrderDetailsModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class COD_request extends AppCompatActivity

{
    ArrayList<PlaceOrderDetailsModel> deliveries;
    JSONObject jsonResponse = null;
    RecyclerView recyclerView;
    String response,orderId,bookingId,membership,price,deliveryDate,paymentStatus,mainStatus,url,userId,message;
    ImageView backView;
    TextView titleView,emptyView,newRequestView;
    ProgressDialog progressDialog;
    PreferenceUtils preferenceUtils;
    int status;
    int deleteBtn,newBtn;

    /**
     * Filled together in onPostExecute; index i in every list refers to the same request row, and
     * the adapter depends on that alignment.
     */
    ArrayList<String> bookingIds;
    ArrayList<String> memberships;
    ArrayList<String> prices;
    ArrayList<String> deliveryDates;
    ArrayList<String> paymentStatuses;
    ArrayList<String> mainStatuses;
    ArrayList<String> orderIds;
    ArrayList<Integer> deleteButtons;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cod_request);


        preferenceUtils=new PreferenceUtils(COD_request.this);
        // Falls back to an empty string when no user id is stored, which leaves user_id empty in
        // the request URL.
        userId=preferenceUtils.getStringFromPreference(PreferenceUtils.USERID,"");

        titleView = (TextView)findViewById(R.id.title);
        newRequestView=(TextView)findViewById(R.id.new_request);
        titleView.setText(getResources().getString(R.string.cod_request));
        backView = (ImageView) findViewById(R.id.Back);



        backView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });


        progressDialog = new ProgressDialog(COD_request.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        emptyView = (TextView)findViewById(R.id.textrecyclerplaceorderfrag);
        deliveries = new ArrayList<PlaceOrderDetailsModel>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerplaceorderfrag);
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(COD_request.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // For user id 42 this gives MainService.url + "webservices/cod_request_list?user_id=42".
        // The task reads this field rather than its execute argument.
        url=MainService.url+"webservices/cod_request_list?user_id="+userId;

        newRequestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing this screen after starting MemberShipActivity means back from there
                // does not return to this list.
                Intent intent=new Intent(COD_request.this,MemberShipActivity.class);
                startActivity(intent);
                finish();
            }
        });

        System.out.println("cod_url " + url);

        if (new CheckNetwork(COD_request.this).isNetworkAvailable())
        {

            new deliverytask().execute(url);
            System.out.println("deliveryorderResponse: " + url);
        }
        else
        {
            Toast.makeText(COD_request.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Raw AsyncTask whose parameters and return value go unread; state passes through the url,
     * jsonResponse and newBtn fields instead.
     */
    private class deliverytask extends AsyncTask {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog was made non-cancelable, so it stays until onPostExecute dismisses it.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Object[] params) {
            jsonResponse = jsonparserget.makeHttpRequest(url);
            response = jsonResponse.toString();
            System.out.println("deliveryorderResponse: " + response);
            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            progressDialog.dismiss();

            if (jsonResponse != null) {

                try {

                    status = jsonResponse.getInt("status");
                    // A response without message throws here, which skips both the list and the
                    // new_btn read below.
                    message=jsonResponse.getString("message");
                    if (status == 1) {

                        JSONArray data = jsonResponse.getJSONArray("data");
                        // Fresh lists on every successful response, so rows from an earlier run
                        // are not carried over into the adapter.
                        mainStatuses=new ArrayList<>();
                        bookingIds=new ArrayList<>();
                        memberships=new ArrayList<>();
                        prices=new ArrayList<>();
                        paymentStatuses=new ArrayList<>();
                        deliveryDates=new ArrayList<>();
                        orderIds=new ArrayList<>();
                        deleteButtons=new ArrayList<>();

                        // An empty array still reaches the adapter below with empty lists, so the
                        // RecyclerView shows nothing while the no-COD text appears.
                        if (data.length() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText(getResources().getString(R.string.nocod));
                        }
                        else {
                            for (int i = 0; i < data.length(); i++)
                            {
                                JSONObject jsonObject = data.getJSONObject(i);
                                orderId=jsonObject.getString("id");
                                bookingId = jsonObject.getString("booking_id");
                                membership = jsonObject.getString("membership");
                                price=jsonObject.getString("price");
                                paymentStatus=jsonObject.getString("payment_status");
                                deliveryDate=jsonObject.getString("delivery_date");
                                mainStatus=jsonObject.getString("main_status");
                                // Read as an int per row, unlike the other fields which stay
                                // strings; it travels to the adapter in deleteButtons.
                                deleteBtn=jsonObject.getInt("delete_btn");

                                orderIds.add(orderId);
                                bookingIds.add(bookingId);
                                memberships.add(membership);
                                prices.add(price);
                                paymentStatuses.add(paymentStatus);
                                deliveryDates.add(deliveryDate);
                                mainStatuses.add(mainStatus);
                                deleteButtons.add(deleteBtn);
                            }
                        }
                        // Arguments must follow the adapter's constructor order; swapping two of
                        // the String lists still compiles but shows one field's values in
                        // another's place.
                        Cod_request_adapter adapter = new Cod_request_adapter(COD_request.this,orderIds,bookingIds,memberships,prices,paymentStatuses,deliveryDates,mainStatuses,deleteButtons);
                        recyclerView.setAdapter(adapter);

                    }
                    // Read whatever the status, so the new-request view can appear even when the
                    // list is not returned; any earlier JSONException in this block skips it.
                    newBtn=jsonResponse.getInt("new_btn");

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            // newBtn stays at its field default of 0 when the response is null or parsing failed
            // before new_btn, so the view is hidden unless the server sent new_btn 1.
            if (newBtn==1)
            {
                newRequestView.setVisibility(View.VISIBLE);
            }
            else
            {
                newRequestView.setVisibility(View.GONE);
            }

        }
    }

}
