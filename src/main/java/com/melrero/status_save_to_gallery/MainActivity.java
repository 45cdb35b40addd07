package com.melrero.status_save_to_gallery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * The main screen: the Images ("0"), Videos ("1") and Saved ("2") tabs over a ViewPager. The
 * String extra which_tab picks the tab; each start sets Temp_data/is_business_activate, which the
 * tabs and viewers read, from which_catagory: "2" business, anything else or none standard.
 */
public class MainActivity extends AppCompatActivity {

    ViewPager viewPager;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.applyPersistedLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readCategory(getIntent());
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);

        viewPager = findViewById(R.id.VP_main);
        // Only the shown tab is resumed, so only its options menu is live: the tabs handle the
        // same menu ids.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new ImagesFragment();
                    case 1:
                        return new StatusVideosFragment();
                    default:
                        return new StatusSavedFragment();
                }
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getResources().getStringArray(R.array.main_tabs)[position];
            }
        });
        viewPager.setOffscreenPageLimit(2);
        TabLayout tabLayout = findViewById(R.id.TL_main);
        tabLayout.setupWithViewPager(viewPager);
        openTab(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readCategory(intent);
        openTab(intent);
    }

    private void readCategory(Intent intent) {
        SharedPreferences.Editor editor = getSharedPreferences("Temp_data", Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_business_activate", "2".equals(intent.getStringExtra("which_catagory")));
        editor.apply();
    }

    private void openTab(Intent intent) {
        String tab = intent.getStringExtra("which_tab");
        if (tab != null) {
            viewPager.setCurrentItem(Integer.parseInt(tab));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_settings_main:
                startActivity(new Intent(this, Settings.class));
                return true;
            case R.id.menu_about_us_main:
                startActivity(new Intent(this, about_us.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The images and videos tabs mark files newer than this time as new, so statuses that arrive
     * after this visit are marked on the next one. A stop for one of the app's own screens keeps it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing()) getSharedPreferences("FileObserver", Context.MODE_PRIVATE).edit()
                .putLong("new_status_last_sync", System.currentTimeMillis()).apply();
    }
}
