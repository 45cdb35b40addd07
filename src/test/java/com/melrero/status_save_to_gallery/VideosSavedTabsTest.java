/*
 * Robolectric tests that drive MainActivity's videos and saved tabs against real files under the
 * emulated external storage: a status folder, and the save folder named by the "path" setting.
 * Each test writes files with chosen ages through file() and starts the activity on a tab. It
 * finds the fragment, lays out its RecyclerView to reach row holders, then clicks row buttons or
 * calls onOptionsItemSelected. It checks the files on disk, list order, icons, toasts, dialogs and
 * started intents. Background saves and deletes are awaited through finish(), which polls the
 * progress dialog while idling the main looper; folders() resets static state and preferences
 * before every test.
 */
package com.melrero.status_save_to_gallery;

import android.app.Application;
import android.app.Dialog;
import android.content.*;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideosSavedTabsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File root = Environment.getExternalStorageDirectory();
    /**
     * Status folder the videos tab lists when no category extra is given; the business test shows
     * category "2" switching to another folder.
     */
    private final File statuses = new File(root, "Android/media/com.whatsapp/WhatsApp/Media/.Statuses/");
    /**
     * Save folder; folders() stores it as the "path" setting, which is where saves go and what the
     * saved tab lists.
     */
    private final File saved = new File(root, "Statuses");
    /**
     * Reference time for the whole test: file ages, the last-sync time and the lastModified checks
     * are all measured from it.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void folders() {
        // Static state outlives each test: FileProvider's roots (the storage folder changes per test)
        // and the bus still holding the tabs of earlier tests' screens.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        statuses.mkdirs();
        saved.mkdirs();
        // commit() rather than apply() so the setting is written before any activity reads it.
        settings().edit().putString("path", saved.getAbsolutePath()).commit();
        // Last sync is 50 000 ms before now, so only files younger than 50 s count as new: new.mkv
        // (age 10 000) gets the badge, anim.gif (200 000) does not.
        app.getSharedPreferences("FileObserver", 0).edit().putLong("new_status_last_sync", now - 50_000).commit();
    }

    @Test
    public void videosTabListsMarksOpensSavesRepostsAndDeletes() throws Exception {
        // pic.jpg must be left out of the videos list while the gif is kept, and the saved copy of
        // mid.avi marks its row as saved.
        file(statuses, "old.mp4", 400_000);
        file(statuses, "mid.avi", 300_000);
        file(statuses, "new.mkv", 10_000);
        file(statuses, "anim.gif", 200_000);
        file(statuses, "pic.jpg", 5_000);
        file(saved, "mid.avi", 1_000);
        StatusVideosFragment f = tab(start("1"), StatusVideosFragment.class);
        // Newest first by age (10 000, 200 000, 300 000, 400 000), with the jpg dropped.
        assertEquals(asList("new.mkv", "anim.gif", "mid.avi", "old.mp4"), names(f.filePaths));
        StatusVideosFragment.VideoViewHolder h = row(f, 0);
        assertEquals(View.VISIBLE, h.newBadge.getVisibility());
        assertEquals(View.GONE, row(f, 1).newBadge.getVisibility());
        // Row 2 is mid.avi, whose copy in the save folder is 1 s old.
        assertEquals(R.drawable.save_okay_image, icon(row(f, 2).saveButton));
        assertEquals(R.drawable.save_sketch, icon(h.saveButton));

        h.thumbnail.performClick();
        Intent open = next();
        // The position travels as a string extra, so the class name and "0" are compared as one
        // string.
        assertEquals(whatsapp_video_detail.class.getName() + " 0", open.getComponent().getClassName() + " " + open.getStringExtra("position"));
        assertEquals(f.filePaths, open.getStringArrayListExtra("stock_list"));

        h.saveButton.performClick();
        assertTrue(new File(saved, "new.mkv").exists());
        assertEquals("Video saved", toast());

        h.repostButton.performClick();
        // A "content" scheme shows the stream is a FileProvider URI, not a file path.
        assertEquals(Intent.ACTION_SEND + " com.whatsapp content", sent());

        // Row 3 is old.mp4; ticking "don't show" must both delete it and close the dialog.
        row(f, 3).deleteButton.performClick();
        Dialog confirm = confirmDelete(true);
        assertFalse(new File(statuses, "old.mp4").exists() || confirm.isShowing());
        assertEquals(asList("new.mkv", "anim.gif", "mid.avi"), names(f.filePaths));
        row(f, 1).deleteButton.performClick();
        // The second delete raises no new dialog: the latest dialog is still the first one,
        // because the tick was stored.
        assertSame(confirm, ShadowDialog.getLatestDialog());
        assertEquals(asList("new.mkv", "mid.avi"), names(f.filePaths));
        assertEquals("Video deleted", toast());
    }

    @Test
    public void videosSaveAndDeleteSelectedCountOnlyTheSelectedItems() throws Exception {
        // Ages grow with i, so the list runs v0 (newest) to v9 and row i holds vi.
        for (int i = 0; i < 10; i++) file(statuses, "v" + i + ".mp4", 100_000 + i * 1000);
        StatusVideosFragment f = tab(start("1"), StatusVideosFragment.class);
        // A long click starts selection; after it, a thumbnail click and even a save-button click
        // only toggle selection, so three rows end up selected.
        row(f, 1).thumbnail.performLongClick();
        row(f, 4).thumbnail.performClick();
        row(f, 8).saveButton.performClick();
        assertEquals("3 selected", f.counterText.getText().toString());
        menu(f, R.id.menu_save_selected_item_with_delete_main);
        // finish() returns the progress counter, so "3/3" means three items processed out of three
        // selected.
        assertEquals("3/3", finish());
        assertEquals(asList("v1.mp4", "v4.mp4", "v8.mp4"), names(saved.list()));
        assertEquals(R.drawable.save_okay_image, icon(row(f, 4).saveButton));

        // A new selection: row 0 by long click and row 9 through its repost button, so only v0 and
        // v9 are deleted.
        row(f, 0).thumbnail.performLongClick();
        row(f, 9).repostButton.performClick();
        menu(f, R.id.menu_delete_selected_item_with_delete_main);
        confirmDelete(false);
        assertEquals("2/2", finish());
        assertFalse(new File(statuses, "v0.mp4").exists() || new File(statuses, "v9.mp4").exists());
        // 10 files minus the 2 deleted.
        assertEquals(8, f.filePaths.size());
    }

    @Test
    public void videosSaveAllAsksOnceAndSkipsRecentCopiesButNotDayOldOnes() throws Exception {
        file(statuses, "x.mp4", 1000);
        file(statuses, "y.mkv", 2000);
        // x's copy is 25 h old and y's 1 h old; row 0 is x (age 1000) and row 1 is y (age 2000).
        File oldCopy = file(saved, "x.mp4", 25 * 3600_000L), recentCopy = file(saved, "y.mkv", 3600_000L);
        StatusVideosFragment f = tab(start("1"), StatusVideosFragment.class);
        // A copy older than a day does not mark the row saved.
        assertEquals(R.drawable.save_sketch, icon(row(f, 0).saveButton));
        row(f, 1).saveButton.performClick();
        // A copy made within the last hour blocks a second save.
        assertEquals("Video already saved", toast());

        menu(f, R.id.menu_save_all_main);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((CheckBox) ask.findViewById(R.id.CHECK_dont_show_alert_save_all)).setChecked(true);
        ask.findViewById(R.id.B_save_all_alert_save_all).performClick();
        finish();
        assertEquals("All statuses saved", toast());
        // Save-all rewrote the day-old copy (its lastModified now falls within the last 60 s) but
        // left the hour-old copy as it was.
        assertTrue(oldCopy.lastModified() > now - 60_000 && recentCopy.lastModified() < now - 60_000);
        assertFalse(settings().getBoolean("is_save_all", true));
        assertEquals(R.drawable.save_okay_image, icon(row(f, 0).saveButton));
        // With "don't show" stored, save-all goes straight to the progress dialog, whose counter
        // finish() reads.
        menu(f, R.id.menu_save_all_main);
        assertNotNull(finish());
    }

    @Test
    public void videosCopyThatFailsIsNeitherMarkedNorReportedSaved() throws Exception {
        file(statuses, "v.mp4", 1000);
        // The path runs through a plain file, so the save folder cannot be created and every copy
        // fails.
        settings().edit().putString("path", new File(file(root, "plain", 0), "Statuses").getPath()).commit();
        StatusVideosFragment f = tab(start("1"), StatusVideosFragment.class);
        row(f, 0).saveButton.performClick();
        assertEquals(R.drawable.save_sketch, icon(row(f, 0).saveButton));
        row(f, 0).thumbnail.performLongClick();
        menu(f, R.id.menu_save_selected_item_with_delete_main);
        finish();
        // Neither the single save nor the selected save showed a toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void videosAndSavedDeleteTheSelectionWhenLeftAndReloadedBeforeTheTaskRuns() throws Exception {
        // Background tasks are collected here instead of run, so both screens reload before either
        // delete executes.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        file(statuses, "a.mp4", 2000);
        file(statuses, "b.mp4", 3000);
        file(saved, "p.jpg", 2000);
        file(saved, "q.jpg", 3000);
        ActivityController<MainActivity> onVideos = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("which_tab", "1")).setup();
        StatusVideosFragment videos = tab(onVideos.get(), StatusVideosFragment.class);
        // Ages a 2000 and b 3000 make row 1 b.mp4; in the saved tab, p 2000 and q 3000 make row 1
        // q.jpg.
        row(videos, 1).thumbnail.performLongClick();
        menu(videos, R.id.menu_delete_selected_item_with_delete_main);
        confirmDelete(false);
        ActivityController<MainActivity> onSaved = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("which_tab", "2")).setup();
        StatusSavedFragment savedTab = tab(onSaved.get(), StatusSavedFragment.class);
        row(savedTab, 1).thumbnail.performLongClick();
        menu(savedTab, R.id.menu_delete_selected_item_with_delete_saved);
        confirmDelete(false);
        // Newer files shift the rows on reload: videos becomes c, a, b and saved becomes r, p, q,
        // so row 1 would now be a.mp4 and p.jpg.
        file(statuses, "c.mp4", 1000);
        file(saved, "r.jpg", 1000);
        onVideos.pause().resume();
        onSaved.pause().resume();
        // The held tasks run only now, after the reload; b.mp4 and q.jpg must be what is deleted,
        // not the files now at row 1.
        for (Runnable task : held) task.run();
        // Delivers the results the tasks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("a.mp4", "c.mp4"), names(statuses.list()));
        assertEquals(asList("p.jpg", "r.jpg"), names(saved.list()));
    }

    @Test
    public void videosEmptyFolderShowsEmptyViewAndNothingToSave() {
        StatusVideosFragment f = tab(start("1"), StatusVideosFragment.class);
        assertEquals(View.VISIBLE, f.noVideoLayout.getVisibility());
        assertEquals(View.GONE, f.recyclerView.getVisibility());
        menu(f, R.id.menu_save_all_main);
        // Save-all on an empty list reports this rather than opening a dialog.
        assertEquals("Nothing to save", toast());
    }

    @Test
    public void videosBusinessFolderRepostTargetAndHiddenDeleteFollowSettings() throws Exception {
        File business = new File(root, "Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses/");
        business.mkdirs();
        file(business, "b.mp4", 1000);
        file(statuses, "s.mp4", 1000);
        settings().edit().putBoolean("Delete_button", false).commit();
        // Category "2" makes the tab list only the business folder, so s.mp4 in the status folder
        // is absent.
        StatusVideosFragment f = tab(start("1", "2"), StatusVideosFragment.class);
        assertEquals(asList("b.mp4"), names(f.filePaths));
        StatusVideosFragment.VideoViewHolder h = row(f, 0);
        assertEquals(View.GONE, h.deleteButton.getVisibility());
        h.thumbnail.performLongClick();
        // With the delete setting off, the selection menu carries the save-without-delete item and
        // no delete item.
        assertNotNull(f.toolbar.getMenu().findItem(R.id.menu_save_selected_item_without_delete_main));
        assertNull(f.toolbar.getMenu().findItem(R.id.menu_delete_selected_item_with_delete_main));
        // Deselecting the only selected row leaves selection mode and brings back the main menu.
        h.thumbnail.performClick();
        assertNotNull(f.toolbar.getMenu().findItem(R.id.menu_save_all_main));
        h.repostButton.performClick();
        assertEquals("com.whatsapp.w4b", next().getPackage());
        // From here Robolectric only starts activities that resolve, and none are registered, so
        // the next repost fails with "App not found".
        shadowOf(app).checkActivities(true);
        h.repostButton.performClick();
        assertEquals("App not found", toast());
    }

    @Test
    public void savedTabListsOpensSharesRepostsSetsAsAndDeletes() throws Exception {
        file(saved, "a.jpg", 4000);
        file(saved, "b.mp4", 3000);
        file(saved, "c.png", 2000);
        file(saved, "note.txt", 1000);
        StatusSavedFragment f = tab(start("2"), StatusSavedFragment.class);
        // Newest first (c 2000, b 3000, a 4000); the .txt file is not listed.
        assertEquals(asList("c.png", "b.mp4", "a.jpg"), names(f.filePaths));
        StatusSavedFragment.SavedViewHolder image = row(f, 0), video = row(f, 1);
        assertEquals(View.VISIBLE, image.wallpaperIcon.getVisibility());
        assertEquals(View.GONE, video.wallpaperIcon.getVisibility());
        assertEquals(View.VISIBLE, video.videoIcon.getVisibility());

        video.thumbnail.performClick();
        Intent open = next();
        assertEquals(whatsapp_saved_detail.class.getName() + " 1", open.getComponent().getClassName() + " " + open.getStringExtra("position"));
        assertEquals(f.filePaths, open.getStringArrayListExtra("stock_list"));
        // Type 1 marks an image and 2 a video: c.png, b.mp4, a.jpg gives 1, 2, 1.
        assertEquals(asList(1, 2, 1), open.getIntegerArrayListExtra("stock_type"));

        video.shareIcon.performClick();
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND + " video/*", share.getAction() + " " + share.getType());
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        image.repostIcon.performClick();
        assertEquals(Intent.ACTION_SEND + " com.whatsapp content", sent());

        image.wallpaperIcon.performClick();
        Intent setAs = chosen();
        assertEquals(Intent.ACTION_ATTACH_DATA + " image/* content", setAs.getAction() + " " + setAs.getType() + " " + setAs.getData().getScheme());
        // The chooser wraps an ACTION_ATTACH_DATA intent, which must let the receiving app read
        // the content URI.
        assertTrue((setAs.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        video.deleteIcon.performClick();
        confirmDelete(false);
        assertFalse(new File(saved, "b.mp4").exists());
        assertEquals("Video deleted", toast());
        assertEquals(asList("c.png", "a.jpg"), names(f.filePaths));
        // The adapter count must shrink with the path list, not only the list itself.
        assertEquals(2, f.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void savedMultiSelectDeleteCountsTheSelectedItemsAndHonoursDontShow() throws Exception {
        // Ages grow with i, so rows run p0 to p4.
        for (int i = 0; i < 5; i++) file(saved, "p" + i + ".jpg", 10_000 + i * 1000);
        StatusSavedFragment f = tab(start("2"), StatusSavedFragment.class);
        // The long click on row 1 starts selection; the share click on row 3 only adds it, so p1
        // and p3 are deleted.
        row(f, 1).thumbnail.performLongClick();
        row(f, 3).shareIcon.performClick();
        assertEquals("2 selected", f.selectionCounter.getText().toString());
        menu(f, R.id.menu_delete_selected_item_with_delete_saved);
        confirmDelete(true);
        assertEquals("2/2", finish());
        assertEquals(asList("p0.jpg", "p2.jpg", "p4.jpg"), names(f.filePaths));
        // Ticking "don't show" is stored as is_selected_delete = false.
        assertFalse(settings().getBoolean("is_selected_delete", true));

        row(f, 0).thumbnail.performLongClick();
        menu(f, R.id.menu_select_all_selected_item_with_delete_saved);
        assertEquals("3 selected", f.selectionCounter.getText().toString());
        // No confirmation this time: finish() reads the progress dialog straight away.
        menu(f, R.id.menu_delete_selected_item_with_delete_saved);
        assertEquals("3/3", finish());
        assertEquals(0, saved.list().length);
        assertEquals(View.VISIBLE, f.emptyView.getVisibility());
    }

    @Test
    public void savedTabRefreshesWhenTheVideosTabSaves() throws Exception {
        file(statuses, "one.mp4", 2000);
        file(statuses, "two.mp4", 3000);
        MainActivity main = start("1");
        StatusVideosFragment videos = tab(main, StatusVideosFragment.class);
        // Both fragments live in the same activity, so a save on the videos tab must reach the
        // saved tab's list directly.
        StatusSavedFragment f = tab(main, StatusSavedFragment.class);
        assertEquals(0, f.filePaths.size());
        // Row 0 is one.mp4 (age 2000), the first file the saved tab then lists.
        row(videos, 0).saveButton.performClick();
        assertEquals(asList("one.mp4"), names(f.filePaths));
        row(videos, 1).saveButton.performClick();
        assertEquals(2, f.recyclerView.getAdapter().getItemCount());
    }

    private MainActivity start(String tab, String... category) {
        Intent intent = new Intent(app, MainActivity.class).putExtra("which_tab", tab);
        // The category extra is set only when one is given; without it the default status folder
        // is listed.
        if (category.length > 0) intent.putExtra("which_catagory", category[0]);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void menu(Fragment f, int id) {
        // Calls the fragment's handler directly with a fake item, so it works whether or not the
        // toolbar currently shows that item.
        f.onOptionsItemSelected(new RoboMenuItem(id));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    private SharedPreferences settings() {
        return app.getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    private static Dialog confirmDelete(boolean dontShow) {
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((CheckBox) confirm.findViewById(R.id.CHECK_dont_show_alert_delete)).setChecked(dontShow);
        // The tick is set before the delete button is pressed, so the choice is stored along with
        // the delete; the dialog is returned so callers can later check that no new one appeared.
        confirm.findViewById(R.id.B_dalete_alert_delete).performClick();
        return confirm;
    }

    private Intent next() {
        // Pops the oldest activity start not yet read; null when there is none.
        return shadowOf(app).getNextStartedActivity();
    }

    private String sent() {
        Intent send = next();
        // The stream extra is read as a Uri, so only its scheme is compared.
        return send.getAction() + " " + send.getPackage() + " " + ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme();
    }

    private Intent chosen() {
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Checks that a chooser was started and returns the intent it wraps.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private File file(File dir, String name, long age) throws Exception {
        File f = new File(dir, name);
        // The content is the file name itself, so no two files are empty or alike; lastModified is
        // set to now minus age.
        Files.write(f.toPath(), name.getBytes());
        f.setLastModified(now - age);
        return f;
    }

    private static <T extends Fragment> T tab(MainActivity a, Class<T> type) {
        // Fails the test when the activity holds no fragment of that type.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type);
    }

    private static RecyclerView.ViewHolder at(RecyclerView rv, int position) {
        // A 20000-pixel square gives room to lay out every row, since
        // findViewHolderForAdapterPosition returns null for rows not laid out.
        int size = View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY);
        rv.measure(size, size);
        rv.layout(0, 0, 20000, 20000);
        return rv.findViewHolderForAdapterPosition(position);
    }

    private static StatusVideosFragment.VideoViewHolder row(StatusVideosFragment f, int position) {
        return (StatusVideosFragment.VideoViewHolder) at(f.recyclerView, position);
    }

    private static StatusSavedFragment.SavedViewHolder row(StatusSavedFragment f, int position) {
        return (StatusSavedFragment.SavedViewHolder) at(f.recyclerView, position);
    }

    private static int icon(ImageView view) {
        // The drawable's source resource id, compared with R.drawable values.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static List<String> names(List<String> paths) {
        List<String> out = new ArrayList<>();
        for (String p : paths) out.add(new File(p).getName());
        return out;
    }

    private static List<String> names(String[] files) {
        // File.list() has no set order, so the array is sorted in place before comparing.
        Arrays.sort(files);
        return asList(files);
    }

    private static String finish() throws InterruptedException {
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls up to 800 times at 25 ms, about 20 s, idling the looper so the task's results
        // reach the dialog.
        for (int i = 0; i < 800 && progress.isShowing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("task still running", progress.isShowing());
        // The counter text, such as "3/3".
        return ((TextView) progress.findViewById(R.id.T_count_task)).getText().toString();
    }
}
