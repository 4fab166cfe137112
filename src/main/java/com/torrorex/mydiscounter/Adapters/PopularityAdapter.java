/*
 * Fills each outlet row from a PopularityModel, showing Arabic or English fields according to the
 * stored language, and loads its thumbnail and background with Picasso. A tap reads the outlet's
 * address count. With one or fewer, it starts DetailsOffersActivity straight from the row's model.
 * With more, it writes the outlet's display values into adapter fields and starts addressestask.
 * That task fetches the address list on a worker thread, then on the main thread rebuilds
 * addressList and distanceList, picks the smallest distance and opens the matching address with an
 * extra address_id. The location also comes from the static HomeActivity coordinates, and the lock
 * state and category from CommonAllActivity.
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
import com.torrorex.mydiscounter.DataModels.PopularityModel;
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

/**
 * Binds popularity rows for a list of outlets and opens DetailsOffersActivity on tap. Outlets with
 * more than one address first fetch their addresses and then open the nearest one. Per-click
 * values live in fields shared by every row; each address lookup copies them when it starts.
 */
public class PopularityAdapter extends RecyclerView.Adapter<PopularityAdapter.MyViewHolder> {

    /**
     * Used for preferences, string resources, Picasso and startActivity; both launch paths add
     * FLAG_ACTIVITY_NEW_TASK to their intents.
     */
    Context context;
    /**
     * language and membershipActivation are re-read from preferences on every bind;
     * closestDistance holds the smallest distance string from the latest address reply.
     */
    String language,membershipActivation,closestDistance;
    PreferenceUtils preferences;
    /**
     * Copy of distanceList taken after sorting; its first element becomes closestDistance.
     */
    ArrayList<String> sortedDistances = new ArrayList<>();
    /**
     * Scratch values: the address fields are overwritten for each JSON element before being passed
     * to AddressesModel, while imageThumb through outletMembershipActivation are set by the click
     * listener and copied by the task when it is constructed.
     */
    String addressesUrl,addressesResponse,outletId,location,area,district,state,country,postalCode,latitude,longitude,addressName,
           addressId,distance,imageThumb,outletName,description,rating,outletMembershipActivation;
    /**
     * Held by reference, so getItemCount reports the current size of the caller's list.
     */
    ArrayList<PopularityModel> popularityList;

    /**
     * addressesStatus is the reply's "status"; addressCount is parsed from the tapped row's
     * addressno on each click.
     */
    int addressesStatus,addressCount;

    /**
     * Both lists get one entry per reply element in the same order, so index j matches in each
     * until distanceList is sorted.
     */
    ArrayList<AddressesModel> addressList = new ArrayList<>();
    ArrayList<String> distanceList = new ArrayList<>();

    AddressesModel address;


    public PopularityAdapter(Context context, ArrayList<PopularityModel> popularityList) {
        this.context = context;
        this.popularityList = popularityList;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homerecycler, parent, false);

        return new MyViewHolder(view);


    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // A new PreferenceUtils is built on each bind, so a language change shows up on the next
        // bind.
        preferences = new PreferenceUtils(context);

        language = preferences.getStringFromPreference(PreferenceUtils.LANGUAGE, "");


        final PopularityModel model = popularityList.get(position);

        membershipActivation = preferences.getStringFromPreference(PreferenceUtils.MEMBERSHIP_ACTIVATION, "");


        // The lock icon is hidden when lockcheck is "free", or else when the stored activation is
        // "1"; for example lockcheck "paid" with activation "0" leaves its visibility as it was.
        if (CommonAllActivity.lockcheck.equals("free")) {

            holder.lockIcon.setVisibility(View.GONE);


        }else{
            if (membershipActivation.equals("1")) {

                holder.lockIcon.setVisibility(View.GONE);


            }

        }


        holder.tv_fromtotime.setText(model.getFromtotime());

