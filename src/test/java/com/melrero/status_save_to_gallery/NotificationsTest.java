package com.melrero.status_save_to_gallery;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final SharedPreferences baselines = app.getSharedPreferences("FileObserver", Context.MODE_PRIVATE);

    private static File status(String folder, String name, long modified) throws Exception {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        assertTrue(file.setLastModified(modified));
        return file;
    }

    private static boolean waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return true;
            Thread.sleep(100);
        }
        return false;
    }

    private static void assertTap(Notification notification, String tab, String category) {
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(tab, tap.getStringExtra("which_tab"));
        assertEquals(category, tap.getStringExtra("which_catagory"));
    }

    @Test
    public void serviceNotifiesStatusNewerThanBaseline() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        NotificationService service = controller.get();
        try {
            Notification foreground = shadowOf(service).getLastForegroundNotification();
            assertNotNull(foreground);
            assertEquals("3434", foreground.getChannelId());
            assertEquals(Settings.class.getName(), shadowOf(foreground.contentIntent).getSavedIntent().getComponent().getClassName());

            assertTrue(waitFor(() -> baselines.contains("latestFile") && baselines.contains("businessLatestFile")));
            long baseline = baselines.getLong("latestFile", 0);
            assertNull(shadowOf(manager).getNotification(102));

            File image = status(service.statusWatcher.getPath(), "new.jpg", baseline + 1);
            assertTrue(waitFor(() -> shadowOf(manager).getNotification(102) != null));
            Notification notification = shadowOf(manager).getNotification(102);
            assertEquals("3435", notification.getChannelId());
            assertTap(notification, "0", "1");
            assertTrue(waitFor(() -> baselines.getLong("latestFile", 0) == image.lastModified()));
        } finally {
            controller.destroy();
        }
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void fileCheckerStoresBaselineThenNotifiesOnlyNewerFiles() throws Exception {
        StatusWatcher business = new NotificationService().businessStatusWatcher;
        status(business.getPath(), "old.mp4", System.currentTimeMillis() - 60000);

        new FileChecker(app, manager, business).start();
        assertFalse("no baseline without storage permission", baselines.contains("businessLatestFile"));

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new FileChecker(app, manager, business).start();
        assertTrue(baselines.contains("businessLatestFile"));
        long baseline = baselines.getLong("businessLatestFile", 0);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // arrives after the baseline but before this check's clock, so only the stored baseline makes it new
        Thread.sleep(5);
        status(business.getPath(), "new.mp4", baseline + 1);
        new FileChecker(app, manager, business).start();
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(103);
        assertEquals("3436", notification.getChannelId());
        assertTap(notification, "1", "2");

        manager.cancelAll();
        new FileChecker(app, manager, business).start();
        assertTrue("nothing newer than the baseline", shadowOf(manager).getAllNotifications().isEmpty());
    }
}
