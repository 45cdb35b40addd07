/*
 * Shows status images from a watched folder in a grid and lets the user save, share, set as, or
 * delete them, one at a time or through a multi-select mode. onResume is the rebuild point: it
 * rereads settings, scans the save folder with loadSavedImagePaths, then the status folder with
 * loadStatusImages, and attaches a new ImageAdapter that shares the filePaths and newFlags lists.
 * Row taps and toolbar items change selectedFlags and selectedCount; bulk work runs in SaveTask,
 * which ends by calling onResume or redrawing the adapter, possibly after an interstitial ad
 * closes. The static savedState carries the grid scroll position across these rebuilds, and
 * EventBus RefreshEvents link this screen with others.
 */
package com.melrero.status_save_to_gallery;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Grid screen of status images read from the messaging app's status folder, with per-item save,
 * share, set-as and delete actions and a multi-select mode driven from the activity toolbar. The
 * path list, the "new" flag list and the two int arrays are parallel by index and are rebuilt
 * together on every onResume call.
 */
public class ImagesFragment extends Fragment {
    /**
     * Looked up again on each onResume; DeleteButtonListener and ConfirmDeleteListener read its
     * layout manager to save the scroll state.
     */
    RecyclerView recyclerView;
    ImageAdapter adapter;
    /**
     * Static so the scroll position outlives this instance; it is written before any action that
     * ends in onResume and read back when the grid is rebuilt.
     */
    static Bundle savedState;
    /**
     * Root view inflated in onCreateView; onResume finds the grid and placeholder inside it, so
     * onResume depends on onCreateView having run first.
     */
    private View view;
    /**
     * The activity's toolbar, set as support action bar in onResume; selection mode swaps its menu
     * between menu_main and the two selection menus.
     */
    Toolbar toolbar;
    /**
     * Activity-level counter text showing "N item selected"; shown on a long press that starts
     * selection and hidden when selection ends.
     */
    TextView counterText;
    /**
     * Null until a load succeeds, and set back to null when the ad shows or fails to load or show;
     * SaveTask checks it before calling showInterstitial.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Replaced in onCreate by the stored "interstitial_id" value; "N/A" stays only if that read fails or
     * the key is absent.
     */
    private String interstitialId= "N/A";
    /**
     * Set by loadAdPreferences; it gates both the first ad load in onCreate and showing an ad
     * after a save.
     */
    private boolean adsAllowed = true;


    /**
     * Absolute paths of status images in directory-listing order; index i here matches index i in
     * newFlags, selectedFlags and savedFlags.
     */
    private final ArrayList<String> filePaths = new ArrayList<>();
    /**
     * True for a file modified after the stored last sync time; drives the new badge in
     * onBindViewHolder.
     */
    private final ArrayList<Boolean> newFlags = new ArrayList<>();
    /**
     * Absolute paths of images in the save folder modified within the last day; read only to fill
     * savedFlags.
     */
    private final ArrayList<String> recentImages = new ArrayList<>();

    /**
     * One slot per status image, 1 for selected and 0 otherwise. It is sized in loadStatusImages,
     * so it must be rebuilt whenever filePaths changes length.
     */
    int[] selectedFlags;
    /**
     * 1 when the save folder holds a recent file with the same name, or when the row was copied
     * since the last scan; the save button and SaveTask set it, and it is sized with
     * selectedFlags.
     */
    private int[] savedFlags;

    /**
     * These five mirror "Settings" preferences reread in every onResume: whether rows show a
     * delete button, whether a save ends in a full rebuild plus refresh event, and whether single
     * delete, selected delete and save all ask for confirmation first. Each defaults to true when
     * its key is absent.
     */
    private boolean showDeleteButton = true;
    private boolean saveSeparate = true;
    boolean singleDelete = true;
    private boolean selectedDelete = true;
    private boolean saveAll = true;

    /**
     * True while multi-select is active; while it is set, tapping any row button toggles that
     * row's selection instead of running the button's action. Several paths also report it to the
     * application object through setSelectionMode.
     */
    boolean selectionMode = false;
    /**
     * Save folder relative to external storage with leading and trailing slashes;
     * loadSavedImagePaths overwrites it from the "path" setting, and it is both the copy target
     * and the split pattern for saved file names.
     */
    private String folderPath = "/Statuses/";
    private LinearLayout noImageLayout;

    /**
     * Running count of selected items. The toggle handlers keep it equal to the number of 1s in
     * selectedFlags, and it falls back to 0 whenever selection mode ends.
     */
    int selectedCount = 0;
    /**
     * Read in onCreate from "Temp_data"; picks which status folder is scanned and which package
     * the share intent targets.
     */
    private boolean isBusiness = false;
    /**
     * Dialogs are kept as fields so the button listeners inside each one can cancel it;
     * singleDeleteDialog is package-visible because DeleteButtonListener creates it and the two
     * dialog listeners cancel it.
     */
    private AlertDialog deleteDialog;
    AlertDialog singleDeleteDialog;
    private AlertDialog saveAllDialog;

