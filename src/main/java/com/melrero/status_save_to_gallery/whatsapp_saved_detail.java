/*
 * Shows saved images and videos, passed in the launching intent as parallel path and type lists,
 * in a pager that advances by itself. A timer ticking every 20 ms fills the progress bar while
 * neither paused nor touching is set, then turns the page, or closes the screen after the last
 * page. MediaPagerAdapter builds the pages with tap, long-press and release handling, and its
 * setPrimaryItem sets each page's tick count and starts videos. A floating menu pauses playback
 * and offers share, repost, set-as and delete. onResume creates the timer that onPause cancels;
 * banner ads load on resume and a loaded interstitial shows on back.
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
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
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
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class whatsapp_saved_detail extends AppCompatActivity {
    /**
     * The main button opens and closes the four action buttons; its click decides whether the menu
     * is open by checking whether the share button is visible.
     */
    FloatingActionButton mainFab, shareFab, setAsFab, repostFab, deleteFab;
    TextView shareLabel, setAsLabel, repostLabel, deleteLabel;
    LinearLayout shareLayout, setAsLayout, repostLayout, deleteLayout;
    /**
     * instantiateItem tags each page view with its Integer index, and the menu, the dialog and the
     * lifecycle code use findViewWithTag on this pager to reach a page's VideoView.
     */
    ViewPager viewPager;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Counts ad clicks and decides whether ads are non-personalized; its initialize() is called
     * from onCreate.
     */
    private AdsHelper adManager = new AdsHelper(this);
    /**
     * Holds the same two list objects as mediaPaths and mediaTypes, so removals in
     * deleteCurrentFile change its count.
     */
    MediaPagerAdapter adapter;
    /**
     * Replaced in onCreate by the intent's "stock_list"; the path at index i pairs with the type
     * at index i of mediaTypes.
     */
    ArrayList<String> mediaPaths = new ArrayList<>();
    /**
     * Filled from "stock_type". Type 1 is handled as an image and most paths treat any other value
     * as a video; share alone tests for 2 and sends every other value as an image.
     */
    ArrayList<Integer> mediaTypes = new ArrayList<>();
    ProgressBar progressBar;
    /**
     * onResume creates a new Timer each time, because onPause cancels the previous one and a
     * cancelled java.util.Timer cannot schedule again.
     */
    Timer progressTimer;
    /**
     * Number of 20 ms ticks a page lasts. It is 100 until setPrimaryItem sets 300 for an image
     * (300 × 20 ms = 6 s) or a count based on the duration for a video.
     */
    int progressMax = 100;
    /**
     * Show and hide animations numbered 1 to 4 pair with the share, repost, set-as and delete
     * layouts in that order; the FAB pair animates the main button.
     */
    private Animation fabShowAnim, fabHideAnim, layoutShowAnim1, layoutShowAnim2, layoutShowAnim3, layoutShowAnim4, layoutHideAnim1, layoutHideAnim2, layoutHideAnim3, layoutHideAnim4;
    /**
     * Path of the video that setPrimaryItem started last; every resume loads it into the current
     * VideoView again before seeking.
     */
    String videoPath = "";
    /**
     * Milliseconds into the video at the moment the menu or a long press paused it; each resume
     * seeks back to this point.
     */
    int savedVideoPosition;
    /**
     * Index that setPrimaryItem last acted on. Setting it to -1 makes the next call act on any
     * page, which onPause uses so a video starts again after resume.
     */
    private int playingPosition = -1;
    /**
     * Index of the last video page started, or -1; setPrimaryItem uses it to find and pause that
     * video when the page changes.
     */
    private int playingVideoPosition = -1;
    /**
     * X of the last ACTION_DOWN or ACTION_UP on a page; a tap compares it with half the page width
     * to choose the previous or the next page.
     */
    int touchX = 0;
    /**
     * Ticks counted on the current page; once it reaches progressMax, the timer turns the page.
     */
    private int progress = 0;
    /**
     * Set by a long press and cleared on release; while it is set the timer counts no ticks.
     */
    boolean touching = false;
    /**
     * Set while the menu is open, while the delete dialog is waiting or after onPause; while it is
     * set the timer counts no ticks.
     */
    boolean paused = false;
    /**
     * Read from the "Delete_button" setting; when false, the menu opens without the delete button
     * and its label.
     */
    boolean deleteButtonVisible = true;
    /**
     * Read from "is_business_activate"; selects which of the two target packages repost sends to.
     */
    boolean isBusinessApp = false;
    /**
     * When true, delete asks for confirmation in a dialog first; that dialog's checkbox can turn
     * it off and save the choice.
     */
    boolean singleDeleteEnabled = true;
    /**
     * Created by showDeleteDialog; the dialog's button handlers dismiss it through this field.
     */
    AlertDialog deleteDialog;


    /**
     * onCreate reads the ad unit IDs from "Data_check"; if a key is missing, "N/A" stays.
     */
    String bannerAdId = "N/A";
    String interstitialAdId = "N/A";

    /**
     * Page to show on resume. The actions and onPause update it, onSaveInstanceState saves it
     * under "POSITION_ON_ROTATION", and onCreate restores it.
     */
    int currentPosition = 0;

