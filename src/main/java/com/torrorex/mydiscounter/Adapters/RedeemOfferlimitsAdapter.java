/*
 * Shows the dates on which an offer cannot be redeemed, one row per object in a JSON array passed
 * in as a string. The constructor parses the array once. getItemCount reports its length, and
 * onBindViewHolder fills each row's start, end and reason from the matching object.
 */
package com.torrorex.mydiscounter.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrorex.mydiscounter.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedeemOfferlimitsAdapter extends RecyclerView.Adapter<RedeemOfferlimitsAdapter.MyViewHolder> {
    JSONObject currentOffer;
    Context context;
    String limitsJson;
    /**
     * Stays null when the constructor's parse fails.
     */
    JSONArray limits;
    public RedeemOfferlimitsAdapter(Context context, String limitsJson){
        this.context = context;
        this.limitsJson = limitsJson;
        try {
            limits = new JSONArray(limitsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerexpirydates, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public int getItemCount() {

        // Any exception, including the one raised when limits is still null after a failed parse,
        // gives a count of 0, so the list stays empty.
        try {
            if (limits.length() > 0) {
                return limits.length();
            } else {
               return  0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;

        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        System.out.println("noooooooooooooooooo**********getitem count========" + getItemCount());

        if (getItemCount() > 0) {
            try {
                // currentOffer is one shared field that each bind overwrites.
                currentOffer = limits.getJSONObject(position);
                holder.notAvailableDays.setText(R.string.notavailondates);
                // Only objects with limit_date fill the row. Each such object must also have
                // limit_from_time, limit_enddate, limit_to_time and reason, or getString throws
                // and the catch leaves the views not yet set unchanged. Dates and times are joined
                // with one space.
                if (currentOffer.has("limit_date")) {
                    holder.limitDate.setText(currentOffer.getString("limit_date") + " " + currentOffer.getString("limit_from_time"));
                    holder.limitEndDate.setText(currentOffer.getString("limit_enddate") + " " + currentOffer.getString("limit_to_time"));
                    // The reason is shown after a " --- " prefix.
                    holder.reason.setText(" --- " + currentOffer.getString("reason"));
                }


            } catch (JSONException e) {
                e.printStackTrace();

            }
        } else {
            System.out.println("noooooooooooooooooo**********");
            holder.limitEndDate.setText(context.getResources().getString(R.string.nodatesavail));

        }

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView limitDate, limitEndDate, weekends, reason, notAvailableDays;


        public MyViewHolder(View itemView) {
            super(itemView);
            limitDate = itemView.findViewById(R.id.limitdate);
            limitEndDate = itemView.findViewById(R.id.limitenddate);
            weekends = itemView.findViewById(R.id.weekends);
            reason = itemView.findViewById(R.id.reason);
            notAvailableDays = itemView.findViewById(R.id.not_vailable_days);

        }
    }
}
