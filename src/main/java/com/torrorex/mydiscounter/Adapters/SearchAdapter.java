/*
 * Binds search results to rows in a RecyclerView and opens the offer details screen when a row is
 * tapped. Each bind reads the language and membership flag from preferences, then fills the row
 * with Arabic or English fields, sets the lock and premium icons, and loads the images with
 * Picasso. A tap on an outlet with one address starts DetailsOffersActivity straight from the
 * row's model. With more than one address, it starts an AsyncTask that fetches the outlet's
 * addresses, sorts their distances, and opens the details for the address whose distance equals
 * the first sorted value. The address lists and the tap's scratch fields belong to the adapter, so
 * every row and every tap shares them.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torrorex.mydiscounter.Activities.CommonAllActivity;
import com.torrorex.mydiscounter.Activities.DetailsOffersActivity;
import com.torrorex.mydiscounter.Activities.HomeActivity;
import com.torrorex.mydiscounter.DataModels.AddressesModel;
import com.torrorex.mydiscounter.DataModels.SearchModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.CircularView;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyViewHolder> {
    /**
     * Both are overwritten on every bind. The click listeners read language when the tap happens,
     * so they see the value from the most recent bind, not the one from their own row's bind.
     */
    String membershipFlag;
    String language;
    /**
     * Finds each child view of the homerecycler layout once per inflated row, so later binds reuse
     * these references instead of searching the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public CircularView itemimage;
        public TextView tv_merchant_name;
        public TextView cuisinetype;
        public TextView name;
        public TextView location;
        public TextView distance;
        public TextView tv_ratingvalue;
        ImageView favoriteIcon;
        public TextView premiumtype;
        public TextView tv_fromtotime;
        public TextView rating;
        ImageView lockIcon;
        ImageView premiumIcon;
        RelativeLayout itemLayout;
        ImageView backgroundImage;


        public MyViewHolder(View view) {
            super(view);
            tv_merchant_name = (TextView) view.findViewById(R.id.tv_merchant_name);
            name = (TextView) view.findViewById(R.id.favitemname);
            tv_ratingvalue = (TextView) view.findViewById(R.id.tv_ratingvalue);
            location = (TextView) view.findViewById(R.id.favitemlocation);
            distance = (TextView) view.findViewById(R.id.favitemdistance);
            rating = (TextView) view.findViewById(R.id.itemratingnum);
            cuisinetype = (TextView) view.findViewById(R.id.itemstype);
            premiumtype = (TextView) view.findViewById(R.id.premiumtype);
            tv_fromtotime = (TextView) view.findViewById(R.id.tv_fromtotime);
            itemimage = (CircularView) view.findViewById(R.id.dimg);
            backgroundImage = (ImageView) view.findViewById(R.id.dimg_back);
            lockIcon = (ImageView) view.findViewById(R.id.img_lock);
            favoriteIcon = (ImageView) view.findViewById(R.id.img_fav);
            premiumIcon = (ImageView) view.findViewById(R.id.img_premiumicon);
            itemLayout = (RelativeLayout) view.findViewById(R.id.relativelayoutitem);
        }
    }

    /**
     * Keeps the caller's list itself, not a copy. Binding and getItemCount read it directly, so
     * changes the caller makes show up once the adapter is notified.
     */
    public SearchAdapter(Context context, ArrayList<SearchModel> searchList) {

        this.context = context;
        this.offersList = searchList;
    }

    /**
     * Working lists shared by all rows. Each tap clears them, and each address reply clears them
     * again before refilling them.
     */
    ArrayList<String> sortedDistances = new ArrayList<String>();
    AddressesModel currentAddress;
    ArrayList<AddressesModel> addresses = new ArrayList<AddressesModel>();
    ArrayList<String> distances = new ArrayList<String>();
    ArrayList<SearchModel> offersList;
    Context context;
    /**
     * Scratch values set by a multi-address tap just before its task is created. The task copies
     * them, so a later tap cannot change what an earlier task sends.
     */
    String addressesUrl;
    String minDistance;
    String imageThumb;
    String merchantName;
    String rating;
    String description;
    String selectedMembershipActivation;
    PreferenceUtils preferenceUtils;
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.homerecycler, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Preferences are read again on every bind, so a language or membership change shows on
        // rows bound afterwards. Both keys default to the empty string.
        preferenceUtils = new PreferenceUtils(context);
        language = preferenceUtils.getStringFromPreference(PreferenceUtils.LANGUAGE, "");
        final SearchModel searchModel = offersList.get(position);
        membershipFlag = preferenceUtils.getStringFromPreference(PreferenceUtils.MEMBERSHIP_ACTIVATION, "");

        // The lock is hidden when the static lockcheck is "free", or when it is anything else and
        // the membership flag is "1". For example, lockcheck "paid" with flag "1" hides it, but
        // flag "" leaves the lock as it already is.
        if (CommonAllActivity.lockcheck.equals("free")) {
            holder.lockIcon.setVisibility(View.GONE);
        }else {
            if (membershipFlag.equals("1")){
                holder.lockIcon.setVisibility(View.GONE);
            }
        }

        holder.tv_fromtotime.setText(searchModel.getFromtotime());
        // Only "ar", in any letter case, picks the Arabic fields. Any other value, including the
        // empty default, falls through to English.
        if(language.equalsIgnoreCase("ar")){
            holder.tv_merchant_name.setText(searchModel.getName_ar());
            holder.location.setText(searchModel.getDistrict_ar() + "," + searchModel.getCountry_ar());
            // The km string is appended directly, so a distance of "2.5" shows as "2.5" followed
            // by the km resource text.
            holder.distance.setText(searchModel.getDistance() + context.getResources().getString(R.string.km));
            holder.rating.setText(searchModel.getRating());
            holder.tv_ratingvalue.setText(searchModel.getRating());
            // The premium flag "1" wins over the cuisine type. Both branches show the premium
            // icon. When neither applies, the name is emptied and the icon hidden.
            if(searchModel.getPremium().equalsIgnoreCase("1")){
                holder.name.setText(R.string.premiumtype);
                holder.premiumIcon.setVisibility(View.VISIBLE);
            }else if(!searchModel.getCuisinetype_ar().equalsIgnoreCase("")){
                holder.name.setText(searchModel.getCuisinetype_ar());
                holder.premiumIcon.setVisibility(View.VISIBLE);
            }else{
                holder.name.setText("");
                holder.premiumIcon.setVisibility(View.GONE);
            }

        }else{
            holder.tv_merchant_name.setText(searchModel.getName_eng());
            holder.location.setText(searchModel.getDistrict_eng() + "," + searchModel.getCountry_en());
            holder.distance.setText(searchModel.getDistance() + context.getResources().getString(R.string.km));
            holder.rating.setText(searchModel.getRating());
            holder.tv_ratingvalue.setText(searchModel.getRating());
            if(searchModel.getPremium().equalsIgnoreCase("1")){
                holder.name.setText(R.string.premiumtype);
                holder.premiumIcon.setVisibility(View.VISIBLE);
            }else if(!searchModel.getCuisinetype_en().equalsIgnoreCase("")){
                holder.name.setText(searchModel.getCuisinetype_en());
                holder.premiumIcon.setVisibility(View.VISIBLE);
            }else{
                holder.name.setText("");
                holder.premiumIcon.setVisibility(View.GONE);
            }
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            // Fields of this row's listener. The task's showAddresses writes the parsed address
            // values into them, one element at a time, before each AddressesModel is built.
            int status;
            String outletId;
            String location;
            String area;
            String district;
            String state;
            String country;
            String postalCode;
            String latitude;
            String longitude;
            String addressLine;
            String addressId;
            String distance;
            int addressCount;

            @Override
            public void onClick(View v) {
                sortedDistances.clear();
                addresses.clear();
                distances.clear();
                // getAddressno must hold a decimal integer string, or parseInt throws
                // NumberFormatException. For example, "1" takes the direct path and "3" starts the
                // address fetch.
                addressCount = Integer.parseInt(searchModel.getAddressno());
                System.out.println("hsfghsdg" + addressCount);
                if (addressCount > 1) {
                    // The outlet id, the static HomeActivity coordinates and the category id go
                    // into the query string as they are. For example, outlet id 12 gives
                    // "...outlet_addresses?outlet_id=12&latitude=...".
                    addressesUrl = MainService.url + "webservices/outlet_addresses?outlet_id=" + searchModel.getOutletid() + "&latitude=" + HomeActivity.latitude + "&longitude=" + HomeActivity.longitude + "&category_id=" + CommonAllActivity.categoryid;
                    // Kept in adapter fields, which the address task copies when it is created and
                    // reads later, on the UI thread, after the fetch.
                    imageThumb = searchModel.getImage_thumb();
                    // The name and description are those of the user's language.
                    merchantName = language.equalsIgnoreCase("ar") ? searchModel.getName_ar() : searchModel.getName_eng();
                    rating = searchModel.getRating();
                    description = language.equalsIgnoreCase("ar") ? searchModel.getDescription_ar() : searchModel.getDescription_eng();
                    selectedMembershipActivation = searchModel.getMembership_activation();
                    System.out.println("fdgbjkdfhgkjh " + addressesUrl);
                    // The one-element array reaches doInBackground as params, and its first
                    // element is the url that gets fetched.
                    new AddressesTask().execute(new String[]{addressesUrl});
                } else {
                    // Single-address path: every extra comes from this row's model in the current
                    // language, and no address_id is sent.
                    Intent intent = new Intent(context, DetailsOffersActivity.class);
                    if (language.equalsIgnoreCase("ar")) {
                        intent.putExtra("outlet_id", searchModel.getOutletid());
                        intent.putExtra("image_thumb", searchModel.getImage_thumb());
                        intent.putExtra("name", searchModel.getName_ar());
                        intent.putExtra("location", searchModel.getDistrict_ar() + "," + searchModel.getCountry_ar());
                        intent.putExtra("distance", searchModel.getDistance() + context.getResources().getString(R.string.km));
                        intent.putExtra("rating", searchModel.getRating());
                        intent.putExtra("description", searchModel.getDescription_ar());
                        intent.putExtra("membership_activation", searchModel.getMembership_activation());
                        System.out.println("catid" + searchModel.getOutletid());

                    } else {
                        intent.putExtra("outlet_id", searchModel.getOutletid());
                        intent.putExtra("image_thumb", searchModel.getImage_thumb());
                        System.out.println("fgbjhkdfbg" + searchModel.getImage_thumb());
                        intent.putExtra("name", searchModel.getName_eng());
                        intent.putExtra("location", searchModel.getDistrict_eng() + "," + searchModel.getCountry_en());
                        intent.putExtra("distance", searchModel.getDistance() + context.getResources().getString(R.string.km));
                        intent.putExtra("rating", searchModel.getRating());
                        intent.putExtra("description", searchModel.getDescription_eng());
                        System.out.println("catid" + searchModel.getOutletid());
                        intent.putExtra("membership_activation", searchModel.getMembership_activation());
                    }
                    // Needed because the adapter starts the activity from a plain Context, which
                    // may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }

            // Raw AsyncTask, so parameters and results travel as Object. A new task is created for
            // each multi-address tap, because an AsyncTask instance can be executed only once.
            class AddressesTask extends AsyncTask {
            String responseText;
            // This tap's own values and reply: another tap while this task runs changes the
            // adapter's fields, not these.
            String imageThumb = SearchAdapter.this.imageThumb, merchantName = SearchAdapter.this.merchantName,
                    rating = SearchAdapter.this.rating, description = SearchAdapter.this.description,
                    selectedMembershipActivation = SearchAdapter.this.selectedMembershipActivation;
            JSONObject responseJson;


                protected String loadAddresses(String... url) {
                    // Fetches the url argument and stores the response in this task's responseJson
                    // field.
                    responseJson = jsonparserget.makeHttpRequest(url[0]);
                    // Runs on the worker thread. The parsed object is kept in responseJson, and
                    // the string returned here is only passed on to showAddresses.
                    responseText = responseJson.toString();
                    System.out.println("AddressesResponse: " + responseText);
                    return responseText;
                }

                /** The system calls this to perform work in a worker thread and
                 * delivers it the parameters given to AsyncTask.execute() */
                @Override
                protected Object doInBackground(Object[] params) {
                    // The cast holds because execute was given a String[].
                    return loadAddresses((String[]) params);
                }

            /** The system calls this to perform work in the UI thread and delivers
             * the result from doInBackground() */
                @Override
                protected void onPostExecute(Object result) {
                    // Runs on the UI thread, which is why showAddresses can start an activity. The
                    // result is the string from loadAddresses, but showAddresses reads
                    // responseJson.
                    showAddresses((String) result);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                protected void showAddresses(String responseText) {
                    if (responseJson != null) {

                        try {
                            // Only status 1 is handled. Any other status leaves the lists alone
                            // and opens nothing. A missing key throws JSONException, which the
                            // catch below handles.
                            status = responseJson.getInt("status");
                            if (status == 1) {

                                JSONArray jsonArray = responseJson.getJSONArray("data");
                                // The lists are shared by every tap, so each reply empties them
                                // first.
                                sortedDistances.clear();
                                addresses.clear();
                                distances.clear();
                                if (jsonArray.length() != 0) {
                                    // Each element is read in the same order into the listener's
                                    // fields, and its distance goes into distances as well as into
                                    // its AddressesModel. A key missing from any element throws,
                                    // which stops the loop and leaves the elements read so far in
                                    // the lists.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        outletId = jsonObject.getString("outlet_id");
                                        location = jsonObject.getString("location");
                                        area = jsonObject.getString("area");
                                        district = jsonObject.getString("district");
                                        state = jsonObject.getString("state");
                                        country = jsonObject.getString("country");
                                        postalCode = jsonObject.getString("postal_code");
                                        latitude = jsonObject.getString("latitude");
                                        longitude = jsonObject.getString("longitude");
                                        addressId = jsonObject.getString("id");
                                        distance = jsonObject.getString("distance");
                                        distances.add(distance);
                                        currentAddress = new AddressesModel(outletId, location, area, district, state, country, postalCode, latitude, longitude, addressLine, addressId, distance);
                                        addresses.add(currentAddress);

                                    }
                                }
                                // No addresses returned: nothing to open
                                if (addresses.isEmpty()) {
                                    return;
                                }
                                System.out.println("min no is " + addresses.get(0).getItemdistance());
                                // Distances are sorted as numbers, so "9.2" comes before "10.5",
                                // and minDistance is the smallest.
                                Collections.sort(distances, AddressesModel.DISTANCE_ORDER);
                                // sortedDistances gets the sorted order, while addresses keeps the
                                // server's order. The two are matched later by distance text, not
                                // by index.
                                for (String distance1 : distances) {
                                    sortedDistances.add(distance1);
                                }
                                // The first sorted entry. The list cannot be empty here, because
                                // addresses was checked to be non-empty and distances got one
                                // entry per address.
                                minDistance = sortedDistances.get(0);
                                System.out.println("" + minDistance);
                                // Matching uses exact string equality. Each address whose distance
                                // text equals minDistance starts DetailsOffersActivity with its
                                // own id and district, together with the name, rating, description
                                // and membership values this task copied.
                                for (int j = 0; j < addresses.size(); j++) {
                                    if (minDistance.equals(addresses.get(j).getItemdistance())) {
                                        Intent intent = new Intent(context, DetailsOffersActivity.class);
                                        intent.putExtra("outlet_id", addresses.get(j).getItemoutletid());
                                        intent.putExtra("image_thumb", imageThumb);
                                        intent.putExtra("address_id", addresses.get(j).getItemid());
                                        intent.putExtra("name", merchantName);
                                        intent.putExtra("location", addresses.get(j).getItemdistrict() + "," + addresses.get(j).getItemcountry());
                                        intent.putExtra("distance", addresses.get(j).getItemdistance() + context.getResources().getString(R.string.km));
                                        intent.putExtra("rating", rating);
                                        intent.putExtra("description", description);
                                        intent.putExtra("membership_activation", selectedMembershipActivation);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // The thumbnail url is used as is, while the background urls below are built by prefixing
        // base_path.
        Picasso.with(context).load(searchModel.getImage_thumb()).into(holder.itemimage);
        // When the row has no background image, the main image is used instead. Both are loaded
        // from base_path plus the file name.
        if(searchModel.getItembackground_image().equalsIgnoreCase(""))
            Picasso.with(context).load(searchModel.getBase_path() + searchModel.getImage()).into(holder.backgroundImage);
        else
            Picasso.with(context).load(searchModel.getBase_path() + searchModel.getItembackground_image()).into(holder.backgroundImage);
        // The favorite icon is hidden on every bind.
        holder.favoriteIcon.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // One row for each model in the caller's list.
        return offersList.size();
    }
}
