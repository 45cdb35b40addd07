/*
 * Shows the about screen in the stored app language and opens the "privacy_link" setting when the
 * privacy text is tapped.
 */
package com.melrero.status_save_to_gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class about_us extends AppCompatActivity {

TextView privacyPolicyView;
    private void setupPrivacyLink() {
        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is read on each tap, so a changed link is used without reopening the
                // screen.
                String links = getSharedPreferences("Data_check", Context.MODE_PRIVATE).getString("privacy_link", "N/A");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(links));
                // A null result means no installed app handles the link, so a toast is shown
                // instead of calling startActivity().
                if (intent.resolveActivity(getPackageManager()) != null){
                    startActivity(intent);
                }
                else{
                    Toast.makeText(about_us.this, getResources().getString(R.string.message_error_open_privacy_link), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    protected void attachBaseContext(Context base) {
        // The stored locale is applied to the base context before the activity uses it, so layouts
        // and strings load in that language.
        super.attachBaseContext(LocaleHelper.applyPersistedLocale(base));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        privacyPolicyView = findViewById(R.id.T_privacy_policy_about_us);
        setupPrivacyLink();
    }

}
