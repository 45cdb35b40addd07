package com.melrero.status_save_to_gallery;

import android.app.Application;

import com.onesignal.OneSignal;

/**
 * Application-wide flags for selection mode and the status folders the tabs list from API 29 on;
 * the folder flags default to enabled until changed.
 */
public class Application_interface extends Application {

    private boolean selectionMode = false;
    private boolean mediaFolderEnabled = true;
    private boolean businessMediaFolderEnabled = true;

    public boolean getSelectionMode() {
        return selectionMode;
    }

    public boolean getBusinessMediaFolderEnabled() {
        return businessMediaFolderEnabled;
    }

    public boolean getMediaFolderEnabled() {
        return mediaFolderEnabled;
    }

    public void setSelectionMode(boolean active) {
        selectionMode = active;
    }

    public void setBusinessMediaFolderEnabled(boolean enabled) {
        businessMediaFolderEnabled = enabled;
    }

    public void setMediaFolderEnabled(boolean enabled) {
        mediaFolderEnabled = enabled;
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
