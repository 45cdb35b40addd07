/*
 * Runs a splash screen that waits for the storage permission, then fills a progress bar over about
 * 3.5 seconds while an interstitial ad loads in the background, and finally shows the ad or moves
 * on. Each onResume re-runs checkPermissionAndProceed. Without the permission it requests it,
 * explains it in a dialog, or opens the app's settings, and then returns. With the permission it
 * initializes Mobile Ads, reads consent into adsAllowed, preloads an ad when online and starts the
 * timer. The timer thread advances progressValue every 35 ms; at 100 the UI thread shows the
 * loaded ad, or else opens MainActivity for returning users or Language_selection for new ones,
 * and ad dismissal or a failure to show leads to the same choice.
 */
package com.melrero.status_save_to_gallery;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Setup that runs once lives in onCreate, while everything that needs the storage permission runs
 * from onResume, because coming back from the permission dialog or the settings screen resumes
 * this activity and checks again.
 */
public class Activity_Splash extends AppCompatActivity {

    //consentManager object
    private AdsHelper consentManager = new AdsHelper(this);
    //interstitial ad
    private InterstitialAd interstitialAd;
    private TextView percentageText;
    private ProgressBar progressBar;
    private PermissionStore permissionHelper;
    private Timer progressTimer;
    /**
     * Counts timer ticks from 0 to 100 and is not reset on resume, so after a pause the bar
     * continues where it stopped instead of restarting.
     */
    private int progressValue = 0;

