package com.melrero.status_save_to_gallery;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * Entry point for the image shortcut: opens MainActivity on tab "0" when storage permissions are
 * granted, otherwise goes to the splash screen.
 */
public class Receive_Shortcuts_image extends AppCompatActivity  {
    private String shortcutAction = "com.melrero.status_save_to_gallery.SHORTCUT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final int read_externalPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // From Android 13 on the write permission is never granted.
        final int write_externalPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? PackageManager.PERMISSION_GRANTED : ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent intent;

        // Both read and write permissions (read alone from Android 13 on) are required; if either
        // one is missing, the splash screen is opened instead.
        if((read_externalPermission == PackageManager.PERMISSION_GRANTED) && (write_externalPermission == PackageManager.PERMISSION_GRANTED))
        {
            intent = new Intent(this,MainActivity.class);
            intent.setAction(shortcutAction);
            intent.putExtra("which_tab","0");
        }
        else {
            intent = new Intent(this,Activity_Splash.class);
        }
        startActivity(intent);
        // finish() keeps this pass-through activity out of the back stack.
        finish();
    }
}
