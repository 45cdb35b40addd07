/*
 * Robolectric tests of the help screens: the Helps rows, the FAQ topic dialogs with their GIF
 * previews, and the privacy-policy link that Helps and about_us both offer. Started activities are
 * read back from the shadow of the activity that launched them, dialogs from ShadowDialog's latest
 * dialog, and toasts from ShadowToast. Each test builds its own activities, and the privacy test
 * shares one application context for preferences and package lookups.
 */
package com.melrero.status_save_to_gallery;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void helpsOpensFaqsFeedbackAndConsent() {
        Helps helps = Robolectric.buildActivity(Helps.class).setup().get();

        helps.findViewById(R.id.LL_faq_helps).performClick();
        // getNextStartedActivity takes the next recorded start off the queue, so the checks must
        // follow the click order.
        assertEquals(FAQs.class.getName(), shadowOf(helps).getNextStartedActivity().getComponent().getClassName());

        helps.findViewById(R.id.LL_feedback_helps).performClick();
        // The feedback row must start a chooser that wraps a SENDTO intent with a mailto Uri and
        // the feedback_subject string as its subject.
        Intent chooser = shadowOf(helps).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(helps.getString(R.string.feedback_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The consent row must show a dialog that holds both answer buttons.
        helps.findViewById(R.id.LL_eu_contest_helps).performClick();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertNotNull(consent.findViewById(R.id.btn_eu_consent_yes));
        assertNotNull(consent.findViewById(R.id.btn_eu_consent_no));
    }

    @Test
    public void faqTopicsShowTheirDialogs() {
        FAQs faqs = Robolectric.buildActivity(FAQs.class).setup().get();
        // The rows are listed in topic order, so row i must show the strings numbered i + 1.
        int[] rows = {R.id.LL_how_to_save_faqs, R.id.LL_where_save_faqs, R.id.LL_what_is_enable_delete_option_faqs,
                R.id.LL_what_show_saved_statuses_separate_faqs, R.id.LL_how_to_save_all_faqs,
                R.id.LL_what_happen_if_delete_faqs, R.id.LL_multiple_delete_or_save_faqs};
        for (int i = 0; i < rows.length; i++) {
            faqs.findViewById(rows[i]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            for (String part : new String[]{"heading", "detail"}) {
                // The string id is looked up by name. For the third row, i is 2, so the names are
                // Topic_Help_faqs_heading_3 and Topic_Help_faqs_detail_3.
                int id = faqs.getResources().getIdentifier("Topic_Help_faqs_" + part + "_" + (i + 1), "string", faqs.getPackageName());
                assertEquals(faqs.getString(id), ((TextView) dialog.findViewById(part.equals("heading") ? R.id.T_title_faqs : R.id.T_message_faqs)).getText().toString());
            }
            // GifImageView always sets its resource as the plain drawable, so a non-null drawable
            // shows that a preview was given, whether or not it decodes as a Movie.
            assertNotNull(((GifImageView) dialog.findViewById(R.id.gifimageview_gif_faqs)).getDrawable());
            // Each topic dialog must close on its okay text before the next row is clicked, so the
            // latest dialog always belongs to the current row.
            dialog.findViewById(R.id.T_okay_faqs).performClick();
            assertFalse(dialog.isShowing());
        }

        // The common-icons row opens a separate dialog with five previews and its own okay button.
        faqs.findViewById(R.id.LL_common_icons_faqs).performClick();
        Dialog icons = ShadowDialog.getLatestDialog();
        for (int gif : new int[]{R.id.gifimageview_save_how_to_use, R.id.gifimageview_repost_how_to_use,
                R.id.gifimageview_setas_how_to_use, R.id.gifimageview_delete_how_to_use, R.id.gifimageview_share_how_to_use}) {
            assertNotNull(((GifImageView) icons.findViewById(gif)).getDrawable());
        }
        icons.findViewById(R.id.T_okay_how_to_use).performClick();
        assertFalse(icons.isShowing());
    }

    @Test
    public void privacyLinkToastsWhenNoneAndOpensWhenStored() {
        Activity helps = Robolectric.buildActivity(Helps.class).setup().get();
        Activity about = Robolectric.buildActivity(about_us.class).setup().get();
        String link = "https://example.com/privacy";
        // The first pass runs with no stored link, the second with a link stored in Data_check and
        // an activity registered to view it. Both screens are checked in each pass.
        for (boolean stored : new boolean[]{false, true}) {
            if (stored) {
                app.getSharedPreferences("Data_check", Context.MODE_PRIVATE).edit().putString("privacy_link", link).commit();
                // A resolve entry is added for a VIEW intent on exactly this link, so the screens
                // find an activity that can open it.
                ResolveInfo browser = new ResolveInfo();
                browser.activityInfo = new ActivityInfo();
                browser.activityInfo.packageName = "com.example.browser";
                browser.activityInfo.name = "Browse";
                shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
            }
            for (Activity screen : new Activity[]{helps, about}) {
                // Toasts are reset for each screen so that a toast left by the first screen cannot
                // pass the second screen's check.
                ShadowToast.reset();
                screen.findViewById(screen == helps ? R.id.LL_privacy_policy_helps : R.id.T_privacy_policy_about_us).performClick();
                Intent view = shadowOf(screen).getNextStartedActivity();
                // Without a link, nothing may start and the error toast must show. With a link,
                // the started intent must carry it and no toast may appear.
                assertEquals(stored ? link : null, view == null ? null : view.getDataString());
                assertEquals(stored ? null : app.getString(R.string.message_error_open_privacy_link), ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
