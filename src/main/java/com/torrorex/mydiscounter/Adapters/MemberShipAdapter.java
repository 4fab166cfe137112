/*
 * Lists membership packages, each row showing its image, name, price with unit, country name and a
 * country flag. The row's button can open PaymentActivity1 carrying the package id, price and plan
 * name. The list is kept by reference, so its size and contents are read directly on every count
 * and bind. The flag for every row comes from the static MemberShipActivity.countryimage, which
 * therefore has to be set before rows bind. Whether a row gets a working button, a relabelled one
 * or is hidden depends on two string fields of each package.
 */
package com.torrorex.mydiscounter.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torrorex.mydiscounter.Activities.MemberShipActivity;
import com.torrorex.mydiscounter.Activities.PaymentActivity1;
import com.torrorex.mydiscounter.DataModels.MembershipModel;
import com.torrorex.mydiscounter.R;

import java.util.ArrayList;

public class MemberShipAdapter extends
        RecyclerView.Adapter<MemberShipAdapter.MyViewHolder> {
    Context context;
    ArrayList<MembershipModel> membershipModels;



    /**
     * The activity serves as the Context both for Picasso image loads and for starting the payment
     * screen.
     */
    public MemberShipAdapter(MemberShipActivity memberShipActivity, ArrayList<MembershipModel> membershipModels) {
        this.context=memberShipActivity;
        this.membershipModels=membershipModels;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.membershiprecycler, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final MembershipModel membershipModel=membershipModels.get(position);
        // Picasso loads images asynchronously, so the image view may fill in after the text.
        Picasso.with(context).load(membershipModel.getImage()).into(holder.packageImage);
        holder.packageText.setText(membershipModel.getMembership());
        // Price and unit are joined by one space, so price 10 with unit U shows "10 U".
        holder.priceText.setText(membershipModel.getPrice()+" "+ membershipModel.getUnit());
        holder.flagText.setText(membershipModel.getCountry());
        Picasso.with(context).load(MemberShipActivity.countryimage).into(holder.flagImage);

        System.out.println("fhgbjkfbgk"+MemberShipActivity.countryimage);
        // getNature and getPackagestatus must be non-null, or this throws. Only enabled packages
        // get a click listener. "buy now" keeps the layout's button text, and "upgrade" relabels
        // it. Any other status leaves the button without a listener. The row, text and listener
        // are first set as the layout has them, as a recycled view may show another package.
        holder.recyclerLayout.setVisibility(View.VISIBLE);
        holder.buyNowButton.setText(R.string.buy_now);
        holder.buyNowButton.setOnClickListener(null);
        if(membershipModel.getNature().equalsIgnoreCase("enable")){
            System.out.println("dnabfdsajfh"+membershipModel.getPackagestatus());
            if(membershipModel.getPackagestatus().equalsIgnoreCase("buy now")){
                // The listener captures this row's final membershipModel, so a click sends the
                // package bound at that moment.
                holder.buyNowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PaymentActivity1.class);
                        // PaymentActivity1 receives the package under these three extra keys.
                        intent.putExtra("membershipid",membershipModel.getMembershipid());
                        intent.putExtra("membershipprice",membershipModel.getPrice());
                        intent.putExtra("membershipplanname",membershipModel.getMembership());
                        context.startActivity(intent);
                    }
                });
            }else if(membershipModel.getPackagestatus().equalsIgnoreCase("upgrade")){
                // The label comes from a literal string here, while the buy-now label above comes
                // from a string resource.
                holder.buyNowButton.setText("upgrade");
                holder.buyNowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the same three extras as the buy-now branch, so the payment screen
                        // gets identical data for both statuses.
                        Intent intent = new Intent(context, PaymentActivity1.class);
                        intent.putExtra("membershipid",membershipModel.getMembershipid());
                        intent.putExtra("membershipprice",membershipModel.getPrice());
                        intent.putExtra("membershipplanname",membershipModel.getMembership());
                        context.startActivity(intent);
                    }
                });
            }
        }else if(membershipModel.getPackagestatus().equalsIgnoreCase("current")){
            holder.recyclerLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // membershipModels must be non-null.
        return membershipModels.size();
    }

    /**
     * Looks each child view up once per inflated row so binds can reuse them. membershipLayout is
     * found here but not read in onBindViewHolder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView packageImage,flagImage;
        TextView packageText,priceText,flagText;
        Button buyNowButton;
        RelativeLayout recyclerLayout;
        LinearLayout membershipLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            packageImage=itemView.findViewById(R.id.packsetimage);
            flagImage=itemView.findViewById(R.id.flagprofile);
            packageText=itemView.findViewById(R.id.packsettext);
            flagText=itemView.findViewById(R.id.flagtextprofile);
            priceText=itemView.findViewById(R.id.jd);
            buyNowButton=itemView.findViewById(R.id.buynowbtn);
            recyclerLayout=itemView.findViewById(R.id.recyclerrelativelayoutmembership);
            membershipLayout=itemView.findViewById(R.id.relativemem);
        }
    }
}
