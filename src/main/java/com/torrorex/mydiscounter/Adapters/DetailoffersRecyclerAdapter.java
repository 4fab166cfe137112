/*
 * Binds offer rows for a details screen, showing each offer as redeemable or greyed out and
 * deciding whether a lock icon appears. onBindViewHolder reads the language and membership
 * activation from preferences. It resolves the lock from CommonAllActivity.lockcheck, the
 * membership flag and the lockedOfferIds passed in, then styles the row by its offer nature.
 * Enabled offers open RedeemOfferActivity from either the row or its redeem button, after saving
 * the offer's outlet address id to preferences. Disabled offers grey the row, hide the button and
 * only show a toast when tapped.
 */
package com.torrorex.mydiscounter.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.torrorex.mydiscounter.Activities.CommonAllActivity;
import com.torrorex.mydiscounter.Activities.RedeemOfferActivity;
import com.torrorex.mydiscounter.DataModels.DetailsOffersModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;

import java.util.ArrayList;

public class DetailoffersRecyclerAdapter extends RecyclerView.Adapter<DetailoffersRecyclerAdapter.MyViewHolder> {

    ArrayList<DetailsOffersModel> offers;
    /**
     * Offer ids whose lock icon is hidden; each is compared with equals against the bound offer's
     * id.
     */
    ArrayList<String>lockedOfferIds;
    Context context;
    PreferenceUtils preferences;
    String language,membershipActivation;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView offerTitle,usedText;
        LinearLayout burgerLayout;
        ImageView offerImage;
        ImageView lockIcon;
        Button redeemButton;

