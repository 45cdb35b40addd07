/*
 * Robolectric tests of the ad-consent and ad-click logic, each run against a freshly set up Helps
 * activity. answer opens the consent dialog from the help screen, presses one button and checks
 * that the dialog closes with a thank-you toast. The tests then read the Level_of_ad preferences
 * and the consent library's stored status. The click test runs in a fixed order: quick clicks,
 * then config.txt in the public Downloads folder, then the hour-gap rule, because each step starts
 * from the state the one before left.
 */
package com.melrero.status_save_to_gallery;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsHelperTest {

    /**
     * JUnit 4 builds a new test instance for every test method, so each test gets its own Helps
     * activity and reads preferences through it.
     */
    private final Helps helps = Robolectric.buildActivity(Helps.class).setup().get();
    private final SharedPreferences level = helps.getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE);

    /**
     * Opened from the help screen, the dialog must show its positive button. Either answer must
     * close the dialog and toast thank_you.
     */
    private void answer(int button) {
        helps.findViewById(R.id.LL_eu_contest_helps).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(helps.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consentDialogFromHelpStoresNoAndYes() {
        // No must store the non-personalized flag and library status. A later yes must flip both
        // back, so the help screen can change an earlier answer.
        answer(R.id.btn_eu_consent_no);
        assertTrue(level.getBoolean("IS_NON_PERSONALIZED", false));
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(helps).getConsentStatus());
        answer(R.id.btn_eu_consent_yes);
        assertFalse(level.getBoolean("IS_NON_PERSONALIZED", true));
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(helps).getConsentStatus());
    }

    @Test
    public void consentRequestAsksOnlyWhileUnknown() {
        AdsHelper ads = new AdsHelper(helps);
        ads.requestConsentStatus();
        // Idling the main looper runs the work posted by the request before the latest dialog is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Shown by the request rather than from the help screen, the dialog must not be cancelable
        // and must hide its positive button.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNotEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        dialog.dismiss();

        ConsentInformation.getInstance(helps).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        ads.requestConsentStatus();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the status is known, no new dialog may appear, so the latest dialog is still the
        // one dismissed above.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ads.isNonPersonalized());
    }

    @Test
    public void fourQuickAdClicksCloseAdsAndConfigKeepsThemClosed() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        File config = new File(downloads, "config.txt");
        AdsHelper ads = new AdsHelper(helps);
        // Clicks one to three must keep ads on and write no file. The fourth quick click must turn
        // ads off and write "0" to config.txt.
        for (int i = 1; i <= 3; i++) {
            ads.updateClickCount();
            assertTrue("click " + i, ads.isAdsEnabled());
        }
        assertFalse(config.exists());
        ads.updateClickCount();
        assertFalse(ads.isAdsEnabled());
        assertEquals("0", new String(Files.readAllBytes(config.toPath())));

        // config.txt closes ads again once app data is cleared
        level.edit().clear().commit();
        // The cleared preferences hold no ad state, so initialize must take it from the file: "0"
        // keeps ads off, and after the file is rewritten to "1" it turns them on.
        ads.initialize();
        assertFalse(ads.isAdsEnabled());
        level.edit().clear().commit();
        Files.write(config.toPath(), "1".getBytes());
        ads.initialize();
        assertTrue(ads.isAdsEnabled());

        // later clicks: the last four gaps (whole hours) must reach 24 to keep ads on
        long hour = 3600000L;
        // Seeded with four clicks, stored gaps of 10, 10 and 0 hours, and the last click 4 hours
        // and a minute ago. The new click shifts the gaps down and appends 4, giving 10 10 0 4,
        // which sums to 24, so ads stay on.
        level.edit().putInt("clicks", 4).putInt("click_2_hours", 10).putInt("click_3_hours", 10)
                .putInt("click_4_hours", 0).putLong("last_time", System.currentTimeMillis() - 4 * hour - 60000).commit();
        ads.updateClickCount();
        assertTrue(ads.isAdsEnabled());
        assertEquals("10 10 0 4", level.getInt("click_1_hours", -1) + " " + level.getInt("click_2_hours", -1)
                + " " + level.getInt("click_3_hours", -1) + " " + level.getInt("click_4_hours", -1));
        // With the last click 3 hours and a minute ago, the gaps become 10 0 4 3, which sums to
        // 17. That is below 24, so ads must turn off.
        level.edit().putLong("last_time", System.currentTimeMillis() - 3 * hour - 60000).commit();
        ads.updateClickCount();
        assertFalse(ads.isAdsEnabled());
    }
}
