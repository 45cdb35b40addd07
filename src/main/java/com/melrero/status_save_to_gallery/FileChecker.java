/*
 * Checks one watched folder for image and video files newer than a stored time and posts a
 * notification for each kind found. A StatusWatcher supplies the folder, the preference key for
 * that time, and the title, icon, activity and category for the notification; start() runs one
 * check. After a notification, the stored time moves to the newest modification time in the
 * folder, so the next check reacts only to files added after it. The folder is created if absent,
 * and nothing is checked without the storage permissions.
 */
package com.melrero.status_save_to_gallery;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.Date;
import java.util.Objects;

public class FileChecker {
private Context context;
private Notification notification ;
/**
 * This field is static, so every FileChecker shares it and overwrites it on each notification.
 */
public static NotificationCompat.Builder notificationBuilder;
/**
 * This count is static and shared by all instances; it holds the length of the last non-null
 * listing.
 */
private static int fileCount;
/**
 * Supplied by the caller and used for every notify(). Channels are created through a manager
 * fetched from the system instead.
 */
private NotificationManager notificationManager;
private StatusWatcher watcher;

public FileChecker(Context context ,NotificationManager notificationManager,StatusWatcher watcher){
    Log.i("FileObserver","Checkforfiles constructor");
    this.context = context;
    this.watcher = watcher;
    this.notificationManager = notificationManager;
}
private void checkFiles(){
    // From Android 13 on the write permission is never granted.
    int writePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? PackageManager.PERMISSION_GRANTED : ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // From Android 13 (TIRAMISU) on, writePermission is set to granted without a check, so only
    // the read permission decides there.
    int readPermission = ContextCompat.checkSelfPermission(this.context, Manifest.permission.READ_EXTERNAL_STORAGE);


    // 0 is PackageManager.PERMISSION_GRANTED. Both read and write (read alone from Android 13 on)
    // must be granted, or nothing is checked or stored.
    if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
        Log.i("FileObserver","Checkforfiles permissions ok");

        File[]  files =null;
        File file = new File(watcher.getPath());
        // A plain file at the watched path is removed and a directory made in its place, so the
        // listing below works on a folder.
        if (file.isFile()) {
            file.delete();
        }
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        if (file.isDirectory()) {
            try {
                // listFiles() returns null, rather than throwing, when the folder cannot be read;
                // the null checks further down handle that case.
                files = (new File(watcher.getPath())).listFiles();
            } catch (NullPointerException ex) { //TODO when files not there
                ex.printStackTrace();
            }
        }


        /**
         * Picks sharedpreferences and file creation time.
         */
        Long value = context.getSharedPreferences("FileObserver", Context.MODE_PRIVATE).getLong(watcher.getPrefKey(), System.currentTimeMillis());
        // getLong() cannot tell a stored time from its default, so contains() decides whether the
        // baseline still needs saving.
        if (!context.getSharedPreferences("FileObserver", Context.MODE_PRIVATE).contains(watcher.getPrefKey())) {
            context.getSharedPreferences("FileObserver", Context.MODE_PRIVATE).edit().putLong(watcher.getPrefKey(), value).apply();
        }
        Log.i("FileObserver","Checkforfiles pick sharedprefrences so value="+value);
        // With no stored time the default is now and it is stored as the baseline, so on the first
        // run only files modified after this moment count as new.
        Date changeDate = new Date(value);

        /**
         * We do not assign any value at files before checking !=null otherwise it will crack.
         */
        if(files!=null) {
            fileCount = files.length;
            Log.i("FileObserver", "Checkforfiles files length="+fileCount);
        }

        // changeDate stays fixed for the whole loop. The notify methods store a new time, but it
        // only applies to the next check, so several new images post several notifications with
        // the same id, each replacing the last.
        if(files!=null && fileCount>0) {
            for (File pathFile : files) {
                Date fileDate = new Date(pathFile.lastModified());
                if (fileDate.compareTo(changeDate) > 0) {
                    // The extension checks are case-sensitive, so a name ending in ".JPG" counts
                    // as neither kind. The two extension sets do not overlap, so a file triggers
                    // at most one notification.
                    if (isImage(pathFile)) {
                        Log.i("FileObserver", "Checkforfiles New Image");
                        notifyNewImage(watcher);
                    }if(isVideo(pathFile)){
                        Log.i("FileObserver", "Checkforfiles New Video");
                        notifyNewVideo(watcher);
                    }
                }

            }
        }
    }
}
/**
 * Returns the entry with the greatest lastModified() among everything listed in the folder,
 * subfolders and non-media files included. On a tie the earlier entry in the listing wins, and an
 * empty, missing or unreadable folder gives null.
 */
public static File getLatestFile(String whichPath) {
    File currentFile;
    File lastModifiedFile;
     File targetFolder = new File(whichPath);
    File[] files = targetFolder.listFiles();
    if(files!=null && files.length!=0) {
        lastModifiedFile = files[0];
        for (int i = 1; i < files.length; i++) {
           currentFile = files[i];
           if (lastModifiedFile.lastModified() < currentFile.lastModified()) {
               lastModifiedFile = currentFile;
           }
        }
        return lastModifiedFile;
    }
    else{
        return null;
    }
}
public static boolean isImage(File file) {
    return  file.getName().endsWith(".jpg")||
            file.getName().endsWith(".jpeg")||
            file.getName().endsWith(".gif")||
            file.getName().endsWith(".png");
}

