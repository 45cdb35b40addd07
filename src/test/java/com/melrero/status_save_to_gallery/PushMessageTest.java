/*
 * Checks that MyFirebaseMessagingService posts a notification only for messages that carry a
 * notification part. A data-only message posts nothing. A message with a title and body is shown
 * on channel "3433", which the service creates, and its tap leads to MainActivity.
 */
package com.melrero.status_save_to_gallery;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void messageWithNotificationPartIsShownAndOpensMain() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        // A bundle with only a data key yields a RemoteMessage that has no notification part.
        Bundle dataOnly = new Bundle();
        dataOnly.putString("offer", "1");
        service.onMessageReceived(new RemoteMessage(dataOnly));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        Bundle message = new Bundle();
        // These bundle keys are the ones RemoteMessage reads to build its notification part with a
        // title and body.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.notification.title", "New look");
        message.putString("gcm.notification.body", "Update the app");
        service.onMessageReceived(new RemoteMessage(message));

        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("3433", notification.getChannelId());
        assertNotNull(manager.getNotificationChannel("3433"));
        assertEquals("New look", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Update the app", notification.extras.getString(Notification.EXTRA_TEXT));
        // The pending intent may hold a stack of intents. The last one is the activity brought to
        // the front, so that is the one checked.
        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), tap[tap.length - 1].getComponent().getClassName());
    }
}
