/*
 * Binds outlet rows in a RecyclerView, picking Arabic or English text from the stored language
 * preference, and opens DetailsOffersActivity when a row is tapped. If the row's address count is
 * 1 or less, the tap builds the intent straight from that row's model. If it is greater than 1,
 * the tap copies the row's display values into adapter fields, builds an outlet_addresses request
 * URL and starts addressestask. That task fetches the outlet's addresses in the background. On the
 * main thread it then parses them into the shared lists, sorts the distances and opens the details
 * screen for the address that matches the smallest one. The click handler and the task both read
 * and write the same adapter fields.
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
import com.torrorex.mydiscounter.DataModels.FilterResultsModel;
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

public class FilterResultsAdapter extends RecyclerView.Adapter<FilterResultsAdapter.MyViewHolder> {
    Context context;
    ArrayList<FilterResultsModel> results;
    /**
     * Holds the first entry of sortedDistances after a successful reply; it is matched against
     * each address's distance by string equality, not as a number.
     */
    String nearestDistance;
    /**
     * These lists and the scalar fields below are shared by every row and by addressestask. Each
     * task clears the lists and fills them again, so they only hold the most recent reply's data.
     */
    ArrayList<String> sortedDistances = new ArrayList<String>();
    ArrayList<AddressesModel> addresses = new ArrayList<AddressesModel>();
    AddressesModel addressModel;
    /**
     * Scratch fields that are overwritten for each element of the reply's data array, just before
     * that element's values are handed to a new AddressesModel.
     */
    String outletId, location, area, district, state, country, postalCode, latitude, longitude, addressLine, addressId, distance;
    ArrayList<String> distances = new ArrayList<String>();
    /**
     * addressesUrl is rebuilt on each multi-address tap; responseText receives the text of the
     * latest reply in doInBackground.
     */
    String addressesUrl, responseText;
    /**
     * Set from the reply's "status" key; only the value 1 leads to the addresses being parsed.
     */
    int status;
    /**
     * Set by the click handler just before a task is created; each addressestask copies them when
     * it is constructed.
     */
    String imageThumb, outletName, ratingValue, description, membershipActivation;
    /**
     * Parsed from the tapped row's address number string; text that is not numeric makes
     * Integer.parseInt throw inside onClick.
     */
    int addressCount;
    PreferenceUtils preferenceUtils;
    String language, membershipStatus;

    /**
     * The caller's list is stored by reference, so getItemCount and binding see whatever that list
     * holds at the moment they run.
     */
    public FilterResultsAdapter(Context context, ArrayList<FilterResultsModel> results) {

        this.context = context;
        this.results = results;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Preferences are read again on every bind, so a change of language or membership shows on
        // rows bound afterwards. The "" default matches neither "ar" nor "1", which gives English
        // text and leaves the lock icon alone.
        preferenceUtils = new PreferenceUtils(context);
        language = preferenceUtils.getStringFromPreference(PreferenceUtils.LANGUAGE, "");
        membershipStatus = preferenceUtils.getStringFromPreference(PreferenceUtils.MEMBERSHIP_ACTIVATION, "");
        final FilterResultsModel model = results.get(position);

        // Hides the lock icon when the category lock flag is "free" or the stored membership
        // activation is "1". Otherwise the icon's visibility is left as the layout or an earlier
        // bind set it.
        if (CommonAllActivity.lockcheck.equals("free") || membershipStatus.equals("1")) {
            holder.lockIcon.setVisibility(View.GONE);

        }
        // The opening-hours text is set the same way for both languages.
        holder.tv_fromtotime.setText(model.getFromtotime());
        if (language.equalsIgnoreCase("ar")) {
            holder.tv_merchant_name.setText(model.getName_ar());
            holder.location.setText(model.getDistrict_ar() + "," + model.getCountry_ar());
            // Appends the km string resource to the raw distance with nothing in between, so "2.5"
            // is shown as "2.5" followed directly by that resource's text.
            holder.distance.setText(model.getDistance() + context.getResources().getString(R.string.km));
            holder.rating.setText(model.getRating());
            holder.tv_ratingvalue.setText(model.getRating());

            // A premium flag of "1" takes precedence over the cuisine label. If the row is not
            // premium and its cuisine text is empty, the name text is emptied and the premium icon
            // hidden, so a recycled row keeps nothing of the row it showed before.
            if (model.getPremium().equalsIgnoreCase("1")) {
                holder.name.setText(R.string.premiumtype);
                holder.premiumIcon.setVisibility(View.VISIBLE);
            } else if (!model.getCuisinetype_ar().equalsIgnoreCase("")) {
                holder.name.setText(model.getCuisinetype_ar());
                holder.premiumIcon.setVisibility(View.VISIBLE);
            } else {
                holder.name.setText("");
                holder.premiumIcon.setVisibility(View.GONE);
            }
        } else {
            // Mirrors the Arabic branch, using the _eng and _en getters instead.
            holder.tv_merchant_name.setText(model.getName_eng());
            holder.location.setText(model.getDistrict_eng() + "," + model.getCountry_en());
            holder.distance.setText(model.getDistance() + context.getResources().getString(R.string.km));
            holder.rating.setText(model.getRating());
            holder.tv_ratingvalue.setText(model.getRating());

            if (model.getPremium().equalsIgnoreCase("1")) {
                holder.name.setText(R.string.premiumtype);
                holder.premiumIcon.setVisibility(View.VISIBLE);
            } else if (!model.getCuisinetype_en().equalsIgnoreCase("")) {
                holder.name.setText(model.getCuisinetype_en());
                holder.premiumIcon.setVisibility(View.VISIBLE);
            } else {
                holder.name.setText("");
                holder.premiumIcon.setVisibility(View.GONE);
            }
        }

        // The listener is replaced on every bind and captures this position's model, so a recycled
        // holder acts on the row it currently shows.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the shared lists before the path is chosen; the direct-open path below
                // does not use them, and the task clears them again when its reply arrives.
                sortedDistances.clear();
                addresses.clear();
                distances.clear();
                // For example, "3" takes the fetch path, while "1" or "0" opens the details screen
                // directly.
                addressCount = Integer.parseInt(model.getAddressno());
                System.out.println("hsfghsdg" + addressCount);

                if (addressCount > 1) {
                    // Combines the service base URL, this outlet's id, the static latitude and
                    // longitude held by HomeActivity, and the current category id, with the values
                    // appended as they are.
                    addressesUrl = MainService.url + "webservices/outlet_addresses?outlet_id=" + model.getOutletid() + "&latitude=" + HomeActivity.latitude + "&longitude=" + HomeActivity.longitude + "&category_id=" + CommonAllActivity.categoryid;
                    // These values are copied into fields because this row's model is not
                    // otherwise reachable from onPostExecute, which runs after this click has
                    // returned. The name and description are those of the user's language.
                    imageThumb = model.getImage_thumb();
                    outletName = language.equalsIgnoreCase("ar") ? model.getName_ar() : model.getName_eng();

                    ratingValue = model.getRating();
                    description = language.equalsIgnoreCase("ar") ? model.getDescription_ar() : model.getDescription_eng();
                    membershipActivation = model.getMembership_activation();

                    System.out.println("fdgbjkdfhgkjh " + addressesUrl);

                    // The task copies these fields when it is created, so a later tap leaves
                    // this one's values alone.
                    new FilterResultsAdapter.addressestask().execute(new String[]{addressesUrl});
                } else {
                    // On the direct path every extra comes from the row's model, and no address_id
                    // extra is added, unlike the task's path.
                    Intent intent = new Intent(context, DetailsOffersActivity.class);

                    if (language.equalsIgnoreCase("ar")) {
                        intent.putExtra("outlet_id", model.getOutletid());
                        intent.putExtra("image_thumb", model.getImage_thumb());
                        intent.putExtra("name", model.getName_ar());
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
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the adapter's context is
                    // not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

        // The thumbnail URL is used as it is, while both background choices are prefixed with the
        // model's base path.
        Picasso.with(context).load(model.getImage_thumb()).into(holder.itemimage);
        // When the item background image is empty, the row's main image is used as the background
        // instead.
        if (model.getItembackground_image().equalsIgnoreCase("")) {
            Picasso.with(context).load(model.getBase_path() + model.getImage()).into(holder.backImage);
        } else {
            Picasso.with(context).load(model.getBase_path() + model.getItembackground_image()).into(holder.backImage);
        }

    }

    @Override
    public FilterResultsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.homerecycler, parent, false);
        return new FilterResultsAdapter.MyViewHolder(v);
    }

    /**
     * Looks up each row's views once, when the holder is created, so binding only sets their
     * contents.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_merchant_name;
        public TextView cuisinetype, premiumtype, name, distance, location, rating, tv_ratingvalue, tv_fromtotime;
        public CircularView itemimage;
        ImageView backImage, lockIcon, premiumIcon;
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
            tv_fromtotime = (TextView) view.findViewById(R.id.tv_fromtotime);
            itemimage = (CircularView) view.findViewById(R.id.dimg);
            backImage = (ImageView) view.findViewById(R.id.dimg_back);
            lockIcon = (ImageView) view.findViewById(R.id.img_lock);
            premiumIcon = (ImageView) view.findViewById(R.id.img_premiumicon);
            itemLayout = (RelativeLayout) view.findViewById(R.id.relativelayoutitem);


        }
    }

    /**
     * Fetches all addresses for one outlet, then opens the details screen for the address with the
     * smallest distance.
     */
    private class addressestask extends AsyncTask<String, String, String> {
        // This tap's own values and reply: another tap while this task runs changes the adapter's
        // fields, not these.
        String imageThumb = FilterResultsAdapter.this.imageThumb, outletName = FilterResultsAdapter.this.outletName,
                ratingValue = FilterResultsAdapter.this.ratingValue, description = FilterResultsAdapter.this.description,
                membershipActivation = FilterResultsAdapter.this.membershipActivation;
        /**
         * Null until doInBackground assigns it; onPostExecute checks this field rather than its
         * string parameter.
         */
        JSONObject response;

        @Override
        protected void onPreExecute() {
            // Nothing is prepared before the request starts.
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(String... string) {
            // Runs off the main thread and stores its result in this task's response field.
            response = jsonparserget.makeHttpRequest(string[0]);
            // The reply is turned into text here; that text becomes onPostExecute's parameter and
            // also the adapter's responseText field.
            responseText = response.toString();
            System.out.println("AddressesResponse: " + responseText);
            return responseText;
        }

        @Override
        protected void onPostExecute(String responseText) {

            // With no reply object, nothing is parsed and no screen opens.
            if (response != null) {

                try {

                    // A missing or non-integer "status" throws JSONException, which is caught
                    // below, so nothing opens.
                    status = response.getInt("status");

                    if (status == 1) {

                        JSONArray dataArray = response.getJSONArray("data");
                        // The lists are shared by every tap, so each reply empties them first.
                        sortedDistances.clear();
                        addresses.clear();
                        distances.clear();
                        if (dataArray.length() != 0) {
                            // Each element must contain every key read below; a missing key throws
                            // JSONException and ends the loop, leaving the lists partly filled and
                            // opening nothing.
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataObject = dataArray.getJSONObject(i);
                                outletId = dataObject.getString("outlet_id");
                                location = dataObject.getString("location");
                                area = dataObject.getString("area");
                                district = dataObject.getString("district");
                                state = dataObject.getString("state");
                                country = dataObject.getString("country");
                                postalCode = dataObject.getString("postal_code");
                                latitude = dataObject.getString("latitude");
                                longitude = dataObject.getString("longitude");
                                addressId = dataObject.getString("id");
                                distance = dataObject.getString("distance");
                                // Distances are kept as strings, both in this list and in each
                                // AddressesModel, so the chosen nearest string can be matched back
                                // to its address.
                                distances.add(distance);
                                addressModel = new AddressesModel(outletId, location, area, district, state, country, postalCode, latitude, longitude, addressLine, addressId, distance);
                                addresses.add(addressModel);
                            }
                        }
                        // No addresses returned: nothing to open
                        if (addresses.isEmpty()) {
                            return;
                        }
                        System.out.println("min no is " + addresses.get(0).getItemdistance());
                        // The distances are compared as numbers, so "9.2" comes before "10.5".
                        Collections.sort(distances, AddressesModel.DISTANCE_ORDER);
                        // sortedDistances receives the entries in the order the sort left in
                        // distances.
                        for (String Odistance : distances) {
                            sortedDistances.add(Odistance);
                        }
                        // For example, distances "4.1", "0.8" and "2.3" sort so that "0.8" comes
                        // first and is taken as the nearest.
                        nearestDistance = sortedDistances.get(0);
                        System.out.println("" + nearestDistance);
                        // Every address whose distance string equals the nearest one starts its
                        // own DetailsOffersActivity.
                        for (int j = 0; j < addresses.size(); j++) {
                            if (nearestDistance.equals(addresses.get(j).getItemdistance())) {
                                Intent intent = new Intent(context, DetailsOffersActivity.class);
                                intent.putExtra("outlet_id", addresses.get(j).getItemoutletid());
                                intent.putExtra("image_thumb", imageThumb);
                                // address_id is sent only on this path, identifying the chosen
                                // branch of the outlet.
                                intent.putExtra("address_id", addresses.get(j).getItemid());
                                intent.putExtra("name", outletName);
                                // Location and distance come from the chosen address; name,
                                // thumbnail, rating, description and membership come from the
                                // tapped row.
                                intent.putExtra("location", addresses.get(j).getItemdistrict() + "," + addresses.get(j).getItemcountry());
                                intent.putExtra("distance", addresses.get(j).getItemdistance() + context.getResources().getString(R.string.km));
                                intent.putExtra("rating", ratingValue);
                                intent.putExtra("description", description);
                                intent.putExtra("membership_activation", membershipActivation);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                    }

                } catch (JSONException e) {
                    // Parse errors are printed, and no screen opens.
                    e.printStackTrace();
                }

            }

        }

    }


}
