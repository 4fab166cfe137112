/*
 * Binds cart offer rows and sends each tap to DetailsOffersActivity. onBindViewHolder fills a row
 * from the CartOffersModel at that position, choosing Arabic or English text from the saved
 * language, and sets a tap handler on the row's notification layout. When the offer's address
 * count is 1 or less, the tap starts the details screen at once with the offer's own address id. A
 * larger count copies the offer's ids into adapter fields and runs addressestask. That task
 * fetches the outlet's addresses for the coordinates HomeActivity holds, then starts the details
 * screen for the address whose distance equals the first sorted distance. The task reads its
 * inputs from those shared fields, so they always hold the latest tap's values.
 */
package com.torrorex.mydiscounter.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torrorex.mydiscounter.Activities.CartFiltersActivity;
import com.torrorex.mydiscounter.Activities.DetailsOffersActivity;
import com.torrorex.mydiscounter.Activities.HomeActivity;
import com.torrorex.mydiscounter.DataModels.AddressesModel;
import com.torrorex.mydiscounter.DataModels.CartOffersModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFiltersAdapter extends RecyclerView.Adapter<CartFiltersAdapter.MyViewHolder> {

    ArrayList<CartOffersModel> offers;
    Context context;
    /**
     * Copied from the tapped offer in onClick so that handleAddressesResponse, which runs later on
     * the UI thread, can put them into the intent.
     */
    String outletId,categoryId;
    /**
     * position is an adapter field, separate from the bind parameter of the same name; status
     * holds the last response's status code.
     */
    int position=0,status=0;
    String savedUserId,userId;
    PreferenceUtils preferences;
    String language,addressId;
    /**
     * Scratch fields for the address being parsed. Each loop pass overwrites them before building
     * an AddressesModel, so after the loop they hold the last address's values.
     */
    String addressesUrl,responseText,addressOutletId,location,area,district,state,country,
            postalCode,latitude,longitude,addressExtra,addressRowId,distance,minDistance;
    /**
     * These lists are adapter fields shared by every tap. Each tap clears them, so they hold only
     * the latest tap's addresses.
     */
    ArrayList<AddressesModel>addressModels=new ArrayList<AddressesModel>();
    ArrayList<String>distances=new ArrayList<String>();
    ArrayList<String>sortedDistances=new ArrayList<String>();
    /**
     * Set by the background request and read by the result handler; parsing happens only when it
     * is non-null.
     */
    JSONObject responseJson=null;
    AddressesModel addressModel;

    /**
     * Looks up the row's views once per inflated layout, so binding a recycled row reuses them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView offerName, outletName;
        LinearLayout notificationLayout;
        ImageView offerImage;
        ImageView  lockIcon;


        public MyViewHolder(View view) {
            super(view);

            offerName = (TextView) view.findViewById(R.id.cartfiltersoffername);
            outletName = (TextView) view.findViewById(R.id.cartfiltersoutletname);
            offerImage = (ImageView) view.findViewById(R.id.cartfiltersimagename);
            lockIcon = (ImageView) view.findViewById(R.id.img_lock);
            notificationLayout = (LinearLayout) view.findViewById(R.id.cartfilterlayout_notification);

        }
    }


    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show once
     * the adapter is notified.
     */
    public CartFiltersAdapter(CartFiltersActivity cartFiltersActivity, ArrayList<CartOffersModel> offers) {

        this.context = cartFiltersActivity;
        this.offers = offers;
    }

    @Override
    public CartFiltersAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filtter_new, parent, false);

        return new CartFiltersAdapter.MyViewHolder(itemView);

    }


    @Override
    public int getItemCount() {
        return offers.size();
    }


    @Override
    public void onBindViewHolder(CartFiltersAdapter.MyViewHolder holder, final int position) {
        // Preferences are read on every bind, so a language or user id saved since the last bind
        // applies to the next row drawn.
        preferences = new PreferenceUtils(context);
        language=preferences.getStringFromPreference(PreferenceUtils.LANGUAGE, "");
        userId=preferences.getStringFromPreference(PreferenceUtils.USERID, "");
        // Final so the click listener below captures this row's offer instead of reading the list
        // when the tap happens.
        final CartOffersModel offer = offers.get(position);
        System.out.println("fghdfkghkdfhgkfhgk "+offer.getSpecailoffer());
        // Only the exact string "1" hides the lock; any other value shows it.
        if (offer.getMembership_activation().equals("1")){
            holder.lockIcon.setVisibility(View.GONE);
        }
        else {
            holder.lockIcon.setVisibility(View.VISIBLE);
        }

        // Any language other than ar, case ignored, falls back to the English fields.
        if (language.equalsIgnoreCase("ar")){
            holder.offerName.setText(offer.getOffername_ar());
            holder.outletName.setText(offer.getOutletname_ar());
        }
        else {
            holder.offerName.setText(offer.getOffername_en());
            holder.outletName.setText(offer.getOutletname_en());
        }

        // Picasso fetches the image asynchronously and puts it into this row's image view.
        Picasso.with(context).load(offer.getOfferimage()).into(holder.offerImage);

        holder.notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Results of a previous tap are cleared first, or its addresses would be mixed
                // into this lookup.
                addressModels.clear();
                distances.clear();
                sortedDistances.clear();
                System.out.println("bmbhmnbmb "+offer.getAddressno());

                // More than one address means the server list must be searched for the nearest
                // one. A count of 0 or 1 goes straight to the details screen with the offer's own
                // address id.
                if(offer.getAddressno()>1){
                    // The coordinates sent are whatever HomeActivity holds at tap time; each
                    // returned address carries its own distance field.
                    addressesUrl = MainService.url + "webservices/outlet_addresses?" + "outlet_id=" + offer.getOfferoutletid()
                            + "&latitude=" + HomeActivity.latitude
                            + "&longitude=" + HomeActivity.longitude
                            + "&category_id=" + offer.getCatid();
                    categoryId = offer.getCatid();
                    outletId = offer.getOfferoutletid();
                    savedUserId = userId;
                    addressId = offer.getAddressid();
                    // Qualified with this because the enclosing bind method has a parameter named
                    // position that hides the field.
                    CartFiltersAdapter.this.position = 52;
                    System.out.println("fdgbjkdfhgkjh "+addressesUrl);

                    // A new task is made for each tap, since an AsyncTask instance can be executed
                    // only once.
                    new addressestask()
                            .execute(addressesUrl);
                } else {
                    Intent intent = new Intent(context, DetailsOffersActivity.class);
                    intent.putExtra("category_id", offer.getCatid());
                    intent.putExtra("outlet_id", offer.getOfferoutletid());
                    intent.putExtra("userid", userId);
                    intent.putExtra("address_id", offer.getAddressid());
                    // The nearest-address path sends the same 52, so both paths give the details
                    // screen the same position extra.
                    intent.putExtra("position", 52);
                    context.startActivity(intent);
                }
            }


        });



    }

    /**
     * Raw AsyncTask: the background step fetches the JSON, and the UI-thread step parses it and
     * starts the activity.
     */
    private class addressestask extends AsyncTask {

        protected String requestAddresses(String... urls) {
            // Reads the URL from the addressesUrl field rather than from urls; both hold the same
            // value because onClick sets the field just before execute.
            responseJson = jsonparserget.makeHttpRequest(addressesUrl);
            responseText = responseJson.toString();

            System.out.println("AddressesResponse: "+responseText);
            return responseText;
        }

        protected void handleAddressesResponse(String result) {
            // With no response, nothing is shown and no screen opens.
            if (responseJson != null) {
                try {
                    status = responseJson.getInt("status");

                    // Any status other than 1 ends the tap without navigation.
                    if (status == 1) {

                        JSONArray jsonArray = responseJson.getJSONArray("data");
                        if (jsonArray.length() != 0) {
                            // Each address adds one entry to distances and one to addressModels,
                            // so the two lists stay the same length.
                            for (int addressIndex = 0; addressIndex < jsonArray.length(); addressIndex++) {
                                JSONObject addressObject = jsonArray.getJSONObject(addressIndex);
                                addressOutletId = addressObject.getString("outlet_id");
                                location = addressObject.getString("location");
                                area = addressObject.getString("area");
                                district = addressObject.getString("district");
                                state = addressObject.getString("state");
                                country = addressObject.getString("country");
                                postalCode = addressObject.getString("postal_code");
                                latitude = addressObject.getString("latitude");
                                longitude = addressObject.getString("longitude");
                                addressRowId = addressObject.getString("id");
                                distance= addressObject.getString("distance");
                                distances.add(distance);

                                addressModel = new AddressesModel(addressOutletId, location, area, district, state, country, postalCode,
                                        latitude, longitude, addressExtra, addressRowId,distance);
                                addressModels.add(addressModel);



                            }
                        }
                        // An empty list has no nearest address to open.
                        if (addressModels.isEmpty()) {
                            return;
                        }
                        System.out.println("min no is "+addressModels.get(0).getItemdistance());
                        // The distances are strings, so they are sorted by their numeric value.
                        Collections.sort(distances, AddressesModel.DISTANCE_ORDER);

                        // sortedDistances is filled in sorted order, so its first entry is the one
                        // the comparator places first.
                        for (String s : distances) {
                            sortedDistances.add(s);

                        }
                        minDistance=sortedDistances.get(0);
                        System.out.println(""+minDistance);

                        // Every stored address whose distance string equals the minimum starts
                        // DetailsOffersActivity with that address's id. The other extras come from
                        // the tapped offer's fields.
                        for (int i=0;i<addressModels.size();i++){
                            // Matching uses string equality, so "1.0" and "1" count as different
                            // even if the comparator orders them the same.
                            if(minDistance.equals(addressModels.get(i).getItemdistance())){
                                Intent intent = new Intent(context, DetailsOffersActivity.class);
                                intent.putExtra("category_id", categoryId);
                                intent.putExtra("outlet_id", outletId);
                                intent.putExtra("userid", userId);
                                intent.putExtra("address_id", addressModels.get(i).getItemid());
                                intent.putExtra("position", 52);
                                context.startActivity(intent);
                            }
                        }

                    }

                } catch (JSONException e) {
                    // A missing or mistyped key stops parsing here. Addresses already added stay
                    // in the lists until the next tap clears them, and no activity starts.
                    e.printStackTrace();
                }
            }

        }
        @Override
        protected Object doInBackground(Object[] params) {


            return requestAddresses((String) params[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleAddressesResponse((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }
}
