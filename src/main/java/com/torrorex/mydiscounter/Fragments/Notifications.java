/*
 * Shows the notification list for the user's saved country. onCreateView sets up a vertical
 * RecyclerView, builds the notification_list request URL from the stored country code and, when
 * the network check passes, starts notificationtask. The task shows a blocking progress dialog and
 * fetches the JSON on a background thread into the shared jsonResponse field. Back on the UI
 * thread, it turns each entry of the data array into a NotificationsModel and hands the list to a
 * NotificationsAdapter. An empty data array instead reveals the hidden empty-state text.
 */
package com.torrorex.mydiscounter.Fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torrorex.mydiscounter.Activities.CheckNetwork;
import com.torrorex.mydiscounter.Adapters.NotificationsAdapter;
import com.torrorex.mydiscounter.DataModels.NotificationsModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notifications extends Fragment {
    RecyclerView notificationsList;

    /**
     * Holds the top-level "status" integer of the last reply; only the value 1 leads to the list
     * being filled.
     */
    int status;
    TextView emptyView;
    ArrayList<NotificationsModel> notifications;
    /**
     * Per-entry scratch fields. The loop in onPostExecute overwrites them for each entry before
     * passing them to the NotificationsModel constructor, so after parsing they hold the last
     * entry's values.
     */
    String notificationId,title,message,categoryId,outletId,addressId,offerId,offerName,type,notificationCountryCode,country,createdAt,notificationType,image;
    PreferenceUtils preferences;
    String userId,countryCode;
    String url;
    String response;
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread;
     * AsyncTask runs these in that order, so the read sees the write.
     */
    JSONObject jsonResponse = null;
    ProgressDialog progressDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.notifications, container, false);
        // A fresh list for each created view; onPostExecute appends the parsed entries to it.
        notifications = new ArrayList<>();
        notificationsList = (RecyclerView) v.findViewById(R.id.recyclernotifications);
        notificationsList.setHasFixedSize(false);
        LinearLayoutManager notificationsLayoutManager = new LinearLayoutManager(getContext());
        notificationsList.setLayoutManager(notificationsLayoutManager);
        notificationsList.setItemAnimator(new DefaultItemAnimator());

        emptyView = (TextView) v.findViewById(R.id.textrecyclernotifications);
        // Stays hidden unless a successful reply carries an empty data array; a non-1 status, a
        // parse failure or no network leaves it hidden.
        emptyView.setVisibility(View.GONE);
        preferences = new PreferenceUtils(getContext());
        userId = preferences.getStringFromPreference(PreferenceUtils.USERID, "");
        countryCode = preferences.getStringFromPreference(PreferenceUtils.USERCOUNTRY,"");
        // This field must be set before the task starts, because doInBackground reads the field
        // and ignores the argument passed to execute.
        url = MainService.url+"webservices/"+"notification_list?country_code="+countryCode;
        CheckNetwork checkNetwork = new CheckNetwork(getActivity());
        if (checkNetwork.isNetworkAvailable()) {

            new notificationtask().execute(url);

        } else {
            // Without a network only this toast appears; no request is made and the list gets no
            // adapter.
            Toast.makeText(getActivity(), "Please check Internet connection..", Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    private class notificationtask extends AsyncTask{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the UI thread on each run and made non-cancelable so the user cannot close
            // it mid-load; onPostExecute dismisses it before any other check.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // A blocking request that runs on the worker thread, so it does not stall the UI.
            jsonResponse = jsonparserget.makeHttpRequest(url);
            response = jsonResponse.toString();
            System.out.println("notificationsresponse: "+response);
            return response;
        }

        @Override
        protected void onPostExecute(Object object) {
            progressDialog.dismiss();
            // a page left before its reply came has no context or resources to show it with
            if(jsonResponse != null && isAdded()){
                try{
                    status = jsonResponse.getInt("status");
                    // Any other status leaves the screen blank, with no adapter and no message.
                    if (status == 1){
                        JSONArray jsonArray = jsonResponse.getJSONArray("data");
                        if(jsonArray.length() == 0){
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText(getResources().getString(R.string.datanotavailable));
                        }
                        else {
                            // Each entry must carry all fourteen keys read below. getString throws
                            // JSONException on a missing one; the catch prints it and the adapter
                            // is then never set, even for entries already added.
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject notificationsDetails = jsonArray.getJSONObject(i);
                                notificationId = notificationsDetails.getString("id");
                                title = notificationsDetails.getString("title");
                                message = notificationsDetails.getString("message");
                                categoryId = notificationsDetails.getString("category_id");
                                outletId = notificationsDetails.getString("outlet_id");
                                addressId = notificationsDetails.getString("address_id");
                                offerId = notificationsDetails.getString("offer_id");
                                offerName = notificationsDetails.getString("offer_name");
                                type = notificationsDetails.getString("type");
                                notificationCountryCode= notificationsDetails.getString("country_code");
                                country = notificationsDetails.getString("country");
                                createdAt = notificationsDetails.getString("created_at");
                                notificationType = notificationsDetails.getString("notification_type");
                                image = notificationsDetails.getString("image");


                                NotificationsModel notificationsModel = new NotificationsModel(notificationId,title,message,categoryId,outletId,addressId,offerId,offerName,type,notificationCountryCode,country,createdAt,notificationType,image);
                                notifications.add(notificationsModel);

                            }
                        }

                        // Attached in both branches, so an empty data array gives an empty list
                        // shown together with the empty-state text.
                        NotificationsAdapter notificationsAdapter = new NotificationsAdapter(getContext(), notifications);
                        notificationsList.setAdapter(notificationsAdapter);

                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                }
            }

        }
    }
}
