/*
 * Shows a help menu whose four rows lead to the FAQs screen, a feedback email draft, the stored
 * privacy policy link and a consent dialog. onCreate sets up the toolbar and looks up the rows,
 * and only then calls setClickListeners, which dereferences them. The privacy row reads its link
 * from shared preferences on each tap, and the toolbar's up arrow finishes the activity.
 */
package com.melrero.status_save_to_gallery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class Helps extends AppCompatActivity {

    /**
     * Created during field initialization with this activity as its argument; only the consent row
     * uses it.
     */
    private AdsHelper euContestHelper = new AdsHelper(this);

    private void sendFeedbackEmail() {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto. The
        // subject comes from resources and the body is left empty.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto","feedback@mail.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT,"");
        startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.Activity_about_us_Title_T_email_sending_method)));
    }

    Toolbar toolbar;
    LinearLayout faqLayout, feedbackLayout, privacyPolicyLayout, euContestLayout;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.applyPersistedLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helps);
        toolbar = findViewById(R.id.toolbar_helps);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.Activity_helps_Title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        faqLayout = findViewById(R.id.LL_faq_helps);
        feedbackLayout = findViewById(R.id.LL_feedback_helps);
        privacyPolicyLayout = findViewById(R.id.LL_privacy_policy_helps);
        euContestLayout = findViewById(R.id.LL_eu_contest_helps);

        // Must follow the four lookups above, since each listener is attached to one of those
        // fields.
        setClickListeners();

    }

    private void setClickListeners() {
        faqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Helps.this, FAQs.class));
            }
        });

        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedbackEmail();
            }
        });

        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is read on every tap, so a value stored later is picked up without
                // recreating the activity. If the key was never written, the default N/A is parsed
                // instead.
                SharedPreferences pref = getSharedPreferences("Data_check", MODE_PRIVATE);
                String privacy = pref.getString("privacy_link", "N/A");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacy));
                // resolveActivity checks that some installed app accepts the view intent before
                // starting it. If none does, a toast is shown and startActivity is never called.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(Helps.this, R.string.message_error_open_privacy_link, Toast.LENGTH_SHORT).show();
                }
            }
        });

        euContestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper created at field initialization shows the dialog, and true is passed
                // through to it unchanged.
                euContestHelper.showConsentDialog(true);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes this screen. Every item, home included, still goes to super, and
        // super's result is returned.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
