package com.melrero.status_save_to_gallery;

import android.app.Application;

import com.onesignal.OneSignal;

/**
 * Application-wide flags for ad, banner and notification state; all default to showing or enabled
 * until changed.
 */
public class Application_interface extends Application {

    private boolean adShown = false;
    private boolean notificationsEnabled = true;
    private boolean bannerEnabled = true;

    public boolean getAdShown() {
        return adShown;
    }

    public boolean getBannerEnabled() {
        return bannerEnabled;
    }

    public boolean getNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setAdShown(boolean isAdShown) {
        adShown = isAdShown;
    }

    public void setBannerEnabled(boolean enabled) {
        bannerEnabled = enabled;
    }

    public void setNotificationsEnabled(boolean enabled) {
        notificationsEnabled = enabled;
    }

    @Override
    public void onCreate() {
        // The first level is the log level and the second the visual alert level, so verbose logs
        // go to logcat without on-screen alerts.
        super.onCreate();
        // Enable verbose log messages
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        // OneSignal Initialization
        OneSignal.initWithContext(this);

        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");


    }
}
