/*
 * Lists the user's favourite outlets in a RecyclerView, showing each Favouritemodel's name,
 * location and distance in Arabic or the default language according to the stored preference, plus
 * its rating and an image loaded with Picasso. Tapping a row opens DetailsOffersActivity. If the
 * outlet has at most one address it opens at once; otherwise an AsyncTask fetches the outlet's
 * addresses from the web service and opens the one with the shortest distance. The click handler
 * and the task share the adapter's fields (the URL, the response and the address and distance
 * lists), and the handler clears those lists before each fetch.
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
import com.torrorex.mydiscounter.DataModels.Favouritemodel;
import com.torrorex.mydiscounter.Fragments.Favourites;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteRecyclerAdapter extends RecyclerView.Adapter<FavouriteRecyclerAdapter.MyViewHolder> {
    Context context;
    /**
     * Held by reference, so getItemCount follows whatever size the caller's list has at the time.
     */
    ArrayList<Favouritemodel>favourites;
    PreferenceUtils preferences;
    String language;
    JSONObject responseJson = null;
    String responseText;
    String outletAddressesUrl;
    int status;
    int addressCount;
    /**
     * Overwritten for each parsed address, so after the loop it holds the last entry of the
     * response.
     */
    AddressesModel lastAddress;
    /**
     * Filled from distances only after that list is sorted, so index 0 is the shortest distance.
     */
    ArrayList<String> sortedDistances=new ArrayList<String>();
    /**
     * Filled together with distances, one entry each per response item, in the order the server
     * returns them.
     */
    ArrayList<AddressesModel>addresses=new ArrayList<AddressesModel>();
    ArrayList<String>distances=new ArrayList<String>();


    public FavouriteRecyclerAdapter(Context context,ArrayList<Favouritemodel>favourites){
        this.context=context;
        this.favourites=favourites;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favouriterecycler, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Read again on every bind, so a changed language shows on rows bound afterwards.
        preferences = new PreferenceUtils(context);
        language = preferences.getStringFromPreference(PreferenceUtils.LANGUAGE, "");

        final Favouritemodel favourite=favourites.get(position);
        // Any other stored value, or none, shows the default-language name and location fields.
        if(language.equalsIgnoreCase("ar")) {
            holder.name.setText(favourite.getName_ar());
            String location = favourite.getDistrict_ar() + "," + favourite.getCountryname_ar();
            holder.location.setText(location);
            // The unit string is appended directly, so a distance of "3.2" shows as 3.2 followed
            // by the km text.
            holder.distance.setText(favourite.getDistance()+context.getResources().getString(R.string.km));
        }
        else {
            holder.name.setText(favourite.getName());
            String location = favourite.getDistrict() + "," + favourite.getCountryname();
            holder.location.setText(location);
            holder.distance.setText(favourite.getDistance()+context.getResources().getString(R.string.km));
        }
        holder.rating.setText(favourite.getRating());
        Picasso.with(context).load(favourite.getImage()).into(holder.itemimage);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the lists so that addresses from a previously tapped row are not mixed
                // with this outlet's.
                sortedDistances.clear();
                addresses.clear();
                distances.clear();
                // DetailsOffersActivity (position 45) reads the category from Favourites.
                Favourites.categoryid = favourite.getCategoryid();
                // Parsed on each tap; a value that is not an integer throws NumberFormatException
                // inside the click handler.
                addressCount= Integer.parseInt(favourite.getAddressno());
                System.out.println("hsfghsdg"+addressCount);
                // For example, "2" triggers the address fetch, while "1" or "0" opens the
                // favourite's own outlet id directly.
                if (addressCount >1) {
                    // The query carries the outlet id, the latitude and longitude held statically
                    // by HomeActivity and CommonAllActivity's category id, as they are at tap
                    // time.
                    outletAddressesUrl= MainService.url+"webservices/outlet_addresses?outlet_id=" + favourite.getOutletid()+"&latitude="+HomeActivity.latitude+"&longitude="+HomeActivity.longitude+"&category_id="+CommonAllActivity.categoryid;
                    System.out.println("fdgbjkdfhgkjh "+outletAddressesUrl);
                    new addressestask().execute(new String[]{outletAddressesUrl});
                }
                else{
                    Intent intent=new Intent(context, DetailsOffersActivity.class);
                    intent.putExtra("position",45);
                    intent.putExtra("outlet_id",favourite.getOutletid());
                    // Lets startActivity succeed when the adapter's context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return favourites.size();
    }

    /**
     * Looks up the row's views once per inflated view so that binding only sets their content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView location;
        public TextView area;
        public TextView distance;
        public TextView rating;
        public ImageView itemimage;
        RelativeLayout container;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.favitemnameff);
            location = (TextView) view.findViewById(R.id.favitemlocationff);
            distance = (TextView) view.findViewById(R.id.favitemdistanceff);
            rating=(TextView)view.findViewById(R.id.itemratingnumfav);
            itemimage=(ImageView)view.findViewById(R.id.favimg);
            container=(RelativeLayout)view.findViewById(R.id.relativelayoutfavitem);
    }

}
    /**
     * Raw AsyncTask: doInBackground runs fetchAddresses off the main thread, then onPostExecute
     * hands its string to processResponse on the main thread, where starting an activity is
     * allowed.
     */
    private class addressestask extends AsyncTask {
        protected String fetchAddresses(String... urls) {
            // Requests the field outletAddressesUrl, which the click handler sets before execute,
            // rather than the urls argument.
            responseJson = jsonparserget.makeHttpRequest(outletAddressesUrl);
            responseText = responseJson.toString();
            System.out.println("AddressesResponse: " + responseText);
            return responseText;
        }

        protected void processResponse(String result) {
            // Parsing works on the stored responseJson; the result string is only logged.
            if (responseJson != null) {
                try {
                    status = responseJson.getInt("status");
                    // Any status other than 1 ends processing without opening a screen.
                    if (status == 1) {
                        JSONArray data= responseJson.getJSONArray("data");
                        if (data.length()!=0){
                            for (int i=0; i<data.length();i++){
                                JSONObject addressItem=data.getJSONObject(i);
                                String itemoutletid=addressItem.getString("outlet_id");
                                System.out.println("itemoutletid: "+itemoutletid);
                                String location=addressItem.getString("location");
                                String area=addressItem.getString("area");
                                String district=addressItem.getString("district");
                                String state=addressItem.getString("state");
                                String country=addressItem.getString("country");
                                String postalcode=addressItem.getString("postal_code");
                                String latitude=addressItem.getString("latitude");
                                String longtude=addressItem.getString("longitude");
                                String outletintid=addressItem.getString("id");
                                String itemdistance=addressItem.getString("distance");
                                distances.add(itemdistance);
                                // getString throws JSONException when a key is missing, which
                                // skips the rest of the loop and the navigation below, since the
                                // catch only logs.
                                lastAddress=new AddressesModel(itemoutletid, location,area, district, state, country, postalcode,latitude,longtude,outletintid,itemdistance);
                                addresses.add(lastAddress);

                            }
                        }
                        // An empty list has no nearest address to open.
                        if (addresses.isEmpty()) {
                            return;
                        }
                        System.out.println("min no is "+addresses.get(0).getItemdistance());
                        // Sorted by numeric value, so "9.5" comes before "10.2".
                        Collections.sort(distances, AddressesModel.DISTANCE_ORDER);
                        for (String distance : distances) {
                            sortedDistances.add(distance);
                        }
                        // For example, distances "4.1", "2.7" and "9.0" give "2.7" here, and the
                        // address carrying "2.7" is opened.
                        String shortestDistance=sortedDistances.get(0);
                        System.out.println(""+shortestDistance);
                        // Matching is by exact string equality, and each address whose distance
                        // text equals the shortest starts its own DetailsOffersActivity.
                        for (int j=0;j<addresses.size();j++){
                            if (shortestDistance.equals(addresses.get(j).getItemdistance())){
                                Intent intent=new Intent(context,DetailsOffersActivity.class);
                                intent.putExtra("outlet_id",addresses.get(j).getItemoutletid());
                                intent.putExtra("position", 45);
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


        /**
         * execute received a String[] as its varargs array, so params really is a String[] and the
         * cast holds.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchAddresses((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            processResponse((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }
}
