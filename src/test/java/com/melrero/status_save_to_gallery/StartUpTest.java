/*
 * Robolectric tests of start-up. The splash counts to 100 on a real Timer and opens language
 * selection or MainActivity. An interstitial held at the end of the count still leads to exactly
 * one next screen. Missing storage permission leads to a request, the app settings page or a
 * rationale dialog. The tests also cover the language buttons and the stored code, shortcut
 * activities routing to MainActivity, and the status grid.
 */
package com.melrero.status_save_to_gallery;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * This key lives in the default shared preferences, not in "Settings".
     */
    private static final String LANGUAGE = "Locale.Helper.Selected.Language";
    private static final String SHORTCUT = "com.melrero.status_save_to_gallery.SHORTCUT";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = app.getSharedPreferences("Settings", Context.MODE_PRIVATE);

    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void assertOpens(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /** Lets the splash count run out (real Timer) and returns the screen it opens. */
    private static Intent runCount(Activity_Splash splash) throws InterruptedException {
        // Polls every 50 ms for at most 200 rounds, about ten seconds. A splash that has moved on
        // must also be finishing.
        for (int i = 0; i < 200 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private static Button language(Activity screen, int i) {
        // Buttons are found by resource name, B_language_<i>_choose_language with i from 0 to 13,
        // so each index maps to one button.
        return screen.findViewById(screen.getResources().getIdentifier("B_language_" + i + "_choose_language", "id", screen.getPackageName()));
    }

    /**
     * Sends a real down and up touch pair rather than performClick, so any touch handling that
     * sets the pressed highlight runs.
     */
    private static void tap(Button b) {
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static void assertHighlighted(Activity screen, int chosen) {
        for (int i = 0; i < 14; i++) {
            assertEquals("pressed " + i, i == chosen, language(screen, i).isPressed());
            // Only the chosen button stays pressed with text colour #00796B. Every other button is
            // unpressed and white.
            assertEquals("colour " + i, i == chosen ? Color.parseColor("#00796B") : Color.WHITE, language(screen, i).getCurrentTextColor());
        }
    }

    /** Starts a shortcut as shortcuts.xml does: opens the splash (tab null) or MainActivity on tab. */
    private static Intent shortcut(Class<? extends Activity> type, String tab) {
        // The shortcut activity finishes itself and starts one next screen. Without a tab that
        // screen is the splash. With a tab it is MainActivity, with the SHORTCUT action and the
        // tab as "which_tab".
        Activity a = Robolectric.buildActivity(type, new Intent(Intent.ACTION_VIEW).setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertOpens(tab == null ? Activity_Splash.class : MainActivity.class, next);
        if (tab != null) {
            assertEquals(SHORTCUT, next.getAction());
            assertEquals(tab, next.getStringExtra("which_tab"));
        }
        return next;
    }

    /** A loaded interstitial whose show() answers later on the main thread, shown or failed. */
    private static class LoadedAd extends InterstitialAd {
        final boolean fails;
        FullScreenContentCallback callback;
        boolean shown;

        LoadedAd(boolean fails) {
            this.fails = fails;
        }

        @Override
        public void show(Activity activity) {
            // The result is posted instead of being called inline, so the splash sees it only when
            // the main looper next idles, after show() has returned.
            new Handler(Looper.getMainLooper()).post(() -> {
                shown = true;
                if (fails) callback.onAdFailedToShowFullScreenContent(new AdError(0, "", ""));
                else callback.onAdShowedFullScreenContent();
            });
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            // The callback is kept so the test can deliver a dismissal later on its own.
            this.callback = callback;
        }
    }

    /** A splash whose ad load (failing in the stand-in) has run, then holding ad as loaded. */
    private static Activity_Splash splashWith(InterstitialAd ad, ActivityController<Activity_Splash> controller) {
        // Idling first lets the splash's own load attempt finish, so its result lands before the
        // field is replaced rather than after.
        shadowOf(Looper.getMainLooper()).idle();
        ReflectionHelpers.setField(controller.get(), "interstitialAd", ad);
        return controller.get();
    }

    @Test
    public void adAtTheEndOfTheCountLeadsToOneNextScreenWhetherItShowsOrNot() throws Exception {
        grant();
        // An ad that fails to show still lets the splash open language selection.
        assertOpens(Language_selection.class, runCount(splashWith(new LoadedAd(true), Robolectric.buildActivity(Activity_Splash.class).setup())));

        // shown, then the splash resumes at 100 and moves on before the dismissal arrives
        LoadedAd ad = new LoadedAd(false);
        ActivityController<Activity_Splash> controller = Robolectric.buildActivity(Activity_Splash.class).setup();
        Activity_Splash splash = splashWith(ad, controller);
        // Waits until the splash has asked the ad to show, which happens at the end of the count.
        for (int i = 0; i < 200 && !ad.shown; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ad.shown);
        // While the ad is up the splash opens nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Pause and resume bring the splash back at 100, and it then moves on without waiting for
        // the dismissal.
        controller.pause().resume();
        assertOpens(Language_selection.class, runCount(splash));
        ad.callback.onAdDismissedFullScreenContent();
        // The late dismissal does not start a second screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void grantedSplashCountsToHundredThenOpensLanguageSelection() throws Exception {
        // from Android 13 on the write permission is never granted: read alone lets the splash on
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        assertOpens(Language_selection.class, runCount(splash));
        String shown = ((TextView) splash.findViewById(R.id.T_percentage_splash)).getText().toString();
        // The last shown value may be 99 or 100, depending on the timer tick at which the splash
        // moved on.
        assertTrue(shown, Integer.parseInt(shown.replace("%", "")) >= 99);
    }

    @Test
    public void returningUserGoesToMainEvenWithAMalformedAdsSetting() throws Exception {
        grant();
        settings.edit().putBoolean("is_old_user", true).commit();
        // "off" is stored as a string where the splash may expect another type. The returning user
        // still reaches MainActivity.
        app.getSharedPreferences("Data_check", Context.MODE_PRIVATE).edit().putString("ads", "off").commit();
        assertOpens(MainActivity.class, runCount(Robolectric.buildActivity(Activity_Splash.class).setup().get()));
    }

    @Test
    public void withoutPermissionAsksOnceThenSettingsOrRationale() throws Exception {
        // first time: request 225 and stored flag, no count; pause skips the missing timer
        ActivityController<Activity_Splash> first = Robolectric.buildActivity(Activity_Splash.class).setup();
        // The sleep plus idle would let a timer tick if one had been started. A progress of 0
        // shows that the count never began.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ProgressBar) first.get().findViewById(R.id.P_progress_splash)).getProgress());
        assertEquals(225, shadowOf(first.get()).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(first.get()).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(new PermissionStore(app).isPermissionRequested("storage"));
        first.pause().stop().destroy();
        // Robolectric records a permission request as a started activity with this action. There
        // is exactly one, so the request was made once.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(first.get()).getNextStartedActivity().getAction());
        assertNull(shadowOf(first.get()).getNextStartedActivity());

        // asked before, no rationale: toast and app settings page, no new request
        Activity_Splash again = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        // Once the stored flag shows an earlier request and no rationale is due, no new request is
        // made.
        assertNull(shadowOf(again).getLastRequestedPermission());
        Intent settings = shadowOf(again).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertEquals(app.getString(R.string.Activity_splash_Text_T_allow_permission_setting), ShadowToast.getTextOfLatestToast());

        // rationale: dialog whose Allow asks again with 225
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // With a rationale due, the dialog comes first and nothing is started until Allow is
        // pressed.
        Activity_Splash rationale = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(rationale).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(225, shadowOf(rationale).getLastRequestedPermission().requestCode);
    }

    @Test
    public void chosenLanguageIsAppliedAndMainOpensInIt() {
        Language_selection screen = Robolectric.buildActivity(Language_selection.class).setup().get();
        assertHighlighted(screen, 0);
        // Tapping 3 and then 11 leaves only the last tap highlighted.
        tap(language(screen, 3));
        tap(language(screen, 11));
        assertHighlighted(screen, 11);
        screen.findViewById(R.id.B_get_started_language_selection).performClick();
        // Button 11 stores "es". Get started also marks the user as old and finishes this screen.
        assertEquals("es", PreferenceManager.getDefaultSharedPreferences(app).getString(LANGUAGE, null));
        assertTrue(settings.getBoolean("is_old_user", false));
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertOpens(MainActivity.class, next);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // MainActivity built from that intent already uses the stored language.
        assertEquals("es", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void eachLanguageButtonStoresItsCodeAndDeviceStoresNone() {
        // Codes by button index. Index 0 is the device language, which stores no code.
        String[] codes = {null, "en", "ur", "ar", "hi", "te", "ta", "bn", "in", "xh", "zu", "es", "de", "fr"};
        for (int i = 0; i < codes.length; i++) {
            // Both preference files are cleared each round so that no earlier pick or old-user
            // flag carries over.
            PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
            settings.edit().clear().commit();
            Language_selection screen = Robolectric.buildActivity(Language_selection.class).setup().get();
            // A different button is tapped first so the test shows that the last tap decides. For
            // example, round 0 taps 5 then 0 and stores null.
            tap(language(screen, (i + 5) % 14));
            tap(language(screen, i));
            screen.findViewById(R.id.B_get_started_language_selection).performClick();
            assertEquals("button " + i, codes[i], PreferenceManager.getDefaultSharedPreferences(app).getString(LANGUAGE, null));
            assertTrue(settings.getBoolean("is_old_user", false));
            assertOpens(MainActivity.class, shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void shortcutsOpenMainOnTheirTabOnlyWithTheReadPermission() {
        // With no permission granted, the image shortcut goes to the splash.
        shortcut(Receive_Shortcuts_image.class, null);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Write permission alone still routes the shortcut to the splash.
        shortcut(Receive_Shortcuts_video.class, null);
        // from Android 13 on the write permission is never granted: read alone is enough
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shortcut(Receive_Shortcuts_image.class, "0");
        Intent videos = shortcut(Receive_Shortcuts_video.class, "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, videos).setup().get();
        // The video shortcut's tab "1" puts the pager on its second page.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.VP_main)).getCurrentItem());
    }

    @Test
    public void appIsApplicationInterfaceWhoseFlagsPickTheStatusFolder() throws Exception {
        assertTrue(app instanceof Application_interface);
        grant();
        File statuses = new File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp/WhatsApp/Media/.Statuses/");
        // A single empty file in the status folder is enough for the grid to list one item.
        assertTrue(statuses.mkdirs() && new File(statuses, "a.jpg").createNewFile());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = main.findViewById(R.id.RV_whatsapp_status_images_fregment_images);
        assertEquals(1, grid.getAdapter().getItemCount());
    }
}
