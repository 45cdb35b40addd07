/*
 * Receives push messages and shows a notification for any message that carries a notification
 * payload; a data-only payload is not acted on. On Android O and later, the notification is built
 * through NotificationHelper on channel "3433" and posted under a random id. Older versions go
 * through showNotification instead, whose notification opens MainActivity with its parent back
 * stack when tapped. New registration tokens are only written to the log.
 */
package com.melrero.status_save_to_gallery;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getData().size() > 0) {

        }


        // A message without a notification part produces nothing. In both branches the title is
        // passed twice, once as the title and once as the ticker.
        if (remoteMessage.getNotification() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationHelper notificationHelper = new NotificationHelper(this,
                        "3433", "Online Updates");

                Notification.Builder builder = notificationHelper.buildNotification(remoteMessage.getNotification().getTitle(),
                        remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());


                // A random id gives each message its own entry instead of replacing the previous
                // one.
                notificationHelper.getNotificationManager().notify(new Random().nextInt(), builder.build());


            } else {

                showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());

            }
        }

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.i("FIREBASE_PUSH_NOT_TOKEN", token);
    }

    /**
     * Posts under the fixed id 2, so each call replaces the notification left by the previous
     * call.
     */
    public void showNotification(String title, String ticker, String body) {
        Intent openPage = new Intent(this, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class); // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addNextIntent(openPage);
        // Request code 123 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its
        // extras on each call.
        PendingIntent click = stackBuilder.getPendingIntent(123, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "3433");
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setSmallIcon(R.drawable.ic_stat_onesignal_default);
        builder.setContentIntent(click);
        builder.setDefaults(Notification.PRIORITY_HIGH);
        // Vibration pattern: wait 100 ms, vibrate 2000 ms, pause 500 ms, then vibrate 2000 ms.
        builder.setVibrate(new long[]{100, 2000, 500, 2000});
        // Green light, on for 400 ms and off for 400 ms.
        builder.setLights(Color.GREEN, 400, 400);
        builder.setTicker(ticker);
        // The action button fires the same PendingIntent as a tap on the notification body.
        builder.addAction(R.drawable.ic_stat_onesignal_default, getResources().getString(R.string.Service_firebase_message_Title_B_open), click);
        Notification note = builder.build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(2, note);
    }


}
