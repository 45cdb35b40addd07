/*
 * Reads and sets a stored requested flag per permission name, in the preferences file named by
 * R.string.permission_preferences; only "storage" is handled.
 */
package com.melrero.status_save_to_gallery;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers in app preferences that a permission was requested. This is a stored flag, not the
 * system permission state.
 */
public class PermissionStore {

    private Context context;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PermissionStore(Context context){
        this.context = context;
        prefs = context.getSharedPreferences(context.getString(R.string.permission_preferences), Context.MODE_PRIVATE);
        // One editor is kept for the object's lifetime and reused by every mark call.
        editor =prefs.edit();
    }

    public boolean isPermissionRequested(String permission){
        switch (permission){
            case "storage" :

                return prefs.getBoolean(context.getString(R.string.permission_storage),false);
            default:
                // Any other name reads as not requested.
                return false;
        }

    }
    public void markPermissionRequested(String permission){
        switch (permission){
            case "storage" :
                editor.putBoolean(context.getString(R.string.permission_storage),true);
                // commit() writes synchronously before returning.
                editor.commit();
                break;
        }
    }
}