        // equalsIgnoreCase, so "AR" also picks Arabic; any other value, including an unset
        // preference, uses the English fields.
        if(language.equalsIgnoreCase("ar"))
        {
            holder.tv_merchant_name.setText(model.getName_ar());
            // Joined as "district,country" with no space, the same format the intents use.
            holder.location.setText(model.getDistrict_ar()+","+model.getCountry_ar());
            // The km resource string is appended straight after the raw distance value.
            holder.distance.setText(model.getDistance()+context.getResources().getString(R.string.km));
            holder.rating.setText(model.getRating());
            holder.tv_ratingvalue.setText(model.getRating());


            // A premium outlet ("1") shows the premium label. Otherwise the cuisine type is shown,
            // but only when it is non-empty. The premium icon is made visible in both of these
            // cases; with neither, the name is emptied and the icon hidden.
            if (model.getPremium().equalsIgnoreCase("1")) {

                holder.name.setText(R.string.premiumtype);
                holder.premiumIcon.setVisibility(View.VISIBLE);


            } else {
                if (!model.getCuisinetype_ar().equalsIgnoreCase("")) {
                    holder.name.setText(model.getCuisinetype_ar());
                    holder.premiumIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.name.setText("");
                    holder.premiumIcon.setVisibility(View.GONE);
                }
            }

        }
        else{
            holder.tv_merchant_name.setText(model.getName_eng());
            holder.location.setText(model.getDistrict_eng()+","+model.getCountry_en());
            holder.distance.setText(model.getDistance()+context.getResources().getString(R.string.km));
            holder.rating.setText(model.getRating());
            holder.tv_ratingvalue.setText(model.getRating());
            // Same premium and cuisine rule as the Arabic branch, reading the English cuisine type
            // instead.
            if (model.getPremium().equalsIgnoreCase("1")) {

                holder.name.setText(R.string.premiumtype);
                holder.premiumIcon.setVisibility(View.VISIBLE);


            } else {
                if (!model.getCuisinetype_en().equalsIgnoreCase("")) {
                    holder.name.setText(model.getCuisinetype_en());
                    holder.premiumIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.name.setText("");
                    holder.premiumIcon.setVisibility(View.GONE);
                }
            }
        }

        // The listener captures the final model, so each tap uses the model this row was bound
        // with.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Emptied here and again when a reply arrives.
                sortedDistances.clear();
                addressList.clear();
                distanceList.clear();
                // A non-numeric addressno throws NumberFormatException inside the click handler.
                addressCount = Integer.parseInt(model.getAddressno());

