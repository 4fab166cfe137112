/*
 * Lists placed orders as RecyclerView rows, each with its own horizontal RecyclerView showing the
 * order's items through a LandAdapter. A bind picks the outlet name by the saved language, turns
 * the numeric status code into a status label and shows the order id, date, total and image. It
 * also builds a dialog holding the authorised person's name and mobile number. The track button
 * opens TrackOrderActivity and the redeem button opens DialogActivity, each carrying the order's
 * ids as extras.
 */
package com.torrorex.mydiscounter.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torrorex.mydiscounter.Activities.DialogActivity;
import com.torrorex.mydiscounter.Activities.TrackOrderActivity;
import com.torrorex.mydiscounter.DataModels.HomeModel;
import com.torrorex.mydiscounter.DataModels.PlaceOrderDetailsModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;

import java.util.ArrayList;

public class PlaceOrderDetailsAdapter extends RecyclerView.Adapter<PlaceOrderDetailsAdapter.MyViewHolder> {
    /**
     * The initial empty list is replaced by the constructor's argument, which is kept by
     * reference.
     */
    ArrayList<PlaceOrderDetailsModel> items =new ArrayList<>();
    Context context;
    /**
     * Overwritten on every bind, so it refers only to the adapter of the most recently bound row.
     */
    LandAdapter subAdapter;
    PreferenceUtils preferenceUtils;
    String language;

    public PlaceOrderDetailsAdapter(Context context, ArrayList<PlaceOrderDetailsModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.placeorderdetails_adap, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView orderId,outletName,productName,amount,orderDate,status;
       Button redeemButton;
       TextView contactButton,trackButton;


        /**
         * The nested list that shows this order's items horizontally inside the row.
         */
        private RecyclerView rv_sub_home;


        public MyViewHolder(View view) {
            super(view);
            image=(ImageView)view.findViewById(R.id.img_order);
            orderId=(TextView)view.findViewById(R.id.orderid_placeorderdetials);
            outletName=(TextView)view.findViewById(R.id.outletname);
            productName=(TextView) view.findViewById(R.id.tv_product_name);
            amount=(TextView)view.findViewById(R.id.tv_amount);
            orderDate=(TextView)view.findViewById(R.id.orderdate_placeorderdetails);
            status=(TextView)view.findViewById(R.id.updatedstatus_placeorderdetails);
            redeemButton=(Button)view.findViewById(R.id.redeembtn_placeorderdetails);
            contactButton=(TextView)view.findViewById(R.id.contactbtn_placeorderdetails);
            trackButton=(TextView)view.findViewById(R.id.tv_track);
            rv_sub_home = (RecyclerView) view.findViewById(R.id.rv_sub_home);
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        preferenceUtils=new PreferenceUtils(context);
        language=preferenceUtils.getStringFromPreference(preferenceUtils.LANGUAGE, "");
        final PlaceOrderDetailsModel model=items.get(position);
        ArrayList<HomeModel> singleSectionItems = model.getAllItemsInSection();

        // A new adapter is made for each bind, so a recycled row shows this order's items and not
        // those of the order it last held.
        subAdapter = new LandAdapter(context, singleSectionItems);
        // Tells RecyclerView that content changes do not resize the nested list, so its bounds
        // need not be measured again.
        holder.rv_sub_home.setHasFixedSize(true);

        holder.rv_sub_home.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        holder.rv_sub_home.setAdapter(subAdapter);
        // Built on each bind with cancelling and outside touches disabled, so once shown only the
        // OK button closes it.
        final Dialog dialog=new Dialog(context);
        dialog.setContentView(R.layout.dialogdetails);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView name=(TextView)dialog.findViewById(R.id.nameeee);
        TextView number=(TextView)dialog.findViewById(R.id.mobilenum);
        Button okbtn=(Button)dialog.findViewById(R.id.okbtn);
        name.setText(model.getRec_authpersonname());
        number.setText(model.getRec_authpersonmobile());
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // equalsIgnoreCase means "AR" also selects the Arabic outlet name.
        if(language.equalsIgnoreCase("ar")) {
            holder.outletName.setText(model.getRec_outletname_ar());
        }
        else{
            holder.outletName.setText(model.getRec_outletname_en());

        }

        Picasso.with(context).load(model.getRec_image()).into(holder.image);
        holder.orderId.setText(context.getResources().getString(R.string.orderid)+" "+model.getRec_orderid());

        holder.orderDate.setText(context.getResources().getString(R.string.date)+" "+model.getRec_updateat());
        // Codes "0" to "3" map to placed, under preparation, on the way and delivered; any other
        // code sets no text, so the view keeps whatever it last showed.
        if(model.getRec_status().equalsIgnoreCase("0")){
            holder.status.setText(context.getResources().getString(R.string.order_placed));
        }
        else if(model.getRec_status().equalsIgnoreCase("1")){
            holder.status.setText(context.getResources().getString(R.string.under_preparation));
        }
        else if(model.getRec_status().equalsIgnoreCase("2")){
            holder.status.setText(context.getResources().getString(R.string.On_the_waysmall));
        }
        else if(model.getRec_status().equalsIgnoreCase("3")){
            holder.status.setText(context.getResources().getString(R.string.Delivered));
        }

        holder.trackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status code itself goes in the "track" extra, together with the order id and
                // date.
                Intent intent = new Intent(context, TrackOrderActivity.class);

                intent.putExtra("order_id", model.getRec_orderid());
                intent.putExtra("order_date", model.getRec_updateat());
                intent.putExtra("track", model.getRec_status());
                context.startActivity(intent);
            }
        });
        holder.redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DialogActivity.class);
                // The position is read when tapped, so it reflects any later moves; it is
                // RecyclerView.NO_POSITION (-1) if the row is being removed. It is sent as a
                // string.
                intent.putExtra("pos", String.valueOf(holder.getAdapterPosition()));
                intent.putExtra("order_id", model.getRec_orderid());
                intent.putExtra("user_id", model.getRec_userid());
                intent.putExtra("outlet_id", model.getRec_outletid());
                context.startActivity(intent);
            }
        });
        // The amount follows a fixed " JD " label, e.g. "12.5" shows as the Total text followed by
        // "JD 12.5".
        holder.amount.setText(context.getResources().getString(R.string.Total)+" JD "+model.getRec_amnt());

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
