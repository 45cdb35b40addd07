/*
 * Shows a list of status image files full-screen in a swipeable pager that advances on its own,
 * and offers save, repost, set-as and delete actions from a floating button menu. A Timer task on
 * a background thread posts to the UI thread every 20 ms and counts elapsedTicks up to 300; it
 * pauses while longPressed or menuOpen is set, and the touch listeners, the menu and the adapter's
 * page-change callback clear or set those flags. onCreate reads settings and the path list,
 * onResume starts the timer and moves the pager to currentPosition, and onPause cancels the timer
 * and records the page. Banner and interstitial ads load only when the stored settings allow them
 * and a network is connected; back press shows a loaded interstitial before the activity closes.
 */
package com.melrero.status_save_to_gallery;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FileUtils;

public class whatsapp_image_detail extends AppCompatActivity {

    FloatingActionButton saveButton;
    FloatingActionButton repostButton;
    FloatingActionButton setAsButton;
    FloatingActionButton deleteButton;

    LinearLayout saveLayout;
    LinearLayout repostLayout;
    LinearLayout setAsLayout;
    LinearLayout deleteLayout;

    TextView saveText;
    TextView repostText;
    TextView setAsText;
    TextView deleteText;

    private Animation showFloatingButtonAnim;
    private Animation hideFloatingButtonAnim;
    private Animation showLayout1Anim;
    private Animation showLayout2Anim;
    private Animation showLayout3Anim;
    private Animation showLayout4Anim;
    private Animation hideLayout1Anim;
    private Animation hideLayout2Anim;
    private Animation hideLayout3Anim;
    private Animation hideLayout4Anim;

    ProgressBar progressBar;
    Timer timer;
    private AdView adView;
    private InterstitialAd interstitialAd;
    ViewPager viewPager;
    ImagePagerAdapter pagerAdapter;
    AlertDialog dialog;
    FloatingActionButton floatingButton;

    /**
     * Built at field init with this activity; its initialize() runs in onCreate before any ad
     * request, and the ad code asks it whether to request non-personalized ads and tells it about
     * banner clicks.
     */
    private AdsHelper adManager = new AdsHelper(this);
    /**
     * Last position handled by the adapter's setPrimaryItem(); it starts at -1, so the first position it gets
     * always counts as a page change.
     */
    private int lastPage = -1;

    /**
     * Replaced in onCreate by the list from the intent, and the adapter keeps a reference to that
     * same list, so removing a path here also changes what the adapter counts.
     */
    ArrayList<String> filePaths = new ArrayList<>();
    int currentPosition = 0;
    /**
     * Timer ticks on the current page, from 0 to 300; at one tick per 20 ms a page lasts about 6
     * seconds before advancing.
     */
    private int elapsedTicks = 0;
    /**
     * X coordinate of the last down or up touch on an image, read by the click listener to decide
     * whether to go back or forward.
     */
    int touchX = 0;
    /**
     * When true, delete asks for confirmation in a dialog; the dialog's "don't show again" box
     * stores false under "is_single_delete" in "Settings", which onCreate reads back.
     */
    boolean singleDelete = true;
    boolean longPressed = false;
    /**
     * Set while the action menu is open; the timer task does not count ticks while it is true, so
     * the page doesn't change under the menu.
     */
    boolean menuOpen = false;
    /**
     * From the "Delete_button" setting; when false, opening the menu leaves the delete button and
     * its label hidden.
     */
    boolean deleteButtonVisible = true;
    boolean businessApp = false;

    /**
     * Folder under external storage that saves go into; onCreate replaces it with the part of the
     * stored path after the external storage root.
     */
    String statusFolder = "/Statuses/";
    String bannerAdId = "N/A";
    String interstitialAdId = "N/A";

    // Global ads enable flag
    private boolean adsEnabled = true;

    /**
     * Ads stay enabled only when both the "ads" value in "Data_check" equals 1 and the "status"
     * flag in "Level_of_ad" is true; both default to on. The "ads" value is stored as text and
     * must parse as an integer.
     */
    private void loadAdSettings() {
        SharedPreferences dataCheckPrefs = getSharedPreferences("Data_check", MODE_PRIVATE);
        int procedeValue = Integer.parseInt(dataCheckPrefs.getString("ads", "1"));
        SharedPreferences prefs = getSharedPreferences("Level_of_ad", MODE_PRIVATE);
        boolean status = prefs.getBoolean("status", true);
        adsEnabled = (procedeValue == 1) && status;
    }