    /**
     * Leaves selection mode and saves the scroll position before pausing, so the next onResume
     * rebuild starts with no selection and at the same offset.
     */
    @Override
    public void onPause() {
        Log.i("Fragment","Fragment_images->onPause check is_business_activate="+isBusiness);
        // Repeats the end-of-selection steps of the row listeners so the toolbar shows menu_main
        // again.
        if(selectionMode){
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.menu_main);
            counterText.setVisibility(View.GONE);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
            selectionMode = false;
            ((Application_interface) getActivity().getApplication()).setSelectionMode(false);
            selectedCount = 0;
        }
        // The grid is hidden when the folder was empty; then the earlier savedState is left as it
        // was.
        if (recyclerView.getVisibility() == View.VISIBLE){
            savedState = new Bundle();
            // Saved so onResume can restore the same scroll offset after it rebuilds the adapter and
            // layout manager.
            Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
            savedState.putParcelable("recycler_state", listState);
        }
        super.onPause();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so RefreshEvents reach this fragment only while it
        // is started.
        EventBus.getDefault().register(this);
        Log.d("RefreshFragment", "EventBus register in fragment_images");
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        Log.d("RefreshFragment", "EventBus unregister in fragment_images");
        super.onStop();
    }

    /**
     * Delivered on the main thread, so onResume can touch views directly. Token 1 triggers a reload, and
     * only when this screen already has items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        Log.d("RefreshFragment", "got event received in fragment_images with token=" + event.token + " and count=" + event.count);

        if (event.token == 1) {
            if (filePaths.size() > 0) {
                onResume();
            }
        }
    }

    /**
     * Rebuilds the whole screen from storage: rereads settings, rebinds views, clears the lists,
     * rescans both folders and attaches a new adapter and grid. Other code calls it directly to
     * refresh after saves and deletes, so it can run many times while the fragment stays resumed.
     */
    @Override
    public void onResume() {
        Log.i("Fragment","Fragment_images->onResume check is_business_activate="+isBusiness);
        try {
            // A failed read keeps the previous flag values, which start as true.
            SharedPreferences ad_data = Objects.requireNonNull(getActivity()).getSharedPreferences("Settings", Context.MODE_PRIVATE);
            showDeleteButton = ad_data.getBoolean("Delete_button",true);
            saveSeparate = ad_data.getBoolean("save_separate",true);
            singleDelete = ad_data.getBoolean("is_single_delete", true);
            selectedDelete = ad_data.getBoolean("is_selected_delete", true);
            saveAll = ad_data.getBoolean("is_save_all",true);
            Log.i("Fragment","Fragment_images->onResume  get shared preferences of Settings and Delete_button="+showDeleteButton);

        } catch (Exception e) {
            Log.i("Fragment","Fragment_images->onResume\n" +
                    "try to get Settings->Delete_button,save_separate,is_single_delete,is_selected_delete sharedpreferences\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());
        }
        // Views are looked up on every call, since this method also serves as the refresh after
        // saves and deletes.
        recyclerView = view.findViewById(R.id.RV_whatsapp_status_images_fregment_images);
        setHasOptionsMenu(true); //to show 3 dots
        toolbar = getActivity().findViewById(R.id.toolbar_main);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        counterText = getActivity().findViewById(R.id.T_counter_selection_main);
        noImageLayout = view.findViewById(R.id.LL_no_image_fragment_images);

        recyclerView.setHasFixedSize(true);
        // Clearing these lists also empties the current adapter, which holds the same filePaths
        // and newFlags objects. selectionMode and selectedCount are reset here, but the toolbar
        // menu is left as it is.
        filePaths.clear();
        recentImages.clear();
        newFlags.clear();
        selectionMode = false;
        selectedCount = 0;
        // Must run before loadStatusImages because it sets folderPath and fills
        // recentImages, and both are needed to compute savedFlags.
        loadSavedImagePaths();
        loadStatusImages();

        // An empty folder shows the placeholder view and skips adapter setup, so adapter
        // keeps whatever it held before, possibly null.
        if (filePaths.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noImageLayout.setVisibility(View.VISIBLE);
        }
        else {
            noImageLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter gets the same filePaths and newFlags lists, not copies, and reads
            // selectedFlags and savedFlags from the fragment at bind time.
            adapter = new ImageAdapter(getActivity(), filePaths, newFlags);
            recyclerView.setAdapter(adapter);
            GridLayoutManager gridLayoutManager;
            // Two columns in portrait and for any other orientation value, four in landscape.
            int orientation = getActivity().getResources().getConfiguration().orientation;
            if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            }
            else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                gridLayoutManager = new GridLayoutManager(getActivity(), 4);
            }
            else {
                gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            }
            // A new layout manager each time starts at the top, so any earlier scroll position
            // comes only from savedState.
            recyclerView.setLayoutManager(gridLayoutManager);

            // A scroll position saved by an earlier instance is restored as well, because
            // savedState is static.
            if (savedState != null) {
                Parcelable state = savedState.getParcelable("recycler_state");
                recyclerView.getLayoutManager().onRestoreInstanceState(savedState);}
        }

        super.onResume();
    }
    /**
     * Runs before onCreateView and onResume: reads the business flag and ad unit id, starts the
     * ads SDK, and loads the first interstitial only when the network is up and ads are allowed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A failure keeps the defaults of any value not yet read, e.g. isBusiness false and
            // interstitialId "N/A".
            SharedPreferences business_data = Objects.requireNonNull(getActivity()).getSharedPreferences("Temp_data", Context.MODE_PRIVATE);
            isBusiness = business_data.getBoolean("is_business_activate",false);
            SharedPreferences check_data = getActivity().getSharedPreferences("Data_check", Context.MODE_PRIVATE);
            // Read here so loadInterstitialAd below already has it.
            interstitialId = check_data.getString("interstitial_id","N/A");
            Log.i("Fragment","Fragment_images->Oncreate  get shared preferences of Temp_data and is_business_activate="+isBusiness);

        } catch (Exception e) {
            Log.i("Fragment","Fragment_images->OnResume\n" +
                    "try to get Temp_data->is_business_activate sharedpreferences\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());

        }
        try {
            // The initialization result is ignored, and failures are only printed, so the rest of
            // onCreate still runs.
            MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {@Override public void onInitializationComplete(InitializationStatus initializationStatus) { }});

        } catch (Exception exp) {
            exp.printStackTrace();
        }
        loadAdPreferences();
        // With no network no ad is loaded now; the only other load is in the dismiss callback of
        // showInterstitial, which needs an ad to have shown first.
        if (isNetworkConnected()) {
            if (adsAllowed) {
                loadInterstitialAd();
            }
        }
    }
    /**
     * Only inflates the layout; all view lookups wait until onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fregment_images, container, false);
        Log.i("Fragment","Fragment_images->onCreateView check is_business_activate="+isBusiness);
        return view;
    }
    /**
     * Handles both toolbar menus; the two select-all items and the two save-selected items do the
     * same work. Before each save or delete, the scroll position goes into savedState so the
     * onResume that ends the task restores it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_save_selected_item_without_delete_main:
                savedState = new Bundle();
                Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
                savedState.putParcelable("recycler_state", listState);
                saveSelectedItems();
                return true;

            case R.id.menu_select_all_selected_item_with_delete_main:
                selectAll();
                return true;
            // With no items this shows a toast and saves nothing.
            case R.id.menu_save_all_main:
                if (filePaths.size() > 0) {
                    savedState = new Bundle();
                    Parcelable listStateSaveAllmy = recyclerView.getLayoutManager().onSaveInstanceState();
                    savedState.putParcelable("recycler_state", listStateSaveAllmy);

                    if (saveAll) {
                        showSaveAllDialog();
                    } else {
                        saveAllItems();
                    }
                }
                else {
                    Toast.makeText(getActivity(),this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_error_no_selection), Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.menu_select_all_selected_item_without_delete_main:
                selectAll();
                return true;
            case R.id.menu_save_selected_item_with_delete_main:
                savedState = new Bundle();
                Parcelable listStateSS = recyclerView.getLayoutManager().onSaveInstanceState();
                savedState.putParcelable("recycler_state", listStateSS);
                saveSelectedItems();
                return true;
            case R.id.menu_delete_selected_item_with_delete_main:
                savedState = new Bundle();
                Parcelable listStateDS = recyclerView.getLayoutManager().onSaveInstanceState();
                savedState.putParcelable("recycler_state", listStateDS);
                // Once the user ticks the box in the delete dialog, selectedDelete is false and
                // the delete starts without asking.
                if (selectedDelete) {
                    showDeleteDialog();
                } else {
                    deleteSelectedItems();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Fills filePaths and the "new" flags from the status folder, then sizes the selection
     * and saved arrays to match. Any exception is logged and leaves the lists partly filled.
     */
    public void loadStatusImages() {
        // If the "new_status_last_sync" key is absent the current time is used, so files older
        // than now are not new; if the read throws, 0 stays and every file counts as new.
        Long timestamp = 0L;
        try {
            timestamp = getActivity().getSharedPreferences("FileObserver", Context.MODE_PRIVATE)
                    .getLong("new_status_last_sync", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            // Default folder, used below Q for the regular variant and as its fallback when the
            // media folder is not enabled.
            String whatsAppDirectory = "/WhatsApp/Media/.Statuses/";
            
            if (!isBusiness) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    if (((Application_interface) Objects.requireNonNull(getActivity()).getApplication()).getMediaFolderEnabled()) {
                        whatsAppDirectory = "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses/";
                    } else {
                        whatsAppDirectory = "/WhatsApp/Media/.Statuses/";
                    }
                }
            } else {
                // business version
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    if (((Application_interface) Objects.requireNonNull(getActivity()).getApplication()).getBusinessMediaFolderEnabled()) {
                        whatsAppDirectory = "/Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses/";
                    } else {
                        whatsAppDirectory = "/WhatsApp Business/Media/.Statuses/";
                    }
                } else {
                    whatsAppDirectory = "/WhatsApp Business/Media/.Statuses/";
                }
            }
            
            Date lastSyncDate = new Date(timestamp);
            // Built from the external storage root plus the relative folder chosen above.
            File rootDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + whatsAppDirectory);
            
            // listFiles returns null when the folder is missing or unreadable; that case just
            // leaves the lists empty.
            File[] allFiles = rootDirectory.listFiles();

            if(allFiles != null && allFiles.length>=1) {
                // Newest first, so index 0 is the most recently modified file; sorting is skipped
                // for a null or empty listing.
                Arrays.sort(allFiles, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            }
            
            if (allFiles != null) {
                for (File file : allFiles) {
                    // Only names ending in .jpg, .jpeg or .png are kept, compared
                    // case-sensitively, so other files never get a row.
                    if (file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".png")) {
                        filePaths.add(file.getAbsolutePath());
                        // Only a file strictly later than the last sync counts as new; one
                        // modified at that exact millisecond does not.
                        boolean isNewItem = new Date(file.lastModified()).compareTo(lastSyncDate) > 0;
                        newFlags.add(isNewItem);
                    }
                }
            }
            // Both arrays are new and all zero, so each scan drops any selection, and savedFlags
            // is rebuilt only from recentImages.
            selectedFlags = new int[filePaths.size()];
            savedFlags = new int[filePaths.size()];

            for (int i = 0; i < filePaths.size(); i++) {
                String fullFileName = filePaths.get(i);
                // Splitting on "Statuses/" gives the part after it, e.g. ".../.Statuses/x.jpg"
                // gives "x.jpg".
                String shortFileName = fullFileName.split("Statuses/")[1];
                // Each status is compared with every recent saved file, so a name match anywhere
                // sets the flag; the work grows with both list sizes.
                for (int j = 0; j < recentImages.size(); j++) {
                    // folderPath is passed to split as a regular expression. For a saved file
                    // ".../Statuses/a.jpg" with folderPath "/Statuses/", this gives "a.jpg".
                    // Matching is by file name only.
                    String savedShortFileName = recentImages.get(j).split(folderPath)[1];
                    if (shortFileName.equals(savedShortFileName)) {
                        //file already saved
                        savedFlags[i] = 1;
                    }
                }
            }
        }
        catch (Exception e){
            Log.v("Errors","Fragment_images->load_image_from_whatsapp\n" +
                    "try to get all images from path\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());
        }
    }
    /**
     * Builds the confirmation dialog for deleting the selection from the alert_delete layout;
     * confirming runs deleteSelectedItems and, with the box ticked, stores
     * is_selected_delete=false so later bulk deletes skip the dialog.
     */
    public void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.alert_delete, null);
        Button deleteButton = v.findViewById(R.id.B_dalete_alert_delete);
        Button cancelButton = v.findViewById(R.id.B_cancel_alert_delete);
        TextView messageText = v.findViewById(R.id.T_message_alert_delete);
        CheckBox dontShowCheckBox = v.findViewById(R.id.CHECK_dont_show_alert_delete);
        messageText.setText(this.getResources().getString(R.string.Alert_delete_Text_T_message));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.cancel();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dontShowCheckBox.isChecked()) {
                    try {
                        SharedPreferences settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("is_selected_delete", false);
                        editor.apply();
                        selectedDelete = false;

                    } catch (Exception e) {
                        e.printStackTrace();}
                }
                // The delete task starts before this dialog closes; the task opens its own
                // progress dialog.
                deleteSelectedItems();
                deleteDialog.cancel();

            }
        });
        builder.setView(v);
        builder.setCancelable(true);
        deleteDialog = builder.create();
        try {
            // These run before show, as requestWindowFeature requires; a failure is swallowed and
            // the dialog shows with its default window.
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }catch (Exception e){
            e.fillInStackTrace();
        }
        deleteDialog.show();
    }
    /**
     * Same pattern as showDeleteDialog, for saving every item; a ticked box stores
     * is_save_all=false.
     */
    public void showSaveAllDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.alert_save_all, null);
        Button saveAllButton = v.findViewById(R.id.B_save_all_alert_save_all);
        Button cancelButton = v.findViewById(R.id.B_cancel_alert_save_all);
        TextView messageText = v.findViewById(R.id.T_message_alert_save_all);
        CheckBox dontShowCheckBox = v.findViewById(R.id.CHECK_dont_show_alert_save_all);
        messageText.setText(this.getResources().getString(R.string.Alert_save_all_Text_T_message));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAllDialog.cancel();
            }
        });
        saveAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dontShowCheckBox.isChecked()) {
                    try {
                        SharedPreferences settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("is_save_all", false);
                        editor.apply();
                        // Setting the field too means later save-all taps skip the dialog even
                        // before onResume rereads the setting.
                        saveAll = false;

                    } catch (Exception e) {
                        e.printStackTrace();}
                }
                saveAllItems();
                saveAllDialog.cancel();

            }
        });
        builder.setView(v);
        builder.setCancelable(true);
        saveAllDialog = builder.create();
        try {
            saveAllDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            saveAllDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        catch (Exception e){
            e.fillInStackTrace();
        }
        saveAllDialog.show();

    }
    /**
     * Marks every item as selected. It assumes selectedFlags has at least filePaths.size()
     * slots, which holds after loadStatusImages.
     */
    private void selectAll() {
        // The count equals filePaths.size(), so an earlier partial count is replaced, not added
        // to.
        int total_save_selction = 0;
        for (int i = 0; i < filePaths.size(); i++) {
            selectedFlags[i] = 1;
            total_save_selction++;
        }
        Toast.makeText(getActivity(), total_save_selction + " " + this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected), Toast.LENGTH_SHORT).show();
        selectedCount = total_save_selction;
        counterText.setText(selectedCount + " " + this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
        adapter.notifyDataSetChanged();
    }
    private void loadAdPreferences() {
        try {
            // Ads are shown only when the status value equals 1 and the user preference also
            // allows them. If this throws, adsAllowed keeps its previous value, which starts
            // as true.
            int adStatus = new AdsHelper(this.getContext()).getAdsSetting();
            boolean globalStatus = new AdsHelper(this.getContext()).isAdsEnabled();
            adsAllowed = adStatus == 1 && globalStatus;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Requests one interstitial for interstitialId; the result arrives later in a callback, so
     * mInterstitialAd can still be null when a task finishes.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        Bundle bundle = new Bundle();
        // Both branches load with the same unit id and the same callbacks; they differ only in the
        // extras bundle on the request.
        if (new AdsHelper(this.getContext()).isNonPersonalized()) {// request non-personalized ads
            bundle.putString("npa", "1");
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
            adRequest = builder.build();
            InterstitialAd.load(
                    Objects.requireNonNull(this.getContext()),
                    interstitialId,
                    adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // With no ad loaded, a finishing task does its refresh directly
                            // instead of waiting for an ad.
                            mInterstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                        }
                    });
        } else {
            adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(
                    Objects.requireNonNull(this.getContext()),
                    interstitialId,
                    adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            mInterstitialAd = null;
                        }
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                        }
                    });
        }
    }
    /**
     * Called only when mInterstitialAd is non-null. The refresh that would normally follow a save
     * is moved into the dismiss callback, and that callback also loads the next ad.
     */
    private void showInterstitial(){
        // The callback is attached after show is called; onAdShowedFullScreenContent clears the
        // field so a later task does not reuse the shown ad.
        mInterstitialAd.show(Objects.requireNonNull(getActivity()));
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                mInterstitialAd = null;
            }
            @Override
            public void onAdDismissedFullScreenContent() {
                // Same steps as the no-ad branch of SaveTask.onPostExecute, but the refresh event
                // count is filePaths.size() for both save modes.
                if (saveSeparate) {
                    try {
                        EventBus.getDefault().post(new RefreshEvent(2, filePaths.size()));
                        Log.d("RefreshFragment", "Save one item from fragment_images with token 2 and count=" + filePaths.size());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onResume();
                } else {
                    adapter.notifyDataSetChanged();
                }
                selectedCount = 0;
                loadInterstitialAd();
            }
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                mInterstitialAd = null;
                // The refresh and the next ad still follow the save.
                onAdDismissedFullScreenContent();
            }
        });
    }
    /**
     * Commons IO copies without keeping the source modification date, so the copy gets the copy
     * time and falls inside the one-day window loadSavedImagePaths uses. Commons IO creates a
     * missing destination folder; failures are printed and rethrown to copyFileToGallery, which
     * turns them into false.
     */
    private static void copyFile(File src, File dst) throws IOException {
        try {
            org.apache.commons.io.FileUtils.copyFile(src, dst, false);} catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * Reads the save folder from the "path" setting, updates folderPath and collects images
     * modified in the last day into recentImages. Only that window is checked, so a status saved
     * more than a day ago shows as unsaved.
     */
    public void loadSavedImagePaths() {
        String savepath = null;
        try{
            SharedPreferences settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
            // If this read throws, savepath stays null and the split below throws too, which the
            // next catch logs.
            savepath = settings.getString("path", "/storage/emulated/0/Statuses");

            }
        catch (Exception e) {
            Log.v("Errors","Fragment_images->load_image_from_saved_folder\n" +
            "try to get Settings->path sharedpreferences\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());
        }

        try {

            // The "path" setting must begin with the external storage root. For example,
            // "/storage/emulated/0/Statuses" becomes "/Statuses/". If the root does not match,
            // index [1] throws, so folderPath keeps its previous value and the saved list
            // stays empty.
            String extralPathDir = savepath.split(Environment.getExternalStorageDirectory().getAbsolutePath())[1] + "/";
            folderPath = extralPathDir;
            String savedFilesListPath = Environment.getExternalStorageDirectory().getAbsolutePath() + extralPathDir;

            File directory = new File(savedFilesListPath);
            // A null listing leaves recentImages empty, so no row is marked saved.
            File[] allFiles = directory.listFiles();

            if(allFiles != null && allFiles.length>=1) {
                Arrays.sort(allFiles, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            }
            
            if (allFiles != null) {
                for (File file : allFiles) {
                    if ((file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".png"))) {
                        // 24*60*60*1000 is one day in milliseconds, 86,400,000; only files
                        // modified after now minus that go into recentImages.
                        if (file.lastModified()>System.currentTimeMillis()-24*60*60*1000) {
                            recentImages.add(file.getAbsolutePath());
                        }
                    }}
            }
            Log.d("FileRetreive", "Total files =" + recentImages.size());
        }
        catch (Exception e) {
            Log.v("Errors","Fragment_images->load_image_from_saved_folder\n" +
                    "try to get all images from path\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());
        }

    }
    /**
     * Starts SaveTask in mode 2, which sets its own total, then leaves selection mode in the
     * toolbar at once without waiting for the task.
     */
    private void saveAllItems() {
        new SaveTask(this.getResources().getString(R.string.Alert_task_Title_T_saving)).execute(2);
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_main);
        counterText.setVisibility(View.GONE);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        selectionMode = false;
        selectedCount = 0;
    }
    /**
     * Passes selectedCount as the progress total for mode 1; selectedCount is reset later, in
     * onPostExecute or the ad dismiss callback, after it is used for the refresh event.
     */
    private void saveSelectedItems() {
        new SaveTask(this.getResources().getString(R.string.Alert_task_Title_T_saving),selectedCount).execute(1); // pass arguments to doInBackground
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_main);
        counterText.setVisibility(View.GONE);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        selectionMode = false;

    }

    /**
     * Mode 3 with selectedCount as total; the constructor receives the count before the reset at
     * the end of this method.
     */
    private void deleteSelectedItems() {
        new SaveTask(this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_deleting),selectedCount).execute(3);
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_main);
        counterText.setVisibility(View.GONE);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        selectionMode = false;
        selectedCount = 0;
    }
    /**
     * target_directory is relative to external storage and needs a trailing slash, because the
     * file name is appended directly. The copy is then passed to the media scanner so it shows up
     * in the gallery. Returns false when the copy failed, so the caller does not mark it saved.
     */
    public static boolean copyFileToGallery(File sourceFile, Context context, String target_directory) {
        try {
            String destinationDir = Environment.getExternalStorageDirectory().getAbsolutePath() + target_directory;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                copyFile(sourceFile, new File(destinationDir + sourceFile.getName()));
                Log.i("CopyFile",Build.VERSION.SDK_INT+" and body of =>26");
            } else {
                copyFile(sourceFile, new File(destinationDir + sourceFile.getName()));
                Log.i("CopyFile",Build.VERSION.SDK_INT+" and body of <26");
            }
            //scan the new file
            MediaScannerConnection.scanFile(context, new String[]{destinationDir + sourceFile.getName()}, null, null);
            return true;
        } catch (Exception e) {
            Log.v("CopyFile","Fragment_images->transfer\n" +"try to tranfer image\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());
            return false;
        }
    }
    /**
     * Runs a bulk save of the selected rows (1), a save of every row (2) or a delete of the
     * selected rows (3) off the main thread behind a progress dialog, then refreshes the screen in
     * onPostExecute. The mode is the single execute argument and comes back as the result.
     */
    private class SaveTask extends AsyncTask < Integer, Integer, Integer > {
        private String title = "";
        int total = 0;
        AlertDialog progressDialog;

        TextView countTextView;
        TextView percentageTextView;
        ProgressBar progressBar;
        /**
         * Set from the dialog's cancel text on the main thread and read by the background loops,
         * which stop before the next row; rows already handled stay handled.
         */
        boolean post_cancel = false;
        /**
         * Set when a copy fails; that item stays unsaved and no "saved" message is shown.
         */
        boolean copy_failed = false;
        /**
         * The rows as they stood when the task was made. A reload in onResume clears the list and
         * replaces the arrays while the task may still be running.
         */
        final ArrayList<String> paths = new ArrayList<>(filePaths);
        /**
         * These refer to the fragment's arrays as they were when the task was made, so marks
         * written by the task show in the grid until onResume replaces the arrays.
         */
        final int[] selected = selectedFlags;
        final int[] saved = savedFlags;

        SaveTask(String tittle) {
            this.title = tittle;
        }
        SaveTask(String tittle, int total) {
            this.title = tittle;
            this.total = total;
        }
        @Override
        protected Integer doInBackground(Integer...params) {
            int done = 0;
            if (params[0] == 1) {
                int rowCount = paths.size();
                // The cancel flag is checked before each row, so a cancel ends the loop after the
                // row in progress.
                for (int i = 0; i < rowCount && !post_cancel; i++) {
                    publishProgress(done += selected[i]);
                    // A selected row already marked saved is not copied again, only unselected
                    // below.
                    if (saved[i] == 0) {
                        if (selected[i] == 1) {
                            File fileToBeCopie = new File(paths.get(i));
                            if (copyFileToGallery(fileToBeCopie, getActivity(), folderPath)) saved[i] = 1;
                            else copy_failed = true;
                            selected[i] = 0;
                        }
                    }
                    // Any row still selected, such as one already saved, is cleared too, so no row
                    // is left selected after the loop finishes.
                    if (selected[i] == 1) {
                        selected[i] = 0;
                    }
                }
                return 1;
            }
            if (params[0] == 2) {
                int rowCount = paths.size();
                // total is row count plus one, so the bar stops short of full: 10 rows end at
                // 10/11, which gives 90%.
                total = rowCount + 1;
                for (int i = 0; i < rowCount && !post_cancel; i++) {
                    publishProgress(i+1);
                    if (saved[i] == 0) {
                        File fileToBeCopie = new File(paths.get(i));
                        if (copyFileToGallery(fileToBeCopie, getActivity(), folderPath)) saved[i] = 1;
                        else copy_failed = true;
                        selected[i] = 0;
                    }
                    if (selected[i] == 1) {
                        selected[i] = 0;
                    }
                }
                return 2;
            }
            if (params[0] == 3) {
                int rowCount = paths.size();
                for (int i = 0; i < rowCount && !post_cancel; i++) {
                    publishProgress(done += selected[i]);
                    // Deletion works by index into paths. The list is not changed here,
                    // and the onResume call afterwards rescans the folder.
                    if ((selected[i] == 1)) {
                        File fileToBeDelete = new File(paths.get(i));
                        // A selected row whose file is already gone is only unselected.
                        if (fileToBeDelete.exists()) {
                            try {
                                fileToBeDelete.delete();
                                MediaScannerConnection.scanFile(getActivity(), new String[]{fileToBeDelete.getPath()}, null, null);
                            } catch (Exception e) {e.printStackTrace();}
                        }
                    }
                    if (selected[i] == 1) {
                        selected[i] = 0;
                    }
                }
                return 3;
            }
            // Any other mode does nothing and returns 0, which onPostExecute does not handle.
            return 0;
        }
        @Override
        protected void onPostExecute(Integer res) {
            // Runs on the main thread. Modes 1 and 2 close the progress dialog, show a toast
            // unless a copy failed, and then either leave the refresh to showInterstitial or do it
            // here; mode 3 rebuilds through onResume.
            if (res == 1) {
                if (progressDialog != null && progressDialog.isShowing()) {progressDialog.cancel();}
                if (!copy_failed) Toast.makeText(getActivity(), ImagesFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_saved), Toast.LENGTH_SHORT).show();
                // When an ad shows, the refresh and the selectedCount reset wait for its dismiss
                // callback.
                if (mInterstitialAd != null && adsAllowed)
                    showInterstitial();
                else {
                    // With separate saving the screen is rebuilt so saved icons come from the save
                    // folder; otherwise only the adapter redraws, using the savedFlags the task
                    // already set.
                    if (saveSeparate)
                    {
                        try {
                            EventBus.getDefault().post(new RefreshEvent(2, selectedCount));
                            Log.d("RefreshFragment", "Save one item from fragment_images with token 2 and count=" + selectedCount);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        onResume();
                    }
                    else {
                        adapter.notifyDataSetChanged();
                    }
                    selectedCount = 0;
                }
            }
            if (res == 2) {
                if (progressDialog != null && progressDialog.isShowing()) {progressDialog.cancel();}
                // A cancelled save-all shows the plain saved message; a completed one shows the
                // save-all message.
                if (!copy_failed) Toast.makeText(getActivity(), post_cancel ? ImagesFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_saved):ImagesFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_save_all), Toast.LENGTH_SHORT).show();
                if (mInterstitialAd != null && adsAllowed)
                    showInterstitial();
                else {
                    if (saveSeparate)
                    {
                        try {
                            EventBus.getDefault().post(new RefreshEvent(2, filePaths.size()));
                            Log.d("RefreshFragment", "Save one item from fragment_images with token 2 and count=" + filePaths.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        onResume();
                    }
                    else {
                        adapter.notifyDataSetChanged();
                    }
                    selectedCount = 0;
                }
            }
            else if (res == 3) {
                if (progressDialog != null && progressDialog.isShowing()) {progressDialog.cancel();}
                Toast.makeText(getActivity(), ImagesFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_deleted), Toast.LENGTH_SHORT).show();
                onResume();
            }
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            // total is 0 for the single-argument constructor until doInBackground sets it. In
            // modes 1 and 3 it equals the selection count, and the progress counts the selected
            // items handled, e.g. 3 selected out of 10 end at 3/3 and 100%.
            int percent = (int) (((float) values[0] / total) * 100);
            progressBar.setProgress(percent);
            percentageTextView.setText(percent + "%");
            countTextView.setText(values[0] + "/" + total);

        }
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog and its views exist
            // before the first onProgressUpdate.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            View v = inflater.inflate(R.layout.alert_task, null);
            TextView titleText = v.findViewById(R.id.T_title_task);
            progressBar = v.findViewById(R.id.P_progress_task);
            countTextView = v.findViewById(R.id.T_count_task);
            percentageTextView = v.findViewById(R.id.T_percentage_task);
            // Max is 99 while percent reaches 100 in modes 1 and 3; ProgressBar clamps a value
            // above max, so the bar is full in both cases.
            progressBar.setMax(99);
            titleText.setText(title);
            TextView cancelText = v.findViewById(R.id.T_cancel_task);
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {post_cancel = true;}});
            builder.setView(v);
            // Back and outside taps do not close it; the cancel text only sets post_cancel, and
            // onPostExecute closes the dialog.
            builder.setCancelable(false);
            progressDialog = builder.create();
            try
            {
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            catch (Exception e) { e.fillInStackTrace(); }

            if (progressDialog != null)  progressDialog.show();

            super.onPreExecute();

        }
    }

    /**
     * Binds each row to the shared filePaths and newFlags lists and to the fragment's
     * selectedFlags, savedFlags and settings; every listener set in onBindViewHolder captures that
     * bind's position.
     */
    class ImageAdapter extends RecyclerView.Adapter < ImageViewHolder > {
        ArrayList < String > paths = new ArrayList<>();
        ArrayList < Boolean > flags = new ArrayList<>();
        private final LayoutInflater mInflater;
        final Context context;

        /**
         * The lists are stored as given, not copied, so the fragment's clear and refill in
         * onResume change what this adapter holds.
         */
        private ImageAdapter(Context context, ArrayList < String > paths, ArrayList < Boolean > flags) {
            this.context = context;
            this.paths = paths;
            this.flags = flags;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemview = mInflater.inflate(R.layout.single_row_item_whatsapp_status, parent, false);
            return new ImageViewHolder(itemview);
        }
        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            // Created once per bind and shared by the save, set-as, share and delete listeners
            // below.
            File sourceFile = new File(paths.get(position));
            //selected_flag_or_not
            if (selectedFlags[position] == 1) {
                holder.cardLayout.setBackgroundColor(Color.parseColor("#88075e54"));
                holder.selectItemImageView.setVisibility(View.VISIBLE);
            } else {
                holder.cardLayout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                holder.selectItemImageView.setVisibility(View.GONE);
            }
            //delete show or not
            if (showDeleteButton) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
            // The saved and new icons are set inside this try, so an exception while starting the
            // image load leaves them as the recycled view last had them.
            try {
                //load image
                int height = holder.imageView.getHeight();
                com.bumptech.glide.request.RequestOptions glideOptions = new com.bumptech.glide.request.RequestOptions().override(holder.imageView.getWidth(), height).centerCrop();

                Glide.with(ImagesFragment.this.getActivity()).asBitmap().apply(glideOptions).load(paths.get(position)).transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade())
                        .into(holder.imageView);

                //saved icon or not
                if (savedFlags[position] == 1) {
                    holder.saveButton.setImageResource(R.drawable.save_okay_image);
                } else {
                    holder.saveButton.setImageResource(R.drawable.save_sketch);
                }

                //new or not
                if (flags.get(position)) {
                    holder.newBadgeImageView.setVisibility(View.VISIBLE);
                } else {
                    holder.newBadgeImageView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.v("Errors", "Fragment_images->MycustomAdapter->onBindViewHolder\n" + "try to load thumbnails\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());}

            //define button color
            int[][] states = new int[][] {new int[] {
                   android.R.attr.state_pressed
                   }, new int[] {}};

            // The first matching state wins: the pressed state gets the first color, and the empty
            // state set matches everything else.
            int[] colors = new int[] {Color.parseColor("#4FC3F7"),// pressed
                    Color.parseColor("#00796B") // normal
                    };

            ColorStateList myList = new ColorStateList(states, colors);

            // setImageTintList exists only from Lollipop, hence the version check.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                if (!selectionMode) {
                    holder.saveButton.setImageTintList(myList);
                    holder.repostButton.setImageTintList(myList);
                    holder.wallpaperButton.setImageTintList(myList);
                    holder.deleteButton.setImageTintList(myList);
                }
            }
            //set Listener

            //view image
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In selection mode a tap toggles this row like the other row buttons;
                    // otherwise it opens the detail screen.
                    if (selectionMode) {
                        if (selectedFlags[position] != 1) {
                            selectionMode = true;
                            selectedCount += 1;
                            counterText.setText(selectedCount + " " + ImagesFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                            selectedFlags[position] = 1;
                        } else {
                            // With one row selected, unselecting it takes the count from 1 to 0
                            // and ends selection mode.
                            if (selectedCount > 1) {
                                selectedCount -= 1;
                                counterText.setText(selectedCount + " " + ImagesFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                                selectedFlags[position] = 0;
                            } else {
                                selectedCount -= 1;
                                selectedFlags[position] = 0;
                                toolbar.getMenu().clear();
                                toolbar.inflateMenu(R.menu.menu_main);
                                counterText.setVisibility(View.GONE);
                                ((AppCompatActivity) ImagesFragment.this.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
                                selectionMode = false;
                                ((Application_interface) ImagesFragment.this.getActivity().getApplication()).setSelectionMode(false);
                                selectedCount = 0;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        try {
                            // The highlight shows the tap before the detail screen opens; the next
                            // bind of this row sets the background back from selectedFlags.
                            holder.cardLayout.setBackgroundColor(Color.parseColor("#88075e54"));
                            Intent go_to_images = new Intent(ImagesFragment.this.getContext(), whatsapp_image_detail.class);
                            go_to_images.putStringArrayListExtra("stock_list", paths);
                            go_to_images.putExtra("position", String.valueOf(position));
                            startActivity(go_to_images);
                        } catch (Exception e) {
                            Log.v("Errors", "Fragment_images->MycustomAdapter->onBindViewHolder\n" + "try to click on image\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());
                        }
                    }
                }
            });
            //select image on long press
            holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press on an unselected row starts selection mode, or adds to it; the
                    // toolbar gets the menu with delete only when rows show delete buttons.
                    if (selectedFlags[position] != 1) {
                        toolbar.getMenu().clear();
                        if (showDeleteButton) {
                            toolbar.inflateMenu(R.menu.menu_selected_item_with_delete_main);
                        } else {
                            toolbar.inflateMenu(R.menu.menu_selected_item_without_delete_main);
                        }
                        counterText.setVisibility(View.VISIBLE);
                        ((AppCompatActivity) ImagesFragment.this.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
                        selectionMode = true;
                        ((Application_interface) ImagesFragment.this.getActivity().getApplication()).setSelectionMode(true);
                        // Adds one rather than setting 1, as other rows may already be selected.
                        selectedCount = selectedCount + 1;
                        counterText.setText(selectedCount + " " + ImagesFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                        selectedFlags[position] = 1;
                    } else {
                        if (selectedCount > 1) {
                            selectedCount -= 1;
                            counterText.setText(selectedCount + " " + ImagesFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                            selectedFlags[position] = 0;
                        } else {
                            selectedCount -= 1;
                            selectedFlags[position] = 0;
                            toolbar.getMenu().clear();
                            toolbar.inflateMenu(R.menu.menu_main);
                            counterText.setVisibility(View.GONE);
                            ((AppCompatActivity) ImagesFragment.this.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
                            selectionMode = false;
                            ((Application_interface) ImagesFragment.this.getActivity().getApplication()).setSelectionMode(false);
                            selectedCount = 0;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
            // image save normal
            holder.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Outside selection mode this button saves right here; SaveTask is used only
                    // by the toolbar actions.
                    if (selectionMode) {
                        if (selectedFlags[position] != 1) {
                            selectionMode = true;
                            selectedCount += 1;
                            counterText.setText(selectedCount + " " + ImagesFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                            selectedFlags[position] = 1;
                        } else {
                            if (selectedCount > 1) {
                                selectedCount -= 1;
                                counterText.setText(selectedCount + " " + ImagesFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                                selectedFlags[position] = 0;
                            } else {
                                selectedCount -= 1;
                                selectedFlags[position] = 0;
                                toolbar.getMenu().clear();
                                toolbar.inflateMenu(R.menu.menu_main);
                                counterText.setVisibility(View.GONE);
                                ((AppCompatActivity) ImagesFragment.this.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
                                selectionMode = false;
                                ((Application_interface) ImagesFragment.this.getActivity().getApplication()).setSelectionMode(false);
                                selectedCount = 0;
                            }
                        }
                    } else {
                        // A row marked saved by an earlier scan or save is not copied again, and
                        // the method returns before the redraw.
                        if (savedFlags[position] == 1) {
                            Toast.makeText(ImagesFragment.this.getActivity(), ImagesFragment.this.getResources().getString(R.string.Fragment_images_Text_T_message_already_save), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // Copies the file right away on the main thread; a failed copy is not
                            // marked or reported saved. With separate saving, a RefreshEvent with
                            // token 2 and count 1 is posted so other screens can update.
                            if (saveSeparate) {
                                // The early return on a failed copy also skips the toast and the
                                // redraw.
                                if (!copyFileToGallery(sourceFile, ImagesFragment.this.getActivity(), folderPath)) return;
                                savedFlags[position] = 1;
                                try {
                                    EventBus.getDefault().post(new RefreshEvent(2,1));
                                    Log.d("RefreshFragment", "Save one item from fragment_images with token 2 and count 1");

                                } catch (Exception e) {
                                e.printStackTrace();}
                            } else {
                                if (!copyFileToGallery(sourceFile, ImagesFragment.this.getActivity(), folderPath)) return;
                                savedFlags[position] = 1;
                            }
                            Toast.makeText(ImagesFragment.this.getActivity(), ImagesFragment.this.getResources().getString(R.string.Fragment_images_Text_T_message_image_save), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The redraw swaps in the saved icon for this row.
                    adapter.notifyDataSetChanged();
                }
            });
            holder.wallpaperButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectionMode) {
                        if (selectedFlags[position] != 1) {
                            selectionMode = true;
                            selectedCount += 1;
                            counterText.setText(selectedCount + " " + ImagesFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                            selectedFlags[position] = 1;
                        } else {
                            if (selectedCount > 1) {
                                selectedCount -= 1;
                                counterText.setText(selectedCount + " " + ImagesFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                                selectedFlags[position] = 0;
                            } else {
                                selectedCount -= 1;
                                selectedFlags[position] = 0;
                                toolbar.getMenu().clear();
                                toolbar.inflateMenu(R.menu.menu_main);
                                counterText.setVisibility(View.GONE);
                                ((AppCompatActivity) ImagesFragment.this.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
                                selectionMode = false;
                                ((Application_interface) ImagesFragment.this.getActivity().getApplication()).setSelectionMode(false);
                                selectedCount = 0;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            try {
                                // The authority is the package name plus ".provider";
                                // getUriForFile throws when it does not match a declared provider
                                // or the file is outside its paths, and the catch logs that.
                                Uri bmpUri = FileProvider.getUriForFile(ImagesFragment.this.getActivity(), ImagesFragment.this.getActivity().getPackageName() + ".provider", sourceFile);
                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                intent.setDataAndType(bmpUri, "image/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.putExtra("mimeType", "image/*");
                                // The chooser lets the user pick which app takes the image.
                                startActivity(Intent.createChooser(intent, " : "));

                            } catch (Exception e) {Log.v("Errors", "Fragment_images->MycustomAdapter->onBindViewHolder\n" + "try to setas wallpaper item API Version>=24 \n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());}
                        } else {
                            try {
                                Uri bmpUri = Uri.parse("file://" + sourceFile.getAbsolutePath());
                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                intent.setDataAndType(bmpUri, "image/*");
                                intent.putExtra("mimeType", "image/*");
                                startActivity(Intent.createChooser(intent, " : "));
                            } catch (Exception e) {Log.v("Errors", "Fragment_images->MycustomAdapter->onBindViewHolder\n" + "try to setas wallpaper item API Version<24 \n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());}
                        }
                    }
                }
            });

            holder.repostButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectionMode) {
                        if (selectedFlags[position] != 1) {
                            selectionMode = true;
                            selectedCount += 1;
                            counterText.setText(selectedCount + " " + ImagesFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                            selectedFlags[position] = 1;
                        } else {
                            if (selectedCount > 1) {
                                selectedCount -= 1;
                                counterText.setText(selectedCount + " " + ImagesFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                                selectedFlags[position] = 0;
                            } else {
                                selectedCount -= 1;
                                selectedFlags[position] = 0;
                                toolbar.getMenu().clear(); //remove previous toolbar elements
                                toolbar.inflateMenu(R.menu.menu_main);
                                counterText.setVisibility(View.GONE);
                                ((AppCompatActivity) ImagesFragment.this.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
                                selectionMode = false;
                                ((Application_interface) ImagesFragment.this.getActivity().getApplication()).setSelectionMode(false);
                                selectedCount = 0;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Uri bmpUri;
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            bmpUri = FileProvider.getUriForFile(ImagesFragment.this.getActivity(), ImagesFragment.this.getActivity().getPackageName() + ".provider", sourceFile);
                            try {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("image/*");
                                // The share targets the regular or business package by isBusiness;
                                // if that app is missing, startActivity throws
                                // ActivityNotFoundException and a toast reports it.
                                if (!isBusiness)
                                { shareIntent.setPackage("com.whatsapp"); } else
                                    { shareIntent.setPackage("com.whatsapp.w4b");}
                                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                startActivity(shareIntent);
                                } catch (ActivityNotFoundException anfe) {
                                Log.v("Errors", "Fragment_images->MycustomAdapter->onBindViewHolder\n" + "try to repost item API Version>=24 \n----Message---->" + anfe.getMessage() + "\n----Cause---->" + anfe.getCause());
                                Toast.makeText(ImagesFragment.this.getActivity(), ImagesFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_error_app_not_found), Toast.LENGTH_SHORT).show();}
                        } else {
                            bmpUri = Uri.parse("file://" + sourceFile.getAbsolutePath());
                            try {
                                Intent shareIntent1 = new Intent(Intent.ACTION_SEND);
                                shareIntent1.setType("image/*");
                                if (!isBusiness)
                                { shareIntent1.setPackage("com.whatsapp"); } else
                                    { shareIntent1.setPackage("com.whatsapp.w4b");}
                                shareIntent1.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                startActivity(shareIntent1);
                                } catch (ActivityNotFoundException anfe) {
                                Log.v("Errors", "Fragment_images->MycustomAdapter->onBindViewHolder\n" + "try to repost item API Version<24 \n----Message---->" + anfe.getMessage() + "\n----Cause---->" + anfe.getCause());
                                Toast.makeText(ImagesFragment.this.getActivity(), ImagesFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_error_app_not_found), Toast.LENGTH_SHORT).show();}
                        }
                    }
                }
            });

            // The listener gets this row's bind-time position and file, and reaches the fragment
            // and adapter through them.
            holder.deleteButton.setOnClickListener(new DeleteButtonListener(this, ImagesFragment.this, position, sourceFile));
        }
    }

    /**
     * Looks up the row's views once per created holder so onBindViewHolder can reuse them.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView newBadgeImageView;
        ImageView selectItemImageView;
        ImageView deleteButton;
        ImageView wallpaperButton;
        ImageView repostButton;
        ImageView saveButton;
        LinearLayout cardLayout;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.IMG_pic_single_row_whatsapp_status);
            newBadgeImageView = itemView.findViewById(R.id.IMG_new_status_single_row_whatsapp_status);
            selectItemImageView = itemView.findViewById(R.id.IMG_select_item_image);
            deleteButton = itemView.findViewById(R.id.IMG_delete_single_row_whatsapp_status);
            wallpaperButton = itemView.findViewById(R.id.IMG_wallpaper_single_row_whatsapp_status);
            repostButton = itemView.findViewById(R.id.IMG_repst_single_row_whatsapp_status);
            saveButton = itemView.findViewById(R.id.IMG_save_single_row_whatsapp_status);
            cardLayout = itemView.findViewById(R.id.LL_sigle_row_card);
        }

    }

    /**
     * True only when an active network exists and reports connected; checked once in onCreate
     * before the first ad load.
     */
    private boolean isNetworkConnected() {
        //Make sure User is connected to Network
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = Objects.requireNonNull(cm).getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

}
