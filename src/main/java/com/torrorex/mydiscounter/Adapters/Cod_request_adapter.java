/*
 * Shows one row per booking from parallel lists passed in by COD_request, and handles two row
 * actions. Each list is read at the row's position, so all of them must be at least as long as
 * bookingIds, which sets the item count. The enter-code button opens DiscountercardPaymentActivity
 * for that booking. The delete button builds a URL from the user id and the row's cod id, runs
 * delet_request, shows the server's message, then starts COD_request again and finishes the
 * current screen.
 */
package com.torrorex.mydiscounter.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torrorex.mydiscounter.Activities.COD_request;
import com.torrorex.mydiscounter.Activities.DiscountercardPaymentActivity;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Cod_request_adapter extends RecyclerView.Adapter<Cod_request_adapter.MyViewHolder> {

    /**
     * Parallel lists: the entries at the same index in each list describe the same row.
     */
    ArrayList<String> codIds,bookingIds, membershipNames, prices,deliverDates,offerIds, codStatuses;
    ArrayList<Integer> deleteFlags;
    Context context;
    PreferenceUtils preferences;
    /**
     * deleteUrl is set by a delete tap and read by the background task.
     */
    String userId,deleteUrl,responseText,message;
    JSONObject responseJson=null;
    int status;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView bookingIdView, membershipView, priceView,deliverDateView,codStatusView;

        Button redeemButton,deleteButton;

        public MyViewHolder(View view) {
            super(view);

            bookingIdView = (TextView) view.findViewById(R.id.booking_id);
            membershipView = (TextView) view.findViewById(R.id.membership);
            deliverDateView = (TextView) view.findViewById(R.id.deliver_date);

            redeemButton = (Button)view.findViewById(R.id.redeembtn_placeorderdetails);
            deleteButton = (Button)view.findViewById(R.id.delet_request);
            priceView = (TextView) view.findViewById(R.id.price_tag);
            codStatusView = (TextView)view.findViewById(R.id.cod_status);

        }
    }

    /**
     * The COD_request screen is kept as the context; handleDeleteResponse later casts it back to
     * Activity to finish it.
     */
    public Cod_request_adapter(COD_request cod_request, ArrayList<String>codIds,
                               ArrayList<String> bookingIds, ArrayList<String> membershipNames, ArrayList<String> prices
            , ArrayList<String> offerids, ArrayList<String> deliverDates, ArrayList<String> codStatuses, ArrayList<Integer> deleteFlags) {
        this.codIds = codIds;
        this.context = cod_request;
        this.bookingIds = bookingIds;
        this.membershipNames = membershipNames;
        this.prices = prices;
        this.deliverDates=deliverDates;
        this.offerIds=offerids;
        this.codStatuses=codStatuses;
        this.deleteFlags = deleteFlags;
    }

    @Override
    public Cod_request_adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cod_request_item, parent, false);

        return new Cod_request_adapter.MyViewHolder(itemView);

    }


    @Override
    public int getItemCount() {
        // Only bookingIds sets the count, so a shorter companion list throws
        // IndexOutOfBoundsException when that row binds.
        return bookingIds.size();
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The user id is read on each bind and used in the delete URL built on tap.
        preferences = new PreferenceUtils(context.getApplicationContext());
        userId = preferences.getStringFromPreference(PreferenceUtils.USERID, "");


        holder.bookingIdView.setText(context.getResources().getString(R.string.bookingid) + " " + bookingIds.get(position));

        holder.membershipView.setText(context.getResources().getString(R.string.membership) + " " + membershipNames.get(position));
        holder.priceView.setText(context.getResources().getString(R.string.price) +" "+ prices.get(position));
        holder.deliverDateView.setText(context.getResources().getString(R.string.deliver_date) + " " + deliverDates.get(position));

        holder.codStatusView.setText(" " + codStatuses.get(position));
        // Only a status of paid, in any case, shows the button, relabelled with the enter-code
        // string.
        if (codStatuses.get(position).equalsIgnoreCase("paid")){
            holder.redeemButton.setVisibility(View.VISIBLE);
            holder.redeemButton.setText(R.string.entercode);
        }
        else{
            holder.redeemButton.setVisibility(View.GONE);
        }
        // Unboxes the stored Integer, so a null entry throws; only the value 1 shows the delete
        // button.
        if (deleteFlags.get(position) ==1){
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // codIds is read at tap time with the position this listener captured when the
                    // row was bound.
                    deleteUrl = MainService.url + "webservices/delete_cod_request?user_id="+userId + "&cod_id="+codIds.get(position);
                    // The empty array matches the String[] cast in doInBackground; the URL itself
                    // comes from deleteUrl.
                    new delet_request()
                            .execute(new String[0]);

                }
            });
        }
        else {

            holder.deleteButton.setVisibility(View.GONE);
        }
        // Set on every bind, but the button is visible only on paid rows.
        holder.redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, DiscountercardPaymentActivity.class);
                intent.putExtra("status","cod");
                intent.putExtra("booking_id",bookingIds.get(position));
                context.startActivity(intent);

            }
        });

    }

    private class delet_request extends AsyncTask {

        protected String requestDelete(String... urls) {
            responseJson = jsonparserget.makeHttpRequest(deleteUrl);
            responseText = responseJson.toString();

            System.out.println("AddressesResponse: "+responseText);
            return responseText;
        }

        protected void handleDeleteResponse(String result) {
            // The toast and the restart happen whenever any response arrives, whatever its status.
            // If parsing fails, message keeps its earlier value, which is null on the first
            // delete.
            if (responseJson != null) {
                try {
                    status = responseJson.getInt("status");
                    message=responseJson.getString("message");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(context, ""+message, Toast.LENGTH_SHORT).show();
                // A new COD_request is started before this one is finished, so the list is shown
                // again on a fresh screen.
                Intent intent=new Intent(context,COD_request.class);
                context.startActivity(intent);
                ((Activity)context).finish();
            }

        }
        @Override
        protected Object doInBackground(Object[] params) {


            return requestDelete((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleDeleteResponse((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }
}
