/*
 * Shows and edits the app's user settings, kept in the private SharedPreferences file "Settings":
 * whether a delete button is on, whether saved statuses appear separately, whether a notification
 * service runs, and the folder statuses are saved to, plus a UI language kept through
 * LocaleHelper. onCreate only binds views. onResume reads the stored values into the checkboxes
 * and path text and then attaches every click listener, so each visit re-syncs the screen with
 * storage. Each toggle writes its new value at once with apply(), and the notification toggle also
 * starts or stops NotificationService. Picking a language stores it and recreates the activity so
 * attachBaseContext applies it, while the menu opens a quick-guide dialog and the path row opens a
 * StorageChooser folder picker.
 */
package com.melrero.status_save_to_gallery;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.codekidlabs.storagechooser.*;

/**
 * Activity behind the settings screen; what it persists lives in SharedPreferences or
 * LocaleHelper, so its fields hold only views, the current language code and the quick-guide
 * dialog.
 */
public class Settings extends androidx.appcompat.app.AppCompatActivity
{

    // Find all ids and Declare variable
    Toolbar toolbar;
    /**
     * Row containers; tapping the delete, separate or notification row flips its checkbox, while
     * the language, save path and help rows open a dialog or another screen.
     */
    LinearLayout languageLayout, deleteButtonLayout, savePathLayout, separateLayout, notificationLayout, helpLayout;
    /**
     * savePathText shows the stored or newly chosen folder; languageNameText shows one of two
     * labels, chosen by whether the stored language is "device_lang".
     */
    TextView savePathText, languageNameText;
    /**
     * Each checkbox mirrors one boolean key: deleteButtonCheckBox for "Delete_button",
     * separateCheckBox for "save_separate", notificationCheckBox for "notification".
     */
    CheckBox deleteButtonCheckBox, separateCheckBox, notificationCheckBox;
    /**
     * Starts as "en", but onResume replaces it with the stored code before the language row gets
     * its listener, so showLanguageDialog sees the stored value.
     */
    String language = "en";
    /**
     * Kept as a field because the Okay button's listener is created before the dialog exists and
     * must reach the dialog it closes.
     */
    androidx.appcompat.app.AlertDialog quickGuideDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before any resources are read, so strings loaded later, such
        // as the toolbar title, come from the locale LocaleHelper has stored; recreate() in the
        // language dialog runs this again.
        super.attachBaseContext(LocaleHelper.applyPersistedLocale(newBase));
    }



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // activity_settings must contain every id looked up below; a missing one leaves its field
        // null and the later setText or setOnClickListener calls throw.
        setContentView(R.layout.activity_settings);

        toolbar=findViewById(R.id.toolbar_setting);
        // getSupportActionBar() below refers to this toolbar only after this call, so the title
        // and Up settings must follow it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.Activity_Settings_Title));
        // Shows the Up arrow, whose taps arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//enable back button
        getSupportActionBar().setDisplayShowHomeEnabled(true);



        //to find ids
        languageLayout = findViewById(R.id.LL_choose_language_settings);
        // No listeners are attached here; onResume attaches them after loading the stored values.
        deleteButtonLayout = findViewById(R.id.LL_delete_button_settings);
        savePathLayout = findViewById(R.id.LL_status_save_path_settings);
        separateLayout = findViewById(R.id.LL_show_saved_status_separate_settings);
        notificationLayout = findViewById(R.id.LL_notification_settings);
        helpLayout = findViewById(R.id.LL_help_settings);
        savePathText = findViewById(R.id.T_status_save_path_settings);
        languageNameText = findViewById(R.id.T_language_name_settings);
        deleteButtonCheckBox = findViewById(R.id.CHECK_delete_button_settings);
        separateCheckBox = findViewById(R.id.CHECK_show_saved_status_separate_settings);
        notificationCheckBox = findViewById(R.id.CHECK_notification_settings);


    }



    //On tool bar option icon (back, Faq) press
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this screen with finish(); the quick-guide item opens the guide dialog; any
        // other id only reaches the superclass.
        switch (item.getItemId())
        {
            // Respond to the action bar's Up/Home button (actually it is back button)
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_quick_guide_settings:
                showQuickGuideDialog();
                break;
        }
        // The superclass result is returned in every case, including the two ids handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_settings supplies the menu_quick_guide_settings item handled above; returning true
        // lets the menu be shown.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    /**
     * Runs on first display and on every return to the screen, for example back from the help
     * screen, so checkboxes and path text are refreshed from storage each time.
     */
    @Override
    protected void onResume()
    {
        try
        { //to get saved values

            // The defaults below apply only until a key is first written: "Delete_button" and
            // "save_separate" read as true, "notification" as false.
            SharedPreferences sharedPref = getSharedPreferences("Settings", Context.MODE_PRIVATE);
            boolean deleteButton = sharedPref.getBoolean("Delete_button", true);//true is default value, means if you don't save this value till now it will return true
            boolean separate = sharedPref.getBoolean("save_separate", true);//true is default value, means if you don't save this value till now it will return true
            boolean notification = sharedPref.getBoolean("notification", false);//false is default value, means if you don't save this value till now it will return false
            // With nothing stored the text shows "/storage/emulated/0/Statuses"; the folder picker
            // later overwrites "path".
            String path = sharedPref.getString("path", "/storage/emulated/0/Statuses");//deafult path is /storage/emulated/0/Statuses

            savePathText.setText(path);


            //to display tick on checkbox
            if(deleteButton)
                deleteButtonCheckBox.setChecked(true);
            else
                deleteButtonCheckBox.setChecked(false);

            //to display tick on checkbox
            if(separate)
                separateCheckBox.setChecked(true);
            else
                separateCheckBox.setChecked(false);


            // The checkbox only reflects the stored flag; onResume does not start or stop the
            // service itself.
            if(notification)
                notificationCheckBox.setChecked(true);
            else
                notificationCheckBox.setChecked(false);

             } catch(Exception e){
            // A failure while reading is printed, and the rest of onResume still runs, so
            // listeners and the language label are set even when the values could not be loaded.
            e.printStackTrace();
        }

        //to set listener on view
        setSavePathListener();//to change save path
        // setOnClickListener replaces any earlier listener, so attaching again on every resume
        // does not stack duplicate handlers.
        setupCheckBoxListeners();
        setHelpListener();

        //to set text in view of activity
        language = LocaleHelper.getStoredLanguage(this);
        // Any stored code other than "device_lang" shows the one generic selected-language string,
        // not that language's own name.
        if (language.equals("device_lang")) {
            languageNameText.setText(getResources().getString(R.string.Activity_Settings_Text_T_device_language));
        } else {
            languageNameText.setText(getResources().getString(R.string.Activity_Settings_Text_T_selected_language));
        }

        //to set listener on view
        setLanguageListener();

        // super.onResume() is called last, after the views have been filled.
        super.onResume();
    }

    //to set listener for quick help
    private void setHelpListener() {
        // Opens the Helps activity on top of this screen.
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Settings.this,Helps.class);
                startActivity(intent);
            }
        });
    }

    //To setup checkbox listeners
    private void setupCheckBoxListeners() {
        // Each helper wires both the checkbox and its row for one preference key.
        setDeleteButtonCheckBoxListeners();
        setSeparateCheckBoxListeners();
        setNotificationCheckBoxListeners();
    }

    /**
     * Wires "Delete_button" along two paths: tapping the checkbox, which toggles itself before
     * onClick runs, and tapping the row, which toggles the checkbox in code.
     */
    private void setDeleteButtonCheckBoxListeners() {
        deleteButtonCheckBox.setOnClickListener(new View.OnClickListener()
        {



            @Override
            public void onClick(View view) {

                // The CheckBox has already toggled when onClick runs, so isChecked() gives the new
                // value; a tap on a ticked box reads false here and stores false.
                boolean checked = ((CheckBox) view).isChecked();
                try {

                    if (checked) {
                        // apply() saves in the background and returns at once, while later reads
                        // in this process already see the new value.
                        SharedPreferences sharedPref = getSharedPreferences("Settings", Context.MODE_PRIVATE);  //0 - for private mode
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("Delete_button", true);
                        editor.apply();
                    } else {
                        SharedPreferences sharedPref = getSharedPreferences("Settings", Context.MODE_PRIVATE);  //0 - for private mode
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("Delete_button", false);
                        editor.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A tap on the row itself does not toggle the checkbox, so this handler flips the tick and
        // stores the new state.
        deleteButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The branch follows the state before the tap: a ticked box becomes unticked and
                // stores false, an unticked one becomes ticked and stores true.
                if (deleteButtonCheckBox.isChecked()) {
                    // setChecked() does not fire the checkbox's OnClickListener, so the key is
                    // written once, by the lines below.
                    deleteButtonCheckBox.setChecked(false);
                    try {
                        SharedPreferences sharedPref = getSharedPreferences("Settings", Context.MODE_PRIVATE);  //0 - for private mode
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("Delete_button", false);
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    deleteButtonCheckBox.setChecked(true);
                    try {
                        SharedPreferences sharedPref = getSharedPreferences("Settings", Context.MODE_PRIVATE);  //0 - for private mode
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("Delete_button", true);
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Same pattern as setDeleteButtonCheckBoxListeners, for "save_separate": the checkbox stores
     * its already-toggled state, and the row flips the checkbox and stores the result.
     */
    private void setSeparateCheckBoxListeners() {
        separateCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For example, tapping an unticked box makes isChecked() true here, so true is
                // stored.
                boolean checked = ((CheckBox) view).isChecked();
                try {

                    if (checked) {
                        SharedPreferences sharedPref = getSharedPreferences("Settings", Context.MODE_PRIVATE);  //0 - for private mode
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("save_separate", true);
                        editor.apply();
                    } else {
                        SharedPreferences sharedPref = getSharedPreferences("Settings", Context.MODE_PRIVATE);  //0 - for private mode
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("save_separate", false);
                        editor.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Flips separateCheckBox from its current state, then writes that new state.
        separateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (separateCheckBox.isChecked()) {
                    separateCheckBox.setChecked(false);
                    try {
                        SharedPreferences sharedPref = getSharedPreferences("Settings", Context.MODE_PRIVATE);  //0 - for private mode
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("save_separate", false);
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    separateCheckBox.setChecked(true);
                    try {
                        SharedPreferences sharedPref = getSharedPreferences("Settings", Context.MODE_PRIVATE);  //0 - for private mode
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("save_separate", true);
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Wires "notification"; unlike the other toggles, each change also starts or stops
     * NotificationService, and the service call comes before the flag is saved.
     */
    private void setNotificationCheckBoxListeners() {
        notificationCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean checked = ((CheckBox) view).isChecked();

                // checked is the state after the tap: true starts the service, false stops it.
                if (checked) {
                    startNotificationService();
                    try {
                        SharedPreferences sharedPref = getSharedPreferences("Settings", Context.MODE_PRIVATE);  //0 - for private mode
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("notification", true);
                        editor.apply();
                    } catch (Exception e) { e.printStackTrace(); }
                } else {
                    // stopNotificationService does nothing when the service is not found among
                    // running services.
                    stopNotificationService();
                    try {
                        SharedPreferences sharedPref = getSharedPreferences("Settings", Context.MODE_PRIVATE);  //0 - for private mode
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("notification", false);
                        editor.apply();
                    } catch (Exception e) { e.printStackTrace(); }
                }
            }
        });

        // The row handler flips the checkbox, starts or stops the service to match, then stores
        // the flag.
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (notificationCheckBox.isChecked()) {
                    notificationCheckBox.setChecked(false);
                    // The row tap unticked the box, so the service is stopped and false is stored.
                    stopNotificationService();
                    try {
                        SharedPreferences sharedPref = getSharedPreferences("Settings", Context.MODE_PRIVATE);  //0 - for private mode
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("notification", false);
                        editor.apply();
                    } catch (Exception e) { e.printStackTrace(); }

                } else {
                    notificationCheckBox.setChecked(true);
                    startNotificationService();
                    try {
                        SharedPreferences sharedPref = getSharedPreferences("Settings", Context.MODE_PRIVATE);  //0 - for private mode
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("notification", true);
                        editor.apply();
                    } catch (Exception e) { e.printStackTrace(); }
                }
            }
        });
    }

    //------- start services methods ----------
    private void startNotificationService() {
        // No start request is sent when the service is already listed as running, so repeated taps
        // do not start it twice.
        if (!isServiceRunning(NotificationService.class)) {
            // From Android O (API 26) a background start must use startForegroundService, after
            // which the service must call startForeground within a short time; older versions use
            // plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, NotificationService.class));
            } else {
                startService(new Intent(this, NotificationService.class));
            }
        }
    }

    /**
     * stopService is sent only when isServiceRunning finds the service.
     */
    private void stopNotificationService() {
        if (isServiceRunning(NotificationService.class)) {
            Intent intent = new Intent(this, NotificationService.class);
            stopService(intent);
        }
    }

    //----------------------------------------------- Language dialog methods implementation starts
    private void showLanguageDialog() {

        // -1 leaves no radio item ticked when the stored code matches none of the checks below.
        int checkItem = -1;
        // The order here must match both the checks below and the indexes handled in onClick:
        // index 0 is the device language, 1 is "English", up to 13, "Français".
        final String[] languages = {getResources().getString(R.string.Activity_Settings_Text_T_device_language),
                "English", "اردو", "عربى", "हिन्दी", "తెలుగు", "தமிழ்", "বাঙালি", "bahasa Indonesia", "IsiXhosa", "IsiZulu", "Español", "Deutsch", "Français"};

        // Each check compares the stored code with one entry; for example "ar" sets checkItem to
        // 3, the position of "عربى" in languages, and since the codes differ at most one check
        // matches.
        if (language.equals("device_lang")) {
            checkItem = 0;
        }
        if (language.equals("en")) {
            checkItem = 1;
        }
        if (language.equals("ur")) {
            checkItem = 2;
        }
        if (language.equals("ar")) {
            checkItem = 3;
        }
        if (language.equals("hi")) {
            checkItem = 4;
        }
        if (language.equals("te")) {
            checkItem = 5;
        }
        if (language.equals("ta")) {
            checkItem = 6;
        }
        if (language.equals("bn")) {
            checkItem = 7;
        }
        if (language.equals("in")) {
            checkItem = 8;
        }

        if (language.equals("xh")) {
            checkItem = 9;
        }

        if (language.equals("zu")) {
            checkItem = 10;
        }

        if (language.equals("es")) {
            checkItem = 11;
        }

        if (language.equals("de")) {
            checkItem = 12;
        }
        if (language.equals("fr")) {
            checkItem = 13;
        }

        androidx.appcompat.app.AlertDialog.Builder mBuilder = new androidx.appcompat.app.AlertDialog.Builder(Settings.this);
        mBuilder.setTitle(getResources().getString(R.string.Activity_Settings_Title_T_choose_language));
        // Each language name is drawn with the rtl_list_item layout, placed in its TextView with
        // id text.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.rtl_list_item, R.id.text, languages);
        // checkItem ticks the current language; the listener runs as soon as an item is tapped,
        // with no separate confirm button.
        mBuilder.setSingleChoiceItems(arrayAdapter, checkItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Index i picks a code in the same order as languages: 0 stores "device_lang", 1
                // "en", and so on up to 13 "fr"; each branch saves it through LocaleHelper and
                // calls recreate(), which rebuilds the activity so attachBaseContext applies the
                // new locale.
                if (i == 0) {
                    LocaleHelper.setLocale(Settings.this, "device_lang");
                    recreate();
                }
                if (i == 1) {
                    LocaleHelper.setLocale(Settings.this, "en");
                    recreate();
                }
                if (i == 2) {
                    LocaleHelper.setLocale(Settings.this, "ur");
                    recreate();
                }
                if (i == 3) {
                    LocaleHelper.setLocale(Settings.this, "ar");
                    recreate();
                }
                if (i == 4) {
                    LocaleHelper.setLocale(Settings.this, "hi");
                    recreate();
                }
                if (i == 5) {
                    LocaleHelper.setLocale(Settings.this, "te");
                    recreate();
                }
                if (i == 6) {
                    LocaleHelper.setLocale(Settings.this, "ta");
                    recreate();
                }

                if (i == 7) {
                    LocaleHelper.setLocale(Settings.this, "bn");
                    recreate();
                }
                if (i == 8) {
                    LocaleHelper.setLocale(Settings.this, "in");
                    recreate();
                }
                if (i == 9) {
                    LocaleHelper.setLocale(Settings.this, "xh");
                    recreate();
                }

                if (i == 10) {
                    LocaleHelper.setLocale(Settings.this, "zu");
                    recreate();
                }

                if (i == 11) {
                    LocaleHelper.setLocale(Settings.this, "es");
                    recreate();
                }

                if (i == 12) {
                    LocaleHelper.setLocale(Settings.this, "de");
                    recreate();
                }
                if (i == 13) {
                    LocaleHelper.setLocale(Settings.this, "fr");
                    recreate();
                }

                // The dialog is closed in the same tap, after recreate() has been requested;
                // tapping the already-ticked item still saves and recreates.
                dialogInterface.dismiss();
            }
        });
        // A new dialog is built on each tap of the language row.
        androidx.appcompat.app.AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }
    //end for language dialog
    public void setLanguageListener() {
        // Attached on each onResume after language has been refreshed, so the dialog ticks the
        // stored choice.
        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLanguageDialog();
            }
        });
    }
    /**
     * Walks the list from ActivityManager.getRunningServices, with Integer.MAX_VALUE asking for
     * the whole list, and returns true at the first entry whose class matches, false when none
     * does.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matching uses the fully qualified name from getName(), so a class with the same
            // simple name in another package does not match.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    //to set actions on for save path
    private void setSavePathListener() {
        // Opens a StorageChooser folder picker; the chosen folder is shown on screen, announced in
        // a Snackbar and stored under "path".
        savePathLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                try {

                    //theme properties for the directory chooser
                    StorageChooser.Theme properties = new StorageChooser.Theme(getApplicationContext());

                    // The picker's colours come from the folder_select_theme_light integer array
                    // resource.
                    properties.setScheme(getResources().getIntArray(R.array.folder_select_theme_light));

                    // Replaces the picker's button, hint and toast texts with this app's localized
                    // strings.
                    Content dialogProperties = new Content();
                    // Setting string resources for the directory chooser dialog
                    dialogProperties.setCreateLabel(getResources().getString(R.string.Activity_DirectoryChooserDialog_Button_T_create_new_folder));
                    dialogProperties.setCancelLabel(getResources().getString(R.string.Activity_DirectoryChooserDialog_Text_T_cancel));
                    dialogProperties.setSelectLabel(getResources().getString(R.string.Activity_DirectoryChooserDialog_Text_T_select));
                    dialogProperties.setTextfieldHintText(getResources().getString(R.string.Activity_DirectoryChooserDialog_Text_T_hint_create_folder));
                    dialogProperties.setFolderCreatedToastText(getResources().getString(R.string.Activity_DirectoryChooserDialog_Message_T_folder_created));
                    dialogProperties.setFolderErrorToastText(getResources().getString(R.string.Activity_DirectoryChooserDialog_Message_T_failed_to_create_folder));

                    StorageChooser.Builder builder = new StorageChooser.Builder();
                    builder.withActivity(Settings.this);
                    builder.withFragmentManager(getFragmentManager());
                    builder.withMemoryBar(true);
                    // "dir" makes the picker choose folders; the lines after it also allow custom
                    // paths, creating folders and showing hidden ones.
                    builder.setType("dir");
                    builder.allowCustomPath(true);
                    builder.allowAddFolder(true);
                    builder.showHidden(true);
                    builder.setTheme(properties);
                    builder.withContent(dialogProperties);

                    // The picker is built and shown, and the select listener is attached straight
                    // after show(), on the same thread, so it is set before a choice can arrive.
                    final StorageChooser dialog = builder.build();
                    dialog.show();

                    dialog.setOnSelectListener(new StorageChooser.OnSelectListener() {
                        @Override
                        public void onSelect(String path) {
                            // The message is the localized prefix, a space and the chosen path, on
                            // a colorPrimary background.
                            Snackbar snackbar =Snackbar.make(view, getResources().getString(R.string.Activity_Settings_Title_T_chosen_dir)+" " + path,Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            snackbar.show();
                            // The text updates at once and the same path is stored next, so
                            // onResume later shows it again.
                            savePathText.setText(path);
                            try {
                                SharedPreferences sharedPref = getSharedPreferences("Settings", Context.MODE_PRIVATE);  //0 - for private mode
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putString("path", path);
                                editor.apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    // Any failure while building or showing the picker is printed, and the tap
                    // does nothing more.
                    e.printStackTrace();
                }
            }
        });
    }


    //to display quick guide dialog
    public void showQuickGuideDialog() {



        // A new dialog and view are made on each call, and quickGuideDialog is replaced by the
        // latest one.
        androidx.appcompat.app.AlertDialog.Builder mBuilder = new androidx.appcompat.app.AlertDialog.Builder(Settings.this);
        // Inflated with no parent because the builder attaches the view through setView.
        View mView = getLayoutInflater().inflate(R.layout.alert_quick_guide_settings, null);

        final TextView title,message1,message2;
        final GifImageView gif1,gif2;
        final TextView buttonOkay;

        title = mView.findViewById(R.id.T_title_faqs);
        message1 = mView.findViewById(R.id.T_message1_faqs);
        message2 = mView.findViewById(R.id.T_message2_faqs);

        buttonOkay=mView.findViewById(R.id.T_okay_faqs);
        gif1 = mView.findViewById(R.id.gifimageview_gif1_faqs);
        gif2 = mView.findViewById(R.id.gifimageview_gif2_faqs);

        //to set text on title

        title.setText(getResources().getString(R.string.Alert_quick_guide_settings_Title_T_faqs));
        message1.setText(getResources().getString(R.string.Alert_quick_guide_settings_Text_T_faq1_message));
        message2.setText(getResources().getString(R.string.Alert_quick_guide_settings_Text_T_faq2_message));

        // Each GifImageView is given a drawable resource to show next to its message.
        gif1.setGifImageResource(R.drawable.gif_normal_delete_enable_single_ok);
        gif2.setGifImageResource(R.drawable.gif_normal_separate_enable_single_ok);

        // to set listener
        buttonOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // quickGuideDialog is assigned below, before show(), so the field already holds
                // this dialog by the time the button can be tapped.
                quickGuideDialog.cancel();
            }
        });

        //to display dialog
        mBuilder.setView(mView); //set view to builder
        // Lets the Back key close the dialog as well as the Okay button.
        mBuilder.setCancelable(true); //cancelable
        quickGuideDialog = mBuilder.create();
        // These window changes are made after create() and before show(): no title bar, and a
        // transparent window background so only the inflated layout's own background shows.
        try {
            //remove title from dialog
            quickGuideDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //remove white border(background) of layout
            quickGuideDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
        catch (Exception e) {
            // An exception here is caught without being printed, and the dialog is still shown
            // with its default window.
            e.fillInStackTrace();
        }
        quickGuideDialog.show();

    }




}