    //Zoom
    ImageView logoImage;
    Animation zoomAnimation;
    /**
     * Ad unit id read from the "Data_check" preferences in onCreate; "N/A" stays when the key is
     * absent or the read fails.
     */
    String interstitialId="N/A";
    /**
     * Gates both the preload and the showing of the interstitial.
     */
    private boolean adsAllowed = true;
    //////  On Pause  /////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onPause() {
        // progressTimer is assigned only once the permission is granted, so this check keeps
        // cancel() off a timer that was never created; below API 23 onResume has already started
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission(1) != PackageManager.PERMISSION_GRANTED) {
                // Do nothing
            } else {
                progressTimer.cancel();
            }
        } else {
            progressTimer.cancel();
        }
        super.onPause();
    }

    //////  On Resume  ///////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onResume() {

    checkPermissionAndProceed();

        super.onResume();
    }

    private void checkPermissionAndProceed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Every path without the permission returns early, so ads and the progress timer start
            // only on a later onResume once it is granted.
            if (checkPermission(1) != PackageManager.PERMISSION_GRANTED) {
                // True when the user has denied before and can still be asked, so a dialog
                // explains the need and then asks again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, storagePermission())) {
                    showPermissionRationale(1);
                } else {
                    // Check if the permission request has already been done before
                    boolean isPermissionRequested = permissionHelper.isPermissionRequested("storage");
                    // The first time, ask directly and record that under "storage"; once it is
                    // recorded and no rationale is due, the request is not repeated and the user
                    // is sent to this app's settings page instead.
                    if (!isPermissionRequested) {
                        // Request the permission for the first time
                        requestPermission(1);
                        permissionHelper.markPermissionRequested("storage");

                    } else {
                        Toast.makeText(this, getResources().getString(R.string.Activity_splash_Text_T_allow_permission_setting), Toast.LENGTH_SHORT).show();
                        // Open the application settings and prompt the user to grant the permission
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package:" URI naming this app makes the details screen open on this
                        // app's own page.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        this.startActivity(intent);
                    }
                    return;
                }
                return;
            } else {
                // Initialization, the consent read and the preload run again on every resume with
                // the permission granted, so a newer load result can replace an earlier ad.
                initMobileAds();
                readAdConsent();
                // Offline or without consent no ad is requested, interstitialAd stays null and the
                // splash navigates directly when the bar completes.
                if (isNetworkConnected() && adsAllowed) {
                    loadInterstitialAd();
                }
            }
        } else {
            // Prior to Android 6.0, permissions were automatically granted at install time
            initMobileAds();
            readAdConsent();
            if (isNetworkConnected() && adsAllowed) {
                loadInterstitialAd();
            }
        }

        // Reached only with the permission granted or below API 23.
        startProgressTimer();
    }

    private void readAdConsent() {
        try {

            int adsSetting = consentManager.getAdsSetting();
            boolean adsEnabled = consentManager.isAdsEnabled();

            // Ads are allowed only when the stored setting is exactly 1 and the enabled flag is
            // true; setting 0 with enabled true gives false.
            adsAllowed = (adsSetting == 1 && adsEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Any type other than 1 returns PERMISSION_DENIED, since only that case asks the system.
     */
    private int checkPermission(int permissionType) {
        int permissionState = PackageManager.PERMISSION_DENIED;

        switch (permissionType) {
            case 1:
                permissionState = ContextCompat.checkSelfPermission(this, storagePermission());
                break;
            // Add more cases for other permissions if needed
        }

        return permissionState;
    }

    // From Android 13 on the write permission is never granted, so storage access is asked
    // through the read permission there.
    private String storagePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? android.Manifest.permission.READ_EXTERNAL_STORAGE : android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    //initialize ad
    private void initMobileAds() {
        try {
            // The completion listener is empty, so the ad load that follows does not wait for
            // initialization to finish.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //interstitial ad
    private void loadInterstitialAd() {

        Bundle extras = new Bundle();

        AdRequest adRequest = null;


        Log.i("GDPR", "interstitial_preload Function body ");

        // With non-personalized consent the AdMob adapter extra "npa" = "1" marks the request as
        // non-personalized; apart from that, both branches use the same load callbacks.
        if (consentManager.isNonPersonalized()) {

            Log.i("GDPR", "interstitial_preload Function body get_NON_PERSONALIZED_value is true ");
            extras.putString("npa", "1");
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            adRequest = builder.build();

            // Request an ad
            InterstitialAd.load(this, interstitialId, adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // The ad failed to load.
                            interstitialAd = null;
                        }

                        // Loading is asynchronous, so interstitialAd is set only when the result
                        // arrives; if that is after the bar completes, the splash has already
                        // moved on without it.
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            // Ad loaded successfully
                            interstitialAd = ad;
                        }
                    });

        } else {


            Log.i("GDPR", "interstitial_preload Function body get_NON_PERSONALIZED_value is false ");

            adRequest = new AdRequest.Builder().build();

            // Request an ad
            InterstitialAd.load(this, interstitialId, adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // The ad failed to load.
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {

                            // Ad loaded successfully
                            interstitialAd = ad;
                        }
                    });

        }
    }

    //check Network Connection
    private boolean isNetworkConnected() {
        boolean result = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // requireNonNull throws if the connectivity service is unavailable; a null active network
        // means offline and gives false.
        NetworkInfo activeNetworkInfo = Objects.requireNonNull(connectivityManager).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            result = true;
        }
        return result;
    }

    private void requestPermission(int permissionType) {
        switch (permissionType) {
            case 1:
                // The outcome is picked up by the permission check in the next onResume after the
                // system dialog closes.
                ActivityCompat.requestPermissions(this,
                        new String[]{storagePermission()},
                        225);// Permission request code for the storage permission
                break;
            // Add more cases for other permissions if needed
        }
    }

    //onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        permissionHelper = new PermissionStore(this);

        //zoom
        zoomAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom);

        // Initialize views
        logoImage = findViewById(R.id.P_logo_splash);
        progressBar = findViewById(R.id.P_progress_splash);
        percentageText = findViewById(R.id.T_percentage_splash);


        // Set the maximum progress value of the ProgressBar
        progressBar.setMax(99);

        try {

            interstitialId = getSharedPreferences("Data_check", MODE_PRIVATE).getString("interstitial_id", "N/A");


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //Zoom
    private void startProgressTimer() {
        //zoom
        logoImage.setAnimation(zoomAnimation);

        // A cancelled Timer cannot schedule again, so each call builds a new one; at a 35 ms
        // period a full run from 0 takes 101 ticks, about 3.5 s.
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Ticks 0 to 99 update the bar and text; the tick that finds 100 cancels the
                // timer, so the hand-off below runs once per timer.
                if (progressValue < 100) {
                    // The TextView may only be changed on the UI thread, so the text update is
                    // posted there while the timer thread advances the counter.
                    runOnUiThread(new Runnable() {
                                      @SuppressLint("SetTextI18n")
                                      @Override
                                      public void run() {
                                          percentageText.setText(progressValue + "%");
                                      }
                                  }
                    );
                    progressBar.setProgress(progressValue);
                    progressValue++;
                } else {
                    progressTimer.cancel();
                    // Show the Ad after the progress bar has finished

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Show Ad; nothing more once a navigation has finished the splash
                            if (isFinishing())
                                return;
                            // The ad is shown only if its load has completed and consent allows
                            // it; otherwise navigation happens at once.
                            if (interstitialAd != null && adsAllowed)
                                showInterstitialAd();
                            else {
                                try {
                                    // The "is_old_user" flag in the "Settings" preferences picks
                                    // the next screen: true opens MainActivity, false or missing
                                    // opens Language_selection.
                                    if (getSharedPreferences("Settings", MODE_PRIVATE).getBoolean("is_old_user", false)) {
                                        startActivity(new Intent(Activity_Splash.this, MainActivity.class));
                                        finish();
                                    } else {
                                        startActivity(new Intent(Activity_Splash.this, Language_selection.class));
                                        finish();
                                    }
                                } catch (Throwable thr) {
                                    // Any failure while starting the next screen is rethrown as
                                    // NoClassDefFoundError carrying the original message.
                                    throw new NoClassDefFoundError(thr.getMessage());
                                }
                            }
                        }
                    });
                }
            }
        }, 0, 35);
    }

    /**
     * Called only after startProgressTimer has checked that interstitialAd is non-null and ads are
     * allowed.
     */
    private void showInterstitialAd() {
        // The callback is set before show(), so dismissal or a failure to show reaches it and
        // moves on.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            // Makes the same "is_old_user" choice as the no-ad path in startProgressTimer.
            @Override
            public void onAdDismissedFullScreenContent() {
                // Move on to the next screen, unless the resumed count already did
                if (isFinishing())
                    return;
                try {
                    if (getSharedPreferences("Settings", MODE_PRIVATE).getBoolean("is_old_user", false)) {
                        startActivity(new Intent(Activity_Splash.this, MainActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(Activity_Splash.this, Language_selection.class));
                        finish();
                    }
                } catch (Throwable thr) {
                    throw new NoClassDefFoundError(thr.getMessage());
                }
            }


            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // Called when fullscreen content failed to show: move on as after a dismissal.
                interstitialAd = null;
                onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Clearing the reference once the ad is shown keeps the same ad object from being
                // shown again.
                interstitialAd = null;
            }
        });
        interstitialAd.show(this);
    }

    //Permission Alert Message
    private void showPermissionRationale(int permissionType) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        // Set the title and message based on the permission type
        switch (permissionType) {
            case 1:
                dialogBuilder.setTitle(getResources().getString(R.string.Activity_splash_Title_T_allow_permission));
                dialogBuilder.setMessage(getResources().getString(R.string.Activity_splash_Text_T_allow_permission));
                break;
            // Add more cases for other permissions if needed
        }

        // Set the positive button
        dialogBuilder.setPositiveButton(getResources().getString(R.string.Activity_splash_Text_T_allow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Allow requests the permission again, and the system dialog's answer is picked up
                // by the next onResume.
                switch (permissionType) {
                    case 1:
                        requestPermission(1);
                        break;
                    // Add more cases for other permissions if needed
                }
            }
        });

        // Set the negative button
        dialogBuilder.setNegativeButton(getResources().getString(R.string.Multiple_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog, leaving the splash without a running timer until
                // the next resume checks the permission again.
                dialog.dismiss();
            }
        });

        // Create and show the dialog
        dialogBuilder.create().show();
    }

}