// Whether ads may be shown in this screen
    private boolean adsEnabled = true;

    /**
     * Ads are allowed only when "ads" in "Data_check" parses to 1 and "status" in "Level_of_ad" is
     * true; both default to allowed. For example, "ads" = "0" turns ads off whatever status says,
     * and a value that is not a number makes parseInt throw.
     */
    private void loadAdPreferences() {
        final var dataCheckPrefs = getSharedPreferences("Data_check", MODE_PRIVATE);
        final var adLevelPrefs = getSharedPreferences("Level_of_ad", MODE_PRIVATE);
        var ads = dataCheckPrefs.getString("ads", "1");
        var status = adLevelPrefs.getBoolean("status", true);
        adsEnabled = Integer.parseInt(ads) == 1 && status;
    }

    /**
     * The banner stays GONE, as onCreate left it, until a load succeeds, and is hidden again when
     * a load fails; opening the ad counts a click through adManager.
     */
    private void loadBannerAd() {
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }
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
        });
        // For non-personalized ads, the request carries the extra "npa" = "1" for the AdMob
        // adapter; otherwise a plain request is built.
        var bundle = new Bundle();
        AdRequest adRequest;
        if (adManager.isNonPersonalized()) {
            bundle.putString("npa", "1");
            final var builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
            adRequest = builder.build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        adView.loadAd(adRequest);

    }
    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner;
     * for example, 1080 px at density 2.625 gives 411.4, which the int cast cuts to 411.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(whatsapp_saved_detail.this, adWidth);
    }

    /**
     * Both branches load the same unit with the same callbacks and differ only in the "npa" extra.
     * A successful load stores the ad for onBackPressed; a failed load leaves the field null, so
     * back simply finishes.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        var bundle = new Bundle();
        if(adManager.isNonPersonalized()) {
            bundle.putString("npa", "1");
            AdRequest.Builder builder;
            builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
            adRequest = builder.build();

            InterstitialAd.load(this, interstitialAdId,
                    adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            whatsapp_saved_detail.this.interstitialAd = interstitialAd;
                        }
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            whatsapp_saved_detail.this.interstitialAd = null;
                        }
                    });
        } else {
            adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, interstitialAdId,
                    adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            whatsapp_saved_detail.this.interstitialAd = interstitialAd;
                        }
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            whatsapp_saved_detail.this.interstitialAd = null;
                        }
                    });
        }
    }
    /**
     * Reports online only when there is an active network and it is connected. requireNonNull
     * throws if the system returns no ConnectivityManager.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = Objects.requireNonNull(connectivityManager).getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Needs a loaded ad, which onBackPressed checks. The screen finishes when the ad is dismissed
     * or fails to show, and the field is cleared once the ad has shown, so a later back press
     * finishes directly.
     */
    private void showInterstitialAd() {
        interstitialAd.show(whatsapp_saved_detail.this);
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                whatsapp_saved_detail.this.interstitialAd = null;
            }
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                finish();
                interstitialAd = null;
            }
            @Override
            public void onAdDismissedFullScreenContent() {
                finish();
            }
        });
    }

    /**
     * Opening the menu sets paused, which stops the timer, and saves the position of a playing
     * video and pauses it. Closing the menu with the main button clears paused and reloads the
     * video at savedVideoPosition. Share, repost and delete close the menu but leave paused set,
     * for onResume or the dialog to clear.
     */
    public void setupActionButtons() {
        // Create color selector for FABs
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed},
                new int[] { }
        };

        int[] colors = new int[] {
                Color.parseColor("#4FC3F7"), // pressed color
                Color.parseColor("#00796B")  // normal color
        };

        // The pressed state comes first because a ColorStateList returns the color of the first
        // state set that matches, and the empty set matches every state.
        ColorStateList csl = new ColorStateList(states, colors);

        // Apply this color selector to all FABs
        mainFab.setBackgroundTintList(csl);
        shareFab.setBackgroundTintList(csl);
        repostFab.setBackgroundTintList(csl);
        setAsFab.setBackgroundTintList(csl);
        deleteFab.setBackgroundTintList(csl);

        mainFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu counts as open when the share button is visible.
                if (shareFab.getVisibility() == View.VISIBLE) {

                    // When the menu closes, an image only needs paused cleared. A video is
                    // reloaded from videoPath, moved to the saved position and started, and
                    // progress moves back 2% of progressMax: 6 ticks, or 120 ms, when progressMax
                    // is 300.
                    if (mediaTypes.get(viewPager.getCurrentItem()) == 1) {
                        paused = false;
                    } else {
                        paused = false;
                        VideoView videoview = viewPager.findViewWithTag(viewPager.getCurrentItem()).findViewById(R.id.video_swape_saved_item);
                        videoview.setVideoPath(videoPath);
                        videoview.seekTo(savedVideoPosition);
                        progress -= (int) (progressMax * 0.02);
                        videoview.start();
                    }

                    shareLayout.startAnimation(layoutHideAnim1);
                    repostLayout.startAnimation(layoutHideAnim2);
                    setAsLayout.startAnimation(layoutHideAnim3);
                    deleteLayout.startAnimation(layoutHideAnim4);
                    mainFab.startAnimation(fabHideAnim);
                    // Right after the hide animations start, the views are set to GONE.
                    shareFab.setVisibility(View.GONE);
                    repostFab.setVisibility(View.GONE);
                    setAsFab.setVisibility(View.GONE);
                    deleteFab.setVisibility(View.GONE);
                    shareLabel.setVisibility(View.GONE);
                    repostLabel.setVisibility(View.GONE);
                    setAsLabel.setVisibility(View.GONE);
                    deleteLabel.setVisibility(View.GONE);

                } else {
                    // paused stops the timer; the delete button and its show animation appear only
                    // when deleteButtonVisible is true.
                    if (mediaTypes.get(viewPager.getCurrentItem()) == 1) {
                        paused = true;
                        shareFab.setVisibility(View.VISIBLE);
                        repostFab.setVisibility(View.VISIBLE);
                        setAsFab.setVisibility(View.VISIBLE);
                        shareLabel.setVisibility(View.VISIBLE);
                        repostLabel.setVisibility(View.VISIBLE);
                        setAsLabel.setVisibility(View.VISIBLE);
                        if (deleteButtonVisible) {
                            deleteFab.setVisibility(View.VISIBLE);
                            deleteLabel.setVisibility(View.VISIBLE);
                            deleteLayout.startAnimation(layoutShowAnim4);
                        }

                    } else {
                        paused = true;
                        // Finds the current page's video by its Integer tag. The position is saved
                        // only if the video is playing, so a later close seeks to the last saved
                        // position.
                        VideoView videoview = viewPager.findViewWithTag(viewPager.getCurrentItem()).findViewById(R.id.video_swape_saved_item);
                        if (videoview.isPlaying()) {
                            savedVideoPosition = videoview.getCurrentPosition();
                            videoview.pause();
                        }
                        shareFab.setVisibility(View.VISIBLE);
                        repostFab.setVisibility(View.VISIBLE);
                        setAsFab.setVisibility(View.VISIBLE);
                        shareLabel.setVisibility(View.VISIBLE);
                        repostLabel.setVisibility(View.VISIBLE);
                        setAsLabel.setVisibility(View.VISIBLE);
                        if (deleteButtonVisible) {
                            deleteFab.setVisibility(View.VISIBLE);
                            deleteLabel.setVisibility(View.VISIBLE);
                            deleteLayout.startAnimation(layoutShowAnim4);
                        }
                    }
                    shareLayout.startAnimation(layoutShowAnim1);
                    repostLayout.startAnimation(layoutShowAnim2);
                    setAsLayout.startAnimation(layoutShowAnim3);
                    mainFab.startAnimation(fabShowAnim);
                }
            }
        });

        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the page so that onResume returns to it after the chooser.
                currentPosition = viewPager.getCurrentItem();
                File fileWithinMyDir = new File(mediaPaths.get(viewPager.getCurrentItem()));
                var shareIntent = new Intent(Intent.ACTION_SEND);
                if (mediaTypes.get(viewPager.getCurrentItem()) == 2) {
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.Fragment_saved_Text_T_share_video_title));
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.Fragment_saved_Text_T_share_video_subject));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, (getResources().getString(R.string.Multiple_Text_T_share_text_p1) + getResources().getString(R.string.app_name) + getResources().getString(R.string.Multiple_Text_T_share_text_p2) + "\n" + getResources().getString(R.string.play_store_link2)));
                } else {
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.Fragment_saved_Text_T_share_image_title));
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.Fragment_saved_Text_T_share_image_subject));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, (getResources().getString(R.string.Multiple_Text_T_share_text_p1) + getResources().getString(R.string.app_name) + getResources().getString(R.string.Multiple_Text_T_share_text_p2) + "\n" + getResources().getString(R.string.play_store_link2)));
                }
                Uri fileUri;
                // From SDK 24 on the file is offered through the app's FileProvider, as repost does;
                // sending a stream grants the receiver reading it. Older levels build a file URI
                // from the path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(whatsapp_saved_detail.this, getPackageName() + ".provider", fileWithinMyDir);
                } else {
                    fileUri = Uri.fromFile(fileWithinMyDir);
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                // If the chooser cannot start, an error message is shown instead of crashing.
                try {
                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.Fragment_saved_Text_T_share_choose)));
                } catch (Exception e) {
                    Toast.makeText(whatsapp_saved_detail.this, getResources().getString(R.string.Multiple_Text_T_error_share), Toast.LENGTH_SHORT).show();
                }

                // The menu hides but paused stays set, so the page is held until onResume clears
                // it on return.
                shareLayout.startAnimation(layoutHideAnim1);
                repostLayout.startAnimation(layoutHideAnim2);
                setAsLayout.startAnimation(layoutHideAnim3);
                deleteLayout.startAnimation(layoutHideAnim4);
                mainFab.startAnimation(fabHideAnim);
                shareFab.setVisibility(View.GONE);
                repostFab.setVisibility(View.GONE);
                setAsFab.setVisibility(View.GONE);
                deleteFab.setVisibility(View.GONE);
                shareLabel.setVisibility(View.GONE);
                repostLabel.setVisibility(View.GONE);
                setAsLabel.setVisibility(View.GONE);
                deleteLabel.setVisibility(View.GONE);
            }
        });

        repostFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentPosition = viewPager.getCurrentItem();
                File fileWithinMyDir = new File(mediaPaths.get(viewPager.getCurrentItem()));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String packageName = whatsapp_saved_detail.this.getPackageName();
                    Uri fileUri;
                    fileUri = FileProvider.getUriForFile(whatsapp_saved_detail.this, packageName + ".provider", fileWithinMyDir);
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("*/*");
                        // The target app is chosen by the "is_business_activate" flag. If that app
                        // is not installed, startActivity throws ActivityNotFoundException, a
                        // message is shown and the menu closes as its button closes it, which
                        // resumes what opening it paused; no pause and resume follow to do that.
                        if (!isBusinessApp) {
                            shareIntent.setPackage("com.whatsapp");
                        } else {
                            shareIntent.setPackage("com.whatsapp.w4b");
                        }
                        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        startActivity(shareIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(whatsapp_saved_detail.this, getResources().getString(R.string.Fragment_images_videos_saved_Text_T_error_app_not_found), Toast.LENGTH_SHORT).show();
                        mainFab.callOnClick();
                    }
                } else {
                    Uri fileUri = Uri.parse("file://" + fileWithinMyDir.getAbsolutePath());
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("*/*");
                        if (!isBusinessApp) {
                            shareIntent.setPackage("com.whatsapp");
                        } else {
                            shareIntent.setPackage("com.whatsapp.w4b");
                        }
                        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        startActivity(shareIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(whatsapp_saved_detail.this, getResources().getString(R.string.Fragment_images_videos_saved_Text_T_error_app_not_found), Toast.LENGTH_SHORT).show();
                        mainFab.callOnClick();
                    }
                }
                // After a send has started, paused stays set until onResume clears it.
                shareLayout.startAnimation(layoutHideAnim1);
                repostLayout.startAnimation(layoutHideAnim2);
                setAsLayout.startAnimation(layoutHideAnim3);
                deleteLayout.startAnimation(layoutHideAnim4);
                mainFab.startAnimation(fabHideAnim);
                shareFab.setVisibility(View.GONE);
                repostFab.setVisibility(View.GONE);
                setAsFab.setVisibility(View.GONE);
                deleteFab.setVisibility(View.GONE);
                shareLabel.setVisibility(View.GONE);
                repostLabel.setVisibility(View.GONE);
                setAsLabel.setVisibility(View.GONE);
                deleteLabel.setVisibility(View.GONE);

            }
        });

        setAsFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only images can be set as something. ACTION_ATTACH_DATA offers the image to apps
                // through a chooser; from SDK 24 the intent uses the provider URI.
                currentPosition = viewPager.getCurrentItem();
                if (mediaTypes.get(viewPager.getCurrentItem()) == 1) {
                    File fileWithinMyDir = new File(mediaPaths.get(viewPager.getCurrentItem()));
                    Uri fileUri;
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            String packageName = whatsapp_saved_detail.this.getPackageName();
                            fileUri = FileProvider.getUriForFile(whatsapp_saved_detail.this, packageName + ".provider", fileWithinMyDir);
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(fileUri, "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putExtra("mimeType", "image/*");
                            startActivity(Intent.createChooser(intent, " : "));
                        } else {
                            fileUri = Uri.parse("file://" + fileWithinMyDir.getAbsolutePath());
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(fileUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            startActivity(Intent.createChooser(intent, " : "));
                        }
                    } catch (Exception e) {
                        // A failure to start the chooser is only logged.
                        e.printStackTrace();
                    }
                } else {
                    // For a video, a message says it cannot be set, and playback resumes the same
                    // way as when the main button closes the menu.
                    Toast.makeText(whatsapp_saved_detail.this, getResources().getString(R.string.Fragment_saved_Text_T_video_cant_set_as), Toast.LENGTH_SHORT).show();
                    paused = false;
                    VideoView videoview = viewPager.findViewWithTag(viewPager.getCurrentItem()).findViewById(R.id.video_swape_saved_item);
                    videoview.setVideoPath(videoPath);
                    videoview.seekTo(savedVideoPosition);
                    progress -= (int) (progressMax * 0.02);
                    videoview.start();
                }

                shareLayout.startAnimation(layoutHideAnim1);
                repostLayout.startAnimation(layoutHideAnim2);
                setAsLayout.startAnimation(layoutHideAnim3);
                deleteLayout.startAnimation(layoutHideAnim4);
                mainFab.startAnimation(fabHideAnim);
                shareFab.setVisibility(View.GONE);
                repostFab.setVisibility(View.GONE);
                setAsFab.setVisibility(View.GONE);
                deleteFab.setVisibility(View.GONE);
                shareLabel.setVisibility(View.GONE);
                repostLabel.setVisibility(View.GONE);
                setAsLabel.setVisibility(View.GONE);
                deleteLabel.setVisibility(View.GONE);
            }
        });

        deleteFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With single delete on, the dialog decides; otherwise the file is removed at
                // once. paused was set when the menu opened, and deleteCurrentFile or the dialog's
                // cancel clears it.
                if (singleDeleteEnabled) {
                    showDeleteDialog();
                } else {
                    deleteCurrentFile();
                }
                shareLayout.startAnimation(layoutHideAnim1);
                repostLayout.startAnimation(layoutHideAnim2);
                setAsLayout.startAnimation(layoutHideAnim3);
                deleteLayout.startAnimation(layoutHideAnim4);
                mainFab.startAnimation(fabHideAnim);
                shareFab.setVisibility(View.GONE);
                repostFab.setVisibility(View.GONE);
                setAsFab.setVisibility(View.GONE);
                deleteFab.setVisibility(View.GONE);
                shareLabel.setVisibility(View.GONE);
                repostLabel.setVisibility(View.GONE);
                setAsLabel.setVisibility(View.GONE);
                deleteLabel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Wraps the base context with the saved locale, so this screen's resources use it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyPersistedLocale(newBase));
    }
    /**
     * Builds a dialog without a title, on a transparent window, from the alert_delete layout.
     * Delete can save "is_single_delete" = false so later deletes skip this dialog, and then
     * removes the file; Cancel dismisses the dialog and resumes playback.
     */
    public void showDeleteDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(whatsapp_saved_detail.this);
        @SuppressLint("InflateParams") View dialogView = getLayoutInflater().inflate(R.layout.alert_delete, null);
        Button deleteBTN = dialogView.findViewById(R.id.B_dalete_alert_delete);
        Button cancelBTN = dialogView.findViewById(R.id.B_cancel_alert_delete);
        TextView message = dialogView.findViewById(R.id.T_message_alert_delete);
        CheckBox dontShow = dialogView.findViewById(R.id.CHECK_dont_show_alert_delete);
        message.setText(getResources().getString(R.string.Alert_delete_Text_T_message));
        cancelBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
                if (mediaTypes.get(viewPager.getCurrentItem()) == 1) {
                    paused = false;
                } else {
                    paused = false;
                    VideoView videoview = viewPager.findViewWithTag(viewPager.getCurrentItem()).findViewById(R.id.video_swape_saved_item);
                    videoview.setVideoPath(videoPath);
                    videoview.seekTo(savedVideoPosition);
                    progress -= (int) (progressMax * 0.02);
                    videoview.start();
                }
            }
        });
        deleteBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox choice is saved and also applied to singleDeleteEnabled at once, so
                // it holds now and after a restart.
                if (dontShow.isChecked()) {
                    try {
                        SharedPreferences sharedPreferences = getSharedPreferences("Settings", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("is_single_delete", false);
                        editor.apply();
                        singleDeleteEnabled = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The dialog is dismissed after the delete; deleteCurrentFile clears paused
                // itself.
                deleteCurrentFile();
                deleteDialog.dismiss();
            }
        });
        builder.setView(dialogView);
        builder.setCancelable(true);
        // Only back or a tap outside cancels the dialog (its buttons dismiss it); that resumes
        // what the menu paused, as Cancel does.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cancelBTN.callOnClick();
            }
        });
        deleteDialog = builder.create();
        // If styling the window fails, the error is ignored and the dialog still shows with
        // default styling.
        try {
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Objects.requireNonNull(deleteDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception ignored) {

        }
        deleteDialog.show();
    }

    /**
     * Deletes the current page's file, rescans that path so the media store can update, and shows
     * a message for an image or a video.
     */
    public void deleteCurrentFile() {
        // position is read before the lists change, so it names the deleted item.
        int position = viewPager.getCurrentItem();
        final File file = new File(mediaPaths.get(position));
        // If the file is already gone or cannot be deleted, nothing is removed and no message is
        // shown; only paused is cleared.
        if (file.delete()) {
            try {
                MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The message depends on the type: 1 gives the image message, any other value the
            // video message.
            if (mediaTypes.get(viewPager.getCurrentItem()) == 1) {
                Toast.makeText(whatsapp_saved_detail.this, getResources().getString(R.string.Fragment_images_Text_T_message_image_delete), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(whatsapp_saved_detail.this, getResources().getString(R.string.Fragment_videos_Text_T_message_video_delete), Toast.LENGTH_SHORT).show();
            }
            // Deleting the last item simply closes the screen. Otherwise the path and its type are dropped and
            // the activity recreated. currentPosition is saved in onSaveInstanceState, so the same
            // index then shows the item that followed.
            if (position == adapter.getCount() - 1) {
                finish();
            } else {
                mediaPaths.remove(position);
                mediaTypes.remove(position);
                currentPosition = position;
                adapter.notifyDataSetChanged();
                recreate();
            }
        }
        // paused is cleared whether or not the delete succeeded, so the timer runs again.
        paused = false;
    }

    /**
     * Back shows the interstitial when one is loaded and ads are allowed, and the ad's callbacks
     * then finish the screen; otherwise back finishes at once.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd != null && adsEnabled) {
            showInterstitialAd();
        } else {
            finish();
        }
    }

    /**
     * Runs on the Timer thread every 20 ms and passes each tick to the UI thread, where the shared
     * fields are read and written. Below progressMax, a tick adds one unless the page is held; at
     * progressMax the pager turns the page and resets progress, or the screen finishes on the last
     * page. For example, an image page of 300 ticks turns after about 6 s.
     */
    private class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progress < progressMax) {
                        if (!touching && !paused) {
                            progressBar.setProgress(progress);
                            progress++;
                        }
                    } else {
                        try {
                            if(viewPager.getCurrentItem() == adapter.getCount() - 1) {
                                finish();
                            } else {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                                progressBar.setProgress(0);
                                progress = 0;
                            }
                        } catch (Throwable ignore) {
                            // Any error while turning the page closes the screen.
                            finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Sets up views, animations and listeners first, then the ad IDs, the ad helper and the banner
     * view, then the settings, and last the media lists, the adapter and the starting index. The
     * timer and the selection of the first page wait for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_saved_detail);

        // Initialize FABs
        mainFab = findViewById(R.id.floating_button_whatsapp_saved_detail);
        shareFab = findViewById(R.id.floating_button_share_whatsapp_saved_detail);
        setAsFab = findViewById(R.id.floating_button_set_as_whatsapp_saved_detail);
        repostFab = findViewById(R.id.floating_button_repost_whatsapp_saved_detail);
        deleteFab = findViewById(R.id.floating_button_delete_whatsapp_saved_detail);

        // Initialize TextViews
        shareLabel = findViewById(R.id.T_share_whatsapp_saved_detail);
        repostLabel = findViewById(R.id.T_repost_whatsapp_saved_detail);
        setAsLabel = findViewById(R.id.T_set_as_whatsapp_saved_detail);
        deleteLabel = findViewById(R.id.T_delete_whatsapp_saved_detail);

        // Initialize LinearLayouts
        shareLayout = findViewById(R.id.LL_share_whatsapp_saved_detail);
        repostLayout = findViewById(R.id.LL_repost_whatsapp_saved_detail);
        setAsLayout = findViewById(R.id.LL_set_as_whatsapp_saved_detail);
        deleteLayout = findViewById(R.id.LL_delete_whatsapp_saved_detail);

        // Load animations
        fabShowAnim = AnimationUtils.loadAnimation(this, R.anim.show_floating_button);
        fabHideAnim = AnimationUtils.loadAnimation(this, R.anim.hide_floating_button);
        layoutShowAnim1 = AnimationUtils.loadAnimation(this, R.anim.show_floating_layout_1);
        layoutShowAnim2 = AnimationUtils.loadAnimation(this, R.anim.show_floating_layout_2);
        layoutShowAnim3 = AnimationUtils.loadAnimation(this, R.anim.show_floating_layout_3);
        layoutShowAnim4 = AnimationUtils.loadAnimation(this, R.anim.show_floating_layout_4);
        layoutHideAnim1 = AnimationUtils.loadAnimation(this, R.anim.hide_floating_layout_1);
        layoutHideAnim2 = AnimationUtils.loadAnimation(this, R.anim.hide_floating_layout_2);
        layoutHideAnim3 = AnimationUtils.loadAnimation(this, R.anim.hide_floating_layout_3);
        layoutHideAnim4 = AnimationUtils.loadAnimation(this, R.anim.hide_floating_layout_4);

        // Setup FAB click listeners
        setupActionButtons();

        // Load Ad IDs
        try {
            // Ad unit IDs stored under "Data_check"; if reading them fails, the "N/A" defaults
            // remain.
            var sharedPreferences = getSharedPreferences("Data_check", MODE_PRIVATE);
            var ap_id = sharedPreferences.getString("ap_id", "N/A");
            bannerAdId = sharedPreferences.getString("banner_id", "N/A");
            interstitialAdId = sharedPreferences.getString("interstitial_id", "N/A");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Initialize ads using AdsHelper
        adManager.initialize();

        // Banner Ad initialization
        try {
            // MobileAds initializes asynchronously; the empty callback means no step waits for it
            // to finish.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                }
            });
            LinearLayout adLayout = findViewById(R.id.LL_Banner_ad_whatsapp_saved_detail);
            // The banner view is built in code, sized to the screen width by createAdSize and
            // added to the banner layout, and stays GONE until loadBannerAd's listener shows it.
            adView = new AdView(this);
            adView.setAdUnitId(bannerAdId);
            LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            adParams.setMargins(0, 4, 0, 4);
            adLayout.addView(adView, adParams);
            adView.setAdSize(createAdSize());
            adView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Load ad preferences and load the interstitial ad if enabled
        loadAdPreferences();
        // The interstitial is requested only when the device is online and ads are allowed;
        // without one, onBackPressed just finishes.
        if (isNetworkAvailable() && adsEnabled) {
            loadInterstitialAd();
        }

        // Check whether the business app is activated
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("Temp_data", MODE_PRIVATE);
            isBusinessApp = sharedPreferences.getBoolean("is_business_activate", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Load settings
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("Settings", MODE_PRIVATE);
            // Both flags are read before the path step, so an exception in that step leaves them
            // in place.
            deleteButtonVisible = sharedPreferences.getBoolean("Delete_button", true);
            singleDeleteEnabled = sharedPreferences.getBoolean("is_single_delete", true);
            String currentFolderPath = sharedPreferences.getString("path", "/storage/emulated/0/Statuses");
            // String.split takes a regular expression built from the storage root. For
            // "/storage/emulated/0/Statuses" with root "/storage/emulated/0", the split gives ""
            // and "/Statuses", so the result is "/Statuses/". When the root is absent, index 1 is
            // out of range and the catch only logs it.
            String source = currentFolderPath.split(Environment.getExternalStorageDirectory().getAbsolutePath())[1] + "/";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Setup ProgressBar
        progressBar = findViewById(R.id.P_progress_whatsapp_saved_detail);
        // setPrimaryItem replaces this maximum for each page.
        progressBar.setMax(99);

        // Setup ViewPager
        viewPager = findViewById(R.id.ViewPager_whatsapp_saved_detail);
        Intent intent = getIntent();
        // Both extras are needed and must have equal length, because each index pairs a path with
        // its type.
        mediaPaths = intent.getStringArrayListExtra("stock_list");
        mediaTypes = intent.getIntegerArrayListExtra("stock_type");
        // Set to -1 so that the first setPrimaryItem call acts on whichever page it receives.
        playingPosition = -1;
        playingVideoPosition = -1;

        int position;
        try {
            // If building the adapter fails, the screen finishes.
            adapter = new MediaPagerAdapter(whatsapp_saved_detail.this, mediaPaths, mediaTypes);
            viewPager.setAdapter(adapter);
        } catch (Exception e) {
            finish();
        }

        // Handle position restoration
        if (savedInstanceState != null)
            position = savedInstanceState.getInt("POSITION_ON_ROTATION");
        else
            position = Integer.parseInt(intent.getStringExtra("position"));

        // A saved index takes precedence over the intent's. The intent's index must be a decimal
        // string under "position"; parseInt throws when it is missing or not a number. onResume
        // applies the index.
        currentPosition = position;
    }

    /**
     * Pages are inflated from swape_saved_item_whatsapp_saved_detail, whose root must be a
     * LinearLayout because destroyItem casts to that type. Each page is tagged with its index so
     * the activity can find its VideoView, and the object that represents a page is the view
     * itself.
     */
    private class MediaPagerAdapter extends PagerAdapter {

        private Context context;
        private LayoutInflater inflater;
        ArrayList<String> paths;
        ArrayList<Integer> types;

        MediaPagerAdapter(Context context, ArrayList<String> paths, ArrayList<Integer> types) {
            this.context = context;
            this.paths = paths;
            this.types = types;
        }
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((LinearLayout) object);
        }

        @Override
        public int getCount() {
            // When the intent had no list, the pager is empty.
            return paths != null ? paths.size() : 0;
        }

        /**
         * Images load through Glide as a bitmap, fit-centered with a cross-fade. Videos only get
         * their path here; setPrimaryItem starts them.
         */
        @SuppressLint("ClickableViewAccessibility")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            Objects.requireNonNull(inflater);
            View rootView = inflater.inflate(R.layout.swape_saved_item_whatsapp_saved_detail,
                    container, false);
            VideoView videoview = rootView.findViewById(R.id.video_swape_saved_item);
            ImageView imageview = rootView.findViewById(R.id.image_swape_saved_item);
            LinearLayout swipeLayout = rootView.findViewById(R.id.LL_swape_saved_item);
            int height;
            if (types.get(position) == 1) {
                videoview.setVisibility(View.GONE);
                imageview.setVisibility(View.VISIBLE);
                height = imageview.getHeight();
                RequestOptions options = new RequestOptions()
                        .override(imageview.getWidth(),height)
                        .fitCenter();
                Glide.with(whatsapp_saved_detail.this)
                        .asBitmap()
                        .apply(options)
                        .load(paths.get(position))
                        .transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade())
                        .into(imageview);
            } else {
                imageview.setVisibility(View.GONE);
                videoview.setVisibility(View.VISIBLE);
                videoview.setVideoPath(paths.get(position));
            }
            // Returns false, so the click and long-click listeners still receive the events. A
            // long press sets touching; on release, the video restarts at the saved position and
            // touching is cleared.
            swipeLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            touchX = (int) motionEvent.getX();
                            break;
                        // With no break, ACTION_CANCEL falls through to the ACTION_UP case when a
                        // long press is held, so a cancelled hold is released the same way, except
                        // that touchX keeps its value.
                        case MotionEvent.ACTION_CANCEL:
                            if (!touching) {
                                return false;
                            }
                        case MotionEvent.ACTION_UP:
                            // Only a real ACTION_UP updates touchX.
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                touchX = (int) motionEvent.getX();
                            }
                            // When no long press is held, there is nothing to release.
                            if (!touching) {
                                return false;
                            }
                            if(types.get(position) == 1) {
                                progressBar.setVisibility(View.VISIBLE);
                            } else {
                                progressBar.setVisibility(View.VISIBLE);
                                videoview.setVideoPath(videoPath);
                                videoview.seekTo(savedVideoPosition);
                                progress -= (int) (progressMax * 0.02);
                                videoview.start();
                            }
                            touching = false;
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            // A tap on the left half goes back, except on the first page; a tap on the right half
            // goes forward, or finishes after the last page. Both moves reset the bar, and a tap
            // exactly at the middle does nothing. For example, with width 1080 and touchX 300 <
            // 540, the previous page shows.
            swipeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (touchX < view.getWidth() / 2) {
                        if (viewPager.getCurrentItem() == 0)
                            return;
                        if (viewPager.getCurrentItem() != 0) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                            progressBar.setProgress(0);
                            progress = 0;
                        }
                    } else if (touchX > view.getWidth() / 2) {
                        if (viewPager.getCurrentItem() == adapter.getCount() - 1) {
                            finish();
                        } else {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                            progressBar.setProgress(0);
                            progress = 0;
                        }
                    }
                }
            });
            // Pauses a playing video and saves its position, then sets touching, which stops the
            // timer. Returning true consumes the long press, so no tap follows on release.
            swipeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (types.get(position) != 1 && videoview.isPlaying()) {
                        savedVideoPosition = videoview.getCurrentPosition();
                        videoview.pause();
                    }
                    touching = true;
                    return true;
                }
            });
            // findViewWithTag matches this Integer tag by equals.
            rootView.setTag(position);
            container.addView(rootView);
            return rootView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * The pager calls this repeatedly for its current page; comparing with playingPosition
         * makes it act once per page change. Image pages get 3 × 100 = 300 ticks. Video pages get
         * one tick per 20 ms of duration plus 1.5% of the previous progressMax, set once the video
         * is prepared. In both cases progress and touching reset and an open menu closes.
         */
        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            final View rootView = (View) object;
            if (playingPosition != position) {
                if (types.get(position) == 1) {
                    int smartCount;
                    // The previous page's video is paused only when it was the last one started;
                    // the lookup needs the pager to still hold that page.
                    if (playingVideoPosition != -1 && playingVideoPosition == playingPosition) {
                        VideoView videoview = (VideoView) viewPager.findViewWithTag(playingVideoPosition).findViewById(R.id.video_swape_saved_item);
                        videoview.pause();
                    }
                    playingPosition = position;
                    smartCount = 3;
                    progressBar.setMax(100 * smartCount);
                    progressMax = 100 * smartCount;
                    progress = 0;
                    touching = false;
                    if (paused) {
                        paused = false;
                        shareLayout.startAnimation(layoutHideAnim1);
                        repostLayout.startAnimation(layoutHideAnim2);
                        setAsLayout.startAnimation(layoutHideAnim3);
                        deleteLayout.startAnimation(layoutHideAnim4);
                        mainFab.startAnimation(fabHideAnim);
                        shareFab.setVisibility(View.GONE);
                        repostFab.setVisibility(View.GONE);
                        setAsFab.setVisibility(View.GONE);
                        deleteFab.setVisibility(View.GONE);
                        shareLabel.setVisibility(View.GONE);
                        repostLabel.setVisibility(View.GONE);
                        setAsLabel.setVisibility(View.GONE);
                        deleteLabel.setVisibility(View.GONE);
                    }
                } else {
                    if (playingVideoPosition != -1 && playingVideoPosition == playingPosition) {
                        VideoView videoview = (VideoView) viewPager.findViewWithTag(playingVideoPosition).findViewById(R.id.video_swape_saved_item);
                        videoview.setVideoPath(paths.get(position));
                        videoview.pause();
                    }
                    playingPosition = position;
                    VideoView videoview = (VideoView) viewPager.findViewWithTag(viewPager.getCurrentItem()).findViewById(R.id.video_swape_saved_item);
                    videoview.setVideoPath(paths.get(position));
                    videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer media) {
                            // Example: a 15000 ms video after an image page gives 15000 / 20 +
                            // (int) (300 × 0.015) = 750 + 4 = 754 ticks, about 15.1 s at 20 ms per
                            // tick.
                            int duration = (videoview.getDuration() / 20) + (int) (progressMax * 0.015);
                            progressBar.setMax(duration);
                            progressMax = duration;

                        }
                    });
                    // Saved so that closing the menu, releasing a long press and set-as on a video
                    // can reload this video.
                    videoPath = paths.get(position);
                    progress = 0;
                    touching = false;
                    if (paused) {
                        paused = false;
                        shareLayout.startAnimation(layoutHideAnim1);
                        repostLayout.startAnimation(layoutHideAnim2);
                        setAsLayout.startAnimation(layoutHideAnim3);
                        deleteLayout.startAnimation(layoutHideAnim4);
                        mainFab.startAnimation(fabHideAnim);
                        shareFab.setVisibility(View.GONE);
                        repostFab.setVisibility(View.GONE);
                        setAsFab.setVisibility(View.GONE);
                        deleteFab.setVisibility(View.GONE);
                        shareLabel.setVisibility(View.GONE);
                        repostLabel.setVisibility(View.GONE);
                        setAsLabel.setVisibility(View.GONE);
                        deleteLabel.setVisibility(View.GONE);
                    }
                    // start is called right after setVideoPath; VideoView begins playing once the
                    // video is prepared.
                    videoview.start();
                    playingVideoPosition = position;
                }
            }
        }
    }

    /**
     * The banner is destroyed before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Stops the timer and the banner and records the page. On a video page it pauses a playing
     * video, sets paused, and sets playingPosition to -1 so that setPrimaryItem starts the video
     * again later. Any failure closes the screen.
     */
    @Override
    protected void onPause() {
        try {
            progressTimer.cancel();

            if (adView != null) {
                adView.pause();
            }

            if (mediaTypes.get(viewPager.getCurrentItem()) == 1) {
                currentPosition = viewPager.getCurrentItem();
            } else {
                VideoView videoview = (VideoView) viewPager.findViewWithTag(playingVideoPosition)
                        .findViewById(R.id.video_swape_saved_item);
                currentPosition = viewPager.getCurrentItem();
                playingPosition = -1;
                paused = true;
                if (videoview.isPlaying()) {
                    videoview.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        super.onPause();
    }

    /**
     * Starts a fresh timer that ticks every 20 ms from now. With ads allowed and a network the
     * banner loads; with ads off any banner is destroyed, and a load error shows its message.
     * Selecting currentPosition returns to the recorded page, and clearing paused lets the timer
     * count.
     */
    @Override
    protected void onResume() {
        try {
            progressTimer = new Timer();
            progressTimer.scheduleAtFixedRate(new ProgressTimerTask(), 0, 20);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        try {
            if (adsEnabled) {
                if (isNetworkAvailable()) {
                    loadBannerAd();
                }
            } else {
                // Destroy existing banner ad if present
                if (adView != null) {
                    adView.destroy();
                }
            }
        } catch (Exception e) {
            Toast.makeText(whatsapp_saved_detail.this,
                    e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        viewPager.setCurrentItem(currentPosition);
        paused = false;
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        // Saves currentPosition rather than the pager's live item; onCreate restores it and
        // onResume applies it.
        out.putInt("POSITION_ON_ROTATION", currentPosition);
        super.onSaveInstanceState(out);
    }
}
