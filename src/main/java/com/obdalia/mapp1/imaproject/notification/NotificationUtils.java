/*
 * Posts a notification on one channel, whose tap starts the given intent, and removes all of the
 * app's notifications on request. Time-based ids keep each message as a separate entry.
 */
package com.obdalia.mapp1.imaproject.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.obdalia.mapp1.imaproject.R;

/**
 * Posts the push messages as notifications and clears them when the app opens.
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "news";

    /**
     * Posts a notification whose tap starts intent.
     */
    public static void showNotificationMessage(Context context, String title, String message, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists makes no second one, so this is done on every
            // call. Versions before Android O have no channels.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "News", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A request code taken from the current time keeps each pending intent distinct, so
        // FLAG_UPDATE_CURRENT does not overwrite an earlier notification's extras. The cast keeps
        // only the low 32 bits.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo2)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Using the time as the id means a new message adds a notification rather than replacing
        // the previous one.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }

    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not just those from this
        // channel.
        manager.cancelAll();
    }
}
