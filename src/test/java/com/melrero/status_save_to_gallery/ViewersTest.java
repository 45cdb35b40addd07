/*
 * Robolectric tests of the image, video and saved viewer activities, each started as open() starts
 * it: "stock_list" paths with a string "position", plus "stock_type" for the saved viewer. Helpers
 * find views by ids built from one name pattern with "image", "video" or "saved". They pick the
 * shown ViewPager page by its left edge, tap its left or right edge, and read started intents,
 * toasts and the shadowed VideoView's state. Timed behaviour such as progress and auto-advance is
 * checked with waitFor, which keeps idling the main looper for up to 12 s of wall time. After a
 * delete, tests read controller.get() again to check the current activity's list and page.
 */
package com.melrero.status_save_to_gallery;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static android.content.Intent.*;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The image, video and saved viewers, started as the Images, Videos and Saved tabs start them. */
@RunWith(RobolectricTestRunner.class)
public class ViewersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File saved = new File(Environment.getExternalStorageDirectory(), "Statuses");
    private final File status = new File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp/WhatsApp/Media/.Statuses/");
    /**
     * Paths and types grow together, one entry per file, in the order the intent lists them.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<Integer> types = new ArrayList<>();
    /**
     * Kept so tests can read the activity again after a delete.
     */
    private ActivityController<? extends Activity> controller;

    /** One file per extension (status folder; save folder for the saved viewer), then the viewer at position. */
    private Activity open(Class<? extends Activity> viewer, int position, String... exts) throws Exception {
        // The saved viewer reads from the save folder; the other two read from the status folder.
        File dir = viewer == whatsapp_saved_detail.class ? saved : status;
        dir.mkdirs();
        for (int i = 0; i < exts.length; i++) {
            File f = new File(dir, "s" + i + "." + exts[i]);
            // One byte is enough content; the viewers are only handed paths.
            Files.write(f.toPath(), new byte[]{1});
            paths.add(f.getPath());
            // Type 1 for jpg and 2 for any other extension, as the saved viewer's "stock_type"
            // expects.
            types.add(exts[i].equals("jpg") ? 1 : 2);
        }
        app.getSharedPreferences("Settings", 0).edit().putString("path", saved.getPath()).commit();
        // The position goes in as a string extra.
        Intent intent = new Intent(app, viewer).putStringArrayListExtra("stock_list", paths).putExtra("position", "" + position);
        // Only the saved viewer gets types, since only it mixes images and videos.
        if (dir == saved) intent.putIntegerArrayListExtra("stock_type", types);
        // FileProvider keeps the roots it parsed in a static map across tests; each test has its own storage.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // A first start loads classes for seconds on a busy host while the real timers run: start once to warm up.
        Robolectric.buildActivity(viewer, new Intent(intent)).setup().pause().stop().destroy();
        controller = Robolectric.buildActivity(viewer, intent).setup();
        // Lets what the viewer posted at start run before the test looks at it.
        idle();
        return controller.get();
    }

    private static void idle() {
        // Advances the paused main looper by 50 ms, running whatever falls due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // Wall-clock wait of up to 12 s with 20 ms sleeps, idling each pass; returns false on
        // timeout so the assertion message names what did not happen.
        for (long end = System.currentTimeMillis() + 12000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (done.getAsBoolean()) return true;
        }
        return false;
    }

    /** The id named by the pattern the viewers' layouts share, e.g. "floating_button_save_whatsapp_%s_detail". */
    private static int id(Activity a, String pattern) {
        // The viewer kind is chosen from the activity class, and the id is then looked up by
        // resource name at runtime.
        String kind = a instanceof whatsapp_image_detail ? "image" : a instanceof whatsapp_video_detail ? "video" : "saved";
        return a.getResources().getIdentifier(String.format(pattern, kind), "id", a.getPackageName());
    }

    private static View view(Activity a, String pattern) {
        return a.findViewById(id(a, pattern));
    }

    /** Opens the action menu, then presses the action (save, repost, set_as, delete, share). */
    private static void menu(Activity a, String action) {
        view(a, "floating_button_whatsapp_%s_detail").performClick();
        // With null the menu is only opened.
        if (action != null) view(a, "floating_button_" + action + "_whatsapp_%s_detail").performClick();
    }

    private static ViewPager pager(Activity a) {
        // The saved viewer's pager id has a different shape from the other two.
        return (ViewPager) view(a, a instanceof whatsapp_saved_detail ? "ViewPager_whatsapp_%s_detail" : "ViewPager_whatsapp_%ss");
    }

    /** The shown page: the pager keeps one page either side, so it is the second from the left but on the first page. */
    private static View page(Activity a) {
        ViewPager vp = pager(a);
        ArrayList<View> pages = new ArrayList<>();
        for (int i = 0; i < vp.getChildCount(); i++) pages.add(vp.getChildAt(i));
        // Sorted by left edge, because child order need not match page order.
        pages.sort((x, y) -> x.getLeft() - y.getLeft());
        return pages.get(vp.getCurrentItem() == 0 ? 0 : 1);
    }

    private static View tapTarget(Activity a) {
        // The image viewer takes taps on its image; the other two on a different view of the page.
        return page(a).findViewById(id(a, a instanceof whatsapp_image_detail ? "image_swape_%s_item" : "LL_swape_%s_item"));
    }

    private static void tap(Activity a, boolean right) {
        View v = tapTarget(a);
        long t = SystemClock.uptimeMillis();
        // The UP event carries an x at the right or left edge, then the click follows; in these
        // tests a right tap moves forward and a left tap back.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, right ? v.getWidth() - 1 : 1, 1, 0));
        v.performClick();
        idle();
    }

    private static ShadowVideoView video(Activity a) {
        // The VideoView on the shown page, through its shadow, for its path and play state.
        return shadowOf((VideoView) page(a).findViewById(id(a, "video_swape_%s_item")));
    }

    private static void confirmDelete(boolean dontShowAgain) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // A click toggles the box, which starts unticked.
        if (dontShowAgain) d.findViewById(R.id.CHECK_dont_show_alert_delete).performClick();
        d.findViewById(R.id.B_dalete_alert_delete).performClick();
        idle();
    }

    /** "type package uri" of the started intent (the one inside a chooser), then " read" when it grants reading. */
    private static String sent(Activity a, String action) {
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i.getAction().equals(ACTION_CHOOSER)) i = i.getParcelableExtra(EXTRA_INTENT);
        assertEquals(action, i.getAction());
        // Uses the intent's data when set, else the stream extra, so SEND and ATTACH_DATA read the
        // same way.
        return i.getType() + " " + i.getPackage() + " " + (i.getData() != null ? i.getData() : i.getParcelableExtra(EXTRA_STREAM))
                + ((i.getFlags() & FLAG_GRANT_READ_URI_PERMISSION) != 0 ? " read" : "");
    }

    /** What the saved viewer's shown page holds visible: "image", "video" (or both, or none). */
    private static String shown(Activity a) {
        View p = page(a);
        // Both visible gives "imagevideo", neither gives "".
        return (p.findViewById(R.id.image_swape_saved_item).getVisibility() == VISIBLE ? "image" : "")
                + (p.findViewById(R.id.video_swape_saved_item).getVisibility() == VISIBLE ? "video" : "");
    }

    private static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String names(Activity a) {
        // Strips each directory prefix, e.g. "[/a/b/s0.jpg, /a/b/s2.jpg]" becomes "[s0.jpg,
        // s2.jpg]"; it reads the current activity's intent, so it shows the list the viewer now
        // holds.
        return a.getIntent().getStringArrayListExtra("stock_list").toString().replaceAll("[^ \\[]*/", "");
    }

    @Test
    public void imageViewerPagesSavesRepostsSetsAsAndDeletes() throws Exception {
        Activity a = open(whatsapp_image_detail.class, 1, "jpg", "jpg", "jpg", "jpg");
        ViewPager vp = pager(a);
        ProgressBar bar = (ProgressBar) view(a, "P_progress_whatsapp_%s_detail");
        assertEquals(1, vp.getCurrentItem());
        // Holding the page must freeze the progress bar: it is read, 200 ms pass, and it must be
        // unchanged.
        tapTarget(a).performLongClick();
        int held = bar.getProgress();
        Thread.sleep(200);
        idle();
        assertEquals("holding pauses", held, bar.getProgress());
        tap(a, true);
        assertEquals(2, vp.getCurrentItem());
        tap(a, false);
        assertEquals(1, vp.getCurrentItem());
        // Progress resumes once the page is no longer held.
        assertTrue("counts again", waitFor(() -> bar.getProgress() > 5));

        menu(a, "save");
        assertTrue(new File(saved, "s1.jpg").exists());
        assertEquals("Image saved", toast());
        menu(a, "repost");
        // The read grant and the content URI under the app's provider authority are what let the
        // repost target open the file.
        assertTrue(sent(a, ACTION_SEND).matches("image/\\* com.whatsapp content://com.melrero.status_save_to_gallery.provider/.*/s1.jpg read"));
        menu(a, "set_as");
        assertTrue(sent(a, ACTION_ATTACH_DATA).matches("image/\\* null content://.*/s1.jpg read"));
        menu(a, "delete");
        // Backing out of the confirm dialog keeps the file and lets the progress run on.
        ShadowDialog.getLatestDialog().onBackPressed();
        int left = bar.getProgress();
        assertTrue("back on the dialog counts again", waitFor(() -> bar.getProgress() > left));
        menu(a, "delete");
        confirmDelete(false);
        assertFalse(new File(status, "s1.jpg").exists());
        assertEquals("Image deleted", toast());
        // The list is read again from the current activity: s1 is gone and the page stays at index
        // 1, which now shows s2.jpg.
        Activity b = controller.get();
        assertEquals("[s0.jpg, s2.jpg, s3.jpg]", names(b));
        assertEquals(1, pager(b).getCurrentItem());
        // The timer then moves on to the next image by itself.
        assertTrue("advances on its own", waitFor(() -> pager(b).getCurrentItem() == 2));
    }

    @Test
    public void imageViewerStopsAtTheEndsAndDeletesWithoutAskingOnceTicked() throws Exception {
        Activity a = open(whatsapp_image_detail.class, 0, "jpg", "jpg", "jpg");
        // A left tap on the first page stays on it.
        tap(a, false);
        assertEquals("no page before the first", 0, pager(a).getCurrentItem());
        menu(a, "delete");
        // Ticking "don't show" is stored as is_single_delete = false.
        confirmDelete(true);
        assertFalse(app.getSharedPreferences("Settings", 0).getBoolean("is_single_delete", true));
        menu(controller.get(), "delete");
        idle();
        // The second delete raises no confirm dialog: the latest dialog has no delete button.
        assertNull("not asked again", ShadowDialog.getLatestDialog().findViewById(R.id.B_dalete_alert_delete));
        Activity c = controller.get();
        // Two deletes at position 0 removed s0 and then s1.
        assertEquals("[s2.jpg]", names(c));
        tap(c, true);
        // On the last page a right tap finishes the activity.
        assertTrue("a tap past the last page closes", c.isFinishing());
    }

    @Test
    public void imageViewerFollowsDeleteButtonAndBusinessSettings() throws Exception {
        app.getSharedPreferences("Settings", 0).edit().putBoolean("Delete_button", false).commit();
        // A separate preferences file switches the repost target to the business package.
        app.getSharedPreferences("Temp_data", 0).edit().putBoolean("is_business_activate", true).commit();
        Activity a = open(whatsapp_image_detail.class, 0, "jpg");
        // A plain file now sits at the save folder's path, so it cannot be created as a folder.
        Files.write(saved.toPath(), new byte[]{1});
        menu(a, "save");
        assertNull("no saved toast when the save folder cannot be made", toast());
        menu(a, null);
        assertEquals(GONE, view(a, "floating_button_delete_whatsapp_%s_detail").getVisibility());
        // The menu is already open, so repost is clicked directly.
        view(a, "floating_button_repost_whatsapp_%s_detail").performClick();
        assertTrue(sent(a, ACTION_SEND).contains(" com.whatsapp.w4b "));
        // From here unresolved intents fail, so the next repost reports "App not found".
        shadowOf(app).checkActivities(true);
        menu(a, "repost");
        assertEquals("App not found", toast());
        ProgressBar bar = (ProgressBar) view(a, "P_progress_whatsapp_%s_detail");
        int held = bar.getProgress();
        // Progress still resumes after the failed repost.
        assertTrue("counts again", waitFor(() -> bar.getProgress() > held));
    }

    @Test
    public void videoViewerPlaysWithProgressAdvancesSavesRepostsAndDeletesAfterConfirm() throws Exception {
        Activity a = open(whatsapp_video_detail.class, 0, "mp4", "mp4", "mp4");
        ViewPager vp = pager(a);
        ProgressBar bar = (ProgressBar) view(a, "P_progress_whatsapp_%s_detail");
        assertEquals(0, vp.getCurrentItem());
        assertTrue(video(a).getVideoPath().endsWith("s0.mp4"));
        // The first video starts playing as soon as the viewer opens.
        assertEquals(ShadowVideoView.START, video(a).getCurrentVideoState());
        assertTrue("progress", waitFor(() -> bar.getProgress() > 10));
        // When the progress runs out the pager moves to the next video, and its path is loaded.
        assertTrue("next video", waitFor(() -> vp.getCurrentItem() == 1));
        assertTrue(video(a).getVideoPath().endsWith("s1.mp4"));
        menu(a, "delete");
        // Opening the action menu pauses playback.
        assertEquals("the menu pauses", ShadowVideoView.PAUSE, video(a).getCurrentVideoState());
        ShadowDialog.getLatestDialog().findViewById(R.id.B_cancel_alert_delete).performClick();
        assertTrue(new File(status, "s1.mp4").exists());
        // Cancelling the delete keeps the file and resumes playback.
        assertEquals("cancel plays on", ShadowVideoView.START, video(a).getCurrentVideoState());
        menu(a, "delete");
        ShadowDialog.getLatestDialog().onBackPressed();
        idle();
        assertEquals("back on the dialog plays on", ShadowVideoView.START, video(a).getCurrentVideoState());

        // Same blocked save folder as in the image test; deleting the file afterwards lets the
        // second save create the folder.
        Files.write(saved.toPath(), new byte[]{1});
        menu(a, "save");
        assertNull("no saved toast when the save folder cannot be made", toast());
        saved.delete();
        menu(a, "save");
        assertTrue(new File(saved, "s1.mp4").exists());
        assertEquals("Video saved", toast());
        menu(a, "repost");
        assertTrue(sent(a, ACTION_SEND).matches("\\*/\\* com.whatsapp content://.*/s1.mp4 read"));
        shadowOf(app).checkActivities(true);
        menu(a, "repost");
        assertEquals("App not found", toast());
        // Playback continues after the failed repost.
        assertEquals("plays on", ShadowVideoView.START, video(a).getCurrentVideoState());
        menu(a, "delete");
        confirmDelete(false);
        assertFalse(new File(status, "s1.mp4").exists());
        assertEquals("Video deleted", toast());
        Activity b = controller.get();
        // After deleting s1 the page stays at index 1, which now plays s2.mp4.
        assertEquals(1, pager(b).getCurrentItem());
        assertTrue(video(b).getVideoPath().endsWith("s2.mp4"));
    }

    @Test
    public void savedViewerShowsByTypeSharesRepostsSetsAsImagesOnlyAndDeletes() throws Exception {
        Activity a = open(whatsapp_saved_detail.class, 0, "jpg", "mp4");
        // The type list, not the extension, decides which view is shown; type 1 shows the image.
        assertEquals("image", shown(a));
        menu(a, "share");
        assertTrue(sent(a, ACTION_SEND).matches("image/\\* null content://com.melrero.status_save_to_gallery.provider/.*/s0.jpg read"));
        menu(a, "repost");
        assertTrue(sent(a, ACTION_SEND).matches("\\*/\\* com.whatsapp content://.*/s0.jpg read"));
        menu(a, "set_as");
        assertTrue(sent(a, ACTION_ATTACH_DATA).matches("image/\\* null content://.*/s0.jpg read"));

        tap(a, true);
        assertEquals("video", shown(a));
        assertEquals(ShadowVideoView.START, video(a).getCurrentVideoState());
        assertTrue(video(a).getVideoPath().endsWith("s1.mp4"));
        menu(a, "set_as");
        // Set-as is refused for a video with a toast and starts nothing.
        assertEquals("A video cannot be set as", toast());
        assertNull(shadowOf(a).getNextStartedActivity());
        menu(a, "share");
        assertTrue(sent(a, ACTION_SEND).matches("video/\\* null content://.*/s1.mp4 read"));
        menu(a, "delete");
        ShadowDialog.getLatestDialog().onBackPressed();
        idle();
        assertEquals("back on the dialog plays on", ShadowVideoView.START, video(a).getCurrentVideoState());
        shadowOf(app).checkActivities(true);
        menu(a, "repost");
        // Playback resumes after the failed repost too.
        assertEquals("plays on when no app takes it", ShadowVideoView.START, video(a).getCurrentVideoState());
        menu(a, "delete");
        confirmDelete(false);
        assertFalse(new File(saved, "s1.mp4").exists());
        assertEquals("Video deleted", toast());
        // With the video deleted the viewer finishes.
        assertTrue(a.isFinishing());
    }

    @Test
    public void savedViewerDeleteKeepsTheFollowingPagesTypes() throws Exception {
        // Stored as already ticked, so delete runs without a confirm dialog.
        app.getSharedPreferences("Settings", 0).edit().putBoolean("is_single_delete", false).commit();
        Activity a = open(whatsapp_saved_detail.class, 0, "jpg", "jpg", "mp4", "jpg");
        menu(a, "delete");
        idle();
        assertFalse(new File(saved, "s0.jpg").exists());
        Activity b = controller.get();
        // The types shift with the paths: before, s2.mp4 was type 2 at index 2; now it must still
        // be type 2 at index 1, so page 1 shows a video and page 2 an image.
        assertEquals("[s1.jpg, s2.mp4, s3.jpg]", names(b));
        assertEquals("image", shown(b));
        tap(b, true);
        assertEquals("video", shown(b));
        assertTrue(video(b).getVideoPath().endsWith("s2.mp4"));
        menu(b, "set_as");
        assertEquals("A video cannot be set as", toast());
        tap(b, true);
        assertEquals("image", shown(b));
    }
}
