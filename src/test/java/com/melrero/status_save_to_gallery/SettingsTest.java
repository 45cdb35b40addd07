/*
 * Robolectric tests of the Settings screen. Clicking a checkbox or its row flips a boolean in the
 * "Settings" preferences. The notification option also starts or stops NotificationService,
 * depending on what ActivityManager reports as running. The tests also cover the help and
 * quick-guide entries, the language dialog that recreates the activity in the chosen locale, and
 * the folder chooser that stores the save path.
 */
package com.melrero.status_save_to_gallery;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the file the screen writes to, with keys Delete_button, save_separate, notification
     * and path.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("Settings", Context.MODE_PRIVATE);

    private static String text(Settings settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    private static boolean checked(Settings settings, int id) {
        return ((CheckBox) settings.findViewById(id)).isChecked();
    }

    /**
     * Makes ActivityManager list NotificationService among the running services. Settings only
     * stops the service once it is listed, and it does not start it again while it is listed.
     */
    private void reportServiceRunning() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, NotificationService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    @Test
    public void settingsWriteChoicesAndOpenHelpAndGuide() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // Delete_button defaults to true, so one click on the checkbox stores false.
        settings.findViewById(R.id.CHECK_delete_button_settings).performClick();
        assertFalse(prefs.getBoolean("Delete_button", true));
        // Clicking the row has the same effect as clicking its checkbox, and the checkbox then
        // shows the new value.
        settings.findViewById(R.id.LL_show_saved_status_separate_settings).performClick();
        assertFalse(prefs.getBoolean("save_separate", true));
        assertFalse(checked(settings, R.id.CHECK_show_saved_status_separate_settings));

        // Turning notifications on stores true and starts NotificationService.
        settings.findViewById(R.id.CHECK_notification_settings).performClick();
        assertTrue(prefs.getBoolean("notification", false));
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        reportServiceRunning();
        settings.findViewById(R.id.LL_notification_settings).performClick();
        assertFalse(prefs.getBoolean("notification", true));
        // With the service reported as running, turning the option off stops it.
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        settings.findViewById(R.id.LL_help_settings).performClick();
        assertEquals(Helps.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The quick guide is opened from the options menu. It shows a titled dialog with two
        // animated images, and its okay text dismisses it.
        settings.onOptionsItemSelected(new RoboMenuItem(R.id.menu_quick_guide_settings));
        Dialog guide = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.Alert_quick_guide_settings_Title_T_faqs), ((TextView) guide.findViewById(R.id.T_title_faqs)).getText().toString());
        assertNotNull(((GifImageView) guide.findViewById(R.id.gifimageview_gif1_faqs)).getDrawable());
        assertNotNull(((GifImageView) guide.findViewById(R.id.gifimageview_gif2_faqs)).getDrawable());
        guide.findViewById(R.id.T_okay_faqs).performClick();
        assertFalse(guide.isShowing());
    }

    @Test
    public void languagePickRecreatesInNewLocale() {
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        String[] codes = {"es", "de", "in", "en", "device_lang"};
        // These are positions in the 14-row language list, paired by index with codes and names.
        // Row 0 is the device language.
        int[] rows = {11, 12, 8, 1, 0};
        String[] names = {"Español", "Deutsch", "Bahasa Indonesia", "English", app.getString(R.string.Activity_Settings_Text_T_device_language)};
        // Holds the row the dialog should show as checked. It starts at 0 for the device language
        // and then follows each pick, so the list opens on 0, 11, 12, 8 and 1 in turn.
        int shown = 0;
        // new languages, back to English, then the device language
        for (int i = 0; i < rows.length; i++) {
            Settings before = controller.get();
            before.findViewById(R.id.LL_choose_language_settings).performClick();
            ListView languages = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            assertEquals(14, languages.getCount());
            assertEquals(shown, languages.getCheckedItemPosition());

            shadowOf(languages).performItemClick(rows[i]);
            shadowOf(Looper.getMainLooper()).idle();
            Settings after = controller.get();
            // A pick recreates the activity, so the controller now holds a new instance.
            assertNotSame(before, after);
            assertEquals(codes[i], LocaleHelper.getStoredLanguage(app));
            // device_lang names no locale, so row 0 expects the system language. The other rows
            // pass their code through java.util.Locale so that both sides are in the form Locale
            // gives them.
            String expected = rows[i] == 0 ? LocaleHelper.getSystemLocale().getLanguage() : new java.util.Locale(codes[i]).getLanguage();
            assertEquals(expected, after.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertEquals(names[i], text(after, R.id.T_language_name_settings));
            shown = rows[i];
        }
    }

    @Test
    public void saveFolderChooserWritesPath() {
        // The folder has to exist before the screen opens so the chooser can list it.
        File target = new File(Environment.getExternalStorageDirectory(), "MySaves");
        assertTrue(target.mkdirs());
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();

        settings.findViewById(R.id.LL_status_save_path_settings).performClick();
        android.app.AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser's custom view holds the folder list as its first child. Items are folder
        // names, and the loop clicks the one named MySaves.
        ListView folders = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.custom)).getChildAt(0);
        for (int i = 0; i < folders.getCount(); i++) {
            if ("MySaves".equals(folders.getItemAtPosition(i))) shadowOf(folders).performItemClick(i);
        }
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The positive button stores the absolute path and shows it on the screen.
        assertEquals(target.getAbsolutePath(), prefs.getString("path", null));
        assertEquals(target.getAbsolutePath(), text(settings, R.id.T_status_save_path_settings));
    }

    @Test
    public void screenShowsDefaultsThenStoredValues() {
        Settings fresh = Robolectric.buildActivity(Settings.class).setup().get();
        assertTrue(checked(fresh, R.id.CHECK_delete_button_settings));
        assertTrue(checked(fresh, R.id.CHECK_show_saved_status_separate_settings));
        assertFalse(checked(fresh, R.id.CHECK_notification_settings));
        // With empty preferences the screen shows these defaults: delete on, separate on,
        // notifications off, this fixed save path and the device-language label.
        assertEquals("/storage/emulated/0/Statuses", text(fresh, R.id.T_status_save_path_settings));
        assertEquals(fresh.getString(R.string.Activity_Settings_Text_T_device_language), text(fresh, R.id.T_language_name_settings));

        // commit is synchronous, so the second activity reads the stored values.
        prefs.edit().putBoolean("Delete_button", false).putBoolean("notification", true).putString("path", "/x/Saved").commit();
        Settings stored = Robolectric.buildActivity(Settings.class).setup().get();
        assertFalse(checked(stored, R.id.CHECK_delete_button_settings));
        assertTrue(checked(stored, R.id.CHECK_notification_settings));
        assertEquals("/x/Saved", text(stored, R.id.T_status_save_path_settings));

        // a service already running is not started a second time
        reportServiceRunning();
        // Clicking the row flips the stored false back to true.
        stored.findViewById(R.id.LL_delete_button_settings).performClick();
        assertTrue(prefs.getBoolean("Delete_button", false));
        stored.findViewById(R.id.LL_notification_settings).performClick();
        // Two clicks take notification from true to false and back to true.
        stored.findViewById(R.id.LL_notification_settings).performClick();
        assertTrue(prefs.getBoolean("notification", false));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