                System.out.println("hsfghsdg"+addressCount);
                // Only counts above one take the lookup path; for example "1" or "0" opens the
                // details screen directly.
                if (addressCount>1)
                {
                    // Several addresses: load them and open the nearest one
                    addressesUrl = MainService.url+"webservices/outlet_addresses?"+"outlet_id="+model.getOutletid()+"&latitude="+HomeActivity.latitude+"&longitude="+HomeActivity.longitude+"&category_id="+CommonAllActivity.categoryid;
                    // Outlet details are kept in fields because the async task builds its intent
                    // after this listener has returned. The task copies them when it is created.
                    imageThumb = model.getImage_thumb();
                    // The language is checked at tap time, so the name and description match what
                    // the row shows.
                    outletName = language.equalsIgnoreCase("ar") ? model.getName_ar() : model.getName_eng();
                    rating = model.getRating();
                    description = language.equalsIgnoreCase("ar") ? model.getDescription_ar() : model.getDescription_eng();
                    outletMembershipActivation = model.getMembership_activation();

                    System.out.println("fdgbjkdfhgkjh "+addressesUrl);
                    // The task copies the fields just set when it is constructed, before execute;
                    // the URL reaches doInBackground as params[0].
                    new addressestask().execute(addressesUrl);

                }
                else
                {

                    // Direct path: the intent carries the row's own location and distance and no
                    // address_id extra.
                    Intent i = new Intent(context, DetailsOffersActivity.class);


                    if(language.equalsIgnoreCase("ar"))
                    {

                        i.putExtra("outlet_id",model.getOutletid());
                        i.putExtra("image_thumb",model.getImage_thumb());
                        i.putExtra("name",model.getName_ar());
                        i.putExtra("location",model.getDistrict_ar()+","+model.getCountry_ar());
                        i.putExtra("distance",model.getDistance()+context.getResources().getString(R.string.km));
                        i.putExtra("rating",model.getRating());
                        i.putExtra("description",model.getDescription_ar());
                        i.putExtra("membership_activation",model.getMembership_activation());

                        System.out.println("catid"+model.getOutletid());
                    }
                    else{
                        i.putExtra("outlet_id",model.getOutletid());
                        i.putExtra("image_thumb",model.getImage_thumb());
                        System.out.println("fgbjhkdfbg"+model.getImage_thumb());
                        i.putExtra("name",model.getName_eng());
                        i.putExtra("location",model.getDistrict_eng()+","+model.getCountry_en());
                        i.putExtra("distance",model.getDistance()+context.getResources().getString(R.string.km));
                        i.putExtra("rating",model.getRating());

                        i.putExtra("description",model.getDescription_eng());

                        System.out.println("catid"+model.getOutletid());
                        i.putExtra("membership_activation",model.getMembership_activation());

                    }


                    // Needed so startActivity works when context is not an Activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }


            }
        });


        // The thumbnail is loaded from its value as given, while the background below is built
        // from base path plus file name.
        Picasso.with(context).load(model.getImage_thumb()).into(holder.itemimage);




        // An empty background name falls back to getBase_path() + getImage(); otherwise
        // getBase_path() + getItembackground_image() is used.
        if (model.getItembackground_image().equalsIgnoreCase(""))
        {

            Picasso.with(context).load(model.getBase_path()+model.getImage()).into(holder.backImage);

        }
        else
        {
            Picasso.with(context).load(model.getBase_path()+model.getItembackground_image()).into(holder.backImage);

        }
        // The favourite icon is hidden on every bind.
        holder.favIcon.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return popularityList.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated and reused on each bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_merchant_name,name,tv_ratingvalue,location,distance,rating,cuisinetype,premiumtype,tv_fromtotime;
        public CircularView itemimage;
        ImageView backImage, lockIcon, favIcon,premiumIcon;
        RelativeLayout itemLayout;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_merchant_name = (TextView) itemView.findViewById(R.id.tv_merchant_name);
            name = (TextView) itemView.findViewById(R.id.favitemname);
            tv_ratingvalue = (TextView) itemView.findViewById(R.id.tv_ratingvalue);
            location = (TextView) itemView.findViewById(R.id.favitemlocation);
            distance = (TextView) itemView.findViewById(R.id.favitemdistance);
            rating = (TextView) itemView.findViewById(R.id.itemratingnum);
            cuisinetype = (TextView) itemView.findViewById(R.id.itemstype);
            premiumtype = (TextView) itemView.findViewById(R.id.premiumtype);
            tv_fromtotime = (TextView) itemView.findViewById(R.id.tv_fromtotime);


            itemimage = (CircularView) itemView.findViewById(R.id.dimg);

            backImage = (ImageView) itemView.findViewById(R.id.dimg_back);
            lockIcon = (ImageView) itemView.findViewById(R.id.img_lock);
            favIcon = (ImageView) itemView.findViewById(R.id.img_fav);
            premiumIcon = (ImageView) itemView.findViewById(R.id.img_premiumicon);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.relativelayoutitem);

        }
    }


   /**
    * doInBackground runs the HTTP request for the URL passed in off the main thread, and
    * onPostExecute parses the reply and starts the activity on the main thread.
    */
   private class addressestask extends AsyncTask {
        // This tap's own values and reply: another tap while this task runs changes the adapter's
        // fields, not these.
        String imageThumb = PopularityAdapter.this.imageThumb, outletName = PopularityAdapter.this.outletName,
                rating = PopularityAdapter.this.rating, description = PopularityAdapter.this.description,
                outletMembershipActivation = PopularityAdapter.this.outletMembershipActivation;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask orders these steps, so
         * the main thread sees the value.
         */
        JSONObject addressesJson;





        /**
         * Runs on the worker thread; stores the string form in the adapter's addressesResponse as
         * well as returning it.
         */
        protected String fetchAddresses(String... urls) {

            addressesJson =  jsonparserget.makeHttpRequest(
                    urls[0]);
            addressesResponse = addressesJson.toString();

            System.out.println("AddressesResponse: " + addressesResponse);

            return addressesResponse;
        }

        /**
         * Works from addressesJson rather than the response argument, and runs on the main thread.
         */
        protected void handleAddressesResponse(String response) {

            // This checks the task's field, not the response string. Nothing happens when status
            // is not 1 or when parsing throws JSONException.
            if (addressesJson != null) {

                try {

                    // Stored in the adapter field; any value other than 1 ends handling without
                    // opening anything.
                    addressesStatus = addressesJson.getInt("status");
                    if (addressesStatus==1)
                    {

                        // getJSONArray throws if "data" is missing or is not an array; the catch
                        // below then prints it and nothing opens.
                        JSONArray addresses_ary = addressesJson.getJSONArray("data");
                        // The lists are shared by every tap, so each reply empties them first.
                        sortedDistances.clear();
                        addressList.clear();
                        distanceList.clear();
                        if (addresses_ary.length()!=0)
                        {
                            // Each key is read with getString, so one missing key throws, abandons
                            // the loop and opens nothing.
                            for (int j=0;j<addresses_ary.length();j++) {
                                JSONObject  addObj=  addresses_ary.getJSONObject(j);
                            outletId  = addObj.getString("outlet_id");
                            location  = addObj.getString("location");
                            area  = addObj.getString("area");
                            district  = addObj.getString("district");
                            state  = addObj.getString("state");
                            country  = addObj.getString("country");
                            postalCode  = addObj.getString("postal_code");
                            latitude  = addObj.getString("latitude");
                            longitude  = addObj.getString("longitude");
                            addressId  = addObj.getString("id");
                            distance  = addObj.getString("distance");

                                // The same distance string goes into distanceList and into the
                                // model, so the exact-match search below can find it.
                                distanceList.add(distance);

                            // addressName is passed as it stands in the field, since no reply key
                            // sets it.
                            address = new AddressesModel(outletId,location,area,district,state,country,postalCode,latitude,longitude,addressName,addressId,distance);
                                addressList.add(address);



                            }
                        }

                        // No addresses returned: nothing to open
                        if (addressList.isEmpty()) {
                            return;
                        }
                        // Prints the first address in reply order, before any sorting.
                        System.out.println("min no is "+addressList.get(0).getItemdistance());

                        // Sorts the distances as numbers, so "9.2" comes before "10.5", and the
                        // first one becomes closestDistance.
                        Collections.sort(distanceList, AddressesModel.DISTANCE_ORDER);
                        // sortedDistances was emptied above, so it ends up as exactly the sorted
                        // distances.
                        for (String str:distanceList)
                        {
                            sortedDistances.add(str);
                        }

                        // Example: reply distances "10.5" and "9.2" sort to "9.2", "10.5", so
                        // closestDistance is "9.2".
                        closestDistance = sortedDistances.get(0);

                        System.out.println(""+closestDistance);

                        // Compares strings exactly in reply order. Every address whose distance
                        // equals closestDistance starts an activity, so two addresses both at
                        // "9.2" start two.
                        for (int i=0;i<addressList.size();i++)
                        {
                            if (closestDistance.equals(addressList.get(i).getItemdistance()))
                            {

                                // Combines the matched address's id, district, country and
                                // distance with the outlet values this task copied at creation.
                                Intent intent = new Intent(context, DetailsOffersActivity.class);
                                intent.putExtra("outlet_id",addressList.get(i).getItemoutletid());
                                intent.putExtra("image_thumb",imageThumb);
                                intent.putExtra("address_id",addressList.get(i).getItemid());
                                intent.putExtra("name",outletName);

                                intent.putExtra("location",addressList.get(i).getItemdistrict()+","+addressList.get(i).getItemcountry());
                                intent.putExtra("distance",addressList.get(i).getItemdistance()+context.getResources().getString(R.string.km));

                                intent.putExtra("rating",rating);
                                intent.putExtra("description",description);
                                intent.putExtra("membership_activation",outletMembershipActivation);

                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);


                            }

                        }


                    }



                } catch (JSONException e1) {
                    // Only printed; no activity is started.
                    e1.printStackTrace();
                }

            }

        }



        @Override
        protected Object doInBackground(Object[] params) {
            // params[0] is the URL passed to execute.
            return fetchAddresses((String) params[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread once doInBackground returns.
            handleAddressesResponse((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


}
