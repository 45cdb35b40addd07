/*
 * Activity that only displays the activity_folder_selection layout; it sets up no views, listeners
 * or state.
 */
package com.melrero.status_save_to_gallery;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Folder_Selection extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_selection);
    }
}
