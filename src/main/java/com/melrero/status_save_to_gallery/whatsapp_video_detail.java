/*
 * Plays a list of video files passed in by the launching intent, one per page of a swipeable
 * pager, starting each page's video when it becomes the selected page. A timer ticks every 20 ms,
 * fills a progress bar sized from the video's length, and moves to the next page when the bar is
 * full, or closes the screen after the last page. Tapping the left or right half of a page steps
 * back or forward, and a long press pauses until release. A floating menu pauses playback and
 * offers save to a storage folder, share to another app, and delete. The fields progressCounter,
 * maxProgress, holdingTouch and menuOpen are shared between the timer, the touch handlers and the
 * menu. onCreate builds the pager, onResume starts the timer and selects the page, and onPause
 * cancels the timer. A banner ad and an interstitial shown on back are loaded only when
 * preferences allow ads.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FileUtils;

public class whatsapp_video_detail extends AppCompatActivity {
    /**
     * fabMenu toggles the menu. The other three buttons are visible only while the menu is open.
     */
    FloatingActionButton fabMenu , saveFab , repostFab , deleteFab ;
    LinearLayout saveLayout , repostLayout , deleteLayout ;
    private Animation showFabAnim , hideFabAnim ;
    private Animation showLayoutAnim1, showLayoutAnim2, showLayoutAnim3,
            hideLayoutAnim1, hideLayoutAnim2, hideLayoutAnim3 ;
    /**
     * Read from the "Delete_button" setting. When false, opening the menu never shows the delete
     * button or its label.
     */
    boolean deleteButtonEnabled = true ;
    /**
     * While true, the timer stops counting. onPause sets it true and onResume clears it.
     */
    boolean menuOpen = false ;
    /**
     * Page that setPrimaryItem last started. -1 forces the next setPrimaryItem call to reload and
     * start the page, which is how onPause makes playback restart on return.
     */
    private int playingPosition = -1 ;
    /**
     * Page whose VideoView was last loaded, so setPrimaryItem can reset it when the selection
     * moves. -1 means none yet.
     */
    private int loadedPosition = -1 ;
    TextView saveLabel , repostLabel , deleteLabel ;
    AlertDialog dialog ;
    /**
     * Replaced in onCreate by the intent's list. The same list object is handed to the adapter, so
     * indexes here match pager pages, and a remove here also shrinks the adapter.
     */
    ArrayList<String> filePaths = new ArrayList<>() ;
    /**
     * Page to show after a pause or recreate. onResume applies it and onSaveInstanceState stores
     * it.
     */
    int currentIndex = 0 ;
    ViewPager pager ;
    VideoPagerAdapter adapter ;
    ProgressBar progressBar ;
    Timer progressTimer ;
    /**
     * Number of 20 ms timer ticks for the current video. It starts at 100 and is replaced once the
     * video is prepared.
     */
    int maxProgress = 100 ;
    /**
     * Ticks elapsed for the current video. Each resume from a pause subtracts 2% of maxProgress:
     * with maxProgress 501 that is (int)10.02 = 10 ticks, about 200 ms of bar.
     */
    private int progressCounter = 0 ;
    /**
     * X coordinate of the last down or up event, read by the page click handler to choose a
     * direction.
     */
    int touchX = 0 ;
    /**
     * holdingTouch is set by a long press and stops the timer until the finger lifts. singleDelete
     * decides whether delete asks for confirmation first.
     */
    boolean holdingTouch = false , singleDelete = true ;
    /**
     * Playback position in milliseconds, stored when the menu or a long press pauses the video.
     * Resuming seeks back to it.
     */
    int savedPosition ;
    /**
     * videoPath is the selected page's file. statusFolder is the folder under the storage root
     * that saves go to, and it must begin and end with "/" because saveFileToGallery concatenates
     * it directly.
     */
    String videoPath = "" , statusFolder = "/Statuses/" ;
    /**
     * Read from "Temp_data"; chooses which of two share target packages receives a repost.
     */
    boolean isBusiness = false ;

    private AdsHelper adsHelper = new AdsHelper(this) ;
    String bannerAdId = "N/A" , interstitialAdId = "N/A" ;
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd ;
    private AdView bannerAd ;
    /**
     * Final decision on whether ads load and show, set by loadAdSettings.
     */
    private boolean adsEnabled = true ;


    /**
     * Ads are enabled only when the "ads" string in "Data_check" parses to 1 (default "1") and the
     * "status" flag in "Level_of_ad" is true (default true). A stored value that is not an integer
     * makes parseInt throw.
     */
    private void loadAdSettings() {
        SharedPreferences shared = getSharedPreferences("Data_check", Context.MODE_PRIVATE) ;
        int adsValue = Integer.parseInt(shared.getString("ads", "1")) ;

        SharedPreferences shr = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE) ;
        boolean isLevelOn = shr.getBoolean("status", true) ;

        if (adsValue == 1 && isLevelOn){
            adsEnabled = true ;
        } else {
            adsEnabled = false ;
        }
    }

    /**
     * True only when an active network exists and reports itself connected. requireNonNull throws
     * if the system returns no connectivity service.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE) ;
        NetworkInfo activeNetwork = Objects.requireNonNull(cm).getActiveNetworkInfo() ;
        return activeNetwork != null && activeNetwork.isConnected() ;
    }


    /**
     * Called from onResume on every resume while ads are enabled and a network is connected. The
     * listener keeps the banner hidden until an ad arrives, hides it again on failure, and reports
     * opened ads to adsHelper.
     */
    private void loadBannerAd() {
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                bannerAd.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                adsHelper.updateClickCount() ;
            }
        });

        AdRequest adRequest ;
        Bundle extras = new Bundle();
        // In non-personalized mode, the request carries an extras bundle with "npa" set to "1" for
        // the ad adapter. Otherwise it is a plain request.
        if (!adsHelper.isNonPersonalized()) {
            adRequest = new AdRequest.Builder()
                    .build();
        } else {
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        bannerAd.loadAd(adRequest);
    }


    /**
     * Loaded once from onCreate, with the unit id read from preferences before it is called. Both
     * branches install the same callbacks and differ only in the request: a loaded ad is kept in
     * interstitialAd, and a failed load leaves it null, so onBackPressed then simply finishes.
     */
    private void loadInterstitialAd() {

        InterstitialAdLoadCallback interstitialAdLoadCallback;
        AdRequest adRequest = null;
        Bundle extras = new Bundle();

        if (!adsHelper.isNonPersonalized()) {
            adRequest = new AdRequest.Builder()
                    .build();

            interstitialAdLoadCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitialAd = null ;
                }

                @Override
                public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                    interstitialAd = ad ;

                }
            };
        } else {
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

            interstitialAdLoadCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitialAd = null ;
                }

                @Override
                public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                    interstitialAd = ad ;
                }
            };
        }

        com.google.android.gms.ads.interstitial.InterstitialAd.load(this,
                interstitialAdId , adRequest , interstitialAdLoadCallback);

    }


    /**
     * Only called by onBackPressed after checking interstitialAd is not null. Dismissing the ad or
     * failing to show it closes the activity. Once shown, the reference is cleared so the same ad
     * is not reused.
     */
    private void showInterstitialAd() {
        interstitialAd.show(this);

        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                finish();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                finish() ;
                interstitialAd = null ;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                interstitialAd = null ;
            }

        });

    }


    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner
     * size. For example, 1080 px at density 2.75 gives (int)392.7 = 392.
     */
    private AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay() ;
        DisplayMetrics outMetrics = new DisplayMetrics() ;
        display.getMetrics(outMetrics) ;

        float widthPixels = outMetrics.widthPixels ;
        float density = outMetrics.density ;

        int adWidth = (int) (widthPixels / density) ;

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this , adWidth) ;
    }


    /**
     * The destination is the external storage root, then status_directory, then the source file
     * name, for example "/storage/emulated/0" + "/Statuses/" + "clip.mp4". Both SDK branches copy
     * the same way and differ only in the log text. Returns true only when the copy and the scan
     * request both run without throwing.
     */
    public static boolean saveFileToGallery(File file, Context context , String status_directory) {
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + status_directory ;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                copyFile(file, new File(path + file.getName()));
                Log.i("CopyFile", Build.VERSION.SDK_INT + " and body of =>26");
            } else {
                copyFile(file, new File(path + file.getName()));
                Log.i("CopyFile", Build.VERSION.SDK_INT + " and body of <26");
            }
            // The scan makes the copied file show up in media listings. A failed copy throws
            // past it, and the result is then false.
            MediaScannerConnection.scanFile(context,
                    new String[]{path+file.getName()},
                    null,
                    null);
            return true ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false ;
    }

    /**
     * Copies with Commons IO. Passing false means the copy gets a fresh modification date rather
     * than the source's.
     */
    private static void copyFile(File sourceFile, File destFile) throws IOException {
        try {
            // The third argument is passed as false. Errors are logged and rethrown, so the
            // caller learns that the copy failed.
            FileUtils.copyFile(sourceFile , destFile , false);
        } catch (IOException e) {
            e.printStackTrace();
            throw e ;
        }
    }


    public void setupButtons(){
        // A ColorStateList uses the first state set that matches, so the empty set must come last
        // to act as the default. Placed first, it would match every state and the pressed color
        // would never show.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed},  // pressed
                new int[] {}
        };

        int[] colors = new int[] {
                Color.parseColor("#4FC3F7"),
                Color.parseColor("#00796B")
        };



        ColorStateList tintList = new ColorStateList(states, colors);

        // All four buttons share one tint list: the first color when pressed, the second
        // otherwise.
        fabMenu.setBackgroundTintList(tintList);
        saveFab.setBackgroundTintList(tintList);
        repostFab.setBackgroundTintList(tintList);
        deleteFab.setBackgroundTintList(tintList);

        // Opens or closes the menu. Closing resumes playback at the stored position, and opening
        // pauses it.
        fabMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save button's visibility, not menuOpen, picks the branch, because onPause
                // sets menuOpen true without showing any buttons.
                if (saveFab.getVisibility() == View.VISIBLE){
                    menuOpen = false ;
                    // Each page view is tagged with its Integer position in instantiateItem.
                    // findViewWithTag compares tags with equals, so the boxed current index finds
                    // the selected page.
                    VideoView videoView = pager.findViewWithTag(pager.getCurrentItem()).
                            findViewById(R.id.video_swape_video_item) ;
                    // The video is reloaded from videoPath and sought to savedPosition so it
                    // continues where the pause stored it. The counter is rewound by 2% so the bar
                    // lines up with the replay.
                    videoView.setVideoPath(videoPath);
                    videoView.seekTo(savedPosition);
                    progressCounter = progressCounter - (int)(maxProgress*0.02) ;
                    videoView.start();

                    saveLayout.startAnimation(hideLayoutAnim1);
                    repostLayout.startAnimation(hideLayoutAnim2);
                    deleteLayout.startAnimation(hideLayoutAnim3);
                    fabMenu.startAnimation(hideFabAnim);
                    saveFab.setVisibility(View.GONE) ;
                    repostFab.setVisibility(View.GONE) ;
                    deleteFab.setVisibility(View.GONE) ;
                    saveLabel.setVisibility(View.GONE);
                    repostLabel.setVisibility(View.GONE);
                    deleteLabel.setVisibility(View.GONE);
                } else {
                    menuOpen = true ;
                    VideoView videoView = pager.findViewWithTag(pager.getCurrentItem()).
                            findViewById(R.id.video_swape_video_item) ;
                    // If the video is not playing, for example while a long press holds it,
                    // savedPosition keeps its earlier value.
                    if (videoView.isPlaying()){
                        savedPosition = videoView.getCurrentPosition() ;
                        videoView.pause();
                    }
                    saveFab.setVisibility(View.VISIBLE) ;
                    repostFab.setVisibility(View.VISIBLE) ;
                    saveLabel.setVisibility(View.VISIBLE);
                    repostLabel.setVisibility(View.VISIBLE);
                    // Delete appears only when the setting allows it. Save and repost always
                    // appear.
                    if (deleteButtonEnabled){
                        deleteLayout.startAnimation(showLayoutAnim3);
                        deleteFab.setVisibility(View.VISIBLE) ;
                        deleteLabel.setVisibility(View.VISIBLE);
                    }
                    saveLayout.startAnimation(showLayoutAnim1);
                    repostLayout.startAnimation(showLayoutAnim2);
                    fabMenu.startAnimation(showFabAnim);
                }
            }
        });

        // Saves the selected page's file into statusFolder, then closes the menu and resumes
        // playback the same way the menu button does.
        saveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(filePaths.get(pager.getCurrentItem()));
                // The toast appears only when the copy succeeded.
                if (saveFileToGallery(file , whatsapp_video_detail.this , statusFolder)) {
                    Toast.makeText(whatsapp_video_detail.this,
                            getResources().getString(R.string.Fragment_videos_Text_T_message_video_save),
                            Toast.LENGTH_SHORT).show() ;
                }
                menuOpen = false ;
                VideoView videoView = pager.findViewWithTag(pager.getCurrentItem()).
                        findViewById(R.id.video_swape_video_item) ;
                videoView.setVideoPath(videoPath);
                videoView.seekTo(savedPosition);
                progressCounter = progressCounter - (int)(maxProgress*0.02) ;
                videoView.start();

                saveLayout.startAnimation(hideLayoutAnim1);
                repostLayout.startAnimation(hideLayoutAnim2);
                deleteLayout.startAnimation(hideLayoutAnim3);
                fabMenu.startAnimation(hideFabAnim);
                saveFab.setVisibility(View.GONE) ;
                repostFab.setVisibility(View.GONE) ;
                deleteFab.setVisibility(View.GONE) ;
                saveLabel.setVisibility(View.GONE);
                repostLabel.setVisibility(View.GONE);
                deleteLabel.setVisibility(View.GONE);
            }
        });

        repostFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded so that onResume, after returning from the share target, shows the same
                // page again.
                currentIndex = pager.getCurrentItem() ;
                File file = new File(filePaths.get(pager.getCurrentItem()));
                // From Android N on, the file is shared as a content URI from the FileProvider
                // whose authority is the package name plus ".provider". Older versions share a
                // plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri fileUri = FileProvider.getUriForFile(whatsapp_video_detail.this, getPackageName() + ".provider", file);
                    try {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("*/*");
                        // isBusiness, read from "Temp_data", decides which of the two target
                        // packages receives the share. If that app is missing, a toast is shown
                        // instead and the menu closes as its button closes it, so playback
                        // resumes; no pause and resume follow to do that.
                        if (!isBusiness){
                            i.setPackage("com.whatsapp");
                        }else {
                            i.setPackage("com.whatsapp.w4b");
                        }
                        i.putExtra(Intent.EXTRA_STREAM, fileUri);
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {

                        Toast.makeText(whatsapp_video_detail.this,
                                getResources().getString(R.string.Fragment_images_videos_saved_Text_T_error_app_not_found),
                                Toast.LENGTH_SHORT).show() ;
                        fabMenu.callOnClick() ;
                    }
                } else {
                    Uri fileUri = Uri.parse("file://" + file.getAbsolutePath());
                    try {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("*/*");
                        if (!isBusiness){
                            i.setPackage("com.whatsapp");
                        }else {
                            i.setPackage("com.whatsapp.w4b");
                        }
                        i.putExtra(Intent.EXTRA_STREAM, fileUri);
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {

                        Toast.makeText(whatsapp_video_detail.this,
                                getResources().getString(R.string.Fragment_images_videos_saved_Text_T_error_app_not_found),
                                Toast.LENGTH_SHORT).show() ;
                        fabMenu.callOnClick() ;
                    }
                }

                // The menu buttons are hidden after sharing, but menuOpen is left as is here.
                // onResume clears it when this screen comes back.
                saveLayout.startAnimation(hideLayoutAnim1);
                repostLayout.startAnimation(hideLayoutAnim2);
                deleteLayout.startAnimation(hideLayoutAnim3);
                fabMenu.startAnimation(hideFabAnim);
                saveFab.setVisibility(View.GONE) ;
                repostFab.setVisibility(View.GONE) ;
                deleteFab.setVisibility(View.GONE) ;
                saveLabel.setVisibility(View.GONE);
                repostLabel.setVisibility(View.GONE);
                deleteLabel.setVisibility(View.GONE);
            }
        });

        // With singleDelete on, a confirmation dialog decides. Otherwise the file is deleted at
        // once. Playback is not restarted here: the dialog's cancel path resumes it, and a
        // successful delete recreates or closes the screen.
        deleteFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(singleDelete){
                    showDeleteDialog();
                } else {
                    deleteCurrentFile();
                }

                saveLayout.startAnimation(hideLayoutAnim1);
                repostLayout.startAnimation(hideLayoutAnim2);
                deleteLayout.startAnimation(hideLayoutAnim3);
                fabMenu.startAnimation(hideFabAnim);
                saveFab.setVisibility(View.GONE) ;
                repostFab.setVisibility(View.GONE) ;
                deleteFab.setVisibility(View.GONE) ;
                saveLabel.setVisibility(View.GONE);
                repostLabel.setVisibility(View.GONE);
                deleteLabel.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyPersistedLocale(newBase));
    }

    /**
     * The dialog is kept in the dialog field so its button listeners can dismiss it. Cancel
     * resumes playback as closing the menu does. Delete removes the current page's file, and with
     * the checkbox ticked it also stores "is_single_delete" as false, so later deletes in this and
     * future sessions skip the dialog.
     */
    public void showDeleteDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.alert_delete, null);

        Button delete = view.findViewById(R.id.B_dalete_alert_delete) ;
        Button cancel = view.findViewById(R.id.B_cancel_alert_delete) ;
        TextView massage = view.findViewById(R.id.T_message_alert_delete) ;
        CheckBox dontShow = view.findViewById(R.id.CHECK_dont_show_alert_delete) ;

        String text = getResources().getString(R.string.Alert_delete_Text_T_message) ;

        massage.setText(text);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss() ;
                menuOpen = false ;
                VideoView videoView = pager.findViewWithTag(pager.getCurrentItem()).
                        findViewById(R.id.video_swape_video_item) ;
                videoView.setVideoPath(videoPath);
                videoView.seekTo(savedPosition);
                progressCounter = progressCounter - (int)(maxProgress*0.02) ;
                videoView.start();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dontShow.isChecked()){
                    try {
                        // The stored flag is read back in onCreate, and singleDelete is cleared
                        // too so the current session stops asking.
                        SharedPreferences shared = getSharedPreferences("Settings" , MODE_PRIVATE) ;
                        SharedPreferences.Editor editor = shared.edit() ;
                        editor.putBoolean("is_single_delete" , false) ;
                        editor.apply() ;
                        singleDelete = false ;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                deleteCurrentFile();
                dialog.dismiss() ;
            }
        });

        builder.setView(view);
        builder.setCancelable(true);
        // Only back or a tap outside cancels the dialog (its buttons dismiss it); that resumes
        // playback as Cancel does.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cancel.callOnClick() ;
            }
        });
        dialog = builder.create() ;
        try {
            // The title is removed before show, and the window background is made transparent so
            // only the inflated layout is drawn. Failures here are ignored and the dialog still
            // shows.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch(Exception e){e.fillInStackTrace();}
        dialog.show() ;

    }

    /**
     * Deletes the selected page's file. After a successful delete, the scan request lets the media
     * index drop the path.
     */
    public void deleteCurrentFile(){
        int position = pager.getCurrentItem() ;
        File file = new File(filePaths.get(position));
        // If the file no longer exists or cannot be deleted, no toast is shown and the list stays,
        // but the menu state is still cleared.
        if (file.delete()) {
            try {
                MediaScannerConnection.scanFile(this, new String[]{file.getPath()},
                        null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(whatsapp_video_detail.this,
                    getResources().getString(R.string.Fragment_videos_Text_T_message_video_delete),
                    Toast.LENGTH_SHORT).show() ;
            // On the last page the screen just closes. Otherwise the path is removed from the list
            // the adapter shares, currentIndex keeps the same index, and recreate rebuilds the
            // activity, passing currentIndex through onSaveInstanceState to onCreate.
            if (position == (adapter.getCount()-1)){
                finish();
            } else {
                filePaths.remove(position);
                currentIndex = position ;
                adapter.notifyDataSetChanged();
                recreate();
            }
        }
        menuOpen = false ;
    }

    /**
     * Shows the interstitial when one is loaded and ads are enabled; its callbacks then finish the
     * activity. Otherwise the activity finishes directly.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd != null && adsEnabled){
            showInterstitialAd();
        } else {
           finish() ;
        }
    }

    /**
     * Order matters here. The ad ids must be read before the banner and interstitial use them.
     * loadAdSettings must run before adsEnabled is tested for the interstitial. The storage
     * settings must be read before statusFolder is derived. The start position is only stored here
     * and is applied by onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_video_detail);

        fabMenu = findViewById(R.id.floating_button_whatsapp_video_detail) ;
        saveFab = findViewById(R.id.floating_button_save_whatsapp_video_detail) ;
        repostFab = findViewById(R.id.floating_button_repost_whatsapp_video_detail) ;
        deleteFab = findViewById(R.id.floating_button_delete_whatsapp_video_detail) ;

        saveLabel = findViewById(R.id.T_save_whatsapp_video_detail) ;
        repostLabel = findViewById(R.id.T_repost_whatsapp_video_detail) ;
        deleteLabel = findViewById(R.id.T_delete_whatsapp_video_detail) ;

        saveLayout = findViewById(R.id.LL_save_whatsapp_video_detail) ;
        repostLayout = findViewById(R.id.LL_repost_whatsapp_video_detail) ;
        deleteLayout = findViewById(R.id.LL_delete_whatsapp_video_detail) ;

        showFabAnim = AnimationUtils.loadAnimation(this, R.anim.show_floating_button);
        hideFabAnim = AnimationUtils.loadAnimation(this, R.anim.hide_floating_button);

        showLayoutAnim1 = AnimationUtils.loadAnimation(this, R.anim.show_floating_layout_1);
        showLayoutAnim2 = AnimationUtils.loadAnimation(this, R.anim.show_floating_layout_2);
        showLayoutAnim3 = AnimationUtils.loadAnimation(this, R.anim.show_floating_layout_3);
        // These two animations are loaded but not kept in any field.
        AnimationUtils.loadAnimation(this, R.anim.show_floating_layout_4);

        hideLayoutAnim1 = AnimationUtils.loadAnimation(this, R.anim.hide_floating_layout_1);
        hideLayoutAnim2 = AnimationUtils.loadAnimation(this, R.anim.hide_floating_layout_2);
        hideLayoutAnim3 = AnimationUtils.loadAnimation(this, R.anim.hide_floating_layout_3);
        AnimationUtils.loadAnimation(this, R.anim.hide_floating_layout_4);

        setupButtons();

        try {
            SharedPreferences shared = getSharedPreferences("Data_check" , MODE_PRIVATE) ;
            shared.getString("ap_id" , "N/A") ;
            bannerAdId = shared.getString("banner_id" , "N/A") ;
            interstitialAdId = shared.getString("interstitial_id" , "N/A") ;
        }catch (Exception e){
            e.printStackTrace();
        }

       // adsHelper is set up before any ad request consults its non-personalized flag.
       adsHelper.initialize();

        try {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            LinearLayout bannerLayout = findViewById(R.id.LL_Banner_ad_whatsapp_video_detail);

            // The banner is created in code, given the id from preferences and an adaptive size,
            // and added hidden. loadBannerAd shows it once an ad arrives.
            bannerAd = new AdView(this);

            bannerAd.setAdUnitId(bannerAdId);

            LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            // Margins are in pixels: 4 above and 4 below.
            adParams.setMargins(0, 4, 0, 4);

            bannerLayout.addView(bannerAd, adParams);

            AdSize adSize = buildAdSize();

            bannerAd.setAdSize(adSize);

            bannerAd.setVisibility(View.GONE);

        }catch (Exception e){
            e.printStackTrace();
        }

        loadAdSettings();

        // The interstitial is requested only once, so without a connection at creation there is
        // none to show on back.
        if (isNetworkConnected() && adsEnabled){
            loadInterstitialAd();
        }

        try {
            SharedPreferences shr = getSharedPreferences("Temp_data" ,  MODE_PRIVATE) ;
            isBusiness = shr.getBoolean("is_business_activate" , false) ;
        }catch (Exception e){
            e.printStackTrace();
        }

        String path = null ;
        try {
            SharedPreferences shared = getSharedPreferences("Settings" , MODE_PRIVATE) ;
            deleteButtonEnabled = shared.getBoolean("Delete_button" , true) ;
            singleDelete = shared.getBoolean("is_single_delete" , true) ;
            // The default path is used when no "path" setting exists. statusFolder is derived from
            // it below.
            path = shared.getString("path" , "/storage/emulated/0/Statuses");
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // split takes a regex, and element [1] is whatever follows the storage root.
            // "/storage/emulated/0/Statuses" with root "/storage/emulated/0" gives "/Statuses". If
            // the path lacks the root, indexing throws and statusFolder keeps its default
            // "/Statuses/".
            statusFolder = Objects.requireNonNull(path).split(Environment.getExternalStorageDirectory().getAbsolutePath())[1] ;
            statusFolder = statusFolder+"/" ;
        }catch (Exception e){
            e.printStackTrace();
        }

        progressBar  = findViewById(R.id.P_progress_whatsapp_video_detail) ;
        // This maximum holds only until a video's onPrepared sets one from its duration.
        progressBar.setMax(99);

        pager = findViewById(R.id.ViewPager_whatsapp_videos) ;

        Intent i = getIntent();
        // Page order follows this list. A missing extra gives a null list, which the adapter
        // reports as zero pages.
        filePaths = i.getStringArrayListExtra("stock_list") ;

        playingPosition = -1 ;
        loadedPosition = -1 ;
        // If the adapter cannot be set up, the activity closes.
        try {
            adapter = new VideoPagerAdapter(this , filePaths) ;
            pager.setAdapter(adapter);
        } catch (Exception e) {
            finish();
        }

        int position ;
        // After a recreate, the saved index wins over the intent. The intent carries the start
        // page as a string, so a missing extra makes requireNonNull throw and a non-numeric one
        // makes parseInt throw.
        if (savedInstanceState != null){
            position = savedInstanceState.getInt("POSITION_ON_ROTATION");
        } else {
            position = Integer.parseInt(Objects.requireNonNull(i.getStringExtra("position")));
        }
        currentIndex = position ;
    }

    /**
     * Shows one page per path. Each page view is tagged with its position so the activity can
     * reach that page's VideoView through findViewWithTag. Pages load their video when created,
     * but only setPrimaryItem starts one.
     */
    private class VideoPagerAdapter extends PagerAdapter {
        private Context context ;
        private LayoutInflater inflater ;
        ArrayList<String> videos = new ArrayList<String>() ;

        VideoPagerAdapter(Context context , ArrayList<String> videos){
            this.context = context ;
            this.videos = videos ;
        }

        @Override
        public int getCount() {
            if (videos!= null){
                return videos.size() ;
            }
            return 0 ;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o ;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
            View itemView = Objects.requireNonNull(inflater).inflate(R.layout.swape_video_item_whatsapp_video_detail, container, false) ;
            VideoView videoView = itemView.findViewById(R.id.video_swape_video_item) ;
            LinearLayout VideoItemLL = itemView.findViewById(R.id.LL_swape_video_item) ;

            // Loads the page's file without starting it. Playback begins only when the page
            // becomes primary.
            videoView.setVideoPath(videos.get(position));

            VideoItemLL.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }
            });

            // Records the touch x for the click handler, and on release or cancel after a long
            // press resumes the held video. Returning false lets the view's own click and
            // long-click handling still run.
            VideoItemLL.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            touchX = (int)event.getX() ;
                            break;
                        case MotionEvent.ACTION_UP:
                            touchX = (int)event.getX() ;
                            if (holdingTouch){
                                progressBar.setVisibility(View.VISIBLE);
                                videoView.setVideoPath(videoPath);
                                videoView.seekTo(savedPosition);
                                progressCounter = progressCounter - (int)(maxProgress*0.02) ;
                                videoView.start();

                                holdingTouch = false ;
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            if (holdingTouch){
                                progressBar.setVisibility(View.VISIBLE);
                                videoView.setVideoPath(videoPath);
                                videoView.seekTo(savedPosition);
                                progressCounter = progressCounter - (int)(maxProgress*0.02) ;
                                videoView.start();

                                holdingTouch = false ;
                            }
                            break;
                    }
                    return false ;
                }
            }) ;

            // Chooses a direction by which half of the page was touched. With a width of 1080,
            // touchX below 540 goes back and above 540 goes forward, while exactly 540 does
            // nothing. A forward tap on the last page closes the screen, and a back tap on the
            // first page is ignored.
            VideoItemLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (touchX < (v.getWidth()/2)){
                        if (pager.getCurrentItem() == 0){
                            return;
                        } else {
                            pager.setCurrentItem(pager.getCurrentItem() - 1);
                            progressBar.setProgress(0);
                            progressCounter = 0;
                        }
                    } else if (touchX > (v.getWidth()/2)){
                        if (pager.getCurrentItem() == (adapter.getCount()-1)){
                            finish() ;
                        } else{
                            pager.setCurrentItem(pager.getCurrentItem() + 1);
                            progressBar.setProgress(0);
                            progressCounter = 0;
                        }
                    }

                }
            }) ;

            // Pauses the video and stores its position. holdingTouch stops the timer until the
            // touch listener sees the finger lift. Returning true consumes the long press, so no
            // click fires on release.
            VideoItemLL.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (videoView.isPlaying()){
                        savedPosition = videoView.getCurrentPosition() ;
                        videoView.pause();
                    }
                    holdingTouch = true ;
                    return true;
                }
            });

            itemView.setTag(position);
            container.addView(itemView);

            return itemView ;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast assumes the page's root view is a LinearLayout.
            container.removeView((LinearLayout) object);
        }

        /**
         * ViewPager calls this often, so the playingPosition check limits the work to when the
         * selected page changes. The previously loaded page is reloaded and paused, the new page's
         * video is loaded and started, and the counter, hold flag and open menu are reset.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            if (playingPosition != position) {
                if (loadedPosition != -1) {
                    VideoView previousVideoView = pager.findViewWithTag(loadedPosition).findViewById(R.id.video_swape_video_item);
                    previousVideoView.setVideoPath(videos.get(loadedPosition));
                    previousVideoView.pause();
                }
                playingPosition = position;
                VideoView videoView = pager.findViewWithTag(pager.getCurrentItem()).findViewById(R.id.video_swape_video_item);
                videoView.setVideoPath(videos.get(position));

                // The bar's length comes from the duration: one tick per 20 ms plus 1.5% of the
                // old maxProgress. A 10,000 ms video after the default of 100 gives 500 + 1 = 501
                // ticks. If the previous video had set 501, the same video gives 500 + (int)7.515
                // = 507.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        int duration = videoView.getDuration()/20 ;
                        duration = duration + (int)(maxProgress*0.015) ;
                        progressBar.setMax(duration);
                        maxProgress = duration ;
                    }
                });

                videoPath = videos.get(position) ;
                progressCounter = 0 ;
                holdingTouch = false ;

                if (menuOpen){
                    menuOpen = false ;

                    saveLayout.startAnimation(hideLayoutAnim1);
                    repostLayout.startAnimation(hideLayoutAnim2);
                    deleteLayout.startAnimation(hideLayoutAnim3);
                    fabMenu.startAnimation(hideFabAnim);
                    saveFab.setVisibility(View.GONE) ;
                    repostFab.setVisibility(View.GONE) ;
                    deleteFab.setVisibility(View.GONE) ;
                    saveLabel.setVisibility(View.GONE);
                    repostLabel.setVisibility(View.GONE);
                    deleteLabel.setVisibility(View.GONE);
                }

                // VideoView begins playback once preparation completes, so starting right after
                // setVideoPath is allowed.
                videoView.start();

                loadedPosition = position;
            }
        }
    }

    /**
     * Releases the banner before the activity goes away.
     */
    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * The timer is cancelled, and onResume makes a new one because a cancelled Timer cannot be
     * scheduled again. Setting playingPosition to -1 makes setPrimaryItem restart the page on
     * return. If anything here throws, the error is logged and the activity closes.
     */
    @Override
    protected void onPause() {
        try {
            progressTimer.cancel() ;

            if (bannerAd != null) {
                bannerAd.pause();
            }

            VideoView videoView = pager.findViewWithTag(loadedPosition).findViewById(R.id.video_swape_video_item);
            currentIndex = pager.getCurrentItem() ;
            playingPosition = -1 ;
            menuOpen = true ;
            if (videoView.isPlaying()) {
                videoView.pause();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.v("Errors" , "Whatsapp_Video_detail->OnPause"+"\n"+
                    "try to pause video " + "\n"+ "----Message---->"+ e.getMessage() + "\n"
            + "----Cause---->" + e.getCause());
            finish() ;
        }
        super.onPause();
    }

    /**
     * Starts a timer that ticks at once and then every 20 ms, so a 501-tick video fills the bar in
     * about 10 seconds. It also reloads the banner on each resume when allowed, or destroys it
     * when ads are off. Selecting currentIndex then returns the pager to the saved page.
     */
    @Override
    protected void onResume() {

        try {
            progressTimer = new Timer() ;
            progressTimer.scheduleAtFixedRate(new ProgressTimerTask(),0, 20);
        } catch (Exception e) {
            e.printStackTrace();
            finish() ;
        }

        try {
            if (adsEnabled) {
                    if (isNetworkConnected()){
                        loadBannerAd();
                    }
            } else {
                if (bannerAd != null) {
                    bannerAd.destroy();
                }
            }

        }catch (Exception e){
            Toast.makeText(whatsapp_video_detail.this , e.getMessage() , Toast.LENGTH_SHORT).show();
        }

        pager.setCurrentItem(currentIndex);
        menuOpen = false ;
        super.onResume();
    }

    /**
     * currentIndex is updated on pause, repost and delete, so it holds the page shown when the
     * state is saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("POSITION_ON_ROTATION", currentIndex);
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs on the Timer's background thread and hands each tick to the UI thread, since the views
     * it touches belong to the UI thread. Each tick advances the counter only while no long press
     * holds the video and the menu is closed. Once the counter reaches maxProgress, it moves to
     * the next page or closes the screen after the last one, and any error also closes the screen.
     */
    private class ProgressTimerTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressCounter < maxProgress){
                        if (!holdingTouch && !menuOpen){
                            progressBar.setProgress(progressCounter);
                            progressCounter++ ;
                        }
                    } else {
                        try {
                            if (pager.getCurrentItem() == (adapter.getCount()-1)){
                                finish() ;
                            } else{
                                pager.setCurrentItem(pager.getCurrentItem() + 1);
                                progressBar.setProgress(0);
                                progressCounter = 0;
                            }
                        }catch (Throwable t) {
                            finish() ;
                        }
                    }
                }
            });
        }
    }

}
