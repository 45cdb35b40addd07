/*
 * Shows a screen of help topics; tapping a row opens a dialog that explains that topic with a
 * heading, a text and an animated GIF. onCreate inflates the screen and looks up the eight row
 * layouts into fields. It then wires each row to its own show method through a set*ClickListener
 * helper. Seven of the show methods fill the shared alert_faqs layout with a numbered heading and
 * detail string pair and a GIF, while the icon guide inflates alert_how_to_use with five GIFs.
 * Each dialog is stored in the shared dialog field, which its okay text reads when tapped to
 * cancel it, and the toolbar's up arrow finishes the activity.
 */
package com.melrero.status_save_to_gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Objects;

public class FAQs extends AppCompatActivity {

    /**
     * Tappable topic rows of activity_help. They stay null until onCreate looks them up, so the
     * set*ClickListener helpers may run only after those lookups.
     */
    LinearLayout howToSaveLayout, whereSaveLayout, enableDeleteOptionLayout,
            showSavedStatusesLayout, howToSaveAllLayout, whatHappensIfDeleteLayout,
            multipleDeleteOrSaveLayout, commonIconsLayout;
    Toolbar toolbar;
    /**
     * Most recently created dialog. Each show method overwrites it, and every okay listener reads
     * this field at click time instead of capturing a local, so a tap cancels whichever dialog was
     * built last.
     */
    AlertDialog dialog;

