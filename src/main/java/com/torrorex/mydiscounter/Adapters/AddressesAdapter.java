/*
 * Lists the outlet addresses held in AddressesModel objects, one row each, showing location and
 * area, the district/state/country line and the distance in kilometres. Tapping a row's location
 * block opens DetailsOffersActivity for that address. The intent combines per-address fields from
 * the model with outlet-level name, image, rating and description read from AddressesActivity's
 * static fields at the moment of the tap.
 */
package com.torrorex.mydiscounter.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrorex.mydiscounter.Activities.AddressesActivity;
import com.torrorex.mydiscounter.Activities.DetailsOffersActivity;
import com.torrorex.mydiscounter.DataModels.AddressesModel;
import com.torrorex.mydiscounter.R;

import java.util.ArrayList;

public class AddressesAdapter extends RecyclerView.Adapter<AddressesAdapter.MyViewHolder> {

    Context context;
    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder index into this same list.
     */
    ArrayList<AddressesModel> addresses;

    public AddressesAdapter(Context context, ArrayList<AddressesModel> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Final so the click listener created below can capture the row's model.
        final AddressesModel address = addresses.get(position);

        // For example, location "Street 5" and area "Block 2" display as "Street 5,Block 2", with
        // no space after the comma.
        holder.location.setText(address.getItemlocation() + "," + address.getItemarea());

        holder.area.setText(address.getItemdistrict() + "," + address.getItemstate()+ "," + address.getItemcountry());
        // The row uses a literal " km" suffix, while the intent below appends the R.string.km
        // resource instead.
        holder.distance.setText(address.getItemdistance() + " km");

        // A new listener replaces the old one on each bind, so a recycled row always opens the
        // address it currently shows.
        holder.linearLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailsOffersActivity.class);
                // outlet_id and address_id come from this row's model, so the details screen gets
                // the specific branch, not just the outlet.
                intent.putExtra("outlet_id", address.getItemoutletid());

                // These static values are read when the row is tapped, not when it is bound, so
                // they show whatever AddressesActivity holds at tap time.
                intent.putExtra("image_thumb", AddressesActivity.image);
                intent.putExtra("address_id", address.getItemid());
                intent.putExtra("name", AddressesActivity.name);
                // Only district and country go into the location extra; the row text above also
                // shows location, area and state.
                intent.putExtra("location",address.getItemdistrict()+","+address.getItemcountry());
                intent.putExtra("distance",address.getItemdistance() + context.getResources().getString(R.string.km));
                intent.putExtra("rating",AddressesActivity.rating);
                intent.putExtra("description",AddressesActivity.description);
                // Lets startActivity work when the stored context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.addresses, parent, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        public TextView location;
        public TextView area;
        public TextView distance;
        public TextView name;
        public TextView rating;
        public TextView distence;
        LinearLayout linearLocation;

        public MyViewHolder(View itemView) {
            super(itemView);
            location = (TextView) itemView.findViewById(R.id.location);
            area= (TextView) itemView.findViewById(R.id.area);
            // The distance field is bound to the view whose id is distence.
            distance= (TextView) itemView.findViewById(R.id.distence);
            linearLocation = (LinearLayout) itemView.findViewById(R.id.linearlocation);
        }
    }
}
