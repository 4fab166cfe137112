/*
 * Shows a list of rated outlets as cards, and opens an outlet's details screen when a card is
 * tapped. onBindViewHolder fills each row from its RatingModel, picks Arabic or English fields by
 * the language stored in preferences, and loads the thumbnail and background with Picasso. For an
 * outlet with at most one address, a tap builds the DetailsOffersActivity intent straight from the
 * model. With more addresses, a tap starts an addressestask, which fetches the outlet's addresses
 * near HomeActivity's coordinates, finds the smallest distance and opens that address. The click
 * handler and the task pass data through the adapter's fields and lists, so those hold only the
 * latest tap's state.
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
import com.torrorex.mydiscounter.DataModels.RatingModel;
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

public class RatingAdapter extends RecyclerView.Adapter<RatingAdapter.MyViewHolder> {
    /**
     * Used for preferences, resources, Picasso and startActivity; every intent adds
     * FLAG_ACTIVITY_NEW_TASK, which Android needs when startActivity is called from a context that
     * is not an Activity.
     */
    Context context;
    /**
     * Read again on every bind; "ar" in any letter case picks the Arabic fields, and any other
     * value, empty included, picks the English ones.
     */
    String language;
    /**
     * The caller's list itself is stored, so getItemCount and each bind follow whatever the caller
     * puts in it, and the caller must notify the adapter after changing it.
     */
    ArrayList<RatingModel> ratings;
    AddressesModel addressModel;
    PreferenceUtils preferenceUtils;
    /**
     * Membership flag read from preferences on each bind; "1" hides the lock icon.
     */
    String membershipStatus;

    /**
     * These fields are shared by every row. The click handler refills them and each address task
     * copies the tap's values when it is created, so they hold only the state of the most recent
     * tap.
     */
    String outletId, location, area, district, state, country, postalCode, latitude, longitude, addressLabel, addressId, distance, minDistance;
    /**
     * Ends up holding the same strings as distanceList after sorting; its first entry becomes
     * minDistance.
     */
    ArrayList<String> sortedDistances = new ArrayList<>();
    /**
     * One AddressesModel per entry of the latest reply, in reply order.
     */
    ArrayList<AddressesModel> addresses = new ArrayList<>();
    /**
     * Each address's distance string, added in the same order as addresses and then sorted in
     * place.
     */
    ArrayList<String> distanceList = new ArrayList<>();
    /**
     * addressesUrl is rebuilt on each multi-address tap, and addressesResponse is written by the
     * task's background thread; the remaining five hold the values each new task copies.
     */
    String addressesUrl, addressesResponse, imageThumb, outletName, rating, description, membershipActivation;
    /**
     * Parsed from the model's addressno on each tap; a value above 1 selects the network path.
     */
    int addressCount;
    /**
     * The "status" value of the latest reply; only 1 goes on to read addresses.
     */
    int responseStatus;

    /**
     * Only stores the arguments; preferences are read later, on each bind.
     */
    public RatingAdapter(Context c, ArrayList<RatingModel> ratingArray) {
        this.context = c;
        this.ratings = ratingArray;


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves it to RecyclerView to attach it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.homerecycler, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return ratings.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Preferences are reread on every bind, so a changed language or membership appears as
        // rows are rebound.
        preferenceUtils = new PreferenceUtils(context);
        language = preferenceUtils.getStringFromPreference(preferenceUtils.LANGUAGE, "");
        final RatingModel model = ratings.get(position);
        membershipStatus = preferenceUtils.getStringFromPreference(PreferenceUtils.MEMBERSHIP_ACTIVATION, "");
        // The lock is hidden when the shared lockcheck is "free" or the membership is "1"; this
        // method never makes it visible, so otherwise it keeps whatever visibility the view
        // already has.
        if (CommonAllActivity.lockcheck.equals("free") || membershipStatus.equals("1")) {

            holder.lockIcon.setVisibility(View.GONE);
        }

        // The opening-hours text is the same for both languages.
        holder.tv_fromtotime.setText(model.getFromtotime());

        if (language.equalsIgnoreCase("ar")) {
            holder.tv_merchant_name.setText(model.getName_ar());
            // District and country are joined by a bare comma, e.g. "A" and "B" give "A,B".
            holder.location.setText(model.getDistrict_ar() + "," + model.getCountry_ar());
            // The km string is appended directly, so a distance of "2.5" shows as "2.5" followed
            // by that string.
            holder.distance.setText(model.getDistance() + context.getResources().getString(R.string.km));
            // The same rating text goes into both rating views.
            holder.rating.setText(model.getRating());
            holder.tv_ratingvalue.setText(model.getRating());
            // A premium outlet ("1") shows the premiumtype label. Otherwise the cuisine type is
            // set when it is non-empty, and the name emptied and the icon hidden when it is empty.
            if (!model.getPremium().equalsIgnoreCase("1")) {
                if (!model.getCuisinetype_ar().equalsIgnoreCase("")) {
                    holder.name.setText(model.getCuisinetype_ar());
                    holder.premiumIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.name.setText("");
                    holder.premiumIcon.setVisibility(View.GONE);
                }
            } else {

                holder.name.setText(R.string.premiumtype);
                holder.premiumIcon.setVisibility(View.VISIBLE);

            }
        } else {
            holder.tv_merchant_name.setText(model.getName_eng());
            holder.location.setText(model.getDistrict_eng() + "," + model.getCountry_en());
            holder.distance.setText(model.getDistance() + context.getResources().getString(R.string.km));
            holder.rating.setText(model.getRating());
            holder.tv_ratingvalue.setText(model.getRating());
            if (!model.getPremium().equalsIgnoreCase("1")) {
                if (!model.getCuisinetype_en().equalsIgnoreCase("")) {
                    holder.name.setText(model.getCuisinetype_en());
                    holder.premiumIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.name.setText("");
                    holder.premiumIcon.setVisibility(View.GONE);
                }
            } else {
                holder.name.setText(R.string.premiumtype);
                holder.premiumIcon.setVisibility(View.VISIBLE);
            }
        }

        // A new listener is set on every bind and captures that bind's model, so a recycled row
        // acts on the outlet it currently shows.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptied before each tap; the task empties them again before filling them,
                // because its reply may arrive after another tap.
                sortedDistances.clear();
                addresses.clear();
                distanceList.clear();
                // For example, "3" gives 3 and takes the network path, while "1" or "0" opens
                // details at once; a value that is not a whole number makes parseInt throw
                // NumberFormatException.
                addressCount = Integer.parseInt(model.getAddressno());
                System.out.println("hsfghsdg" + addressCount);


                if (addressCount > 1) {
                    // The query carries the outlet id, the user's coordinates held by HomeActivity
                    // and the category id held by CommonAllActivity.
                    addressesUrl = MainService.url + "webservices/outlet_addresses?outlet_id=" + model.getOutletid() +
                            "&latitude=" + HomeActivity.latitude + "&longitude=" + HomeActivity.longitude + "&category_id=" + CommonAllActivity.categoryid;
                    // These values are copied into fields because the task builds its intent after
                    // this click has returned, and it has no reference to the model. The name and
                    // description are those of the user's language.
                    imageThumb = model.getImage_thumb();
                    outletName = language.equalsIgnoreCase("ar") ? model.getName_ar() : model.getName_eng();
                    rating = model.getRating();
                    description = language.equalsIgnoreCase("ar") ? model.getDescription_ar() : model.getDescription_eng();
                    membershipActivation = model.getMembership_activation();
                    System.out.println("fdgbjkdfhgkjh " + addressesUrl);

                    // The URL is the task's single parameter; AsyncTask.execute runs tasks one
                    // after another on a shared background thread.
                    new addressestask().execute(addressesUrl);
                } else {

                    // Single-address path: every extra comes from the model, and no address_id is
                    // added, unlike the extras the task sets.
                    Intent intent = new Intent(context, DetailsOffersActivity.class);

                    if (language.equalsIgnoreCase("ar")) {

                        intent.putExtra("outlet_id", model.getOutletid());
                        intent.putExtra("image_thumb", model.getImage_thumb());
                        intent.putExtra("name", model.getName_ar());
                        // Same district-comma-country format as the row shows.
                        intent.putExtra("location", model.getDistrict_ar() + "," + model.getCountry_ar());
                        intent.putExtra("distance", model.getDistance() + context.getResources().getString(R.string.km));
                        intent.putExtra("rating", model.getRating());
                        intent.putExtra("description", model.getDescription_ar());
                        intent.putExtra("membership_activation", model.getMembership_activation());
                        System.out.println("catid" + model.getOutletid());

                    } else {

                        intent.putExtra("outlet_id", model.getOutletid());
                        intent.putExtra("image_thumb", model.getImage_thumb());
                        System.out.println("fgbjhkdfbg" + model.getImage_thumb());
                        intent.putExtra("name", model.getName_eng());
                        intent.putExtra("location", model.getDistrict_eng() + "," + model.getCountry_en());
                        intent.putExtra("distance", model.getDistance() + context.getResources().getString(R.string.km));
                        intent.putExtra("rating", model.getRating());

                        intent.putExtra("description", model.getDescription_eng());
                        System.out.println("catid" + model.getOutletid());

                        intent.putExtra("membership_activation", model.getMembership_activation());


                    }

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

        // The thumbnail URL is used as stored, whereas the background images below are prefixed
        // with base_path.
        Picasso.with(context).load(model.getImage_thumb()).into(holder.itemimage);

        // When itembackground_image is empty, the background falls back to base_path + image;
        // otherwise base_path + itembackground_image is used.
        if (model.getItembackground_image().equalsIgnoreCase("")) {

            Picasso.with(context).load(model.getBase_path() + model.getImage()).into(holder.backImage);
        } else {
            Picasso.with(context).load(model.getBase_path() + model.getItembackground_image()).into(holder.backImage);

        }

        // The favourite icon is hidden on every row of this list.
        holder.favIcon.setVisibility(View.GONE);


    }

    /**
     * Looks up each child view once when a row is inflated, so binds only set text, visibility and
     * images.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView tv_merchant_name;
        public TextView location;
        public TextView distance;
        public CircularView itemimage;
        public TextView rating;
        public TextView tv_fromtotime, tv_ratingvalue;
        public TextView cuisinetype, premiumtype;

        ImageView backImage;
        ImageView lockIcon, favIcon, premiumIcon;
        RelativeLayout itemLayout;


        public MyViewHolder(View itemView) {
            super(itemView);
            tv_merchant_name = itemView.findViewById(R.id.tv_merchant_name);
            name = itemView.findViewById(R.id.favitemname);
            tv_ratingvalue = itemView.findViewById(R.id.tv_ratingvalue);
            location = itemView.findViewById(R.id.favitemlocation);
            distance = itemView.findViewById(R.id.favitemdistance);
            rating = itemView.findViewById(R.id.itemratingnum);
            cuisinetype = itemView.findViewById(R.id.itemstype);
            premiumtype = itemView.findViewById(R.id.premiumtype);
            tv_fromtotime = itemView.findViewById(R.id.tv_fromtotime);
            itemimage = itemView.findViewById(R.id.dimg);
            backImage = itemView.findViewById(R.id.dimg_back);
            lockIcon = itemView.findViewById(R.id.img_lock);
            favIcon = itemView.findViewById(R.id.img_fav);
            premiumIcon = itemView.findViewById(R.id.img_premiumicon);
            itemLayout = itemView.findViewById(R.id.relativelayoutitem);
        }
    }

    /**
     * Raw AsyncTask. doInBackground fetches the URL passed to execute.
     */
    private class addressestask extends AsyncTask {
        // This tap's own values and reply: another tap while this task runs changes the adapter's
        // fields, not these.
        String imageThumb = RatingAdapter.this.imageThumb, outletName = RatingAdapter.this.outletName,
                rating = RatingAdapter.this.rating, description = RatingAdapter.this.description,
                membershipActivation = RatingAdapter.this.membershipActivation;
        /**
         * Set in doInBackground and read in handleResponse; AsyncTask runs onPostExecute on the
         * main thread after doInBackground returns, so the read sees the background write.
         */
        JSONObject addressesJson;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            addressesJson = jsonparserget.makeHttpRequest((String) objects[0]);
            // Also stored in the adapter field, which the next tap's task overwrites.
            addressesResponse = addressesJson.toString();
            System.out.println("AddressesResponse: " + addressesResponse);
            return addressesResponse;

        }

        @Override
        protected void onPostExecute(Object s) {
            // Runs on the main thread with the string returned by doInBackground.
            handleResponse((String) s);

        }

        /**
         * Works from addressesJson, not from its argument. Only a reply with status 1 and a
         * non-empty data array opens a screen; a JSONException, such as a missing key in any
         * entry, is caught, and nothing opens.
         */
        protected void handleResponse(String response) {

            if (addressesJson != null) {

                try {
                    // org.json's getInt also accepts a numeric string, so "1" counts as status 1.
                    responseStatus = addressesJson.getInt("status");
                    if (responseStatus == 1) {

                        JSONArray jsonArray = addressesJson.getJSONArray("data");
                        // The lists are shared by every tap, so each reply empties them first.
                        sortedDistances.clear();
                        addresses.clear();
                        distanceList.clear();
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject addressObject = jsonArray.getJSONObject(i);
                                // Each entry overwrites the adapter's scalar fields, so after the
                                // loop they hold the last entry's values.
                                outletId = addressObject.getString("outlet_id");
                                location = addressObject.getString("location");
                                area = addressObject.getString("area");
                                district = addressObject.getString("district");
                                state = addressObject.getString("state");
                                country = addressObject.getString("country");
                                postalCode = addressObject.getString("postal_code");
                                latitude = addressObject.getString("latitude");
                                longitude = addressObject.getString("longitude");
                                addressId = addressObject.getString("id");
                                distance = addressObject.getString("distance");
                                distanceList.add(distance);
                                // addressLabel is not read from the entry; the model gets the
                                // field's current value.
                                addressModel = new AddressesModel(outletId, location, area, district, state, country
                                        , postalCode, latitude, longitude, addressLabel, addressId, distance);
                                addresses.add(addressModel);
                            }
                        }

                        // No addresses returned: nothing to open
                        if (addresses.isEmpty()) {
                            return;
                        }
                        System.out.println("min no is " + addresses.get(0).getItemdistance());
                        // The distances are compared as numbers, so "9.2" comes before "10.5".
                        // After sorting, the first entry is taken as the minimum distance.
                        Collections.sort(distanceList, AddressesModel.DISTANCE_ORDER);

                        for (String s1 : distanceList) {
                            sortedDistances.add(s1);
                        }
                        // minDistance is the first string in the comparator's order.
                        minDistance = sortedDistances.get(0);


                        System.out.println("" + minDistance);

                        // Open the details of the address whose distance matches the smallest one
                        for (int j = 0; j < addresses.size(); j++) {
                            // minDistance is one of the stored strings, so at least one address
                            // matches; when several share that exact string, e.g. "1.2" twice,
                            // each match starts its own DetailsOffersActivity.
                            if (minDistance.equals(addresses.get(j).getItemdistance())) {
                                Intent intent = new Intent(context, DetailsOffersActivity.class);
                                intent.putExtra("outlet_id", addresses.get(j).getItemoutletid());
                                // These are the task's own copies made at creation, so a later tap
                                // on another outlet does not change what this intent shows.
                                intent.putExtra("image_thumb", imageThumb);
                                // address_id, outlet_id, district, country and distance come from
                                // the matching reply entry, not from the tapped model.
                                intent.putExtra("address_id", addresses.get(j).getItemid());
                                intent.putExtra("name", outletName);
                                intent.putExtra("location", addresses.get(j).getItemdistrict() + "," + addresses.get(j).getItemcountry());
                                intent.putExtra("distance", addresses.get(j).getItemdistance() + context.getResources().getString(R.string.km));
                                intent.putExtra("rating", rating);
                                intent.putExtra("description", description);
                                intent.putExtra("membership_activation", membershipActivation);

                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }

                        }


                    }


                } catch (JSONException e) {
                    // Parsing stops at the first error; entries added before it stay in the lists,
                    // but no screen opens.
                    e.printStackTrace();
                }


            }
        }
    }
}
