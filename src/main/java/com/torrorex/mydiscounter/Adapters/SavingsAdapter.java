/*
 * Lists the user's past savings. Each row shows the offer's English description, the person's
 * first and last name, the redeem date and the saved amount, with an image loaded by Picasso. The
 * activity serves only as the context for Picasso and for string resources.
 */
package com.torrorex.mydiscounter.Adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torrorex.mydiscounter.Activities.SavingsActivity;
import com.torrorex.mydiscounter.DataModels.SavingsModel;
import com.torrorex.mydiscounter.R;

import java.util.ArrayList;

public class SavingsAdapter extends RecyclerView.Adapter<SavingsAdapter.MyViewHolder> {

    Activity activity;
    ArrayList<SavingsModel> savings;

    /**
     * Accepts only a SavingsActivity but keeps it as a plain Activity.
     */
    public SavingsAdapter(SavingsActivity activity, ArrayList<SavingsModel> savingsArray) {
        this.activity = activity;
        this.savings = savingsArray;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.savingsrecycler, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return savings.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        SavingsModel model = savings.get(i);
        // Only the English description is shown, whatever the language setting.
        myViewHolder.offerDescription.setText(model.getDescriptioneng());
        myViewHolder.ownerName.setText(model.getFirstname() + " " + model.getLastname());
        Picasso.with(activity).load(model.getImage()).into(myViewHolder.thumbImage);
        // The redeemat text and the date are joined with nothing between them, so any spacing must
        // come from the string resource.
        myViewHolder.redeemDate.setText(activity.getResources().getString(R.string.redeemat) + model.getRedeemdate());
        // For unit "X" and price "25", the text is the savingamnt string followed by "X 25".
        myViewHolder.amount.setText(activity.getResources().getString(R.string.savingamnt) + model.getUnit() + " " + model.getPrice());
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView offerDescription, ownerName, redeemDate, amount;
        ImageView offerImage, thumbImage;
        LinearLayout offersLayout;

        /**
         * Looks up each child view once per inflated row.
         */
        public MyViewHolder(View v) {
            super(v);
            offerDescription = v.findViewById(R.id.savingsoffer1);
            ownerName = v.findViewById(R.id.savingsoffer1validdate);
            redeemDate = v.findViewById(R.id.savingsredeemdate);
            offerImage = v.findViewById(R.id.savingsimageView5);
            thumbImage = v.findViewById(R.id.image);
            amount = v.findViewById(R.id.savingsamount);
            offersLayout = v.findViewById(R.id.savingsoffersrelativelayout);
        }
    }
}
