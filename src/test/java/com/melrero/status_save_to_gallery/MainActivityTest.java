/*
 * Robolectric tests of the main screen and its Images tab against a per-test external storage.
 * Status files are written into the folder the tab reads, and saves go to the Statuses folder
 * named by the Settings path preference. open starts MainActivity with the tab and category
 * extras, idles the main looper and keeps the ImagesFragment. The helpers then reach that fragment
 * through its recycler view, adapter paths and view holders. Menus are fired through the toolbar,
 * progress dialogs are waited out by polling, and close tears down every opened controller after
 * each test.
 */
package com.melrero.status_save_to_gallery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One timestamp fixed when the class loads. Files get modification times relative to it, so
     * order and new-mark checks don't depend on how long each write takes.
     */
    private static final long NOW = System.currentTimeMillis();
    private final Context app = RuntimeEnvironment.getApplication();
    private final File ext = Environment.getExternalStorageDirectory();
    private final File statusDir = new File(ext, "Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
    private final File saveDir = new File(ext, "Statuses");
    /**
     * Every controller built in a test, so close can tear down each one even when a test opens the
     * screen twice.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();
    private MainActivity activity;
    private ImagesFragment tab;

    /**
     * Writes the name as the content, then sets the modification time, which the tab's
     * newest-first order and new marks go by.
     */
    private File file(File dir, String name, long modified) throws Exception {
        dir.mkdirs();
        File f = Files.write(new File(dir, name).toPath(), name.getBytes()).toFile();
        f.setLastModified(modified);
        return f;
    }

    private ActivityController<MainActivity> open(String which, String category) {
        // FileProvider caches its roots statically, but every test has its own storage folder
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // The save path is set before the activity is built, so the tab sees this test's folder on
        // its first load.
        prefs("Settings").edit().putString("path", saveDir.getAbsolutePath()).commit();
        Intent intent = new Intent(app, MainActivity.class);
        if (which != null) intent.putExtra("which_tab", which);
        if (category != null) intent.putExtra("which_catagory", category);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        opened.add(controller);
        activity = controller.get();
        // Idling runs the work posted during setup before the fragments are read.
        idle();
        // After a second open, tab points at the new screen's ImagesFragment.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ImagesFragment) tab = (ImagesFragment) f;
        }
        return controller;
    }

    /** Unregisters the tabs from the shared event bus. */
    @After
    public void close() {
        for (ActivityController<MainActivity> c : opened) {
            // Only a screen that is still started can be paused and stopped. One already stopped
            // by the test goes straight to destroy.
            if (c.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) c.pause().stop();
            c.destroy();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays the list out at 1000 by 8000 pixels so rows up to position 9 are bound.
     * findViewHolderForAdapterPosition returns null for rows not laid out, so call this again
     * after any change to get current holders.
     */
    private ImagesFragment.ImageViewHolder row(int position) {
        RecyclerView rv = tab.recyclerView;
        int exactly = View.MeasureSpec.EXACTLY;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, exactly), View.MeasureSpec.makeMeasureSpec(8000, exactly));
        rv.layout(0, 0, 1000, 8000);
        return (ImagesFragment.ImageViewHolder) rv.findViewHolderForAdapterPosition(position);
    }

    private void menu(int id) {
        // performIdentifierAction returns false if no item with that id runs, so this also checks
        // the item exists in the live menu.
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar_main)).getMenu().performIdentifierAction(id, 0));
        idle();
    }

    /**
     * Polls up to 200 times at 25 ms, about five seconds, idling after each sleep so the task's
     * posted result can close the progress dialog. The dialog is returned so its final count can
     * be read.
     */
    private static Dialog awaitTask() throws InterruptedException {
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress.findViewById(R.id.T_count_task));
        for (int i = 0; i < 200 && progress.isShowing(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertFalse(progress.isShowing());
        return progress;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    private void assertToast(int id) {
        assertEquals(app.getString(id), ShadowToast.getTextOfLatestToast().toString());
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Reduces paths to sorted file names so lists compare regardless of folder or order.
     */
    private List<String> names(List<String> paths) {
        return paths.stream().map(p -> new File(p).getName()).sorted().collect(Collectors.toList());
    }

    @Test
    public void mainScreen_tabAndCategoryFromExtras_menuOpensSettingsAndAbout() {
        // Tab "1" and category "2" must select the Videos page and set the business flag.
        open("1", "2");
        assertTrue(prefs("Temp_data").getBoolean("is_business_activate", false));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.VP_main)).getCurrentItem());
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.TL_main)).getTabCount());
        menu(R.id.menu_settings_main);
        assertEquals(Settings.class.getName(), started().getComponent().getClassName());
        menu(R.id.menu_about_us_main);
        assertEquals(about_us.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void category_businessFolder_laterStartWithoutExtraIsStandard() throws Exception {
        // One image sits in each category's folder, which shows which folder the tab read.
        file(statusDir, "plain.jpg", NOW);
        file(new File(ext, "Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses"), "biz.jpg", NOW);
        open(null, "2");
        // With no which_tab extra, the pager stays on the first page.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.VP_main)).getCurrentItem());
        assertEquals(Arrays.asList("biz.jpg"), names(tab.adapter.paths));
        row(0).repostButton.performClick();
        // In business mode, repost must target the business app's package.
        assertEquals("com.whatsapp.w4b", started().getPackage());
        // A later start without the category extra must reset the flag to standard rather than
        // keep business.
        open(null, null);
        assertFalse(prefs("Temp_data").getBoolean("is_business_activate", true));
        assertEquals(Arrays.asList("plain.jpg"), names(tab.adapter.paths));
    }

    @Test
    public void imagesTab_newestFirst_newAndSavedMarks_tapOpensViewer() throws Exception {
        file(statusDir, "old.jpg", NOW - 50_000);
        file(statusDir, "mid.png", NOW - 20_000);
        file(statusDir, "top.jpeg", NOW - 10_000);
        file(statusDir, "clip.mp4", NOW - 5_000);
        file(statusDir, "note.txt", NOW - 1_000);
        file(saveDir, "mid.png", NOW);
        // The last sync is NOW - 30 s, so mid (-20 s) and top (-10 s) must get the new badge and
        // old (-50 s) must not. The mp4 and txt files must be left out. mid.png already exists in
        // the save folder, so its icon must show it as saved.
        prefs("FileObserver").edit().putLong("new_status_last_sync", NOW - 30_000).commit();
        ActivityController<MainActivity> controller = open(null, null);

        List<String> paths = tab.adapter.paths;
        // Newest first: top at -10 s, mid at -20 s, old at -50 s.
        assertEquals(Arrays.asList(new File(statusDir, "top.jpeg").getPath(), new File(statusDir, "mid.png").getPath(),
                new File(statusDir, "old.jpg").getPath()), paths);
        int[] badge = {View.VISIBLE, View.VISIBLE, View.GONE};
        int[] icon = {R.drawable.save_sketch, R.drawable.save_okay_image, R.drawable.save_sketch};
        for (int i = 0; i < 3; i++) {
            assertEquals(badge[i], row(i).newBadgeImageView.getVisibility());
            assertEquals(icon[i], shadowOf(row(i).saveButton.getDrawable()).getCreatedFromResId());
        }

        // Tapping row 1 must open the viewer with the whole path list and the position as the
        // String "1".
        row(1).imageView.performClick();
        Intent viewer = started();
        assertEquals(whatsapp_image_detail.class.getName(), viewer.getComponent().getClassName());
        assertEquals(paths, viewer.getStringArrayListExtra("stock_list"));
        assertEquals("1", viewer.getStringExtra("position"));

        // back from the viewer the marks stay; leaving with Back clears them for the next start
        controller.pause().stop().restart().resume();
        idle();
        assertEquals(View.VISIBLE, row(1).newBadgeImageView.getVisibility());
        // Back finishes the activity, so its stop stores the current time. On the next start, no
        // file is newer than that time.
        activity.onBackPressed();
        controller.pause().stop();
        open(null, null);
        assertEquals(View.GONE, row(0).newBadgeImageView.getVisibility());
    }

    @Test
    public void noImages_emptyView_saveAllHasNothing() throws Exception {
        file(statusDir, "clip.mp4", NOW);
        // Only a video and an upper-case .JPG are present. Neither may count as an image, so the
        // empty view must show and Save all must report that nothing is selected.
        file(statusDir, "upper.JPG", NOW);
        open(null, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LL_no_image_fragment_images).getVisibility());
        assertEquals(View.GONE, tab.recyclerView.getVisibility());
        menu(R.id.menu_save_all_main);
        assertToast(R.string.Fragment_images_videos_saved_Text_T_error_no_selection);
    }

    @Test
    public void saveOne_copiesScansAndMarksSaved() throws Exception {
        file(statusDir, "a.jpg", NOW);
        open(null, null);
        // The first save must copy the file into the save folder and pass the copy to the media
        // scanner. A second tap on the same row must toast already-saved.
        row(0).saveButton.performClick();
        File copy = new File(saveDir, "a.jpg");
        assertTrue(copy.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getPath()));
        assertToast(R.string.Fragment_images_Text_T_message_image_save);
        row(0).saveButton.performClick();
        assertToast(R.string.Fragment_images_Text_T_message_already_save);
    }

    @Test
    public void saveSelected_copiesSelection_progressCountsSelected() throws Exception {
        // Ten files one second apart, so row i holds s<i>.jpg.
        for (int i = 0; i < 10; i++) file(statusDir, "s" + i + ".jpg", NOW - i * 1000);
        open(null, null);
        // The long click starts selection with row 2. In selection mode, the repost button on row
        // 5 and a tap on row 7 add rows. Two taps on row 9 select and then unselect it, leaving 3
        // selected and no activity started.
        row(2).imageView.performLongClick();
        row(5).repostButton.performClick();
        row(7).imageView.performClick();
        row(9).imageView.performClick();
        row(9).imageView.performClick();
        assertEquals("3 " + app.getString(R.string.Fragment_images_videos_saved_Text_T_item_selected),
                ((TextView) activity.findViewById(R.id.T_counter_selection_main)).getText().toString());
        assertNull(started());

        menu(R.id.menu_save_selected_item_with_delete_main);
        Dialog progress = awaitTask();
        // The progress counter must end at done/total, here 3/3, and only the three selected files
        // may reach the folder.
        assertEquals("3/3", ((TextView) progress.findViewById(R.id.T_count_task)).getText().toString());
        assertEquals(Arrays.asList("s2.jpg", "s5.jpg", "s7.jpg"), names(Arrays.asList(saveDir.list())));
        assertToast(R.string.Fragment_images_videos_saved_Text_T_saved);
    }

    @Test
    public void saveToFolderThatCannotBeMade_notMarkedOrReportedSaved() throws Exception {
        file(statusDir, "a.jpg", NOW);
        open(null, null);
        // A plain file stands where the save folder's parent should be, so the folder cannot be
        // created. The tab is resumed by hand after the path changes.
        File notAFolder = file(ext, "plain", NOW);
        prefs("Settings").edit().putString("path", new File(notAFolder, "Statuses").getPath()).commit();
        tab.onResume();
        row(0).saveButton.performClick();
        // A failed save must keep the unsaved icon and show no toast, for both a single save and a
        // selection save.
        assertEquals(R.drawable.save_sketch, shadowOf(row(0).saveButton.getDrawable()).getCreatedFromResId());
        assertNull(ShadowToast.getLatestToast());
        row(0).imageView.performLongClick();
        menu(R.id.menu_save_selected_item_with_delete_main);
        awaitTask();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void saveAll_dontShowAgainSkipsDialog() throws Exception {
        file(statusDir, "a.jpg", NOW);
        file(statusDir, "b.png", NOW - 1000);
        open(null, null);
        menu(R.id.menu_save_all_main);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Ticking don't-show-again must store is_save_all as false, so the next Save all runs the
        // task straight away without asking.
        ask.findViewById(R.id.CHECK_dont_show_alert_save_all).performClick();
        click(ask, R.id.B_save_all_alert_save_all);
        awaitTask();
        assertFalse(ask.isShowing());
        assertEquals(2, saveDir.list().length);
        assertToast(R.string.Fragment_images_videos_saved_Text_T_save_all);
        assertFalse(prefs("Settings").getBoolean("is_save_all", true));

        // A newer file is added and the tab resumed, so the second Save all must leave three files
        // in the folder.
        file(statusDir, "c.jpg", NOW + 1000);
        tab.onResume();
        menu(R.id.menu_save_all_main);
        awaitTask();
        assertEquals(3, saveDir.list().length);
    }

    @Test
    public void deleteOne_afterConfirm_dontAskAgain_iconFollowsSetting() throws Exception {
        File a = file(statusDir, "a.jpg", NOW);
        File b = file(statusDir, "b.jpg", NOW - 1000);
        File c = file(statusDir, "c.jpg", NOW - 2000);
        open(null, null);
        // The delete button shows by default, and Cancel in the confirm dialog must keep the file.
        assertEquals(View.VISIBLE, row(0).deleteButton.getVisibility());
        row(0).deleteButton.performClick();
        click(ShadowDialog.getLatestDialog(), R.id.B_cancel_alert_delete);
        assertTrue(a.exists());
        row(0).deleteButton.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Ticking don't-ask-again stores is_single_delete as false. The next delete must run
        // without a new dialog, so the latest dialog is still this one.
        confirm.findViewById(R.id.CHECK_dont_show_alert_delete).performClick();
        click(confirm, R.id.B_dalete_alert_delete);
        assertFalse(a.exists());
        assertFalse(confirm.isShowing());
        assertFalse(prefs("Settings").getBoolean("is_single_delete", true));
        assertToast(R.string.Fragment_images_Text_T_message_image_delete);
        assertEquals(2, tab.recyclerView.getAdapter().getItemCount());

        row(0).deleteButton.performClick();
        idle();
        assertFalse(b.exists());
        assertEquals(confirm, ShadowDialog.getLatestDialog());
        // b was row 0 after a's removal, so only c may remain listed.
        assertEquals(Arrays.asList(c.getAbsolutePath()), tab.adapter.paths);

        // With Delete_button off, the row's delete button must be gone after a resume.
        prefs("Settings").edit().putBoolean("Delete_button", false).commit();
        tab.onResume();
        assertEquals(View.GONE, row(0).deleteButton.getVisibility());
    }

    @Test
    public void deleteSelected_afterConfirm_reloads() throws Exception {
        File a = file(statusDir, "a.jpg", NOW);
        File b = file(statusDir, "b.jpg", NOW - 1000);
        File c = file(statusDir, "c.jpg", NOW - 2000);
        open(null, null);
        // Rows 0 and 2 hold a and c. Confirming must delete both in the background task and reload
        // the list down to b.
        row(0).imageView.performLongClick();
        row(2).imageView.performClick();
        menu(R.id.menu_delete_selected_item_with_delete_main);
        click(ShadowDialog.getLatestDialog(), R.id.B_dalete_alert_delete);
        awaitTask();
        assertFalse(a.exists() || c.exists());
        assertTrue(b.exists());
        assertToast(R.string.Fragment_images_videos_saved_Text_T_deleted);
        assertEquals(1, tab.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void deleteSelected_screenLeftAndReloadedBeforeTaskRuns_deletesTheSelectedFile() throws Exception {
        List<Runnable> held = new ArrayList<>();
        // Background tasks are held instead of run, so the screen can be paused, resumed and
        // reloaded with a new file before the delete starts.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        File a = file(statusDir, "a.jpg", NOW);
        File b = file(statusDir, "b.jpg", NOW - 1000);
        ActivityController<MainActivity> controller = open(null, null);
        row(1).imageView.performLongClick();
        menu(R.id.menu_delete_selected_item_with_delete_main);
        click(ShadowDialog.getLatestDialog(), R.id.B_dalete_alert_delete);
        File c = file(statusDir, "c.jpg", NOW + 1000);
        controller.pause().resume();
        idle();
        // c.jpg is newest, so after the reload it takes row 0 and b moves down. The held task must
        // still delete b, the file that was selected, and leave a and c.
        held.get(0).run();
        awaitTask();
        assertFalse(b.exists());
        assertTrue(a.exists() && c.exists());
    }

    @Test
    public void repostAndSetAs_fileProviderUri_appNotFoundToast() throws Exception {
        file(statusDir, "a.jpg", NOW);
        open(null, null);
        // Repost must send the file as a content Uri under this app's FileProvider authority,
        // addressed to the standard app's package.
        row(0).repostButton.performClick();
        Intent send = started();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/.Statuses/a.jpg"));

        row(0).wallpaperButton.performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(uri, attach.getData());
        assertEquals("image/*", attach.getType());
        assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // With checkActivities on, Robolectric throws when no activity resolves a started intent,
        // so repost must catch that and toast app-not-found.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(0).repostButton.performClick();
        assertToast(R.string.Fragment_images_videos_saved_Text_T_error_app_not_found);
    }
}
