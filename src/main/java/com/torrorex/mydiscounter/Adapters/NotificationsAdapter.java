/*
 * Lists notifications as RecyclerView rows showing the offer name, the creation date and a
 * circular image loaded through Picasso. Tapping a row opens DetailsOffersActivity with the
 * notification's outlet, address and category ids as extras.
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

import com.squareup.picasso.Picasso;
import com.torrorex.mydiscounter.Activities.DetailsOffersActivity;
import com.torrorex.mydiscounter.DataModels.NotificationsModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.CircularView;

import java.util.ArrayList;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.MyViewHolder> {
    ArrayList<NotificationsModel> notifications;
    Context context;

    /**
     * The list is kept by reference, so the row count follows the caller's list.
     */
    public NotificationsAdapter(Context context, ArrayList<NotificationsModel> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    /**
     * Caches the row's views once per inflated layout so each bind reuses them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, date;
        CircularView image;
        LinearLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.notifyoffername);
            date = (TextView) itemView.findViewById(R.id.notifyoffervaliddate);
            image = (CircularView) itemView.findViewById(R.id.notifyimagename);
            layout=(LinearLayout)itemView.findViewById(R.id.layout_notification);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notificationsrecycler, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the click listener below can capture this row's notification.
        final NotificationsModel notification = notifications.get(position);
        holder.title.setText(notification.getNotifyoffername());
        // The creation date is shown exactly as the model holds it, with no formatting.
        holder.date.setText(notification.getNotifycreatedat());
        System.out.println("bdhjfbdhj  " + notification.getNotifyimage() );

        Picasso.with(context).load(notification.getNotifyimage()).into(holder.image);
        // Rebinding a recycled row replaces its listener, so the tap uses the notification
        // currently shown.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailsOffersActivity.class);
                intent.putExtra("position",21);
                intent.putExtra("outlet_id", notification.getNotifyoutletid());
                intent.putExtra("address_id", notification.getNotifyaddressid());
                intent.putExtra("category_id", notification.getNotifycategoryid());
                // The context is a plain Context, so the new-task flag is needed for startActivity
                // outside an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return notifications.size();

    }
}