public static boolean isVideo(File file){
    return file.getName().endsWith(".mp4") ||
            file.getName().endsWith(".avi") ||
            file.getName().endsWith(".mkv") ||
            file.getName().endsWith(".3gp");
}

/**
 * Posts the new-image notification with id 102, which opens the watcher's activity on tab "0". It
 * then advances the stored time for this watcher.
 */
private void notifyNewImage(StatusWatcher watcher) {
    long lastModifiedTime = 0;

    /**
     * Create a notification
     */
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // From Android O on a notification needs a channel. Creating one again with an existing id
        // does not add a second channel.
        NotificationChannel notificationChannel = new NotificationChannel("3435", "New Image Status", NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableVibration(true);
        notificationChannel.setShowBadge(true);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Objects.requireNonNull(notificationManager).createNotificationChannel(notificationChannel);
    }
    notificationBuilder  = new NotificationCompat.Builder(context, "3435");
    Intent intent = new Intent(context, watcher.getActivity());
    intent.putExtra("which_catagory",String.valueOf(watcher.getCategory()));
    intent.putExtra("which_tab","0");
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // FLAG_UPDATE_CURRENT makes a pending intent already held for request code 102 take the new
    // extras.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 102, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    notificationBuilder.setContentTitle(watcher.getTitle());
    notificationBuilder.setContentText("New Image Status, Refresh Now");
    notificationBuilder.setContentIntent(pendingIntent);
    notificationBuilder.setSmallIcon(watcher.getIcon());
    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
    notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
    notificationBuilder.setShowWhen(true);
    notificationBuilder.setAutoCancel(true);
    notificationBuilder.setVibrate(new long[] {0, 100, 100, 100});
    notificationBuilder.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    notification = notificationBuilder.build();
    // FLAG_ONLY_ALERT_ONCE stops sound and vibration when a notification with this id is already
    // showing and is posted again.
    notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
    notificationManager.notify(102, notification);

    File latestFile = getLatestFile(watcher.getPath());
    if (latestFile != null){
        lastModifiedTime = latestFile.lastModified();
    }
    else{
        lastModifiedTime = 0;
    }
    /**
     * Put the modified time into sharedpreferences
     */
    if(lastModifiedTime != 0){
        SharedPreferences.Editor editor = context.getSharedPreferences("FileObserver", Context.MODE_PRIVATE).edit();

        editor.putLong(watcher.getPrefKey(), lastModifiedTime);
        editor.apply();

    }
}

/**
 * Follows the same steps as notifyNewImage, but with its own channel, request code, notification
 * id 103 and tab "1", so an image and a video notification can show at the same time.
 */
private void notifyNewVideo(StatusWatcher watcher) {

    long lastModifiedTime = 0;
    /**
     * Create a notification
     */
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        NotificationChannel notificationChannel = new NotificationChannel("3436", "New Video Status", NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableVibration(true);
        notificationChannel.setShowBadge(true);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
       Objects.requireNonNull(notificationManager).createNotificationChannel(notificationChannel);
    }
    notificationBuilder = new NotificationCompat.Builder(context, "3436");



    Intent intent = new Intent(context, watcher.getActivity());
    intent.putExtra("which_catagory",String.valueOf(watcher.getCategory()));
    intent.putExtra("which_tab","1");
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 103, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    notificationBuilder.setContentTitle(watcher.getTitle());
    notificationBuilder.setContentText("New Video Status, Refresh Now");
    notificationBuilder.setContentIntent(pendingIntent);
    notificationBuilder.setSmallIcon(watcher.getIcon());
    notificationBuilder.setShowWhen(true);
    notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
    notificationBuilder.setVibrate(new long[] {0, 100, 100, 100});
    notificationBuilder.setAutoCancel(true);
    notificationBuilder.setColor(ContextCompat.getColor(context, R.color.colorAccent));

    notification = notificationBuilder.build();
    notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

    notificationManager.notify( 103, notification);

    File latestFile = getLatestFile(watcher.getPath());
    if (latestFile != null){
        lastModifiedTime = latestFile.lastModified();
    }
    else{
        lastModifiedTime = 0;
    }
    /**
     * Put the modified time into sharedpreferences
     */
    if(lastModifiedTime != 0){
        SharedPreferences.Editor editor = context.getSharedPreferences("FileObserver", Context.MODE_PRIVATE).edit();

        editor.putLong(watcher.getPrefKey(), lastModifiedTime);
        editor.apply();
    }
}
/**
 * Runs one check on the calling thread and returns this so the call can be chained after the
 * constructor.
 */
public FileChecker start(){
    Log.i("FileObserver","Checkforfiles start");
    checkFiles();
    return this;
}
}
