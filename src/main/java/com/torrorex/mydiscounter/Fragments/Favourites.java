/*
 * Loads the signed-in user's favourite outlets from the server and shows them as a vertical list.
 * When the view is created, it reads the stored user id and country, builds a request URL that
 * includes HomeActivity's current coordinates, and starts a background task if a network is
 * available. The task fetches the JSON off the main thread. Back on the main thread, it turns each
 * entry of the "data" array into a Favouritemodel and adds it to the favourites list, then
 * attaches a new adapter over that list. requestUrl and responseJson are fields shared between the
 * view setup and the task, so requestUrl must be set before the task is executed.
 */
package com.torrorex.mydiscounter.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torrorex.mydiscounter.Activities.CheckNetwork;
import com.torrorex.mydiscounter.Activities.HomeActivity;
import com.torrorex.mydiscounter.Adapters.FavouriteRecyclerAdapter;
import com.torrorex.mydiscounter.DataModels.Favouritemodel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Favourites extends BaseFragment {
    View view;
    RecyclerView recyclerView;
    ArrayList<Favouritemodel> favourites;
    String userId;
    String response = null;
    String country, requestUrl;
    TextView emptyMessage;
    PreferenceUtils preferences;
    String userCountry;
    int status;
    /**
     * Scratch fields for the entry being parsed; each loop pass overwrites them, so after loading
     * they hold only the last entry's values.
     */
    String itemId, nameEn, imageThumb, districtEn, countryEn, distance, addressNo, rating, outletId;
    /**
     * Static, so after a load it holds the category_id of the last parsed entry and is readable
     * from other classes without an instance.
     */
    public static String categoryid;
    String nameAr, districtAr, countryAr;
    /**
     * Written in doInBackground and read in onPostExecute, which runs only after doInBackground
     * has returned.
     */
    JSONObject responseJson = null;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.favourites, container, false);


        emptyMessage = (TextView) view.findViewById(R.id.textrecyclerfavourite);
        // Stays hidden unless a status-1 response arrives with an empty data array.
        emptyMessage.setVisibility(View.GONE);

        preferences = new PreferenceUtils(getContext());

        // Both lookups default to an empty string, which is then sent as an empty query value, for
        // example "user_id=&country=".
        userCountry = preferences.getStringFromPreference(PreferenceUtils.USERCOUNTRY, "");


        userId = preferences.getStringFromPreference(PreferenceUtils.USERID, "");
        // A fresh list each time the view is created, so entries from an earlier view are not
        // carried over.
        favourites = new ArrayList<Favouritemodel>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerfavourite);

        // Tells the RecyclerView that its size may change as items are added.
        recyclerView.setHasFixedSize(false);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // For userId "7" and country "AE" this gives MainService.url +
        // "webservices/favourite_outlets?user_id=7&country=AE&latitude=<lat>&longitude=<lng>",
        // with the values concatenated exactly as stored.
        requestUrl = MainService.url + "webservices/favourite_outlets?user_id=" + userId+"&country="+userCountry+"&latitude="
                +HomeActivity.latitude+"&longitude="+HomeActivity.longitude;

        System.out.println("hdsfjsgfjgsjdfg "+requestUrl);


        CheckNetwork checkNetwork = new CheckNetwork(getActivity());
        // Without a network only a toast appears: no adapter is set and the empty message stays
        // hidden.
        if (checkNetwork.isNetworkAvailable()) {

            // The URL is passed to execute, but doInBackground reads the requestUrl field instead
            // of its params.
            new favoritetask().execute(requestUrl);

        } else {
            Toast.makeText(getActivity(), "Please check Internet connection..", Toast.LENGTH_SHORT).show();
        }

        return view;

    }


    // Loads the user's favourite outlets and fills the list
    private class favoritetask extends AsyncTask {


        @Override
        protected Object doInBackground(Object[] params) {



            // Runs on the background thread, because the network request must not run on the main
            // thread.
            responseJson = jsonparserget.makeHttpRequest(requestUrl);
            response = responseJson.toString();
            System.out.println("favresponse : " + response);

            return response;
        }

        @Override
        protected void onPostExecute(Object s) {

            try {
                // If either key is missing, a JSONException skips all parsing, but the adapter is
                // still set after the catch.
                status = responseJson.getInt("status");
                country = responseJson.getString("country");

                // Any status other than 1 leaves the list empty and shows no message.
                if (status == 1) {

                    JSONArray jsonArray = responseJson.getJSONArray("data");
                    if (jsonArray.length() == 0) {

                        // The fragment may have been detached by the time the task finishes, and
                        // getResources needs an attached fragment.
                        if (getActivity() != null && isAdded()) {
                             emptyMessage.setVisibility(View.VISIBLE);
                  emptyMessage.setText(getResources().getString(R.string.nofavourites));
                        }
                    } else {
                        // Every entry must contain all thirteen keys; a missing key throws and
                        // ends the loop, and the entries already added are kept.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            itemId = jsonObject.getString("id");
                            nameEn = jsonObject.getString("name_en");
                            nameAr = jsonObject.getString("name_ar");
                            imageThumb = jsonObject.getString("image_thumb");
                            districtEn = jsonObject.getString("district_en");
                            districtAr = jsonObject.getString("district_ar");
                            countryEn = jsonObject.getString("country_en");
                            countryAr = jsonObject.getString("country_ar");
                            distance = jsonObject.getString("distance");
                            addressNo = jsonObject.getString("address_no");
                            rating = jsonObject.getString("rating");
                            outletId = jsonObject.getString("outlet_id");
                            categoryid = jsonObject.getString("category_id");

                            Favouritemodel favouritemodel = new Favouritemodel(itemId, nameEn, imageThumb, districtEn, countryEn, distance, addressNo, rating, outletId, categoryid,nameAr,districtAr,countryAr);

                            favourites.add(favouritemodel);

                        }

                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs whatever the outcome, so the adapter shows exactly the entries that were added
            // before any failure, possibly none.
            FavouriteRecyclerAdapter favouriteRecyclerAdapter = new FavouriteRecyclerAdapter(getContext(), favourites);
            recyclerView.setAdapter(favouriteRecyclerAdapter);

        }
    }
}