    /**
     * Scheduled by onResume at a fixed rate of 20 ms; one instance lives per Timer, and onPause
     * cancels that Timer.
     */
    private class AutoAdvanceTask extends TimerTask {
        @Override
        public void run() {
            // Advances the progress on the UI thread and moves to the next image once it is full.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Below 300 the task counts; at 300 it moves on, so progress goes 0..299,
                    // matching the progress bar's max of 299.
                    if (elapsedTicks < 300) {
                        Log.d("Debug_timer", "whatsapp_image_detai Mytimertask2 if (prrr < 300) and prr=" + elapsedTicks);

                        // A long press on the image or an open menu holds both the bar and the
                        // count where they are.
                        if (!longPressed && !menuOpen) {
                            Log.d("Debug_timer", "whatsapp_image_detai Mytimertask2 else part of long click and prr=" + elapsedTicks);
                            progressBar.setProgress(elapsedTicks);
                            elapsedTicks += 1;
                        } else {
                            Log.d("Debug_timer", "whatsapp_image_detai Mytimertask2 if (is_long_click || is_floating_button_pressed) and prr=" + elapsedTicks);
                        }
                    } else {
                        // On the last page the activity closes instead of wrapping; any failure
                        // while moving also closes it. With 4 pages, page index 3 at tick 300
                        // calls finish().
                        try {
                            // getCount() returns the size of the adapter's path list, or 0 when that list
                            // is null.
                            if (viewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
                                finish();
                            } else {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                                progressBar.setProgress(0);
                                elapsedTicks = 0;
                            }
                        } catch (Throwable th) {
                            finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Called from onResume each time the activity resumes with ads enabled and a connected
     * network, so the banner is requested again after every pause.
     */
    private void loadBannerAd() {
        BaseAdView baseAdViewGroup = adView;
        // The banner starts GONE in onCreate; the failure callback keeps it hidden, one callback
        // makes it visible, and another reports a click to adManager.
        baseAdViewGroup.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                adManager.updateClickCount();
            }

            @Override
            public void onAdClosed() {
            }
        });

        AdRequest adRequest;
        Bundle extras = new Bundle();

        // The "npa" = "1" extra bundle is attached only when adManager reports non-personalized
        // mode; otherwise a plain request is built.
        if (adManager.isNonPersonalized()) {
            extras.putString("npa", "1");
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            adRequest = builder.build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        baseAdViewGroup.loadAd(adRequest);
    }

    /**
     * An IOException from the helper is printed and rethrown, so the caller learns that the copy
     * failed.
     */
    private static void copyFile(File from, File to) throws IOException {
        try {
            FileUtils.copyFile(from, to, false);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner size; for example 1080
     * px at density 2.625 gives 411 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Both branches load into the same callbacks: a loaded ad is kept in interstitialAd and a
     * failure sets it to null, which onBackPressed checks before showing.
     */
    private void loadInterstitialAd() {
        Bundle extras = new Bundle();
        AdRequest adRequest;
        if (adManager.isNonPersonalized()) {
            extras.putString("npa", "1");
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            adRequest = builder.build();
            InterstitialAd.load(this, interstitialAdId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    whatsapp_image_detail.this.interstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    whatsapp_image_detail.this.interstitialAd = ad;
                }
            });
        } else {
            adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, interstitialAdId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    whatsapp_image_detail.this.interstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    whatsapp_image_detail.this.interstitialAd = ad;
                }
            });
        }
    }

    /**
     * Returns true only when an active network exists and reports connected; a null
     * ConnectivityManager throws from requireNonNull.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        Objects.requireNonNull(connectivityManager);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Requires interstitialAd to be non-null; onBackPressed checks that first. One callback closes
     * the activity, one clears the reference, and a show failure does both, so back still leaves
     * the screen.
     */
    private void showInterstitialAd() {
        interstitialAd.show(this);
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                finish();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                interstitialAd = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                finish();
                interstitialAd = null;
            }
        });
    }

    /**
     * Copies the file into external storage root + path + the file's own name, then asks the media
     * scanner to index the new path so gallery apps list it. Both SDK branches do the same copy
     * and differ only in the log text. Exceptions are printed and the result is false, so a failed
     * copy is neither scanned nor reported as saved.
     */
    @SuppressWarnings("deprecation")
    public static boolean saveToGallery(File file, Context context, String path) {
        try {
            String destinationPath = Environment.getExternalStorageDirectory().getAbsolutePath() + path;

            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= Build.VERSION_CODES.O) {
                File dest = new File(destinationPath + file.getName());
                copyFile(file, dest);
                Log.i("CopyFile", sdkVersion + " and body of =>26");
            } else {
                File dest = new File(destinationPath + file.getName());
                copyFile(file, dest);
                Log.i("CopyFile", sdkVersion + " and body of <26");
            }

            // The scanned path is built the same way as the copy target, so the scanner sees the
            // copied file, not the source.
            MediaScannerConnection.scanFile(context,
                    new String[]{destinationPath + file.getName()},
                    null,
                    null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Wires the menu button and the four action buttons; onCreate must have looked up all views
     * and loaded the animations first, since the listeners use those fields.
     */
    public void setupFloatingButtons() {
        // Pressed state gets the first color, and the empty state set matches every other state,
        // so order matters: the pressed entry must come first.
        ColorStateList colorStateList = new ColorStateList(new int[][]{
                {android.R.attr.state_pressed},
                {}
        }, new int[]{
                Color.parseColor("#4FC3F7"),
                Color.parseColor("#00796B")
        });

        floatingButton.setBackgroundTintList(colorStateList);
        saveButton.setBackgroundTintList(colorStateList);
        repostButton.setBackgroundTintList(colorStateList);
        setAsButton.setBackgroundTintList(colorStateList);
        deleteButton.setBackgroundTintList(colorStateList);

        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save button's visibility stands for the whole menu's state: visible means
                // open, so this click closes it and clears menuOpen, letting the timer resume.
                if (saveButton.getVisibility() == View.VISIBLE) {
                    menuOpen = false;
                    saveLayout.startAnimation(hideLayout1Anim);
                    repostLayout.startAnimation(hideLayout2Anim);
                    setAsLayout.startAnimation(hideLayout3Anim);
                    deleteLayout.startAnimation(hideLayout4Anim);
                    floatingButton.startAnimation(hideFloatingButtonAnim);
                    saveButton.setVisibility(View.GONE);
                    repostButton.setVisibility(View.GONE);
                    setAsButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    saveText.setVisibility(View.GONE);
                    repostText.setVisibility(View.GONE);
                    setAsText.setVisibility(View.GONE);
                    deleteText.setVisibility(View.GONE);
                } else {
                    menuOpen = true;
                    saveButton.setVisibility(View.VISIBLE);
                    repostButton.setVisibility(View.VISIBLE);
                    setAsButton.setVisibility(View.VISIBLE);
                    saveText.setVisibility(View.VISIBLE);
                    repostText.setVisibility(View.VISIBLE);
                    setAsText.setVisibility(View.VISIBLE);

                    // Delete stays hidden when the "Delete_button" setting is off; its show
                    // animation is skipped too.
                    if (deleteButtonVisible) {
                        deleteButton.setVisibility(View.VISIBLE);
                        deleteText.setVisibility(View.VISIBLE);
                        deleteLayout.startAnimation(showLayout4Anim);
                    }

                    saveLayout.startAnimation(showLayout1Anim);
                    repostLayout.startAnimation(showLayout2Anim);
                    setAsLayout.startAnimation(showLayout3Anim);
                    floatingButton.startAnimation(showFloatingButtonAnim);
                }
            }
        });

        // Saves the page shown now, not currentPosition, into statusFolder, then closes the menu.
        // The toast appears only when the copy succeeded.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(filePaths.get(viewPager.getCurrentItem()));
                if (saveToGallery(file, whatsapp_image_detail.this, statusFolder)) {
                    Toast.makeText(
                            whatsapp_image_detail.this,
                            getResources().getString(R.string.Fragment_images_Text_T_message_image_save),
                            Toast.LENGTH_SHORT).show();
                }
                menuOpen = false;
                saveLayout.startAnimation(hideLayout1Anim);
                repostLayout.startAnimation(hideLayout2Anim);
                setAsLayout.startAnimation(hideLayout3Anim);
                deleteLayout.startAnimation(hideLayout4Anim);
                floatingButton.startAnimation(hideFloatingButtonAnim);
                saveButton.setVisibility(View.GONE);
                repostButton.setVisibility(View.GONE);
                setAsButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                saveText.setVisibility(View.GONE);
                repostText.setVisibility(View.GONE);
                setAsText.setVisibility(View.GONE);
                deleteText.setVisibility(View.GONE);
            }
        });

        // Sends the current image with ACTION_SEND to one fixed package chosen by businessApp; if
        // that app is not installed, startActivity throws ActivityNotFoundException, a toast says
        // so and menuOpen is cleared, since no pause and resume follow to clear it.
        repostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPosition = viewPager.getCurrentItem();
                File file = new File(filePaths.get(viewPager.getCurrentItem()));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uriForFile = FileProvider.getUriForFile(
                            whatsapp_image_detail.this,
                            getPackageName() + ".provider",
                            file);
                    try {
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("image/*");
                        if (!businessApp) {
                            intent.setPackage("com.whatsapp");
                        } else {
                            intent.setPackage("com.whatsapp.w4b");
                        }
                        intent.putExtra("android.intent.extra.STREAM", uriForFile);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(
                                whatsapp_image_detail.this,
                                getResources().getString(R.string.Fragment_images_videos_saved_Text_T_error_app_not_found),
                                Toast.LENGTH_SHORT).show();
                        menuOpen = false;
                    }
                } else {
                    Uri fileUri = Uri.parse("file://" + file.getAbsolutePath());
                    try {
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("image/*");
                        if (!businessApp) {
                            intent.setPackage("com.whatsapp");
                        } else {
                            intent.setPackage("com.whatsapp.w4b");
                        }
                        intent.putExtra("android.intent.extra.STREAM", fileUri);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(
                                whatsapp_image_detail.this,
                                getResources().getString(R.string.Fragment_images_videos_saved_Text_T_error_app_not_found),
                                Toast.LENGTH_SHORT).show();
                        menuOpen = false;
                    }
                }

                saveLayout.startAnimation(hideLayout1Anim);
                repostLayout.startAnimation(hideLayout2Anim);
                setAsLayout.startAnimation(hideLayout3Anim);
                deleteLayout.startAnimation(hideLayout4Anim);
                floatingButton.startAnimation(hideFloatingButtonAnim);
                saveButton.setVisibility(View.GONE);
                repostButton.setVisibility(View.GONE);
                setAsButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                saveText.setVisibility(View.GONE);
                repostText.setVisibility(View.GONE);
                setAsText.setVisibility(View.GONE);
                deleteText.setVisibility(View.GONE);
            }
        });

        // Offers the image through ACTION_ATTACH_DATA in a chooser, so the user picks which app
        // uses it as wallpaper, contact photo and so on; any exception is printed and the menu
        // still closes.
        setAsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPosition = viewPager.getCurrentItem();
                File file = new File(filePaths.get(viewPager.getCurrentItem()));
                int sdkVersion = Build.VERSION.SDK_INT;

                try {
                    Intent intent;
                    if (sdkVersion >= Build.VERSION_CODES.N) {
                        Uri uriForFile = FileProvider.getUriForFile(
                                whatsapp_image_detail.this,
                                getPackageName() + ".provider",
                                file);
                        intent = new Intent("android.intent.action.ATTACH_DATA");
                        intent.setDataAndType(uriForFile, "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra("mimeType", "image/*");
                        startActivity(Intent.createChooser(intent, " : "));
                    } else {
                        Uri fileUri = Uri.parse("file://" + file.getAbsolutePath());
                        intent = new Intent("android.intent.action.ATTACH_DATA");
                        intent.setDataAndType(fileUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        startActivity(Intent.createChooser(intent, " : "));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                saveLayout.startAnimation(hideLayout1Anim);
                repostLayout.startAnimation(hideLayout2Anim);
                setAsLayout.startAnimation(hideLayout3Anim);
                deleteLayout.startAnimation(hideLayout4Anim);
                floatingButton.startAnimation(hideFloatingButtonAnim);
                saveButton.setVisibility(View.GONE);
                repostButton.setVisibility(View.GONE);
                setAsButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                saveText.setVisibility(View.GONE);
                repostText.setVisibility(View.GONE);
                setAsText.setVisibility(View.GONE);
                deleteText.setVisibility(View.GONE);
            }
        });

        // menuOpen is not cleared here, so the timer stays paused while the confirmation dialog is
        // open; the dialog's cancel and delete buttons clear it, and so does cancelling the
        // dialog with back or a tap outside it.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog appears only while singleDelete is true; after the user ticks "don't
                // show again" deletes happen at once.
                if (singleDelete) {
                    showDeleteDialog();
                } else {
                    deleteCurrentFile();
                }

                saveLayout.startAnimation(hideLayout1Anim);
                repostLayout.startAnimation(hideLayout2Anim);
                setAsLayout.startAnimation(hideLayout3Anim);
                deleteLayout.startAnimation(hideLayout4Anim);
                floatingButton.startAnimation(hideFloatingButtonAnim);
                saveButton.setVisibility(View.GONE);
                repostButton.setVisibility(View.GONE);
                setAsButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                saveText.setVisibility(View.GONE);
                repostText.setVisibility(View.GONE);
                setAsText.setVisibility(View.GONE);
                deleteText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Wraps the base context with the stored locale before the activity uses it, so the layouts
     * and strings load in the chosen language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyPersistedLocale(newBase));
    }

    /**
     * Builds the custom confirmation dialog. The button listeners use the dialog field, which is
     * assigned further down; that works because they can only run after show().
     */
    public void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.alert_delete, null);
        final Button confirmDeleteButton = dialogLayout.findViewById(R.id.B_dalete_alert_delete);
        Button cancelButton = dialogLayout.findViewById(R.id.B_cancel_alert_delete);
        TextView messageTextView = dialogLayout.findViewById(R.id.T_message_alert_delete);
        final CheckBox dontShowAgainCheckBox = dialogLayout.findViewById(R.id.CHECK_dont_show_alert_delete);

        messageTextView.setText(getResources().getString(R.string.Alert_delete_Text_T_message));

        // Cancel closes the dialog and clears menuOpen so the timer resumes without deleting
        // anything.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                menuOpen = false;
            }
        });

        confirmDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ticking the box turns off confirmation both in "Settings" and for the rest of
                // this activity.
                if (dontShowAgainCheckBox.isChecked()) {
                    try {
                        SharedPreferences sharedPreferences = getSharedPreferences("Settings", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();

                        editor.putBoolean("is_single_delete", false);
                        editor.apply();
                        singleDelete = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                deleteCurrentFile();
                dialog.cancel();
            }
        });

        // The dialog is kept in the field because the button listeners above cancel it through
        // that field.
        builder.setView(dialogLayout);
        builder.setCancelable(true);
        // Back or a tap outside cancels the dialog; the timer resumes as after Cancel.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                menuOpen = false;
            }
        });
        dialog = builder.create();

        // Transparent window so the custom layout's own background shows.
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window dialogWin = dialog.getWindow();
            Objects.requireNonNull(dialogWin);
            dialogWin.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        dialog.show();
    }

    /**
     * Deletes the file for the current page and updates the list. Called directly or from the
     * dialog; it always clears menuOpen at the end, even when the file is missing.
     */
    public void deleteCurrentFile() {
        // This local shadows the field of the same name; the field is set explicitly with
        // this.currentPosition below.
        int currentPosition = viewPager.getCurrentItem();
        File file = new File(filePaths.get(currentPosition));

        // A missing file, or one that cannot be deleted, skips the toast and the list change
        // entirely.
        if (file.delete()) {
            try {
                // Rescanning the deleted path lets the media store drop its entry for it.
                MediaScannerConnection.scanFile(
                        this,
                        new String[]{file.getPath()},
                        null,
                        null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Toast.makeText(
                    this,
                    getResources().getString(R.string.Fragment_images_Text_T_message_image_delete),
                    Toast.LENGTH_SHORT).show();

            // Deleting on the last page closes the activity. Otherwise the path is removed and the
            // same index now holds the next image: with 5 paths, deleting index 2 leaves 4 and
            // index 2 shows the old index 3.
            if (currentPosition == pagerAdapter.getCount() - 1) {
                finish();
            } else {
                // Removing from filePaths also changes the adapter's list, since both refer to the
                // same ArrayList.
                filePaths.remove(currentPosition);
                this.currentPosition = currentPosition;
                pagerAdapter.notifyDataSetChanged();
                // The activity is rebuilt; onSaveInstanceState stores currentPosition and onCreate
                // reads it back, so the pager reopens at the same index.
                recreate();
            }
        }

        menuOpen = false;
    }

    @Override
    public void onBackPressed() {
        // Leaves at once when no interstitial has loaded or ads are disabled; otherwise the ad's
        // callbacks close the activity.
        if (interstitialAd == null || !adsEnabled) {
            finish();
            return;
        }

        showInterstitialAd();
    }

    /**
     * Order matters: views and animations before the button setup, ad unit IDs before the AdView
     * gets its ID, ad settings before the interstitial check, and the path list before the
     * adapter. The pager is only moved to currentPosition later in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_whatsapp_image_detail);

        // Every view used by the listeners is looked up here; setupFloatingButtons runs only after
        // these fields are filled.
        floatingButton = findViewById(R.id.floating_button_whatsapp_image_detail);
        saveButton = findViewById(R.id.floating_button_save_whatsapp_image_detail);
        repostButton = findViewById(R.id.floating_button_repost_whatsapp_image_detail);
        setAsButton = findViewById(R.id.floating_button_set_as_whatsapp_image_detail);
        deleteButton = findViewById(R.id.floating_button_delete_whatsapp_image_detail);
        saveText = findViewById(R.id.T_save_whatsapp_image_detail);
        repostText = findViewById(R.id.T_repost_whatsapp_image_detail);
        setAsText = findViewById(R.id.T_set_as_whatsapp_image_detail);
        deleteText = findViewById(R.id.T_delete_whatsapp_image_detail);
        saveLayout = findViewById(R.id.LL_save_whatsapp_image_detail);
        repostLayout = findViewById(R.id.LL_repost_whatsapp_image_detail);
        setAsLayout = findViewById(R.id.LL_set_as_whatsapp_image_detail);
        deleteLayout = findViewById(R.id.LL_delete_whatsapp_image_detail);

        showFloatingButtonAnim = AnimationUtils.loadAnimation(this, R.anim.show_floating_button);
        hideFloatingButtonAnim = AnimationUtils.loadAnimation(this, R.anim.hide_floating_button);
        showLayout1Anim = AnimationUtils.loadAnimation(this, R.anim.show_floating_layout_1);
        showLayout2Anim = AnimationUtils.loadAnimation(this, R.anim.show_floating_layout_2);
        showLayout3Anim = AnimationUtils.loadAnimation(this, R.anim.show_floating_layout_3);
        showLayout4Anim = AnimationUtils.loadAnimation(this, R.anim.show_floating_layout_4);
        hideLayout1Anim = AnimationUtils.loadAnimation(this, R.anim.hide_floating_layout_1);
        hideLayout2Anim = AnimationUtils.loadAnimation(this, R.anim.hide_floating_layout_2);
        hideLayout3Anim = AnimationUtils.loadAnimation(this, R.anim.hide_floating_layout_3);
        hideLayout4Anim = AnimationUtils.loadAnimation(this, R.anim.hide_floating_layout_4);

        setupFloatingButtons();

        // Ad unit IDs default to "N/A" when no value is stored.
        try {
            SharedPreferences dataCheckPrefs = getSharedPreferences("Data_check", MODE_PRIVATE);
            dataCheckPrefs.getString("ap_id", "N/A");  // read but not used
            bannerAdId = dataCheckPrefs.getString("banner_id", "N/A");
            interstitialAdId = dataCheckPrefs.getString("interstitial_id", "N/A");
        } catch (Exception e) {
            e.printStackTrace();
        }

        adManager.initialize();

        try {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            // The AdView is added hidden; the banner listener makes it visible once an ad arrives.
            // If this block throws, adView may stay null, which onPause, onDestroy and onResume
            // check.
            LinearLayout adContainer = findViewById(R.id.LL_Banner_ad_whatsapp_image_detail);
            adView = new AdView(this);
            adView.setAdUnitId(bannerAdId);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 4, 0, 4);
            adContainer.addView(adView, layoutParams);
            adView.setAdSize(getAdSize());
            adView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadAdSettings();

        // The interstitial is requested once per onCreate and only when ads are enabled and a
        // network is connected.
        if (isNetworkAvailable() && adsEnabled) {
            loadInterstitialAd();
        }

        try {
            // Decides which package repost targets.
            businessApp = getSharedPreferences("Temp_data", MODE_PRIVATE).getBoolean("is_business_activate", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String pathString = null;
        try {
            SharedPreferences settingsPrefs = getSharedPreferences("Settings", MODE_PRIVATE);
            // All three settings keep their defaults when the read fails.
            deleteButtonVisible = settingsPrefs.getBoolean("Delete_button", true);
            singleDelete = settingsPrefs.getBoolean("is_single_delete", true);
            pathString = settingsPrefs.getString("path", "/storage/emulated/0/Statuses");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Folder relative to external storage; keeps the default when the path has no such part.
        try {
            // Example: path "/storage/emulated/0/Statuses" split on "/storage/emulated/0" gives
            // ["", "/Statuses"], so statusFolder becomes "/Statuses/". A path without that root
            // gives one part, the index throws, and the default folder stays.
            String[] pathParts = pathString != null
                    ? pathString.split(Environment.getExternalStorageDirectory().getAbsolutePath())
                    : new String[0];
            statusFolder = pathParts[1] + "/";
        } catch (Exception e) {
            e.printStackTrace();
        }

        progressBar = findViewById(R.id.P_progress_whatsapp_image_detail);
        // Max 299 lines up with the timer's last counted tick, so the bar is full just before the
        // page advances.
        progressBar.setMax(299);
        viewPager = findViewById(R.id.ViewPager_whatsapp_images);
        Intent intent = getIntent();
        // The list comes from the "stock_list" extra; the adapter below treats a null list as zero
        // pages.
        filePaths = intent.getStringArrayListExtra("stock_list");

        // Any failure building the pager closes the activity.
        try {
            pagerAdapter = new ImagePagerAdapter(
                    whatsapp_image_detail.this,
                    filePaths);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setPageTransformer(true, new ImageSwipeTransformer());
        } catch (Exception e) {
            finish();
        }

        // After recreate() or a rotation the saved index wins; on first start the "position" extra
        // is required as a numeric string, and a missing one throws from requireNonNull.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("POSITION_ON_ROTATION");
        } else {
            String positionStr = intent.getStringExtra("position");
            Objects.requireNonNull(positionStr);
            currentPosition = Integer.parseInt(positionStr);
        }

        Log.d("Debug_timer", "whatsapp_image_detai Oncreate called and prr=" + elapsedTicks);
    }

    /**
     * adView is null when the banner setup in onCreate failed before creating it.
     */
    @Override
    public void onDestroy() {
        BaseAdView baseAdView = adView;
        if (baseAdView != null) {
            baseAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The Timer is cancelled on every pause; a cancelled java.util.Timer can't take new tasks, so
     * onResume creates a new one.
     */
    @Override
    protected void onPause() {
        timer.cancel();
        BaseAdView baseAdView = adView;
        if (baseAdView != null) {
            baseAdView.pause();
        }
        Log.d("Debug_timer", "whatsapp_image_detai onPause called and prr=" + elapsedTicks);
        // Saving the pager's page here lets onResume and onSaveInstanceState return to it.
        currentPosition = viewPager.getCurrentItem();
        super.onPause();
    }

    /**
     * Starts a fresh Timer with no delay and a 20 ms period, then handles the banner and moves the
     * pager to currentPosition. A failure to start the timer closes the activity.
     */
    @Override
    protected void onResume() {
        Log.d("Debug_timer", "whatsapp_image_detai onResume called and prr=" + elapsedTicks);

        try {
            timer = new Timer();
            timer.scheduleAtFixedRate(new AutoAdvanceTask(), 0L, 20L);
        } catch (Exception e) {
            Log.d("Debug_timer", "whatsapp_image_detai onResume Exception while starting timer1 on OnResume");
            Log.d("Debug_timer", "Exception e=" + e);
            Log.d("Debug_timer", "Exception e.getMessage()=" + e.getMessage());
            Log.d("Debug_timer", "Exception e.getCause()=" + e.getCause());
            e.printStackTrace();
            finish();
        }

        // With ads enabled a banner loads only when a network is connected; with ads disabled the
        // existing AdView, if any, is handled instead. An ad error is shown as a toast and does
        // not close the screen.
        try {
            if (adsEnabled) {
                if (isNetworkAvailable()) {
                    loadBannerAd();
                }
            } else {
                BaseAdView baseAdView = adView;
                if (baseAdView != null) {
                    baseAdView.destroy();
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // This is where the index from onCreate or onPause takes effect; menuOpen is cleared so
        // the timer counts again.
        viewPager.setCurrentItem(currentPosition);
        menuOpen = false;
        super.onResume();
    }

    /**
     * Stores currentPosition under "POSITION_ON_ROTATION", the key onCreate reads when the state
     * bundle is present.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putInt("POSITION_ON_ROTATION", currentPosition);
        Log.d("Debug_timer", "whatsapp_image_detai onSaveInstanceState called and prr=" + elapsedTicks);
        super.onSaveInstanceState(bundle);
    }

    /**
     * Builds one page per path; its touch, click and long-click listeners drive manual navigation
     * and the pause flags that the timer reads.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private Context context;

        private LayoutInflater inflater;

        /**
         * The same list object as the activity's filePaths.
         */
        ArrayList<String> pagePaths;

        ImagePagerAdapter(Context context, ArrayList<String> paths) {
            this.context = context;
            pagePaths = paths;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public int getCount() {
            ArrayList<String> arrayList = pagePaths;
            return arrayList != null ? arrayList.size() : 0;
        }

        /**
         * Inflates the page, loads the image with Glide, and attaches the listeners; a loading
         * exception closes the activity. The view is added to the container and also returned as
         * the page key, which isViewFromObject compares by identity.
         */
        @Override
        @SuppressLint({"ClickableViewAccessibility"})
        public Object instantiateItem(ViewGroup container, final int position) {
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            Objects.requireNonNull(inflater);
            View itemView = inflater.inflate(
                    R.layout.swape_image_item_whatsapp_image_detail, container, false);

            ImageView imageView = itemView.findViewById(R.id.image_swape_image_item);
            int height = imageView.getHeight();
            com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .override(imageView.getWidth(), height).fitCenter();

            try {
                Glide.with(whatsapp_image_detail.this)
                        .asBitmap()
                        .apply(requestOptions)
                        .load(pagePaths.get(position))
                        .transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade())
                        .into(imageView);
            } catch (Exception e) {
                Log.e("Errors", "Error while loading image ");
                finish();
            }

            // Returns false in every case, so the click and long-click listeners still fire after
            // this one.
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Masking with 255 keeps only the action code: 0 is ACTION_DOWN, 1 is
                    // ACTION_UP and 3 is ACTION_CANCEL; other actions return at once.
                    int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;

                    // On up or cancel after a long press, the bar is shown again and longPressed
                    // cleared, so the timer resumes counting from where it stopped.
                    if (action != MotionEvent.ACTION_DOWN) {
                        if (action == MotionEvent.ACTION_UP) {
                            touchX = (int) motionEvent.getX();
                            if (longPressed) {
                                progressBar.setVisibility(View.VISIBLE);
                                longPressed = false;
                            }
                        } else if (action != MotionEvent.ACTION_CANCEL) {
                            return false;
                        } else {
                            if (longPressed) {
                                progressBar.setVisibility(View.VISIBLE);
                                longPressed = false;
                            }
                        }
                    } else {
                        touchX = (int) motionEvent.getX();
                    }
                    return false;
                }
            });

            // Taps on the left half go back and on the right half go forward. With a 1000 px wide
            // view, touchX 300 goes back and 700 goes forward; exactly 500 does nothing.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On the first page a left tap returns without moving and without resetting
                    // the timer.
                    if (touchX < view.getWidth() / 2) {
                        if (viewPager.getCurrentItem() == 0) {
                            return;
                        }
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    } else if (touchX > view.getWidth() / 2) {
                        // A right tap on the last page closes the activity, the same end the timer
                        // reaches.
                        if (viewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
                            finish();
                            return;
                        }
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    } else {
                        return;
                    }

                    // Only a real page move reaches here, and it restarts the timer for the new
                    // page.
                    progressBar.setProgress(0);
                    elapsedTicks = 0;
                }
            });

            // Returning true consumes the long press so no click follows; the flag pauses the
            // timer until the finger lifts.
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longPressed = true;
                    return true;
                }
            });

            container.addView(itemView);
            return itemView;
        }

        /**
         * The cast means each page's root view must be a LinearLayout.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }

        /**
         * Runs for a position on each call, but acts only when that position differs from
         * lastPage: it restarts the tick count, clears a stale long press and closes an open menu,
         * so each new page starts its full 300 ticks.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (lastPage != position) {
                lastPage = position;
                elapsedTicks = 0;
                longPressed = false;

                // The closing steps match the menu button's close branch, including clearing
                // menuOpen so the timer counts again.
                if (menuOpen) {
                    menuOpen = false;
                    saveLayout.startAnimation(hideLayout1Anim);
                    repostLayout.startAnimation(hideLayout2Anim);
                    setAsLayout.startAnimation(hideLayout3Anim);
                    deleteLayout.startAnimation(hideLayout4Anim);
                    floatingButton.startAnimation(hideFloatingButtonAnim);
                    saveButton.setVisibility(View.GONE);
                    repostButton.setVisibility(View.GONE);
                    setAsButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    saveText.setVisibility(View.GONE);
                    repostText.setVisibility(View.GONE);
                    setAsText.setVisibility(View.GONE);
                    deleteText.setVisibility(View.GONE);
                }
            }
        }
    }
}
