/*
 * Holds the settings FileChecker uses for one watched folder: the path to scan, the preference key
 * for its last-seen time, and the title, icon, target activity and category for its notifications.
 */
package com.melrero.status_save_to_gallery;

public class StatusWatcher {

    /**
     * Each watcher needs its own prefKey, or watchers share one stored time.
     */
    public String path,prefKey;
    public int category;
    public String title;
    public int icon;
    public Class activity;

    public StatusWatcher(String path,
                         String prefKey,
                         int category,
                         String title,
                         int icon,
                         Class<?> activity){
        this.path =path;
        this.prefKey =prefKey;
        this.category =category;
        this.title =title;
        this.icon =icon;
        this.activity = activity;
    }
    public int  getIcon(){
        return this.icon;
    }
    public Class getActivity(){
        return this.activity;
    }
    public String getTitle(){
        return this.title;

    }
    public int getCategory(){
        return this.category;
    }
    public String getPath(){
        return this.path;
    }
    public String getPrefKey(){
        return this.prefKey;
    }
}
