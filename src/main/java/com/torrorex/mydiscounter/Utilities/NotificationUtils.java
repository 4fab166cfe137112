/*
 * Posts a notification that opens a given intent when tapped, and clears all of the app's
 * notifications. On Android O and later every post goes through one high-importance channel, which
 * is created again on each call.
 */
package com.torrorex.mydiscounter.Utilities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.torrorex.mydiscounter.R;

public class NotificationUtils {

    static final String CHANNEL_ID = "my_channel_01";
    // Own ids start above FireMsgService's 1000-9998 range; each message gets a new one.
    static int notificationId = 10000;
    Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        // The id doubles as the PendingIntent request code, so each notification keeps its own
        // intent extras; with a shared code, FLAG_UPDATE_CURRENT would rewrite the intent of
        // earlier notifications.
        int id = notificationId++;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not add a second one, so repeating this
            // call does no harm.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.notifications)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        notificationManager.notify(id, builder.build());
    }

    public void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, not only those shown through this class.
        notificationManager.cancelAll();
    }
}
