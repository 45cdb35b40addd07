/*
 * Keeps the app's ad state: the EU consent answer, an ads on/off flag and a click-rate check,
 * stored mostly in the "Level_of_ad" preferences, with links and settings read from "Data_check".
 * initialize() asks the consent SDK for an update and then applies the config.txt switch in the
 * public Downloads folder. The consent callback may open the consent dialog, whose buttons record
 * the choice both in the SDK and in IS_NON_PERSONALIZED. updateClickCount() keeps the hours
 * between the last four clicks; if they add up to under 24 it clears "status" and writes "0" to
 * config.txt, which disableAdsFromConfig() reads back on a later initialize().
 */
package com.melrero.status_save_to_gallery;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class AdsHelper {

    /**
     * Every preference, resource, dialog and consent call in this class goes through this one
     * context.
     */
    private Context context;

    AdsHelper(Context context) {
        this.context = context;
    }

    /**
     * Builds a scrolling list of links: the app's own privacy link from "privacy_link", a heading,
     * then one row per ad provider the consent SDK knows. It shows the list in a dialog with a
     * close button and is reached from the consent dialog's learn-more text.
     */
    private void showPrivacyPolicyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        ScrollView scrollView = new ScrollView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The app link and every provider row share this one params object, with margins in
        // pixels, so they line up; the heading uses padding instead.
        params.setMargins(40, 20, 40, 20);

        TextView TV = new TextView(context);
        // With no stored link the href becomes "N/A".
        String links = context.getSharedPreferences("Data_check", Context.MODE_PRIVATE).getString("privacy_link", "N/A");
        String text = "<a href=" + links + ">" + context.getResources().getString(R.string.app_name) + "</a>";
        // Html.fromHtml(String, int) exists only from Android N on, so older versions use the
        // one-argument form. LinkMovementMethod makes the anchor tappable.
        TV.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(text));
        TV.setMovementMethod(LinkMovementMethod.getInstance());
        layout.addView(TV, params);

        TV = new TextView(context);
        TV.setText(R.string.google_partners);
        TV.setPadding(40, 40, 40, 20);
        layout.addView(TV);

        // Adds one linked row per AdProvider returned by getAdProviders().
        for (AdProvider adProvider : ConsentInformation.getInstance(context).getAdProviders()) {
            text = "<a href=" + adProvider.getPrivacyPolicyUrlString() + ">" + adProvider.getName() + "</a>";
            TV = new TextView(context);
            TV.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(text));
            TV.setMovementMethod(LinkMovementMethod.getInstance());
            layout.addView(TV, params);
        }

        scrollView.addView(layout);

        builder.setTitle(R.string.privacy_policy);
        builder.setView(scrollView);
        // A null listener means the button only dismisses the dialog.
        builder.setPositiveButton(R.string.dialog_close, null);
        builder.create().show();
    }

    /**
     * Starts the consent request and applies the config.txt switch. Called before the ads flags
     * are read.
     */
    public void initialize() {
        requestConsentStatus();
        // requestConsentInfoUpdate returns before its listener runs, so config.txt is read without
        // waiting for the consent answer.
        disableAdsFromConfig();
    }

    /**
     * Asks the consent SDK for the user's status. The answer arrives later in the listener below,
     * and every change this method makes depends on that answer.
     */
    public void requestConsentStatus() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        consentInformation.requestConsentInfoUpdate(new String[]{"pub-0000000000000000"}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.i("GDPR", "User's consent status successfully updated: " + consentStatus);
                // Nothing is acted on unless isRequestLocationInEeaOrUnknown() is true. UNKNOWN opens the consent dialog with
                // isCancelable false. NON_PERSONALIZED is mirrored locally. PERSONALIZED leaves
                // the stored flag as it was.
                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                    Log.i("GDPR", "User is from EU");
                    if (consentStatus == ConsentStatus.UNKNOWN) {
                        Log.i("GDPR", "User is from EU and UNKNOWN");

                        Log.i("GDPR", "User is from EU and UNKNOWN and going to show consent dialog");
                        showConsentDialog(false);
                        Log.i("GDPR", "User is from EU and UNKNOWN and consent dialog showed");
                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        Log.i("GDPR", "User is from EU and NON_PERSONALIZED");
                        setNonPersonalized(true);
                    }
                } else {
                    Log.i("GDPR", "User is NOT from EU");
                }
            }
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                Log.i("GDPR", "User's consent status failed to update: " + errorDescription);
            }
        });
    }

    /**
     * Reads false until a NON_PERSONALIZED answer is stored, so a fresh install counts as
     * personalized.
     */
    public boolean isNonPersonalized() {
        SharedPreferences preferences = context.getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE);
        return preferences.getBoolean("IS_NON_PERSONALIZED", false);
    }

    /**
     * "status" defaults to true, so ads stay on until updateClickCount, setAdStatus or
     * disableAdsFromConfig stores false.
     */
    public boolean isAdsEnabled() {
        SharedPreferences preferences = context.getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE);
        return preferences.getBoolean("status", true);
    }

    /**
     * Parses the "ads" string from "Data_check", which defaults to "1". A stored value that is not
     * an integer throws NumberFormatException to the caller.
     */
    public int getAdsSetting() {
        String ad_status = context.getSharedPreferences("Data_check", Context.MODE_PRIVATE).getString("ads", "1");
        return Integer.parseInt(ad_status);
    }

    /**
     * Keeps the click count (capped at 4), the time of the last click and the whole hours between
     * consecutive clicks in click_1_hours to click_4_hours. From the fourth click on, if the gaps
     * add up to under 24 hours, "status" is set false and config.txt gets "0"; otherwise "status"
     * is set true.
     */
    public void updateClickCount() {
        try{
        SharedPreferences prefrences = context.getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;

        int clicks = prefrences.getInt("clicks", 0);
        long last_time = prefrences.getLong("last_time", 0);
        int click_hours1 = prefrences.getInt("click_1_hours", 0);
        int click_hours2 = prefrences.getInt("click_2_hours", 0);
        int click_hours3 = prefrences.getInt("click_3_hours", 0);
        int click_hours4 = prefrences.getInt("click_4_hours", 0);

        // First click: there is no earlier click, so click_1_hours is 0 and only the time is
        // recorded.
        if (clicks == 0) {
            editor = context.getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE).edit();

            editor.putInt("clicks", 1);
            editor.putLong("last_time", System.currentTimeMillis());
            editor.putInt("click_1_hours", 0);
            editor.putBoolean("status", true);
            editor.apply();
        } else if (clicks == 1) {
            editor = context.getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE).edit();
            editor.putInt("clicks", 2);

            long this_time = System.currentTimeMillis();
            editor.putLong("last_time", this_time);
            // The gap is counted in whole hours, truncated: clicks 90 minutes apart store 1, and
            // clicks under an hour apart store 0.
            editor.putInt("click_2_hours", (int) ((this_time - last_time) / Long.parseLong("3600000")));
            editor.putBoolean("status", true);
            editor.apply();
        } else if (clicks == 2) {
            editor = context.getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE).edit();
            editor.putInt("clicks", 3);

            long this_time = System.currentTimeMillis();
            editor.putLong("last_time", this_time);
            editor.putInt("click_3_hours", (int) ((this_time - last_time) / Long.parseLong("3600000")));
            editor.putBoolean("status", true);
            editor.apply();
        } else if (clicks == 3) {
            editor = context.getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE).edit();
            editor.putInt("clicks", 4);

            long this_time = System.currentTimeMillis();
            editor.putLong("last_time", this_time);

            // Example: clicks at 0 h, 2 h, 5 h and 10 h give 0 + 2 + 3 + 5 = 10, which is under
            // 24, so ads are turned off.
            int click_hours_total = click_hours1 + click_hours2 + click_hours3;
            click_hours_total += (int) ((this_time - last_time) / Long.parseLong("3600000"));
            editor.putInt("click_4_hours", (int) ((this_time - last_time) / Long.parseLong("3600000")));

            if (click_hours_total >= 24)
                editor.putBoolean("status", true);
            else {
                editor.putBoolean("status", false);
                // The "0" in config.txt lets a later disableAdsFromConfig() call read it back and
                // clear "status" again.
                writeConfig("0");
            }
            editor.apply();
        } else if (clicks == 4) {
            editor = context.getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE).edit();
            // From here on the count stays at 4, and each new click slides the window of four gaps
            // forward.
            editor.putInt("clicks", 4);

            long this_time = System.currentTimeMillis();
            editor.putLong("last_time", this_time);

            // The oldest gap (click_1_hours) drops out. Example: stored gaps 0, 2, 3 and 5 plus a
            // new gap of 30 give 2 + 3 + 5 + 30 = 40, so "status" goes back to true.
            int click_hours_total = click_hours2 + click_hours3 + click_hours4;
            click_hours_total += (int) ((this_time - last_time) / Long.parseLong("3600000"));

            // The gaps shift down by one so the newest gap lands in click_4_hours.
            editor.putInt("click_1_hours", click_hours2);
            editor.putInt("click_2_hours", click_hours3);
            editor.putInt("click_3_hours", click_hours4);
            editor.putInt("click_4_hours", (int) ((this_time - last_time) / Long.parseLong("3600000")));
            if (click_hours_total >= 24)
                editor.putBoolean("status", true);
            else {
                editor.putBoolean("status", false);
                writeConfig("0");
            }
            editor.apply();
        }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setNonPersonalized(boolean isNonPersonalized) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE).edit();
        editor.putBoolean("IS_NON_PERSONALIZED", isNonPersonalized);
        editor.apply();
    }

    /**
     * Overwrites config.txt in the public Downloads folder with the bytes of value. Any failure,
     * such as missing storage access, is only printed.
     */
    public void writeConfig(String value) {
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File configFile = new File(downloadDir, "config.txt");
        try {
            FileOutputStream outputStream = new FileOutputStream(configFile);
            outputStream.write(value.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setAdStatus(boolean enabled) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE).edit();
        editor.putBoolean("status", enabled);
        editor.apply();
    }

    /**
     * Reads only the first byte of config.txt and sets "status" false when it equals 48. This
     * method only ever turns ads off: an absent file, or an empty one where read() gives -1,
     * leaves the flag as it is.
     */
    public void disableAdsFromConfig() {
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File configFile = new File(downloadDir, "config.txt");
        if (configFile.exists()) {
            try {
                FileInputStream reader = new FileInputStream(configFile);
                int content = reader.read();
                reader.close();
                if (content == 48) {
                    SharedPreferences.Editor editor = context.getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("status", false);
                    editor.apply();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * isCancelable only decides whether setPositiveButton is given R.string.dialog_close. Each answer is stored
     * both in the consent SDK and in IS_NON_PERSONALIZED, so the two agree.
     */
    public void showConsentDialog(boolean isCancelable) {
        Log.i("GDPR", "Body of showMyConsentDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // The view is inflated before create() so the buttons below can be looked up in it after
        // show().
        View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_eu_consent, null);
        builder.setView(dialogView);
        // Back presses and outside taps never close the dialog. The user leaves only through yes,
        // no, or the close button when isCancelable is true.
        builder.setCancelable(false);
        if (isCancelable) builder.setPositiveButton(R.string.dialog_close, null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        Button btnYes = dialogView.findViewById(R.id.btn_eu_consent_yes);
        Button btnNo = dialogView.findViewById(R.id.btn_eu_consent_no);
        btnYes.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each button closes the dialog first, then stores the answer.
                        dialog.cancel();
                        Toast.makeText(context, context.getResources().getString(R.string.thank_you), Toast.LENGTH_SHORT).show();
                        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
                        setNonPersonalized(false);
                        Log.i("GDPR", "Set PERSONALIZED");
                    }
                });

        btnNo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        Toast.makeText(context, context.getResources().getString(R.string.thank_you), Toast.LENGTH_SHORT).show();
                        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        setNonPersonalized(true);
                        Log.i("GDPR", "Set NON_PERSONALIZED");
                    }
                });
        // Learn more opens the privacy dialog on top, and the consent dialog stays open
        // underneath.
        TextView learn_more = dialogView.findViewById(R.id.tv_eu_learn_more);
        learn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPrivacyPolicyDialog();
            }
        });
    }

}
