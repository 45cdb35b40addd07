/*
 * Robolectric tests of the status notifications. NotificationService starts in the foreground and
 * runs FileChecker passes, which record the newest modification time per status folder in the
 * "FileObserver" preferences. A later file newer than that baseline produces notification 102 for
 * an image or 103 for a video, and its tap opens MainActivity on the matching tab and category.
 * The status helper plants files with a chosen modification time. waitFor polls the main looper
 * until the background work has been delivered.
 */
package com.melrero.status_save_to_gallery;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The checker's baselines live here under latestFile and businessLatestFile, each a
     * modification time in milliseconds that the tests compare with File.lastModified().
     */
    private final SharedPreferences baselines = app.getSharedPreferences("FileObserver", Context.MODE_PRIVATE);

    /** The folders the images and videos tabs list on API 29 and later. */
    private static final String MINE = "Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
    /**
     * Files in this folder use the businessLatestFile baseline and are notified on channel "3436"
     * with category "2". Files in MINE use channel "3435" with category "1".
     */
    private static final String BUSINESS = "Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses";

    /**
     * Writes a one-byte file under external storage and stamps it with the given modification
     * time, which is the only value the checker compares. For example, baseline + 1 makes the file
     * exactly one millisecond newer than the stored baseline.
     */
    private static File status(String folder, String name, long modified) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        // The assertion makes the test stop at this point if the timestamp did not take, rather
        // than fail later with a missing notification.
        assertTrue(file.setLastModified(modified));
        return file;
    }

    /**
     * Checks the condition up to 100 times with a 100 ms sleep between checks, about ten seconds
     * in all, and idles the main looper before each check so posted work gets to run. It returns
     * false on timeout instead of throwing, so the caller's assertTrue reports the failure.
     */
    private static boolean waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return true;
            Thread.sleep(100);
        }
        return false;
    }

    /**
     * The notification's content intent has to name MainActivity and carry the tab and category
     * extras under the keys the app reads, "which_tab" and "which_catagory".
     */
    private static void assertTap(Notification notification, String tab, String category) {
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(tab, tap.getStringExtra("which_tab"));
        assertEquals(category, tap.getStringExtra("which_catagory"));
    }

    @Test
    public void serviceNotifiesStatusNewerThanBaseline() throws Exception {
        // from Android 13 on the write permission is never granted: read alone is enough
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // startCommand after create is what brings the service into the foreground and starts its
        // watchers.
        ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        NotificationService service = controller.get();
        try {
            Notification foreground = shadowOf(service).getLastForegroundNotification();
            assertNotNull(foreground);
            assertEquals("3434", foreground.getChannelId());
            assertEquals(Settings.class.getName(), shadowOf(foreground.contentIntent).getSavedIntent().getComponent().getClassName());

            // Both keys appear only after each folder has had its first scan. A file created
            // before then would become part of the baseline and would not be notified.
            assertTrue(waitFor(() -> baselines.contains("latestFile") && baselines.contains("businessLatestFile")));
            long baseline = baselines.getLong("latestFile", 0);
            assertNull(shadowOf(manager).getNotification(102));

            File image = status(MINE, "new.jpg", baseline + 1);
            assertTrue(waitFor(() -> shadowOf(manager).getNotification(102) != null));
            Notification notification = shadowOf(manager).getNotification(102);
            assertEquals("3435", notification.getChannelId());
            assertTap(notification, "0", "1");
            // The baseline moves forward to the notified file's time, so the same file is not
            // reported again on the next pass.
            assertTrue(waitFor(() -> baselines.getLong("latestFile", 0) == image.lastModified()));
            // the tap opens the images tab, which lists the file that was notified
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                    shadowOf(notification.contentIntent).getSavedIntent()).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // Tab "0" puts ImagesFragment first in the fragment list. Its adapter has to hold
            // exactly the one planted file.
            ImagesFragment tab = (ImagesFragment) main.get().getSupportFragmentManager().getFragments().get(0);
            assertEquals(Arrays.asList(image.getPath()), tab.adapter.paths);
            main.pause().stop().destroy();
            // One millisecond past the image beats the latestFile baseline that the image set.
            // This shows that images and videos in one folder share a baseline but get different
            // notification ids.
            status(MINE, "new.mp4", image.lastModified() + 1);
            assertTrue(waitFor(() -> shadowOf(manager).getNotification(103) != null));
            assertTap(shadowOf(manager).getNotification(103), "1", "1");
        } finally {
            // Destroying in finally stops the watchers even when an assertion fails, so they
            // cannot outlive this test.
            controller.destroy();
        }
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void fileCheckerStoresBaselineThenNotifiesOnlyNewerFiles() throws Exception {
        // The watcher is taken from a NotificationService that is never started. FileChecker is
        // then driven by hand, one synchronous pass for each start() call.
        StatusWatcher business = new NotificationService().businessStatusWatcher;
        // A file already a minute old before the first recorded pass has to end up inside the
        // baseline, not in a notification.
        status(BUSINESS, "old.mp4", System.currentTimeMillis() - 60000);

        new FileChecker(app, manager, business).start();
        // Without storage permission the pass returns before it writes any baseline.
        assertFalse("no baseline without storage permission", baselines.contains("businessLatestFile"));

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new FileChecker(app, manager, business).start();
        assertTrue(baselines.contains("businessLatestFile"));
        long baseline = baselines.getLong("businessLatestFile", 0);
        // The first pass with permission only records the baseline. The old file produces no
        // notification.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // arrives after the baseline but before this check's clock, so only the stored baseline makes it new
        Thread.sleep(5);
        status(BUSINESS, "new.mp4", baseline + 1);
        new FileChecker(app, manager, business).start();
        // Only the business video is reported, as the single notification with id 103.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(103);
        assertEquals("3436", notification.getChannelId());
        assertTap(notification, "1", "2");

        // Once the notification is cleared, another pass finds nothing newer than the updated
        // baseline and posts nothing.
        manager.cancelAll();
        new FileChecker(app, manager, business).start();
        assertTrue("nothing newer than the baseline", shadowOf(manager).getAllNotifications().isEmpty());
    }
}