    /**
     * Rows open dialogs only through these helpers. Each one attaches a single listener to a
     * single field, and calling it again replaces the listener set earlier on that row, since a
     * View holds one OnClickListener.
     */
    private void setCommonIconsClickListener() {
        commonIconsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHowToUseDialog();
            }
        });
    }

    private void setHowToSaveClickListener() {
        howToSaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHowToSaveDialog();
            }
        });
    }

    private void setHowToSaveAllClickListener() {
        howToSaveAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHowToSaveAllDialog();
            }
        });
    }


    private void setMultipleDeleteClickListener() {
        multipleDeleteOrSaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMultipleDeleteDialog();
            }
        });
    }

    private void setDeleteResultClickListener() {
        whatHappensIfDeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteResultDialog();
            }
        });
    }

    private void setEnableDeleteClickListener() {
        enableDeleteOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEnableDeleteDialog();
            }
        });
    }

    private void setShowSavedClickListener() {
        showSavedStatusesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSeparateStatusesDialog();
            }
        });
    }

    private void setWhereSaveClickListener() {
        whereSaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWhereSaveDialog();
            }
        });
    }

    /**
     * Builds the icon guide from its own layout, alert_how_to_use, which holds the okay text and
     * five GIF views, one per action (save, repost, set as, delete, share). Unlike the numbered
     * topics, it sets no heading or detail text.
     */
    public void showHowToUseDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        // A null root means no parent layout params are applied at inflation. The dialog becomes
        // the view's parent later through setView, and the annotation only silences the lint
        // warning about the null root.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.alert_how_to_use, null);
        TextView okay = view.findViewById(R.id.T_okay_how_to_use);
        GifImageView gifImageViewSave, gifImageViewRepost, gifImageViewDelete, gifImageViewSetas, gifImageViewShare;
        gifImageViewSave = view.findViewById(R.id.gifimageview_save_how_to_use);
        gifImageViewRepost = view.findViewById(R.id.gifimageview_repost_how_to_use);
        gifImageViewSetas = view.findViewById(R.id.gifimageview_setas_how_to_use);
        gifImageViewDelete = view.findViewById(R.id.gifimageview_delete_how_to_use);
        gifImageViewShare = view.findViewById(R.id.gifimageview_share_how_to_use);
        gifImageViewSave.setGifImageResource(R.drawable.gif_normal_save_ok);
        gifImageViewRepost.setGifImageResource(R.drawable.gif_normal_repost_ok);
        gifImageViewSetas.setGifImageResource(R.drawable.gif_normal_wallpaper_ok);
        gifImageViewDelete.setGifImageResource(R.drawable.gif_normal_delete_ok);
        gifImageViewShare.setGifImageResource(R.drawable.gif_normal_share_ok);
        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time this runs the dialog has been shown, so the shared field holds the
                // dialog created below, unless another show method has replaced it since.
                dialog.cancel();
            }
        });
        builder.setView(view);
        // Besides the okay text, the back button and a tap outside the dialog also dismiss it.
        builder.setCancelable(true);
        dialog = builder.create();
        // requestWindowFeature has to come before show, because a window feature cannot be
        // requested once content has been added. Dropping the title and clearing the window
        // background leaves only the inflated layout visible. Any exception from these two styling
        // steps is caught, so show still runs, only without that styling.
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        dialog.show();

    }

    /**
     * Topic 1 uses heading_1, detail_1 and the single-save GIF. The seven numbered topics share
     * these steps and differ only in the string pair and the drawable; for example, topic 5 in
     * showHowToSaveAllDialog pairs heading_5 and detail_5 with the save-all GIF.
     */
    public void showHowToSaveDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        // alert_faqs is the template shared by all seven numbered topics. The four views looked up
        // below must exist in it, or the setText and setGifImageResource calls throw
        // NullPointerException.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.alert_faqs, null);
        TextView heading = view.findViewById(R.id.T_title_faqs);
        TextView detail = view.findViewById(R.id.T_message_faqs);
        GifImageView gifImageView = view.findViewById(R.id.gifimageview_gif_faqs);
        TextView okay = view.findViewById(R.id.T_okay_faqs);

        heading.setText(getResources().getString(R.string.Topic_Help_faqs_heading_1));
        detail.setText(getResources().getString(R.string.Topic_Help_faqs_detail_1));
        gifImageView.setGifImageResource(R.drawable.gif_normal_save_single_ok);

        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        builder.setView(view);
        builder.setCancelable(true);
        dialog = builder.create();
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        dialog.show();
    }

    /**
     * Topic 5, opened from the save-all row; it shows the save-all GIF.
     */
    public void showHowToSaveAllDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.alert_faqs, null);
        TextView heading = view.findViewById(R.id.T_title_faqs);
        TextView detail = view.findViewById(R.id.T_message_faqs);
        GifImageView gifImageView = view.findViewById(R.id.gifimageview_gif_faqs);
        TextView okay = view.findViewById(R.id.T_okay_faqs);

        heading.setText(getResources().getString(R.string.Topic_Help_faqs_heading_5));
        detail.setText(getResources().getString(R.string.Topic_Help_faqs_detail_5));
        gifImageView.setGifImageResource(R.drawable.gif_normal_save_all_single_ok);

        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        builder.setView(view);
        builder.setCancelable(true);
        dialog = builder.create();
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        dialog.show();
    }


    /**
     * Topic 7, opened from the row about deleting or saving several statuses at once; a single
     * drawable covers both actions.
     */
    public void showMultipleDeleteDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.alert_faqs, null);
        TextView heading = view.findViewById(R.id.T_title_faqs);
        TextView detail = view.findViewById(R.id.T_message_faqs);
        GifImageView gifImageView = view.findViewById(R.id.gifimageview_gif_faqs);
        TextView okay = view.findViewById(R.id.T_okay_faqs);

        heading.setText(getResources().getString(R.string.Topic_Help_faqs_heading_7));
        detail.setText(getResources().getString(R.string.Topic_Help_faqs_detail_7));
        gifImageView.setGifImageResource(R.drawable.gif_normal_multiple_save_or_delete_single_ok);

        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        builder.setView(view);
        builder.setCancelable(true);
        dialog = builder.create();
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        dialog.show();
    }

    /**
     * Topic 6, opened from the row about what happens after a delete; it uses the single-delete
     * GIF.
     */
    public void showDeleteResultDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.alert_faqs, null);
        TextView heading = view.findViewById(R.id.T_title_faqs);
        TextView detail = view.findViewById(R.id.T_message_faqs);
        GifImageView gifImageView = view.findViewById(R.id.gifimageview_gif_faqs);
        TextView okay = view.findViewById(R.id.T_okay_faqs);

        heading.setText(getResources().getString(R.string.Topic_Help_faqs_heading_6));
        detail.setText(getResources().getString(R.string.Topic_Help_faqs_detail_6));
        gifImageView.setGifImageResource(R.drawable.gif_normal_delete_single_ok);

        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        builder.setView(view);
        builder.setCancelable(true);
        dialog = builder.create();
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        dialog.show();
    }

    /**
     * Topic 3, opened from the enable delete option row.
     */
    public void showEnableDeleteDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.alert_faqs, null);
        TextView heading = view.findViewById(R.id.T_title_faqs);
        TextView detail = view.findViewById(R.id.T_message_faqs);
        GifImageView gifImageView = view.findViewById(R.id.gifimageview_gif_faqs);
        TextView okay = view.findViewById(R.id.T_okay_faqs);

        heading.setText(getResources().getString(R.string.Topic_Help_faqs_heading_3));
        detail.setText(getResources().getString(R.string.Topic_Help_faqs_detail_3));
        gifImageView.setGifImageResource(R.drawable.gif_normal_delete_enable_single_ok);

        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        builder.setView(view);
        builder.setCancelable(true);
        dialog = builder.create();
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        dialog.show();
    }

    /**
     * Topic 4, opened by the showSavedStatusesLayout row; it uses the separate-enable GIF.
     */
    public void showSeparateStatusesDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.alert_faqs, null);
        TextView heading = view.findViewById(R.id.T_title_faqs);
        TextView detail = view.findViewById(R.id.T_message_faqs);
        GifImageView gifImageView = view.findViewById(R.id.gifimageview_gif_faqs);
        TextView okay = view.findViewById(R.id.T_okay_faqs);

        heading.setText(getResources().getString(R.string.Topic_Help_faqs_heading_4));
        detail.setText(getResources().getString(R.string.Topic_Help_faqs_detail_4));
        gifImageView.setGifImageResource(R.drawable.gif_normal_separate_enable_single_ok);

        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        builder.setView(view);
        builder.setCancelable(true);
        dialog = builder.create();
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        dialog.show();
    }

    /**
     * Topic 2, opened from the where-saved row; it pairs heading_2 and detail_2 with the location
     * GIF.
     */
    public void showWhereSaveDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.alert_faqs, null);
        TextView heading = view.findViewById(R.id.T_title_faqs);
        TextView detail = view.findViewById(R.id.T_message_faqs);
        GifImageView gifImageView = view.findViewById(R.id.gifimageview_gif_faqs);
        TextView okay = view.findViewById(R.id.T_okay_faqs);

        heading.setText(getResources().getString(R.string.Topic_Help_faqs_heading_2));
        detail.setText(getResources().getString(R.string.Topic_Help_faqs_detail_2));
        gifImageView.setGifImageResource(R.drawable.gif_normal_location_single_ok);

        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        builder.setView(view);
        builder.setCancelable(true);
        dialog = builder.create();
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Here getWindow is used without requireNonNull. A null window would throw
            // NullPointerException inside the try and be caught the same way, so the dialog is
            // still shown.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        dialog.show();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context before the activity attaches to it. Resource lookups in this
        // activity, including every getString used for the title and the dialog texts, then go
        // through the context returned by LocaleHelper.applyPersistedLocale.
        super.attachBaseContext(LocaleHelper.applyPersistedLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before any findViewById call. Otherwise the lookups below
        // return null and the listener setup throws.
        setContentView(R.layout.activity_help);
        toolbar = findViewById(R.id.toolbar_help);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is expected to
        // exist. requireNonNull fails at once if it does not, and the next two calls reuse it
        // without a check.
        Objects.requireNonNull(getSupportActionBar()).setTitle(getResources().getString(R.string.Activity_faqs_Title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Each row id maps onto exactly one field. The set* calls below must come after these
        // assignments, because each helper dereferences its field.
        howToSaveLayout = findViewById(R.id.LL_how_to_save_faqs);
        whereSaveLayout = findViewById(R.id.LL_where_save_faqs);
        enableDeleteOptionLayout = findViewById(R.id.LL_what_is_enable_delete_option_faqs);
        showSavedStatusesLayout = findViewById(R.id.LL_what_show_saved_statuses_separate_faqs);
        howToSaveAllLayout = findViewById(R.id.LL_how_to_save_all_faqs);
        whatHappensIfDeleteLayout = findViewById(R.id.LL_what_happen_if_delete_faqs);
        multipleDeleteOrSaveLayout = findViewById(R.id.LL_multiple_delete_or_save_faqs);
        commonIconsLayout = findViewById(R.id.LL_common_icons_faqs);

        // The calls run in topic order 1 to 7, then the icon guide. Their order does not matter,
        // since each call touches only its own row.
        setHowToSaveClickListener();
        setWhereSaveClickListener();
        setEnableDeleteClickListener();
        setShowSavedClickListener();
        setHowToSaveAllClickListener();
        setDeleteResultClickListener();
        setMultipleDeleteClickListener();
        setCommonIconsClickListener();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the up arrow enabled in onCreate, and finishing returns to the
        // previous screen. Every item, including home, is still passed to super, and super's
        // result is what gets returned.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
