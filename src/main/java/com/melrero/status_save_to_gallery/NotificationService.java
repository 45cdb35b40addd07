/*
 * Runs as a background service that polls two status folders every two seconds and leaves the
 * per-folder work to FileChecker. A Timer started in onCreate runs CheckFilesTask. On each tick,
 * that task creates one FileChecker per StatusWatcher, passing it the service's
 * NotificationManager, and starts it. onStartCommand, which the system calls after onCreate, makes
 * this a foreground service on Android O and later, with a fixed notification on channel "3434".
 * onDestroy cancels the timer and removes that notification, and the builder the checkers use
 * lives in a static field of FileChecker.
 */
package com.melrero.status_save_to_gallery;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationService extends Service {
    /**
     * Fetched in onCreate and passed to every FileChecker; it is null until onCreate runs.
     */
    private NotificationManager notificationManager;


    /**
     * Created in onCreate and cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * Both watchers are built in the constructor and last as long as the service object; on every
     * tick, each FileChecker receives one of them.
     */
    public final StatusWatcher statusWatcher;


    public final StatusWatcher businessStatusWatcher;

    /**
     * Returns the builder held in a static field of FileChecker, which all checkers share.
     */
    public static NotificationCompat.Builder getNotificationBuilder(){
        return FileChecker.notificationBuilder;
    }

    /**
     * Each watcher gets its own folder, preference key, notification id (1 and 2), title and icon,
     * so the two apps' notifications do not replace each other. From API 29 the folders are the ones
     * the tabs list, under Android/media.
     */
    public NotificationService(){
        Log.i("FileObserver","call constructor");
        // The external storage root and the API level are read when the service object is created,
        // so both folder paths stay fixed for the service's lifetime.
        statusWatcher = new StatusWatcher(
                Environment.getExternalStorageDirectory().getAbsolutePath()+(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? "/Android/media/com.whatsapp" : "")+"/WhatsApp/Media/.Statuses/",
                "latestFile",
                1,"Status Save to Gallery",
                R.drawable.notification_w,
                MainActivity.class);
        businessStatusWatcher = new StatusWatcher(
                Environment.getExternalStorageDirectory().getAbsolutePath()+(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? "/Android/media/com.whatsapp.w4b" : "")+"/WhatsApp Business/Media/.Statuses/",
                "businessLatestFile",
                2,"Status Save To Gallery (Business)",
                R.drawable.notification_wb,
                MainActivity.class);
    }


    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported; the service is only started.
        return null;
    }



    @Override
    public void onCreate()
    {
        Log.i("FileObserver","oncreate");

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Log.i("FileObserver","Going to start timer");
        timer = new Timer();
        // The first run happens at once (delay 0), then every 2000 ms at a fixed rate. All runs
        // share the one Timer thread, so a slow run delays the following ones, and fixed-rate
        // scheduling then runs the missed ones in quick succession.
        timer.scheduleAtFixedRate(new CheckFilesTask(), 0, 2000);

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.i("FileObserver","ondestroy");

        // Without this cancel, the Timer thread would keep firing CheckFilesTask after the service
        // is gone.
        timer.cancel();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.i("FileObserver","version>26 so stop foreground service");
            // Passing true removes the foreground notification along with the foreground state.
            stopForeground(true);
        }
    }

    private class CheckFilesTask extends TimerTask {
        @Override
        public void run() {
            Log.i("FileObserver","Going to Call Checkforfiles");

            // Each tick creates two new FileChecker objects, one per watcher, and calls start on
            // them; nothing here waits for the checkers from earlier ticks to finish.
            new FileChecker(NotificationService.this,notificationManager,statusWatcher).start();
            new FileChecker(NotificationService.this,notificationManager,businessStatusWatcher).start();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("FileObserver","Onstart command");

        // Below Android O no foreground notification is posted, and only the sticky restart flag
        // is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Log.i("FileObserver","version>=26");

            String NOTIFICATION_CHANNEL_ID = "3434";
            // The channel is created again on every start command; registering the same id again
            // reuses the existing channel rather than adding a second one.
            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, "New Status Update",
                    NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Objects.requireNonNull(notificationManager).createNotificationChannel(notificationChannel);

            Intent notificationIntent = new Intent(this, Settings.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Tapping the persistent notification opens the Settings activity.
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing Settings instance to the front and closes
            // any activities above it.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, 0, notificationIntent, 0);
            Notification notification =
                    new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(R.drawable.notification_w)
                            .setContentText("You will be Notified when New Status available")
                            .setColor(ContextCompat.getColor(this,R.color.colorAccent))
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setShowWhen(false)
                            .setContentIntent(pendingIntent)
                            .build();
            // Id 101 differs from the watchers' ids 1 and 2, so status notifications do not
            // replace this one.
            startForeground(101, notification);
            Log.i("FileObserver","start foreground service");


        }
        // If we get killed, after returning from here, restart
        return START_STICKY;
    }
}
