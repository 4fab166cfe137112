/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived first loads
 * the saved user id, then converts the data map to JSON for handleDataMessage, which picks one of
 * two builders by whether the payload has offer_id. Both builders send users with no saved id to
 * LoginActivity. Otherwise an offer opens DetailsOffersActivity with its ids, and any other
 * message opens HomeActivity. Payload values pass between the methods through instance fields, and
 * notificationId serves as both notification id and PendingIntent request code.
 */
package com.torrorex.mydiscounter.Utilities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torrorex.mydiscounter.Activities.DetailsOffersActivity;
import com.torrorex.mydiscounter.Activities.HomeActivity;
import com.torrorex.mydiscounter.Activities.LoginActivity;
import com.torrorex.mydiscounter.R;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FireMsgService extends FirebaseMessagingService {

    /**
     * These fields hold values from the latest message; showNotification reads offerName from here
     * rather than from a parameter.
     */
    JSONObject dataPayload;
    String offerId, userId, categoryId, addressId, title,message,offerName, country,countryCode, outletId, offerType,prefUserId;
    PreferenceUtils preferences;
    int notificationId=0;

    @Override
    public void onMessageReceived(RemoteMessage message) {

        // Loaded before any handling because both notification methods branch on prefUserId.
        preferences = new PreferenceUtils(getApplicationContext());
        prefUserId = preferences.getStringFromPreference(PreferenceUtils.USERID, "");
        System.out.println("hafghdagfhdafga"+prefUserId);
        Log.d("Msg", "Message received [" + message + "]");
        System.out.println("mesaggggggggggeeeee");
        Log.d("MSg", "Fromfdfdfgdg: " + message.getFrom());

        // Only data payloads lead to a notification in this code; a notification block is just
        // logged below.
        if (message.getData().size() > 0) {
            Log.d("MSfg", "Message data payload: " + message.getData().toString());
            dataPayload = new JSONObject(message.getData());
            System.out.println("objjjjjjjjj"+dataPayload);

            handleDataMessage(dataPayload);
        }

        if (message.getNotification() != null) {
            Log.d("MAsasa", "Message Notification Body: " + message.getNotification().getBody());

        }

        // nextInt(8999) gives 0 to 8998, so ids run from 1000 to 9998. It is set after handling,
        // so it applies to the next message, while the first message uses the initial 0.
        notificationId = new Random().nextInt(8999) + 1000;

    }


    private void GenralshowNotification(String userId, String title, String message) {

        PendingIntent contentIntent;
        NotificationManager notificationManager;
        NotificationCompat.Builder mBuilder;

        // An empty saved user id means no one is signed in, so the tap opens the login screen.
        if (prefUserId.equalsIgnoreCase("")) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             // FLAG_ONE_SHOT lets this PendingIntent fire once; the request code keeps it apart
             // from intents of notifications with a different id.
             contentIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

            String name = getString(R.string.app_name);
             notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Android 8.0 and later require a channel; creating one with an id that already exists
            // does not duplicate it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel("my_channel_01", name, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(mChannel);
            }
             mBuilder = new NotificationCompat.Builder(this);

        } else {


            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("position",9);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             contentIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

            String name = getString(R.string.app_name);
             notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel("my_channel_01", name, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(mChannel);
            }
             mBuilder = new NotificationCompat.Builder(this);

        }

        // setChannelId ties the notification to the channel created above, and the default
        // notification sound is set on the builder.
        mBuilder.setSmallIcon(R.drawable.notifications)
                .setContentTitle(title)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(message)
                .setAutoCancel(true)
                .setChannelId("my_channel_01")
                .setContentIntent(contentIntent);

        // Posting with an id already shown replaces that notification instead of adding one.
        notificationManager.notify(notificationId, mBuilder.build());

    }

    private void handleDataMessage(JSONObject json) {

        try {
            // If any listed key is missing, getString throws, which skips the notification and
            // lands in the catch.
            if (json.has("offer_id")) {
                offerId = json.getString("offer_id");
                countryCode = json.getString("country_code");
                country = json.getString("country");
                categoryId = json.getString("category_id");
                outletId = json.getString("outlet_id");
                addressId = json.getString("address_id");
                offerType = json.getString("type");
                offerName = json.getString("offer_name");
                title = json.getString("title");
                userId = json.getString("user_id");
                preferences.saveString(PreferenceUtils.ADDRESSID, addressId);

                // offerName is not passed; showNotification takes it from the field set above.
                showNotification(categoryId, outletId, addressId, userId, title);
            } else {

                // Messages without offer_id must carry user_id, title and message, or no
                // notification appears.
                userId = json.getString("user_id");
                title = json.getString("title");
                message = json.getString("message");
                GenralshowNotification(userId, title, message);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void showNotification(String categoryId, String outletId, String addressId, String userId, String title) {

        PendingIntent contentIntent;
        NotificationManager notificationManager;
        NotificationCompat.Builder mBuilder;
        if (prefUserId.equalsIgnoreCase("")) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

            String name = getString(R.string.app_name);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel("my_channel_01", name, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(mChannel);
            }
            mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.notifications);

        } else {
            // Signed-in users go straight to the offer details with its outlet, category and
            // address ids. The extras also carry the locally saved user id rather than the one in
            // the payload.
            Intent intent = new Intent(this, DetailsOffersActivity.class);
            intent.putExtra("position", 12);
            intent.putExtra("outlet_id", outletId);
            intent.putExtra("category_id", categoryId);
            intent.putExtra("address_id", addressId);
            intent.putExtra("userid",prefUserId);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

            String name = getString(R.string.app_name);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel("my_channel_01", name, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(mChannel);
            }
            mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.notifications);
            // Only signed-in users see this fixed title; the login branch keeps the payload title.
            title = "New Offer Added";

        }

        // Both branches show the offer name as the body text.
        mBuilder.setContentTitle(title)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(offerName)
                .setAutoCancel(true)
                .setChannelId("my_channel_01")
                .setContentIntent(contentIntent);

        notificationManager.notify(notificationId, mBuilder.build());
    }

}
