package com.melrero.status_save_to_gallery;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * Entry point for the video shortcut; same as the image shortcut except it sends tab "1".
 */
public class Receive_Shortcuts_video extends AppCompatActivity {
    public String shortcutAction = "com.melrero.status_save_to_gallery.SHORTCUT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // check permission

        final int read_externalPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // From Android 13 on the write permission is never granted.
        final int write_externalPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? PackageManager.PERMISSION_GRANTED : ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent;

        // Both storage permissions (read alone from Android 13 on) are needed before MainActivity is
        // opened directly; otherwise
        // the splash screen takes over.
        if((read_externalPermission == PackageManager.PERMISSION_GRANTED) && (write_externalPermission == PackageManager.PERMISSION_GRANTED))
        {
            intent = new Intent(this,MainActivity.class);
            intent.setAction(shortcutAction);     // setting shortcut action on intent
            intent.putExtra("which_tab","1");    // 1 for video status
        }
       else {
            intent = new Intent(this,Activity_Splash.class);

        }
        startActivity(intent);
        // finish() keeps this pass-through activity out of the back stack.
        finish();

    }
}