        public MyViewHolder(View view) {
            super(view);
            offerTitle = (TextView) view.findViewById(R.id.offer1);
            usedText = (TextView) view.findViewById(R.id.tv_used);
            offerImage = (ImageView) view.findViewById(R.id.image);
            lockIcon = (ImageView) view.findViewById(R.id.img_lock);
            burgerLayout= (LinearLayout) view.findViewById(R.id.ll_burger);
            redeemButton = (Button) view.findViewById(R.id.btn_redeem);
        }
    }

    /**
     * Both lists are kept as given, not copied.
     */
    public DetailoffersRecyclerAdapter(Context context, ArrayList<DetailsOffersModel> offers,
                                       ArrayList<String> lockedOfferIds) {
        this.context = context;
        this.offers = offers;
        this.lockedOfferIds = lockedOfferIds;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.offersrecycler, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final DetailsOffersModel offer = offers.get(position);

        // The click listeners below save through this field, and each bind replaces it with a new
        // instance over the same preferences.
        preferences = new PreferenceUtils(context);
        language = preferences.getStringFromPreference(PreferenceUtils.LANGUAGE, "");
        membershipActivation=preferences.getStringFromPreference(PreferenceUtils.MEMBERSHIP_ACTIVATION, "");
        // The lock is hidden when lockcheck is "free", when membership activation is exactly "1",
        // or when the offer id is in lockedOfferIds. Otherwise it is shown.
        holder.lockIcon.setVisibility(View.VISIBLE);
        // A null lockcheck skips only the free case; the membership and id checks still apply as
        // in the other branch.
        if(CommonAllActivity.lockcheck!=null){
            if(CommonAllActivity.lockcheck.equals("free")){
                holder.lockIcon.setVisibility(View.GONE);
            }
            else if(membershipActivation.equals("1")){
                holder.lockIcon.setVisibility(View.GONE);
            }
            else {
                // The loop keeps going after a match. A match can only hide the icon, so duplicate
                // ids in the list change nothing.
                if(lockedOfferIds.size()>0){
                    for (int i=0;i<lockedOfferIds.size();i++){
                        if(lockedOfferIds.get(i).equals(offer.getOfferid())){
                            holder.lockIcon.setVisibility(View.GONE);
                        }
                    }
                }

            }
        }
        else {
            if(membershipActivation.equals("1")){
                holder.lockIcon.setVisibility(View.GONE);
            }
            else {
                if(lockedOfferIds.size()>0){
                    for (int i=0;i<lockedOfferIds.size();i++){
                        if(lockedOfferIds.get(i).equals(offer.getOfferid())){
                            holder.lockIcon.setVisibility(View.GONE);
                        }
                    }
                }

            }
        }
        // Natures other than enable or disable, case ignored, change nothing here, so a recycled
        // view keeps whatever its last binding set.
        if (offer.getOffernature().equalsIgnoreCase("enable")){

            if (language.equals("ar")) {
                holder.offerTitle.setText(offer.getDescriptionar());
            } else {
                holder.offerTitle.setText(offer.getDescriptioneng());
            }

            Picasso.with(context).load(offer.getOfferimage()).into(holder.offerImage);

            // A view that showed a disabled offer before gets its redeem button back and loses the
            // used or shared label and the grey background.
            holder.redeemButton.setVisibility(View.VISIBLE);
            holder.usedText.setVisibility(View.GONE);
            holder.burgerLayout.setBackgroundResource(0);

            offer.getOfferspecial().equalsIgnoreCase("0");
            System.out.println("sdfhgjhsdgjhsgdfjgsdjfgsdh"+offer.getOffervaliddate());

            // The row and the redeem button start the same screen with the same extras.
            holder.burgerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    System.out.println("offfffffffffffffffferrrrrid  "+offer.getOfferoutletaddressid());
                    // The address id is saved to preferences before the activity starts, and is
                    // also sent as the addressid extra.
                    preferences.saveString(PreferenceUtils.ADDRESSID,offer.getOfferoutletaddressid());
                    Intent intent = new Intent(context, RedeemOfferActivity.class);
                    // Needed because context is only typed as Context, and starting an activity
                    // from a non-Activity context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Uses the language field as it stands at tap time, which is the value from
                    // the latest bind; ar gives the Arabic description.
                    intent.putExtra("offername", language.equalsIgnoreCase("ar") ? offer.getDescriptionar() : offer.getDescriptioneng());
                    intent.putExtra("offerimage", offer.getOfferimage());
                    intent.putExtra("offerid", offer.getOfferid());
                    intent.putExtra("addressid", offer.getOfferoutletaddressid());
                    context.startActivity(intent);

                }
            });


            holder.redeemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    System.out.println("offfffffffffffffffferrrrrid  "+offer.getOfferoutletaddressid());
                    preferences.saveString(PreferenceUtils.ADDRESSID,offer.getOfferoutletaddressid());
                    Intent intent = new Intent(context, RedeemOfferActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("offername", language.equalsIgnoreCase("ar") ? offer.getDescriptionar() : offer.getDescriptioneng());
                    intent.putExtra("offerimage", offer.getOfferimage());
                    intent.putExtra("offerid", offer.getOfferid());
                    intent.putExtra("addressid", offer.getOfferoutletaddressid());
                    context.startActivity(intent);

                }
            });


        } else if (offer.getOffernature().equalsIgnoreCase("disable")){



            // Shared and claimed offers differ only in the toast and the label text.
            if (offer.getOfferShared().equalsIgnoreCase("1")){
                if (language.equalsIgnoreCase("ar")){
                    holder.offerTitle.setText(offer.getDescriptionar());
                }
                else {
                    holder.offerTitle.setText(offer.getDescriptioneng());
                }

                Picasso.with(context).load(offer.getOfferimage()).into(holder.offerImage);

                System.out.println("sdfhgjhsdgjhsgdfjgsdjfgsdh"+offer.getOffervaliddate());



                // The grey background is set only on disabled rows. Enabled rows clear it.
                holder.burgerLayout.setBackgroundColor(Color.parseColor("#D3D3D3"));
                holder.burgerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(context, ""+context.getResources().getString(R.string.offeralreadyshared), Toast.LENGTH_SHORT).show();

                    }
                });
                holder.usedText.setText(context.getResources().getString(R.string.shared));
            }
            else {
                if (language.equalsIgnoreCase("ar")){
                    holder.offerTitle.setText(offer.getDescriptionar());
                }
                else {
                    holder.offerTitle.setText(offer.getDescriptioneng());
                }

                Picasso.with(context).load(offer.getOfferimage()).into(holder.offerImage);

                System.out.println("sdfhgjhsdgjhsgdfjgsdjfgsdh"+offer.getOffervaliddate());

                holder.burgerLayout.setBackgroundColor(Color.parseColor("#D3D3D3"));
                holder.burgerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(context, ""+context.getResources().getString(R.string.offeralreadyclaimed), Toast.LENGTH_SHORT).show();

                    }
                });
                // The label is the used string, a colon, then the first name of the user on the
                // offer, with no space between.
                holder.usedText.setText(context.getResources().getString(R.string.used)+":"+offer.getOfferuserfrstname());
            }

            // Disabled rows hide the redeem button and show the label. The enabled branch shows the
            // button and hides the label.
            holder.redeemButton.setVisibility(View.GONE);
            holder.usedText.setVisibility(View.VISIBLE);


        }

    }

}
