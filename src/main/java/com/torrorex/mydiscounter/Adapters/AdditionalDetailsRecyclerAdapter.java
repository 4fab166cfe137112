/*
 * Shows a list of subcategory names, one row per AdditionalRecyclerModel. Each row is inflated
 * from the additionaldetailsrecycler layout, and its TextView gets the model's subcategory at the
 * same position.
 */
package com.torrorex.mydiscounter.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrorex.mydiscounter.DataModels.AdditionalRecyclerModel;
import com.torrorex.mydiscounter.R;

import java.util.ArrayList;

public class AdditionalDetailsRecyclerAdapter extends RecyclerView.Adapter<AdditionalDetailsRecyclerAdapter.MyViewHolder> {

    Context context;
    /**
     * Kept by reference from the constructor, so getItemCount reflects the caller's list size at
     * each call.
     */
    ArrayList<AdditionalRecyclerModel> models;

    public AdditionalDetailsRecyclerAdapter(Context context, ArrayList<AdditionalRecyclerModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AdditionalRecyclerModel model = models.get(position);

        holder.subitemName.setText(model.getSubcategory());

    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.additionaldetailsrecycler, parent, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView subitemName;
        ImageView icon;

        public MyViewHolder(View itemView) {
            super(itemView);
            subitemName = (TextView) itemView.findViewById(R.id.subitemname);
            icon = (ImageView) itemView.findViewById(R.id.imageicon);
        }
    }

}
