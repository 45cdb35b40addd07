/*
 * Wraps a Context to create a notification channel and build notifications that open MainActivity.
 * The constructor creates the channel from the given id and name at once, so buildNotification()
 * can use that channel on Android O and later.
 */
package com.melrero.status_save_to_gallery;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

public class NotificationHelper extends ContextWrapper {

    private NotificationManager notificationManager;

    /**
     * These defaults are replaced by the constructor arguments before the channel is created.
     */
    public String channelId = "3433";
    public String channelName = "Notifications";

    public NotificationHelper(Context context, String channelId, String channelName) {
        super(context);

        this.channelId = channelId;
        this.channelName = channelName;

        createChannel();

    }
    public void createChannel(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            getNotificationManager().createNotificationChannel(notificationChannel);
        }

    }

    public NotificationManager getNotificationManager(){
        // The manager is fetched once, on first use, and cached.
        if(notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        return notificationManager;
    }

    public Notification.Builder buildNotification(String contentTitle, String ticker, String body){
        // Only Android O and later get a builder; on older versions this returns null, so callers
        // must check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
           //below Intent is applied when you want to redirect a activity on notification tap
            Intent notifyIntent = new Intent( NotificationHelper.this, MainActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // addParentStack adds MainActivity's declared parent activities, so back navigation
            // from the notification goes through them.
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(notifyIntent);
            // FLAG_UPDATE_CURRENT refreshes an existing pending intent for request code 123.
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(123, PendingIntent.FLAG_UPDATE_CURRENT);
            return new Notification.Builder(getApplicationContext(), channelId)
                    .setContentTitle(contentTitle)
                    .setTicker(ticker)
                    .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                    .setContentIntent(pendingIntent)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                    .setAutoCancel(true);

        }
        return null;
    }
}
