/*
 * Binds a list of outlets into rows of the homerecycler layout and opens DetailsOffersActivity
 * when a row is tapped. Each bind reads the language and membership preferences, and uses Arabic
 * fields when the language is "ar" and English ones otherwise. A tapped outlet with at most one
 * address builds its intent straight from the row's model. With more addresses, the listener
 * copies the outlet's fields onto the adapter and starts addressestask. That task downloads the
 * addresses, finds the smallest distance and opens details for the matching address. The address
 * lists and parse fields belong to the adapter and are cleared at the start of each tap.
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
import com.torrorex.mydiscounter.DataModels.DistanceModel;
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

public class DistanceAdapter extends RecyclerView.Adapter<DistanceAdapter.MyViewHolder> {
    Context context;
    /**
     * Only the reference to the caller's list is stored, so rows follow that list's contents when
     * the adapter is notified.
     */
    ArrayList<DistanceModel> items;
    AddressesModel addressModel;
    /**
     * Filled by addressestask with the response's distances in ascending order, so its first entry
     * is the nearest one.
     */
    ArrayList<String> sortedDistances = new ArrayList<>();
    /**
     * Holds one AddressesModel per address in the last response, in server order. The nearest
     * address is found by matching its distance string against the sorted list.
     */
    ArrayList<AddressesModel> addressList = new ArrayList<>();
    /**
     * Holds the raw distance strings from the response, sorted in place before they are copied
     * into sortedDistances.
     */
    ArrayList<String> distances = new ArrayList<>();

    PreferenceUtils prefs;
    /**
     * Set on every bind and read again by the click listener, so a tap uses the language from the
     * most recent bind of any row.
     */
    String language, membershipFlag;

    /**
     * Only stores the references; preferences are not read until the first bind.
     */
    public DistanceAdapter(Context context, ArrayList<DistanceModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Preferences are read again on each bind, so a language or membership change applies to
        // rows bound afterwards. With the empty default, a missing key gives the English branch
        // and a membership flag other than "1".
        prefs = new PreferenceUtils(context);
        language = prefs.getStringFromPreference(PreferenceUtils.LANGUAGE, "");
        membershipFlag = prefs.getStringFromPreference(PreferenceUtils.MEMBERSHIP_ACTIVATION, "");

        final DistanceModel item = items.get(position);

        // The lock stays hidden when the static lockcheck is "free" or the membership flag is "1".
        // Either condition alone is enough.
        if (CommonAllActivity.lockcheck.equals("free") || membershipFlag.equals("1")) {
            holder.lockIcon.setVisibility(View.GONE);
        }
        // The opening hours come from the model unchanged, so they are the same in both languages.
        holder.tv_fromtotime.setText(item.getFromtotime());
        if(language.equalsIgnoreCase("ar")){
            holder.tv_merchant_name.setText(item.getName_ar());
            holder.location.setText(item.getDistrict_ar() + "," + item.getCountry_ar());
            // The distance text is the model's value followed by the localized km string, with
            // nothing in between.
            holder.distance.setText(item.getDistance() + context.getResources().getString(R.string.km));
            holder.rating.setText(item.getRating());
            holder.tv_ratingvalue.setText(item.getRating());

            // Premium "1" shows the premium label. Otherwise the cuisine type is shown only when
            // it is non-empty; when it is empty, the label is cleared and the icon hidden.
            if (item.getPremium().equalsIgnoreCase("1")) {
                holder.name.setText(R.string.premiumtype);
                holder.premiumIcon.setVisibility(View.VISIBLE);
            } else {
                if (!item.getCuisinetype_ar().equalsIgnoreCase("")) {
                    holder.name.setText(item.getCuisinetype_ar());
                    holder.premiumIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.name.setText("");
                    holder.premiumIcon.setVisibility(View.GONE);
                }
            }
        }else {
            holder.tv_merchant_name.setText(item.getName_eng());
            holder.location.setText(item.getDistrict_eng() + "," + item.getCountry_en());
            holder.distance.setText(item.getDistance() + context.getResources().getString(R.string.km));
            holder.rating.setText(item.getRating());
            holder.tv_ratingvalue.setText(item.getRating());

            // Uses the same premium and cuisine rule as the Arabic branch, but reads the English
            // cuisine type.
            if (item.getPremium().equalsIgnoreCase("1")) {
                holder.name.setText(R.string.premiumtype);
                holder.premiumIcon.setVisibility(View.VISIBLE);
            } else {
                if (!item.getCuisinetype_en().equalsIgnoreCase("")) {
                    holder.name.setText(item.getCuisinetype_en());
                    holder.premiumIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.name.setText("");
                    holder.premiumIcon.setVisibility(View.GONE);
                }
            }
        }




        // The listener captures this row's item, so a tap acts on the outlet bound here even
        // though the fields it writes are shared by all rows.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so that addresses from an earlier tap are not sorted or matched
                // together with the new response.
                sortedDistances.clear();
                addressList.clear();
                distances.clear();

                // Integer.parseInt throws NumberFormatException when addressno is not a whole
                // number, for example when it is empty. A value of 0 or 1 takes the direct path
                // below.
                addressCount = Integer.parseInt(item.getAddressno());
                System.out.println("hsfghsdg" + addressCount);
                if (addressCount > 1) {
                    // Outlets with several addresses are resolved to the nearest one first
                    addressesUrl = MainService.url + "webservices/outlet_addresses?outlet_id=" + item.getOutletid() + "&latitude=" + HomeActivity.latitude + "&longitude=" + HomeActivity.longitude + "&category_id=" + CommonAllActivity.categoryid;
                    // The tapped outlet's fields are copied into adapter fields because the async
                    // task reads them after this listener has returned. Name and description
                    // follow the language, as for a single address.
                    imageThumb = item.getImage_thumb();
                    outletName = language.equalsIgnoreCase("ar") ? item.getName_ar() : item.getName_eng();
                    outletRating = item.getRating();
                    outletDescription = language.equalsIgnoreCase("ar") ? item.getDescription_ar() : item.getDescription_eng();
                    membershipActivation = item.getMembership_activation();

                    System.out.println("fdgbjkdfhgkjh " + addressesUrl);

                    // The listener returns at once. The task's onPostExecute runs later on the
                    // main thread, and only then can a detail screen open.
                    new addressestask().execute(addressesUrl);


                } else {
                    // On the single-address path every extra comes from the tapped model, with
                    // name, location and description in the bound language. Unlike the
                    // nearest-address path, no address_id is added.
                    Intent i = new Intent(context, DetailsOffersActivity.class);
                    if (language.equalsIgnoreCase("ar")) {
                        i.putExtra("outlet_id", item.getOutletid());
                        i.putExtra("image_thumb", item.getImage_thumb());
                        i.putExtra("name", item.getName_ar());
                        i.putExtra("location", item.getDistrict_ar() + "," + item.getCountry_ar());
                        i.putExtra("distance", item.getDistance() + context.getResources().getString(R.string.km));
                        i.putExtra("rating", item.getRating());
                        i.putExtra("description", item.getDescription_ar());
                        i.putExtra("membership_activation", item.getMembership_activation());
                        System.out.println("catid" + item.getOutletid());
                    } else {
                        i.putExtra("outlet_id", item.getOutletid());
                        i.putExtra("image_thumb", item.getImage_thumb());
                        System.out.println("fgbjhkdfbg" + item.getImage_thumb());
                        i.putExtra("name", item.getName_eng());
                        i.putExtra("location", item.getDistrict_eng() + "," + item.getCountry_en());
                        i.putExtra("distance", item.getDistance() + context.getResources().getString(R.string.km));
                        i.putExtra("rating", item.getRating());
                        i.putExtra("description", item.getDescription_eng());
                        System.out.println("catid" + item.getOutletid());
                        i.putExtra("membership_activation", item.getMembership_activation());
                    }


                    // Starting an activity from a context that is not an Activity needs this flag,
                    // and the adapter only holds a plain Context.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }

            }
        });

        // The thumbnail loads into the circular view. The background is base_path plus the
        // background image name, or base_path plus the main image when that name is empty.
        Picasso.with(context).load(item.getImage_thumb()).into(holder.itemimage);
        if (item.getItembackground_image().equalsIgnoreCase("")) {
            Picasso.with(context).load(item.getBase_path() + item.getImage()).into(holder.backImage);
        } else {
            Picasso.with(context).load(item.getBase_path() + item.getItembackground_image()).into(holder.backImage);
        }

        // The favourite icon is hidden on every row of this list.
        holder.favIcon.setVisibility(View.GONE);


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself, while passing
        // parent still applies its layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.homerecycler, parent, false);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    /**
     * Looks up each child view once per inflated row, so a bind only has to set values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, location, distance, rating, cuisinetype, premiumtype,
                tv_fromtotime, tv_merchant_name, tv_ratingvalue;
        ImageView backImage, lockIcon, favIcon, premiumIcon;
        public CircularView itemimage;
        RelativeLayout itemLayout;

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
            tv_fromtotime = view.findViewById(R.id.tv_fromtotime);
            itemimage = (CircularView) view.findViewById(R.id.dimg);
            backImage = (ImageView) view.findViewById(R.id.dimg_back);
            lockIcon = view.findViewById(R.id.img_lock);
            favIcon = view.findViewById(R.id.img_fav);
            premiumIcon = view.findViewById(R.id.img_premiumicon);
            itemLayout = view.findViewById(R.id.relativelayoutitem);

        }
    }

    /**
     * Copied from the tapped outlet before the task starts and read in onPostExecute. They always
     * hold the most recent tap's values.
     */
    String outletName, outletRating, outletDescription, membershipActivation;

    int addressCount;

    /**
     * Holds whatever makeHttpRequest returned for the last request. It is written on the
     * background thread and checked in onPostExecute.
     */
    JSONObject addressesResponseJson = null;

    String addressesUrl;
    int status;
    String addressesResponse;

    /**
     * Fetches every address of one outlet, picks the smallest distance, and opens details for the
     * address that has it.
     */
    private class addressestask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {

            // Reads the addressesUrl field, which holds the same URL that was passed to execute.
            addressesResponseJson = jsonparserget.makeHttpRequest(addressesUrl);
            addressesResponse = addressesResponseJson.toString();

            System.out.println("AddressesResponse: " + addressesResponse);


            return addressesResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            // When the request gave no JSON object, nothing opens.
            if (addressesResponseJson != null) {

                try {

                    // Only status 1 is handled; any other status ends without action. A missing
                    // key throws JSONException, which is caught below, so no detail screen opens.
                    status = addressesResponseJson.getInt("status");

                    if (status == 1) {
                        JSONArray outletarray = addressesResponseJson.getJSONArray("data");

                        if (outletarray.length() != 0) {
                            for (int i = 0; i < outletarray.length(); i++) {
                                // Each entry's distance string is kept twice: in distances for
                                // sorting, and in its AddressesModel for matching back afterwards.
                                JSONObject addressObject = outletarray.getJSONObject(i);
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
                                distanceText = addressObject.getString("distance");
                                distances.add(distanceText);
                                addressModel = new AddressesModel(outletId, location, area, district, state, country, postalCode, latitude,
                                        longitude, addressLine, addressId, distanceText);
                                addressList.add(addressModel);


                            }


                        }
                        // An empty list has no nearest address to open.
                        if (addressList.isEmpty()) {
                            return;
                        }
                        System.out.println("min no is " + addressList.get(0).getItemdistance());
                        // Sorted by numeric value, so "9.5" comes before "10.2".
                        Collections.sort(distances, AddressesModel.DISTANCE_ORDER);
                        for (String dn : distances) {
                            sortedDistances.add(dn);
                        }
                        // After the sort, the first entry is the smallest distance. For example,
                        // "3.4", "1.25" and "7" sort to "1.25", "3.4", "7", so nearestDistance is
                        // "1.25".
                        nearestDistance = sortedDistances.get(0);
                        System.out.println("" + nearestDistance);

                        // Matching uses exact string equality, so a details screen starts for each
                        // address whose distance string equals nearestDistance. With distinct
                        // distances that is exactly one.
                        for (int i = 0; i < addressList.size(); i++) {
                            if (nearestDistance.equals(addressList.get(i).getItemdistance())) {
                                Intent intent = new Intent(context, DetailsOffersActivity.class);
                                intent.putExtra("outlet_id", addressList.get(i).getItemoutletid());
                                intent.putExtra("image_thumb", imageThumb);
                                // address_id is sent only on this path and names which of the
                                // outlet's addresses was chosen.
                                intent.putExtra("address_id", addressList.get(i).getItemid());
                                intent.putExtra("name", outletName);
                                // Location and distance come from the chosen address. Image, name,
                                // rating, description and membership come from the tapped outlet.
                                intent.putExtra("location", addressList.get(i).getItemdistrict() + "," + addressList.get(i).getItemcountry());
                                intent.putExtra("distance", addressList.get(i).getItemdistance() + context.getResources().getString(R.string.km));
                                intent.putExtra("rating", outletRating);
                                intent.putExtra("description", outletDescription);
                                intent.putExtra("membership_activation", membershipActivation);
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


    /**
     * Scratch fields for one address while parsing. After the loop each one holds the last entry's
     * value.
     */
    String location, area, district, state, country, postalCode, latitude, longitude, addressLine, addressId, distanceText, nearestDistance;
    String outletId, imageThumb;
}
