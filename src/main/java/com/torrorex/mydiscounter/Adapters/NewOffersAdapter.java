/*
 * Shows a list of offers as RecyclerView rows, each inflated from homerecycler and filled from one
 * NewOffersModel. Every bind reads the saved language to pick Arabic or English fields, sets
 * either the cuisine type or the premium label, loads the thumbnail through Picasso and attaches a
 * click listener. A click opens AddressesActivity when the offer has more than one address, and
 * DetailsOffersActivity otherwise, passing the row's display values as string extras. The row
 * count and contents come straight from the list given to the constructor.
 */
package com.torrorex.mydiscounter.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torrorex.mydiscounter.Activities.AddressesActivity;
import com.torrorex.mydiscounter.Activities.DetailsOffersActivity;
import com.torrorex.mydiscounter.DataModels.NewOffersModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;

import java.util.ArrayList;
import java.util.Objects;

public class NewOffersAdapter extends RecyclerView.Adapter<NewOffersAdapter.MyViewHolder> {
    /**
     * Kept by reference from the constructor, so getItemCount and every bind read the caller's
     * current list.
     */
    ArrayList<NewOffersModel> offers;
    Context context;
    /**
     * Shared by all rows and rewritten on each click from the clicked offer's address count.
     */
    int addressCount;
    /**
     * Both are replaced on every bind; the click listeners read the language field when tapped,
     * not when bound.
     */
    PreferenceUtils preferenceUtils;
    String language;
    /**
     * Looks each child view up once, when the row is inflated, so binds reuse the references
     * instead of searching the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {


        public TextView name,location,distance,rating,cuisinetype,premiumtype;
        public ImageView itemimage;
        RelativeLayout layout;


        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.favitemname);
            location = (TextView) view.findViewById(R.id.favitemlocation);
            distance = (TextView) view.findViewById(R.id.favitemdistance);
            rating=(TextView)view.findViewById(R.id.itemratingnum);
            cuisinetype=(TextView)view.findViewById(R.id.itemstype);
            premiumtype=(TextView)view.findViewById(R.id.premiumtype);
            itemimage=(ImageView)view.findViewById(R.id.dimg);
            layout=(RelativeLayout)view.findViewById(R.id.relativelayoutitem);


        }

    }


    /**
     * The activity serves as the context for string resources, Picasso and startActivity.
     */
    public NewOffersAdapter(FragmentActivity context, ArrayList<NewOffersModel> offers) {
        this.context = context;
        this.offers = offers;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.homerecycler, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        preferenceUtils=new PreferenceUtils(context);
        // With the default "", an unset language falls through to the English branch.
        language=preferenceUtils.getStringFromPreference(preferenceUtils.LANGUAGE, "");
        final NewOffersModel offer=offers.get(position);
        // java.util.Objects exists only from API 19, so below KITKAT none of the row's text is set
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // Objects.equals is null-safe, so a null language also takes the English branch.
            if(Objects.equals(language,"ar")) {
                holder.name.setText(offer.getName_ar());
                holder.location.setText(offer.getDistrict_ar()+","+offer.getCountry_ar());
                // The distance string and the km resource are joined directly, e.g. "2.5" plus the
                // km text.
                holder.distance.setText(offer.getDistance()+context.getResources().getString(R.string.km));
                holder.rating.setText(offer.getRating());
                // If the cuisine type is "", this bind hides premiumtype and empties cuisinetype.
                // Otherwise premium "1" shows the premium label in place of the cuisine type.
                if(!Objects.equals(offer.getCuisinetype_ar(),"")) {
                    // Premium is compared as the string "1"; any other value, null included, shows
                    // the cuisine type instead.
                    if (Objects.equals(offer.getPremium(), "1")) {
                        holder.premiumtype.setVisibility(View.VISIBLE);
                        holder.cuisinetype.setVisibility(View.GONE);
                        holder.premiumtype.setText(context.getResources().getString(R.string.premiumtype));
                    } else {
                        holder.premiumtype.setVisibility(View.GONE);
                        holder.cuisinetype.setVisibility(View.VISIBLE);
                        holder.cuisinetype.setText(offer.getCuisinetype_ar());
                    }
                } else {
                    // Both visibilities and the text are set in every branch because holders are
                    // recycled and would otherwise keep the previous offer's label.
                    holder.premiumtype.setVisibility(View.GONE);
                    holder.cuisinetype.setVisibility(View.VISIBLE);
                    holder.cuisinetype.setText("");
                }
            }
            else{
                holder.name.setText(offer.getName_eng());
                // District and country are joined by a bare comma, e.g. "Abdoun" and "Jordan" give
                // "Abdoun,Jordan".
                holder.location.setText(offer.getDistrict_eng()+","+offer.getCountry_en());
                holder.distance.setText(offer.getDistance()+context.getResources().getString(R.string.km));
                holder.rating.setText(offer.getRating());
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (!Objects.equals(offer.getCuisinetype_en(), "")) {

                        if (Objects.equals(offer.getPremium(), "1")) {
                            holder.premiumtype.setVisibility(View.VISIBLE);
                            holder.cuisinetype.setVisibility(View.GONE);
                            holder.premiumtype.setText(context.getResources().getString(R.string.premiumtype));

                        } else {
                            holder.premiumtype.setVisibility(View.GONE);
                            holder.cuisinetype.setVisibility(View.VISIBLE);
                            holder.cuisinetype.setText(offer.getCuisinetype_en());
                        }
                    } else {
                        holder.premiumtype.setVisibility(View.GONE);
                        holder.cuisinetype.setVisibility(View.VISIBLE);
                        holder.cuisinetype.setText("");
                    }
                }
            }
        }
        System.out.println("dnfkjdsnfksjdnfkfmkjadjf"+offer.getName_eng());
        // A new listener replaces the old one on each bind; it captures this row's final offer, so
        // a recycled view opens the offer now shown.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is parsed when tapped; a value that is not a whole number makes
                // parseInt throw NumberFormatException.
                addressCount=Integer.parseInt(offer.getAddressno());
                System.out.println("hsfghsdgnewoffers"+addressCount);
                Intent intent;
                // For example, "3" opens the address list, while "1" or "0" go straight to the
                // offer details.
                if(addressCount>1) {
                    intent = new Intent(context, AddressesActivity.class);
                    if (language.equalsIgnoreCase("ar")) {
                        intent.putExtra("outlet_id", offer.getOutletid());
                        intent.putExtra("image_thumb", offer.getImage_thumb());
                        intent.putExtra("name", offer.getName_ar());
                        intent.putExtra("location", offer.getDistrict_ar() + "," + offer.getCountry_ar());
                        intent.putExtra("distance", offer.getDistance() + context.getResources().getString(R.string.km));
                        intent.putExtra("rating", offer.getRating());
                        intent.putExtra("description", offer.getDescription_ar());
                        System.out.println("catid" + offer.getOutletid());

                    } else {
                        intent.putExtra("outlet_id", offer.getOutletid());
                        intent.putExtra("image_thumb", offer.getImage_thumb());
                        intent.putExtra("name", offer.getName_eng());
                        intent.putExtra("location", offer.getDistrict_eng() + "," + offer.getCountry_en());
                        intent.putExtra("distance", offer.getDistance() + context.getResources().getString(R.string.km));
                        intent.putExtra("rating", offer.getRating());
                        intent.putExtra("description", offer.getDescription_eng());
                        System.out.println("catid" + offer.getOutletid());
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not
                        // an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }
                else{
                    intent=new Intent(context, DetailsOffersActivity.class);
                    // Below API 19 the tap ends here and no activity is started.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        return;
                    }

                    if(Objects.equals(language, "ar")) {
                        intent.putExtra("outlet_id",offer.getOutletid());
                        intent.putExtra("image_thumb",offer.getImage_thumb());
                        intent.putExtra("name",offer.getName_ar());
                        intent.putExtra("location",offer.getDistrict_ar()+","+offer.getCountry_ar());
                        intent.putExtra("distance",offer.getDistance()+context.getResources().getString(R.string.km));
                        intent.putExtra("rating",offer.getRating());
                        intent.putExtra("description",offer.getDescription_ar());



                    }
                    else{
                        intent.putExtra("outlet_id",offer.getOutletid());
                        intent.putExtra("image_thumb",offer.getImage_thumb());
                        System.out.println("fgbjhkdfbg"+offer.getImage_thumb());
                        intent.putExtra("name",offer.getName_eng());
                        intent.putExtra("location",offer.getDistrict_eng()+","+offer.getCountry_en());
                        intent.putExtra("distance",offer.getDistance()+context.getResources().getString(R.string.km));
                        intent.putExtra("rating",offer.getRating());
                        intent.putExtra("description",offer.getDescription_eng());
                        System.out.println("catid"+offer.getOutletid());
                    }
                    // Added after either language branch, so every details intent carries the
                    // new-task flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
        // Picasso loads the thumbnail asynchronously and sets it on the view once the image
        // arrives.
        Picasso.with(context).load(offer.getImage_thumb()).into(holder.itemimage);

    }

    @Override
    public int getItemCount() {
        return offers.size();
    }
}
