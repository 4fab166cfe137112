/*
 * Binds offer rows from AllOffersModel, picking Arabic or English text from the saved language
 * preference. It toggles the lock, delivery and premium indicators and loads the thumbnail and
 * background images with Picasso. Tapping a row opens DetailsOffersActivity. For an outlet with
 * one address the intent is built straight from the model. For more addresses, the click stores
 * the outlet's details in fields and starts addressestask. That task fetches the branch list
 * behind a progress dialog, picks the branch with the smallest whole-kilometre distance, and opens
 * that one. The click and the task share those fields, the addresses and distances lists, and the
 * response object.
 */
package com.torrorex.mydiscounter.Adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torrorex.mydiscounter.Activities.CommonAllActivity;
import com.torrorex.mydiscounter.Activities.DetailsOffersActivity;
import com.torrorex.mydiscounter.Activities.HomeActivity;
import com.torrorex.mydiscounter.DataModels.AddressesModel;
import com.torrorex.mydiscounter.DataModels.AllOffersModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.CircularView;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllOffersAdapter extends RecyclerView.Adapter<AllOffersAdapter.MyViewHolder> {

    Context context;
    int status;
    AddressesModel addressModel;
    /**
     * Filled by handleResponse and cleared at the start of each multi-address click, so results
     * from an earlier tap do not mix in.
     */
    ArrayList<AddressesModel> addresses = new ArrayList<>();
    ArrayList<AllOffersModel> offers;

    ProgressDialog progressDialog;
    /**
     * fetchAddresses requests this field rather than its execute argument; the click sets both to
     * the same URL just before starting the task.
     */
    String addressesUrl;
    PreferenceUtils preferences;
    String language;
    /**
     * Written on the background thread by fetchAddresses and read on the UI thread by
     * handleResponse after onPostExecute.
     */
    JSONObject response = null;
    String addressesResponse;
    /**
     * Holds the same distance strings as addresses, in server order until handleResponse sorts it.
     */
    ArrayList<String> distances = new ArrayList<>();
    String image;
    String name;
    String rating;
    String description;
    /**
     * Reset on each multi-address click and set when an intent starts. This opens at most one
     * details screen per fetch, even when several branches share the nearest whole kilometre.
     */
    Boolean navigated = false;
    String savedMembership;
    String membershipActivation;
    int addressCount;


    public AllOffersAdapter(Context context, ArrayList<AllOffersModel> offers) {
        this.context = context;
        // The list is kept by reference; rows bind by position into the caller's list.
        this.offers = offers;
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The dialog is created on the first bind only, so the fetch task dismisses the dialog it
        // showed even when rows bind meanwhile. PreferenceUtils is created on every bind.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
        }

        // Re-read on every bind, so a changed language or membership setting shows up the next
        // time a row binds.
        preferences = new PreferenceUtils(context);
        language = preferences.getStringFromPreference(PreferenceUtils.LANGUAGE,"");
        membershipActivation = preferences.getStringFromPreference(PreferenceUtils.MEMBERSHIP_ACTIVATION,"");

        final AllOffersModel offer = offers.get(position);

        // The lock is hidden when the category is marked "free" or the saved membership activation
        // is "1". equals is called on the static lockcheck, so it must be set before rows bind.
        if(CommonAllActivity.lockcheck.equals("free")||membershipActivation.equals("1")) {
            holder.lock.setVisibility(View.GONE);
        }

        // Objects.equals needs API 19, hence the version check; below 19 the delivery views are
        // shown. Objects.equals also avoids a throw when categoryid or the delivery flag is null.
        if(Build.VERSION.SDK_INT >= 19 && (Objects.equals(CommonAllActivity.categoryid,"Free")|| Objects.equals(offer.getDelivery_en(), "No"))){
            holder.deliveryIcon.setVisibility(View.GONE);
            holder.tv_delivery.setVisibility(View.GONE);
        }else {
            holder.deliveryIcon.setVisibility(View.VISIBLE);
            holder.tv_delivery.setVisibility(View.VISIBLE);
        }

        holder.tv_fromtotime.setText(offer.getFromtotime());

        // Only "ar", in any letter case, selects the Arabic fields; any other value, including the
        // empty default, uses English.
        if(language.equalsIgnoreCase("ar")) {
            holder.tv_merchant_name.setText(offer.getName_ar());
            holder.location.setText(offer.getDistrict_ar() + "," + offer.getCountry_ar());
            holder.distance.setText(offer.getDistance() + context.getResources().getString(R.string.km));
            holder.rating.setText(offer.getRating());
            holder.tv_ratingvalue.setText(offer.getRating());
            // A premium flag of "1" takes precedence over the cuisine type. An empty cuisine type
            // clears the label and hides the icon.
            if(offer.getPremium().equalsIgnoreCase("1")){
                holder.name.setText(R.string.premiumtype);
                holder.premiumIcon.setVisibility(View.VISIBLE);
            }else if(!offer.getCuisinetype_ar().equalsIgnoreCase("")){
                holder.name.setText(offer.getCuisinetype_ar());
                holder.premiumIcon.setVisibility(View.VISIBLE);
            }else {
                holder.name.setText("");
                holder.premiumIcon.setVisibility(View.GONE);
            }
        }else {
            holder.tv_merchant_name.setText(offer.getName_eng());
            holder.location.setText(offer.getDistrict_eng() + "," + offer.getCountry_en());
            holder.distance.setText(offer.getDistance() + context.getResources().getString(R.string.km));
            holder.rating.setText(offer.getRating());
            holder.tv_ratingvalue.setText(offer.getRating());
            if(offer.getPremium().equalsIgnoreCase("1")){
                holder.name.setText(R.string.premiumtype);
                holder.premiumIcon.setVisibility(View.VISIBLE);
            }else if(!offer.getCuisinetype_en().equalsIgnoreCase("")){
                holder.name.setText(offer.getCuisinetype_en());
                holder.premiumIcon.setVisibility(View.VISIBLE);
            }else {
                holder.name.setText("");
                holder.premiumIcon.setVisibility(View.GONE);
            }
        }

        // The listener captures this row's offer; rebinding a recycled row replaces it with one
        // for the new offer.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addresses.clear();
                distances.clear();

                // For example, an addressno of "3" takes the fetch path, while "1" or "0" opens
                // the details screen directly. A non-numeric value throws NumberFormatException
                // here.
                addressCount = Integer.parseInt(offer.getAddressno());
                System.out.println("hsfghsdg"+addressCount);

                if(addressCount>1){
                    // The position comes from HomeActivity's static latitude and longitude, so the
                    // distances the server returns are relative to that point.
                    addressesUrl = MainService.url + "webservices/outlet_addresses?outlet_id=" + offer.getOutletid() + "&latitude=" + HomeActivity.latitude + "&longitude=" + HomeActivity.longitude + "&category_id=" + CommonAllActivity.categoryid;
                    // Stored in fields because the task reads them after this click has returned.
                    // Name and description follow the language, as for a single address.
                    image=offer.getImage_thumb();
                    name=language.equalsIgnoreCase("ar") ? offer.getName_ar() : offer.getName_eng();
                    rating=offer.getRating();
                    description=language.equalsIgnoreCase("ar") ? offer.getDescription_ar() : offer.getDescription_eng();
                    savedMembership = offer.getMembership_activation();
                    navigated = false;
                    System.out.println("fdgbjkdfhgkjh "+addressesUrl);

                    // The task returns at once; navigation happens later, in handleResponse on the
                    // UI thread.
                    new addressestask().execute(addressesUrl);
                }else{
                    // The single-address path sends no address_id extra, unlike the fetched path,
                    // where the nearest branch's id is included.
                    Intent intent = new Intent(context, DetailsOffersActivity.class);
                    if (language.equalsIgnoreCase("ar")) {

                        intent.putExtra("outlet_id", offer.getOutletid());
                        intent.putExtra("image_thumb", offer.getImage_thumb());
                        intent.putExtra("name", offer.getName_ar());
                        intent.putExtra("location",offer.getDistrict_ar()+","+offer.getCountry_ar());
                        intent.putExtra("distance",offer.getDistance() + context.getResources().getString(R.string.km));
                        intent.putExtra("rating",offer.getRating());
                        intent.putExtra("description",offer.getDescription_ar());
                        intent.putExtra("membership_activation", offer.getMembership_activation());
                        System.out.println("catid" + offer.getOutletid());
                    } else {

                        intent.putExtra("outlet_id", offer.getOutletid());
                        intent.putExtra("image_thumb", offer.getImage_thumb());
                        System.out.println("fgbjhkdfbg" +offer.getImage_thumb());
                        intent.putExtra("name", offer.getName_eng());
                        intent.putExtra("location",offer.getDistrict_eng()+","+offer.getCountry_en());
                        intent.putExtra("distance",offer.getDistance() + context.getResources().getString(R.string.km));
                        intent.putExtra("rating",offer.getRating());
                        intent.putExtra("description",offer.getDescription_eng());
                        System.out.println("catid" + offer.getOutletid());
                        intent.putExtra("membership_activation", offer.getMembership_activation());

                    }
                    // Lets startActivity work when the stored context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }
            }
        });


        // Picasso loads asynchronously into the view; the thumbnail URL is used as given, while
        // background paths below are prefixed with base_path.
        Picasso.with(context)
                .load(offer.getImage_thumb())
                .into(holder.itemimage);

        if(offer.getItembackground_image().equalsIgnoreCase("")){
            Picasso.with(context)
                    .load(offer.getBase_path()+offer.getImage())
                    .into(holder.background);
        }else {
            Picasso.with(context)
                    .load(offer.getBase_path()+offer.getItembackground_image())
                    .into(holder.background);
        }


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.homerecycler, parent, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        public TextView tv_merchant_name;
        public TextView name;
        public TextView location;
        public TextView distance;
        public TextView rating;
        public TextView cuisinetype;
        public TextView premiumtype;
        public TextView tv_fromtotime;
        public TextView tv_delivery;
        public TextView tv_ratingvalue;
        ImageView background;
        ImageView lock;
        ImageView premiumIcon;
        ImageView deliveryIcon;
        public CircularView itemimage;
        RelativeLayout itemLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_merchant_name = (TextView) itemView.findViewById(R.id.tv_merchant_name);
            name = (TextView) itemView.findViewById(R.id.favitemname);
            tv_ratingvalue = (TextView) itemView.findViewById(R.id.tv_ratingvalue);
            location= (TextView) itemView.findViewById(R.id.favitemlocation);
            distance= (TextView) itemView.findViewById(R.id.favitemdistance);
            rating= (TextView) itemView.findViewById(R.id.itemratingnum);
            cuisinetype = (TextView) itemView.findViewById(R.id.itemstype);
            premiumtype = (TextView) itemView.findViewById(R.id.premiumtype);
            tv_fromtotime = (TextView) itemView.findViewById(R.id.tv_fromtotime);
            tv_delivery= (TextView) itemView.findViewById(R.id.tv_delivery);
            itemimage= (CircularView) itemView.findViewById(R.id.dimg);
            background= (ImageView) itemView.findViewById(R.id.dimg_back);
            lock= (ImageView) itemView.findViewById(R.id.img_lock);
            premiumIcon = (ImageView) itemView.findViewById(R.id.img_premiumicon);
            deliveryIcon = (ImageView) itemView.findViewById(R.id.img_delivery);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.relativelayoutitem);
        }
    }


    /**
     * AsyncTask order: onPreExecute shows the dialog on the UI thread, doInBackground performs the
     * request off it, and onPostExecute hands control back to the UI thread for parsing and
     * navigation.
     */
    private class addressestask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            return fetchAddresses(urls);
        }

        protected String fetchAddresses(String... urls) {
            // Perform HTTP GET request
            response = jsonparserget.makeHttpRequest(addressesUrl);
            // The string form is logged and returned, but handleResponse parses the shared
            // response field, not this string.
            addressesResponse = response.toString();

            System.out.println("AddressesResponse: " + addressesResponse);
            // Pass response to onPostExecute
            return addressesResponse;
        }

        // Pass the parsed JSON data to the ui thread
        @Override
        protected void onPostExecute(String result) {
            handleResponse(result);
        }

        protected void handleResponse(String string) {
            // Dismissed first, so the dialog closes on every outcome, including a non-1 status,
            // empty data or a JSON error.
            progressDialog.dismiss();

            if (response != null) {
                try {

                    // Only status 1 is processed; any other value leaves addresses empty and
                    // nothing opens.
                    status = response.getInt("status");

                    if (status == 1) {
                        JSONArray dataarray = response.getJSONArray("data");

                        if (dataarray.length() != 0) {

                            for (int i = 0; i < dataarray.length(); i++) {

                                JSONObject addressItem = dataarray.getJSONObject(i);

                                // getString throws JSONException on any missing key. That jumps to
                                // the catch, so no details screen opens even if earlier items were
                                // added.
                                String itemoutletid = addressItem.getString("outlet_id");
                                System.out.println("itemoutletid: "+itemoutletid);
                                String itemlocation = addressItem.getString("location");
                                String itemarea = addressItem.getString("area");
                                String itemdistrict = addressItem.getString("district");
                                String itemstate = addressItem.getString("state");
                                String itemcountry = addressItem.getString("country");
                                String itempostalcode = addressItem.getString("postal_code");
                                String itemlatitude = addressItem.getString("latitude");
                                String itemlongitude = addressItem.getString("longitude");
                                String itemid = addressItem.getString("id");
                                String itemdistance = addressItem.getString("distance");
                                // Each distance is added in the same loop as its address, keeping
                                // the two lists the same length.
                                distances.add(itemdistance);

                                addressModel = new AddressesModel(itemoutletid, itemlocation, itemarea, itemdistrict, itemstate, itemcountry, itempostalcode, itemlatitude, itemlongitude, itemid, itemdistance);
                                addresses.add(addressModel);
                            }
                        }
                        // An empty list has no nearest address to open.
                        if (addresses.isEmpty()) {
                            return;
                        }

                        System.out.println("min no is "+addresses.get(0).getItemdistance());
                        int num;
                        int minno=0;

                        // Sorting compares strings, so "12.5" sorts before "3.2". The loop below
                        // therefore compares every whole part to find the smallest. For "12.5",
                        // "3.2" and "7.9", minno starts at 12 and ends at 3.
                        Collections.sort(distances);
                        String stdistance = distances.get(0);
                        // The whole part is the text before the first "."; a value without a dot,
                        // such as "5", is used whole.
                        StringTokenizer token=new StringTokenizer(stdistance,".");
                        num = Integer.parseInt(token.nextToken());
                        minno=num;
                        for (String str : distances) {

                            num = Integer.parseInt(new StringTokenizer(str, ".").nextToken());
                            // Comparing the numbers
                            if (num < minno)
                                minno= num;
                        }
                        System.out.println("" + minno);

                        // Addresses are scanned in server order, and the first whose whole part
                        // equals minno opens. For example, with "3.9" listed before "3.2", the
                        // "3.9" branch is chosen.
                        for(int i=0;i<addresses.size();i++){
                            String stdistancenew = addresses.get(i).getItemdistance();
                            StringTokenizer tokenn=new StringTokenizer(stdistancenew,".");
                            String wholePart = tokenn.nextToken();

                            if(String.valueOf(minno).equals(wholePart)&&!navigated){
                                navigated = true;
                                Intent intent = new Intent(context, DetailsOffersActivity.class);
                                intent.putExtra("outlet_id", addresses.get(i).getItemoutletid());
                                // These come from the fields the click stored, because the task
                                // has no access to the tapped offer.
                                intent.putExtra("image_thumb", image);
                                intent.putExtra("address_id", addresses.get(i).getItemid());
                                System.out.println("hvghjghjk"+addresses.get(i).getItemid());
                                intent.putExtra("name", name);
                                intent.putExtra("location",addresses.get(i).getItemdistrict()+","+addresses.get(i).getItemcountry());
                                intent.putExtra("distance",addresses.get(i).getItemdistance() + context.getResources().getString(R.string.km));
                                intent.putExtra("rating",rating);
                                intent.putExtra("description",description);
                                intent.putExtra("membership_activation", savedMembership);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // On a parse error the stack trace is printed and no screen opens; the dialog
                    // was already dismissed above.
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request starts, and stays up until handleResponse
            // dismisses it.
            progressDialog.show();

        }
    }


}
