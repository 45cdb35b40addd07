/*
 * Finds status video files in a storage folder, shows them in a grid, and lets the user open,
 * save, share back, delete or multi-select them. onResume rebuilds everything: it reads settings,
 * collects recently saved videos from the save folder, then fills filePaths and newFlags plus the
 * parallel savedFlags and selectedFlags arrays. The adapter, the toolbar menu handlers and
 * SaveDeleteTask all index those four structures by the same position, so they must stay equal in
 * length and order. Selection mode is shared state that long-clicks and taps toggle, swapping the
 * toolbar menu and counter text. Bulk saves and deletes run in SaveDeleteTask, on the copies of
 * the list and arrays it takes when made, and it refreshes
 * through EventBus and onResume, sometimes after an interstitial ad loaded in onCreate.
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

import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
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
 * All state lives in fields that the adapter, its click listeners, the menu handlers and the
 * background task read and write directly; the list fields are cleared and rebuilt on every
 * onResume.
 */
public class StatusVideosFragment extends Fragment {
    View rootView;
    RecyclerView recyclerView;
    VideoAdapter adapter;
    LinearLayout noVideoLayout;
    /**
     * Absolute paths of the status files shown in the grid, in sorted order; index i here matches
     * index i in newFlags, savedFlags and selectedFlags, and the adapter holds this same list
     * object.
     */
    ArrayList<String> filePaths = new ArrayList<>();
    /**
     * True where the file's modification time is later than the stored last-sync time; drives the
     * "new" badge.
     */
    ArrayList<Boolean> newFlags = new ArrayList<>();
    /**
     * Absolute paths of videos in the save folder modified within the last 24 hours; read only
     * when loadVideos marks savedFlags.
     */
    ArrayList<String> recentVideos=new ArrayList<>();
    /**
     * These five toggles default to true and are reread from the "Settings" preferences on every
     * onResume; the three dialog-related ones are also cleared in memory when a "don't show" box
     * is checked.
     */
    boolean showDeleteButton = true;
    boolean saveSeparate = true;
    boolean singleDelete=true;
    boolean selectedDelete=true;
    boolean saveAll=true;
    /**
     * True while at least one item is selected; while it is set, taps on any row button toggle
     * selection instead of opening, saving, sharing or deleting.
     */
    boolean selectionMode = false;
    Toolbar toolbar;
    TextView counterText;
    /**
     * Tracks how many entries of selectedFlags are 1 and is shown in counterText; bulk save also
     * sends it as the count in a RefreshEvent.
     */
    int selectedCount=0;
    /**
     * Read once in onCreate; chooses which status folder loadVideos scans and which package the
     * share intent targets.
     */
    boolean isBusiness=false;
    /**
     * 1 where a file of the same name was found among recentVideos or was saved during this
     * session; recreated at filePaths' length by loadVideos.
     */
    private int savedFlags[];
    /**
     * 1 marks a selected row; recreated all zero on every reload, so selections never survive
     * onResume.
     */
    int selectedFlags[];
    AlertDialog deleteDialog;
    AlertDialog saveAllDialog;
    AlertDialog singleDeleteDialog;
    /**
     * Path below the external storage root with leading and trailing slashes, used both to build
     * save targets and to split saved paths; loadVideosFromSavedFolder replaces it from the "path"
     * setting.
     */
    String folderPath="/Statuses/";
    /**
     * Static so it outlives this fragment instance; holds the grid layout manager state under
     * "recycler_state", saved before each rebuild and restored at the end of onResume so the
     * scroll position survives.
     */
    static Bundle savedState;
    /**
     * Null until a load callback delivers an ad; set back to null when showing fails or once shown.
     */
    private InterstitialAd interstitialAd;
    /**
     * Ad unit id read in onCreate from the "Data_check" preferences; stays "N/A" if the read
     * fails.
     */
    private String interstitialId = "N/A";
    /**
     * Recomputed by loadAdPreferences; gates both loading and showing interstitials.
     */
    private boolean adsAllowed = true; // from AdsHelper

    /**
     * Ads are allowed only when the stored setting equals 1 and the global flag is true, e.g.
     * setting 1 with global false gives false; if the helper throws, the field keeps its previous
     * value, which starts as true.
     */
    private void loadAdPreferences() {
        try {
            int adStatus = new AdsHelper(getContext()).getAdsSetting();
            boolean globalStatus = new AdsHelper(getContext()).isAdsEnabled();
            adsAllowed = (adStatus == 1) && globalStatus;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates the copy to FileUtils.copyFile with a false third argument; an IOException is printed
     * and passed on, so the caller neither scans the target nor reports it saved.
     */
    private static void copyFile(File source,File destination) throws IOException {
        try {
            org.apache.commons.io.FileUtils.copyFile(source,destination,false);
        }catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * Every bulk action first stores the grid state in savedState, because the task it starts ends
     * in onResume, which replaces the adapter and layout manager and then restores from that
     * bundle.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_save_all_main:
                // Save-all acts only when there is something listed; an empty grid gets an error
                // toast instead.
                if(filePaths.size()>0){
                    StatusVideosFragment.savedState = new Bundle();
                    Parcelable listStats = recyclerView.getLayoutManager().onSaveInstanceState();
                    StatusVideosFragment.savedState.putParcelable("recycler_state", listStats);
                    // The confirmation dialog appears unless the user has ticked "don't show"
                    // before, which sets saveAll false.
                    if(saveAll){
                        showSaveAllDialog();
                    }
                    else {
                        saveAllItems();
                    }
                }
                else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.Fragment_images_videos_saved_Text_T_error_no_selection), Toast.LENGTH_SHORT).show();
                }
                return true;
            // Both select-all entries do the same thing; they exist in the two selection menus
            // that the long-click handler picks between according to showDeleteButton.
            case R.id.menu_select_all_selected_item_with_delete_main:
                selectAllItems();
                return true;
            case R.id.menu_select_all_selected_item_without_delete_main:
                selectAllItems();
                return true;
            case R.id.menu_delete_selected_item_with_delete_main:
                StatusVideosFragment.savedState = new Bundle();
                Parcelable listStats1 = recyclerView.getLayoutManager().onSaveInstanceState();
                StatusVideosFragment.savedState.putParcelable("recycler_state", listStats1);
                // Bulk delete asks for confirmation unless the user ticked "don't show" earlier,
                // which cleared selectedDelete.
                if(selectedDelete){
                    showDeleteDialog();
                }
                else {
                    deleteSelectedItems();
                }
                return true;
            // Saving a selection never asks for confirmation, in either menu variant.
            case R.id.menu_save_selected_item_with_delete_main:
                StatusVideosFragment.savedState = new Bundle();
                Parcelable listStats2 = recyclerView.getLayoutManager().onSaveInstanceState();
                StatusVideosFragment.savedState.putParcelable("recycler_state", listStats2);
                saveSelectedItems();
                return true;
            case R.id.menu_save_selected_item_without_delete_main:
                StatusVideosFragment.savedState = new Bundle();
                Parcelable listStats3 = recyclerView.getLayoutManager().onSaveInstanceState();
                StatusVideosFragment.savedState.putParcelable("recycler_state", listStats3);
                saveSelectedItems();
                return true;
        }
        // Ids not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Marks every row; relies on selectedFlags having been sized to filePaths by loadVideos, so
     * the loop never runs past the array.
     */
    private void selectAllItems() {
        int selected =0;
        for(int i=0;i<filePaths.size();i++){
            selectedFlags[i]=1;
            selected++;
        }
        // The count is simply the list size, e.g. 7 listed files give "7" in both the toast and
        // the counter, regardless of how many were already selected.
        Toast.makeText(getActivity(), selected+" "+getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected), Toast.LENGTH_SHORT).show();
        selectedCount=selected;
        counterText.setText(selectedCount+" "+getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
        // Rebind every row so each one shows the highlight and select badge.
        adapter.notifyDataSetChanged();
    }

    /**
     * Token 2 makes SaveDeleteTask copy every not yet saved file; this constructor leaves total at
     * 0, and doInBackground sets it before the first progress update reaches the UI thread.
     */
    private void saveAllItems() {
        new SaveDeleteTask(getResources().getString(R.string.Alert_task_Title_T_saving)).execute(2);
        // save selection by calling background task
        // change the menu
        toolbar.getMenu().clear();
        // The menu is reset to the main menu immediately, while the task is still running.
        toolbar.inflateMenu(R.menu.menu_main);
        // hide counter text
        counterText.setVisibility(View.GONE);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        // set previous status
        selectionMode=false;
        // Count is cleared here because save-all reports filePaths.size() rather than
        // selectedCount.
        selectedCount=0;
    }

    /**
     * Token 1 saves only rows that are selected and not yet saved; selectedCount becomes the
     * progress denominator, so with 4 selected the dialog counts 1/4 up to 4/4.
     */
    private void saveSelectedItems() {
        new SaveDeleteTask(getResources().getString(R.string.Alert_task_Title_T_saving),selectedCount).execute(1);
        // save selection by calling background task
        // change the menu
        toolbar.getMenu().clear();
        // selectedCount is deliberately kept after leaving selection mode: onPostExecute or the ad
        // callback still posts it in a RefreshEvent and only then clears it.
        toolbar.inflateMenu(R.menu.menu_main);
        // hide counter text
        counterText.setVisibility(View.GONE);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        // set previous status
        selectionMode=false;
    }

    /**
     * Token 3 deletes the selected files in the background; selectedCount again sets the progress
     * denominator.
     */
    private void deleteSelectedItems() {
        new SaveDeleteTask(getResources().getString(R.string.Fragment_images_videos_saved_Text_T_deleting),selectedCount).execute(3);
        // delete selection by calling background task
        // change the menu
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_main);
        // hide counter text
        counterText.setVisibility(View.GONE);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        // set previous status
        selectionMode=false;
        // The count is cleared at once because the delete path never reports it.
        selectedCount=0;
    }

    /**
     * Leaving the screen ends any selection: the main menu returns, the counter hides, the
     * ad-shown flag is cleared and the count resets, while selectedFlags is left for the next
     * onResume to rebuild.
     */
    @Override
    public void onPause() {
        if(selectionMode){
            // set selection to off
            // change the menu
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.menu_main);
            // hide counter text
            counterText.setVisibility(View.GONE);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
            // set previous status
            selectionMode=false;
            ((Application_interface) getActivity().getApplication()).setSelectionMode(false);
            selectedCount=0;
        }
        // Scroll state is saved only when the grid is visible; on an empty list the grid is hidden
        // and may never have been given a layout manager.
        if (recyclerView.getVisibility()==View.VISIBLE){
            StatusVideosFragment.savedState = new Bundle();
            Parcelable listStats = recyclerView.getLayoutManager().onSaveInstanceState();
            StatusVideosFragment.savedState.putParcelable("recycler_state", listStats);
        }super.onPause();
    }

    /**
     * Full rebuild of the screen; the event handler, task completion, single delete and ad
     * callback all call it directly, so it clears lists and selection state before reloading
     * rather than assuming a fresh start.
     */
    @Override
    public void onResume() {
        try {
            // Settings are reread on each resume so changes made on another screen apply as soon
            // as the user returns.
            SharedPreferences sp = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
            showDeleteButton = sp.getBoolean("Delete_button", true);
            saveSeparate = sp.getBoolean("save_separate", true);
            singleDelete = sp.getBoolean("is_single_delete", true);
            selectedDelete = sp.getBoolean("is_selected_delete", true);
            saveAll = sp.getBoolean("is_save_all", true);
        } catch (Exception e) {
            Log.v("Errors","Fragment_videos->OnResume\ntry to get Settings->Delete_button,save_separate,is_single_delete,is_selected_delete sharedpreferences\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
        }

        recyclerView = rootView.findViewById(R.id.RV_whatsapp_status_videos_fregment_videos);
        setHasOptionsMenu(true);
        // set toolbar
        toolbar = getActivity().findViewById(R.id.toolbar_main);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        //set counter text
        counterText = getActivity().findViewById(R.id.T_counter_selection_main);
        //set view for no video
        noVideoLayout = rootView.findViewById(R.id.LL_no_video_fragment_videos);
        recyclerView.setHasFixedSize(true);
        // Both load methods only append, so without this clearing every refresh would duplicate
        // every entry.
        filePaths.clear();
        newFlags.clear();
        recentVideos.clear();
        selectionMode=false;
        selectedCount=0;
        // get path
        loadVideosFromSavedFolder();
        loadVideos();
        // With nothing found, the empty-state layout replaces the grid and no adapter or layout
        // manager is set.
        if(filePaths.size()==0){
            recyclerView.setVisibility(View.GONE);
            noVideoLayout.setVisibility(View.VISIBLE);
        }
        else {
            noVideoLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter receives the same filePaths and newFlags list objects, so a remove
            // through the adapter changes the fragment's list too.
            adapter = new VideoAdapter(getActivity(),filePaths,newFlags);
            recyclerView.setAdapter(adapter);
            GridLayoutManager grid;
            // Two columns in portrait, four in landscape, and two for any other orientation value.
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                grid = new GridLayoutManager(getActivity(),2);
            }
            else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                grid = new GridLayoutManager(getActivity(),4);
            }
            else{
                grid = new GridLayoutManager(getActivity(),2);
            }
            recyclerView.setLayoutManager(grid);
            // Restores whatever grid state was saved last, even by an earlier fragment instance,
            // since savedState is static.
            if (savedState != null) {
                Parcelable state = savedState.getParcelable("recycler_state");
                recyclerView.getLayoutManager().onRestoreInstanceState(state);
            }
        }
        super.onResume();
    }
    /**
     * Registering here and unregistering in onStop means refresh events are delivered only while
     * the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        Log.d("RefreshFragment","EventBus register in fragment_videos");
    }

    /**
     * Must mirror the register in onStart; an unregistered subscriber is skipped by later posts.
     */
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        Log.d("RefreshFragment","EventBus unregister in fragment_videos");
        super.onStop();
    }

    /**
     * Reads the business flag and ad unit id, starts the ads library with an empty completion
     * listener, and loads an interstitial only when a network is connected and ads are allowed;
     * any failure is logged and defaults remain.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get business setting
        try {
            // requireNonNull throws inside the try, so a null result ends up in the log and
            // isBusiness stays false.
            SharedPreferences sp = Objects.requireNonNull(getActivity()).getSharedPreferences("Temp_data", Context.MODE_PRIVATE);
            isBusiness = sp.getBoolean("is_business_activate", false);
            interstitialId = getActivity().getSharedPreferences("Data_check", Context.MODE_PRIVATE)
                    .getString("interstitial_id", "N/A");

        } catch (Exception ex) {
            Log.v("Errors","Fragment_videos->OnResume\ntry to get Settings->is_business_activate sharedpreferences\n----Message---->"+ex.getMessage()+"\n----Cause---->"+ex.getCause());
        }
        try {
            MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Ad preferences must be read before the check below, since adsAllowed starts as true.
        loadAdPreferences();
        if (isNetworkAvailable() && adsAllowed) {
            loadInterstitial();
        }
    }    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to the container; view lookups happen in
        // onResume rather than here.
        rootView = inflater.inflate(R.layout.fregment_videos,container,false);

        return rootView;
    }

    /**
     * Runs on the main thread because onResume touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event){
        // reload the list on a refresh event
        Log.d("RefreshFragment","got event received in fragment_videos with token="+event.token+" and count="+event.count);
        // Only token 1 reloads this list, and only when something is already listed; saves made
        // here post token 2, so they do not trigger a reload of this fragment.
        if((event.token==1)&&(filePaths.size()>0)){
            onResume();
        }

    }
    /**
     * Confirmation for bulk delete built from a custom layout; confirming with the box ticked
     * persists is_selected_delete as false, so later bulk deletes skip straight to
     * deleteSelectedItems.
     */
    public void showDeleteDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View itemView = getActivity().getLayoutInflater().inflate(R.layout.alert_delete,null);
        Button b_delete = itemView.findViewById(R.id.B_dalete_alert_delete);
        Button b_cancel= itemView.findViewById(R.id.B_cancel_alert_delete);
        TextView message = itemView.findViewById(R.id.T_message_alert_delete);
        CheckBox b_dontShow = itemView.findViewById(R.id.CHECK_dont_show_alert_delete);
        message.setText(getResources().getString(R.string.Alert_delete_Text_T_message));
        b_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener refers to the deleteDialog field, which is assigned below before
                // the dialog is shown, so it is set by the time a click happens.
                deleteDialog.cancel();
            }
        });
        b_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b_dontShow.isChecked()){
                    try {
                        SharedPreferences sp = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("is_selected_delete", false);
                        editor.apply();
                        selectedDelete=false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The delete starts before the dialog closes; the task's own progress dialog then
                // appears.
                deleteSelectedItems();
                deleteDialog.cancel();
            }
        });
        builder.setView(itemView);
        builder.setCancelable(true);
        // Stored in a field so the button listeners created above can dismiss this particular
        // dialog.
        deleteDialog = builder.create();
        try {
            // Window tweaks are best effort: any exception is ignored and the dialog is still
            // shown with default styling.
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        deleteDialog.show();
    }
    /**
     * Same pattern as showDeleteDialog, for save-all; ticking the box persists is_save_all as
     * false so the menu action skips this dialog next time.
     */
    public void showSaveAllDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View itemView = getActivity().getLayoutInflater().inflate(R.layout.alert_save_all,null);
        Button b_save = itemView.findViewById(R.id.B_save_all_alert_save_all);
        Button b_cancel= itemView.findViewById(R.id.B_cancel_alert_save_all);
        TextView message = itemView.findViewById(R.id.T_message_alert_save_all);
        CheckBox b_dontShow = itemView.findViewById(R.id.CHECK_dont_show_alert_save_all);
        message.setText(getResources().getString(R.string.Alert_save_all_Text_T_message));
        b_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAllDialog.cancel();
            }
        });
        b_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b_dontShow.isChecked()){
                    try {
                        SharedPreferences sp = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("is_save_all", false);
                        editor.apply();
                        // The in-memory flag is updated too, since onResume would otherwise only
                        // pick up the change on the next resume.
                        saveAll=false;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                saveAllItems();
                saveAllDialog.cancel();
            }
        });
        builder.setView(itemView);
        builder.setCancelable(true);
        saveAllDialog = builder.create();
        try {
            saveAllDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            saveAllDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        saveAllDialog.show();
    }

    /**
     * Target path is external storage root plus folderPath plus the file name, e.g. root
     * "/storage/emulated/0", folderPath "/Statuses/" and "a.mp4" give
     * "/storage/emulated/0/Statuses/a.mp4"; static so the background task can call it with the
     * values it passes in. Returns false when the copy failed.
     */
    public static boolean saveVideoToGallery(File originalFile,Context context,String folderPath){
        try {
            String path = new StringBuffer().append(
                    Environment.getExternalStorageDirectory()
                            .getAbsolutePath()).append(folderPath).toString();
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                copyFile(originalFile, new File(path + originalFile.getName()));
                Log.i("CopyFile", Build.VERSION.SDK_INT + " and body of =>26");

            } else {
                copyFile(originalFile, new File(path + originalFile.getName()));
                Log.i("CopyFile", Build.VERSION.SDK_INT + " and body of <26");
            }
            // The media scanner is asked to index the new copy so gallery apps can see it.
            MediaScannerConnection.scanFile(context,new String[]{path+originalFile.getName()},null,null);
            return true;
        } catch (Exception e) {

            // Any failure, such as a null context or storage error, is logged and the caller
            // is told by the false result.
            Log.v("Errors","Fragment_videos->transfer\ntry to tranfer image\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
            return false;
        }
    }
    /**
     * Reads the save path setting, turns it into folderPath, and records videos in that folder
     * modified within the last 24 hours so loadVideos can mark them as saved.
     */
    public void loadVideosFromSavedFolder(){
        String savedPath;
        try {
            // Default save path used when the user never chose one.
            savedPath = getActivity().getSharedPreferences("Settings",Context.MODE_PRIVATE)
                    .getString("path", "/storage/emulated/0/Statuses");
        } catch (Exception e) {
            Log.v("Errors","Fragment_videos->load_video_from_saved_folder\ntry to get Settings->path sharedpreferences\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
            savedPath = null;
        }
        try {
            // The part after the storage root becomes folderPath, e.g.
            // "/storage/emulated/0/Statuses" with root "/storage/emulated/0" gives "/Statuses/"; a
            // path outside the root has no index 1, so the catch logs it and folderPath and
            // recentVideos stay as they were.
            folderPath = savedPath.split(Environment.getExternalStorageDirectory().getAbsolutePath())[1]+"/";
            File destination = new File(new StringBuffer()
                    .append(Environment.getExternalStorageDirectory()
                            .getAbsolutePath())
                    .append(folderPath)
                    .toString());
            // listFiles returns null when the folder is missing or unreadable; both uses below
            // check for that.
            File[] allFiles = destination.listFiles();
            if ((allFiles != null ? allFiles.length : 0)>=1){
                // Sorted with the same comparator loadVideos uses.
                Arrays.sort(allFiles, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            }
            if (allFiles != null) {
                for (File file : allFiles) {
                    // Only .mp4, .avi and .mkv names count, compared case-sensitively.
                    if (new StringBuffer()
                            .append(file.getName())
                            .toString()
                            .endsWith(".mp4")
                            ||
                            new StringBuffer().append(file.getName()).toString().endsWith(".avi")
                            ||
                            new StringBuffer().append(file.getName()).toString().endsWith(".mkv")) {
                        Long lastModified = file.lastModified();
                        // The cutoff is 24 hours before now in milliseconds; a copy saved 25 hours
                        // ago is not recent, so its status shows as unsaved again.
                        Long cutoff = System.currentTimeMillis() - 86400000L;
                        if (lastModified > cutoff) {
                            recentVideos.add(file.getAbsolutePath());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.v("Errors","Fragment_videos->load_video_from_saved_folder\ntry to get all videos from path\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
        }
    }
    /**
     * Chooses the status folder, lists video and gif files into filePaths with their new flags,
     * then builds selectedFlags and savedFlags at the same length.
     */
    public void loadVideos(){
        Long lastSync = 0L;
        try {
            SharedPreferences preferences = getActivity().getSharedPreferences("FileObserver", Context.MODE_PRIVATE);
            // With no stored value the default is the current time, so hardly any file counts as
            // new; if reading throws, lastSync stays 0 and every file counts as new.
            lastSync = preferences.getLong("new_status_last_sync", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Starts with the legacy folder for the standard app; from SDK 29 the app's media
            // folder is used instead when getMediaFolderEnabled() is true, and for business mode
            // getBusinessMediaFolderEnabled() makes the same choice.
            String statusFolder= "/WhatsApp/Media/.Statuses/";
            if(!isBusiness){
                if (android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                    if (((Application_interface) Objects.requireNonNull(getActivity()).getApplication()).getMediaFolderEnabled()) {
                        statusFolder="/Android/media/com.whatsapp/WhatsApp/Media/.Statuses/";
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (((Application_interface) Objects.requireNonNull(getActivity()).getApplication()).getBusinessMediaFolderEnabled()) {
                        statusFolder = "/Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses/";
                    } else {
                        statusFolder = "/WhatsApp Business/Media/.Statuses/";
                    }
                }
                else {
                    statusFolder = "/WhatsApp Business/Media/.Statuses/";
                }
            }
            // Files strictly newer than this moment get the new badge.
            Date lastSyncDate=new Date(lastSync);
            File destination = new File(new StringBuffer()
                    .append(Environment.getExternalStorageDirectory()
                            .getAbsolutePath())
                    .append(statusFolder)
                    .toString());
            // A missing folder yields null, leaving filePaths empty so onResume shows the
            // empty-state layout.
            File[] allFiles = destination.listFiles();
            if ((allFiles != null ? allFiles.length : 0)>=1){
                Arrays.sort(allFiles, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            }
            if (allFiles != null) {
                for (File file : allFiles) {
                    // Unlike the save folder scan, .gif files are listed here too.
                    if (new StringBuffer()
                            .append(file.getName())
                            .toString()
                            .endsWith(".mp4")
                            ||
                            new StringBuffer()
                                    .append(file.getName())
                                    .toString()
                                    .endsWith(".avi")
                            ||
                            new StringBuffer()
                                    .append(file.getName())
                                    .toString()
                                    .endsWith(".mkv")
                            ||
                            new StringBuffer()
                                    .append(file.getName())
                                    .toString()
                                    .endsWith(".gif")
                    ) {
                        filePaths.add(file.getAbsolutePath());
                        Date date = new Date(file.lastModified());
                        // compareTo above zero means modified after the last sync; an equal time
                        // counts as not new.
                        if(date.compareTo(lastSyncDate)>0){
                            newFlags.add(true);
                        }else{
                            newFlags.add(false);
                        }

                    }
                }
            }
            // create reference array
            selectedFlags=new int[filePaths.size()];
            savedFlags=new int[filePaths.size()];
            for (int i=0;i<filePaths.size();i++) {
                // The name is the text after the first "Statuses/", which also matches inside
                // ".Statuses/", e.g. ".../Media/.Statuses/abc.mp4" gives "abc.mp4".
                String fileName = new StringBuffer().append(filePaths.get(i).split("Statuses/")[1]).toString();
                for (int j = 0; j < recentVideos.size(); j++) {
                    // Splitting a saved path by folderPath gives its file name, e.g.
                    // "/storage/emulated/0/Statuses/abc.mp4" with "/Statuses/" gives "abc.mp4";
                    // matching is by name only, so any recent copy with the same name marks the
                    // status saved.
                    if (fileName.equals(recentVideos.get(j).split(folderPath)[1])) {
                        savedFlags[i] = 1;
                    }
                }
            }

        } catch (Exception e) {
            // A failed split lands here after the arrays were created, leaving later savedFlags
            // entries at zero.
            Log.v("Errors","Fragment_videos->load_videos\ntry to get all videos from path\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
        }
    }

    /**
     * Caches the row views once per inflated row so binding does not repeat findViewById.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder{
        ImageView thumbnail;
        ImageView newBadge;
        ImageView saveButton;
        ImageView deleteButton;
        ImageView repostButton;
        ImageView selectBadge;
        LinearLayout rowCard;
        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.IMG_pic_single_row_whatsapp_status_video);
            newBadge=itemView.findViewById(R.id.IMG_new_status_single_row_whatsapp_status_video);
            selectBadge=itemView.findViewById(R.id.IMG_select_item_video);
            deleteButton = itemView.findViewById(R.id.IMG_delete_single_row_whatsapp_status_video);
            repostButton = itemView.findViewById(R.id.IMG_repst_single_row_whatsapp_status_video);
            saveButton = itemView.findViewById(R.id.IMG_save_single_row_whatsapp_status_video);
            rowCard = itemView.findViewById(R.id.LL_sigle_row_card_video);
        }
    }
    /**
     * Shows one row per entry of the shared paths list and reads the fragment's selectedFlags and
     * savedFlags at the same index; its listeners change fragment state and call back into the
     * fragment's methods.
     */
    class VideoAdapter extends RecyclerView.Adapter<VideoViewHolder>{
        private LayoutInflater inflater;
        Context context;
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<Boolean> flags=new ArrayList<>();
        /**
         * Keeps the passed lists themselves rather than copies, so paths and flags are the
         * fragment's filePaths and newFlags.
         */
        private VideoAdapter(Context context,ArrayList<String> pathsX,ArrayList<Boolean> flagsX) {
            this.context = context;
            this.paths = pathsX;
            this.flags=flagsX;
            inflater = LayoutInflater.from(context);
        }
        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view=inflater.inflate(R.layout.single_row_item_whatsapp_status_video,parent,false);

            return new VideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder,final int position) {
            final File file=new File(paths.get(position));
            // A selected row gets the highlight colour and badge; otherwise the default colour,
            // which undoes any highlight left by a recycled view.
            if(selectedFlags[position]==1){
                // set row as hightlighted
                holder.rowCard.setBackgroundColor(Color.parseColor("#88075e54"));
                holder.selectBadge.setVisibility(View.VISIBLE);
            }
            else {
                // set row as unselected
                holder.rowCard.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.selectBadge.setVisibility(View.GONE);
            }
            //show delete button if showDeleteButton is true
            if(showDeleteButton){
                holder.deleteButton.setVisibility(View.VISIBLE);
            }else {
                holder.deleteButton.setVisibility(View.GONE);
            }
            try {

                // Uses the thumbnail's current measured size as Glide's target size.
                int width = holder.thumbnail.getWidth();
                int height = holder.thumbnail.getHeight();
                RequestOptions requestOptions = new RequestOptions().override(width, height).centerCrop();
                // Glide decodes a still bitmap from the file at this path and cross-fades it into
                // the thumbnail.
                com.bumptech.glide.Glide.with(getActivity()).asBitmap().apply(requestOptions).load(paths.get(position)).transition(BitmapTransitionOptions.withCrossFade()).into(holder.thumbnail);
                // show whether image is saved or not
                if(savedFlags[position]==1){
                    holder.saveButton.setImageResource(R.drawable.save_okay_image);
                }
                else {
                    holder.saveButton.setImageResource(R.drawable.save_sketch);
                }
                //show badge if it is new download
                if(flags.get(position)){
                    holder.newBadge.setVisibility(View.VISIBLE);
                }else{
                    holder.newBadge.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.v("Errors","Fragment_videos->MycustomAdapter_video->onBindViewHolder\ntry to load thumbnails\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
            }
            // Set the tint for the pressed state and the default state
            int[][] states = new int[][] {
                    new int[] { android.R.attr.state_pressed }, // Pressed state
                    new int[] { }                              // Default state (released state)
            };
            int[] colors = new int[] {
                    Color.parseColor("#4FC3F7"),                  // Tint when pressed
                    Color.parseColor("#00796B")                   // Default tint when not pressed
            };

            // Create a ColorStateList for the buttons' image tint
            ColorStateList colorStateList = new ColorStateList(states, colors);

            // Apply the tint while not in selection mode
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if(!selectionMode){
                    holder.saveButton.setImageTintList(colorStateList);
                    holder.repostButton.setImageTintList(colorStateList);
                    holder.deleteButton.setImageTintList(colorStateList);
                }

            }

            // During selection a tap toggles this row; otherwise it highlights the row and opens
            // the detail screen.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectionMode){
                        // Selecting another row increments the count and updates the counter text.
                        if(selectedFlags[position]!=1){
                            selectionMode=true;
                            selectedCount=selectedCount+1;
                            counterText.setText(selectedCount+" "+getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                            selectedFlags[position]=1;
                        }
                        else {
                            // Deselecting while others remain just decrements; deselecting the
                            // last one, e.g. count 1 going to 0, leaves selection mode and
                            // restores the main menu.
                            if(selectedCount>1){
                                selectedCount=selectedCount-1;
                                counterText.setText(selectedCount+" "+getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                                selectedFlags[position]=0;
                            }
                            else {
                                selectedCount=selectedCount-1;
                                selectedFlags[position]=0;
                                // change the menu
                                toolbar.getMenu().clear();
                                toolbar.inflateMenu(R.menu.menu_main);
                                // hide counter text
                                counterText.setVisibility(View.GONE);
                                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
                                // set previous status
                                selectionMode=false;
                                ((Application_interface) getActivity().getApplication()).setSelectionMode(false);
                                selectedCount=0;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    else {
                        try {
                            // open the video in the detail view
                            holder.rowCard.setBackgroundColor(Color.parseColor("#88075e54"));
                            // The detail screen receives the whole path list and the position as a
                            // String, so the receiver must parse it back to a number.
                            Intent intent = new Intent(getContext(),whatsapp_video_detail.class);

                            intent.putStringArrayListExtra("stock_list",paths);
                            intent.putExtra("position",String.valueOf(position));
                            startActivity(intent);
                        }catch (Exception e){
                            Log.v("Errors","Fragment_videos->MycustomAdapter_videos->onBindViewHolder\ntry to click on image\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
                        }
                    }
                }
            });

            // Long-press starts selection or toggles a row; returning true consumes the event so
            // the ordinary click does not also fire.
            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(selectedFlags[position]!=1){
                        // change the menu
                        toolbar.getMenu().clear();
                        // The selection menu variant follows showDeleteButton, so the delete
                        // action is offered only when delete buttons are shown.
                        if(showDeleteButton){
                            toolbar.inflateMenu(R.menu.menu_selected_item_with_delete_main);
                        }
                        else {
                            toolbar.inflateMenu(R.menu.menu_selected_item_without_delete_main);
                        }
                        // show counter text
                        counterText.setVisibility(View.VISIBLE);
                        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
                        // set selection status
                        selectionMode=true;
                        ((Application_interface) getActivity().getApplication()).setSelectionMode(true);
                        selectedCount=selectedCount+1;
                        counterText.setText(selectedCount+" "+getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                        selectedFlags[position]=1;
                    }
                    else {
                        // Same deselect rule as a tap: the last deselection leaves selection mode
                        // and zeroes the count.
                        if(selectedCount>1){
                            selectedCount=selectedCount-1;
                            counterText.setText(selectedCount+" "+getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                            selectedFlags[position]=0;
                        }
                        else {
                            selectedCount=selectedCount-1;
                            selectedFlags[position]=0;
                            // change the menu
                            toolbar.getMenu().clear();
                            toolbar.inflateMenu(R.menu.menu_main);
                            // hide counter text
                            counterText.setVisibility(View.GONE);
                            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
                            // set previous status
                            selectionMode=false;
                            ((Application_interface) getActivity().getApplication()).setSelectionMode(false);
                            selectedCount=0;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    return true;
                }
            });
            // During selection this button acts like the thumbnail and toggles selection;
            // otherwise it saves this one file if it is not saved yet.
            holder.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectionMode){
                        if(selectedFlags[position]!=1){
                            selectionMode=true;
                            selectedCount=selectedCount+1;
                            counterText.setText(selectedCount+" "+getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                            selectedFlags[position]=1;
                        }
                        else {
                            if(selectedCount>1){
                                selectedCount=selectedCount-1;
                                counterText.setText(selectedCount+" "+getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                                selectedFlags[position]=0;
                            }
                            else {
                                selectedCount=selectedCount-1;
                                selectedFlags[position]=0;
                                // change the menu
                                toolbar.getMenu().clear();
                                toolbar.inflateMenu(R.menu.menu_main);
                                // hide counter text
                                counterText.setVisibility(View.GONE);
                                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
                                // set previous status
                                selectionMode=false;
                                ((Application_interface) getActivity().getApplication()).setSelectionMode(false);
                                selectedCount=0;
                            }
                        }
                    }
                    else {
                        // An already saved row only gets a toast, and the early return skips the
                        // rebind.
                        if(savedFlags[position]!=1){
                            // With saveSeparate the copy also posts RefreshEvent token 2 with
                            // count 1 so other subscribers can refresh; this fragment ignores
                            // token 2.
                            if(saveSeparate){
                                if(!saveVideoToGallery(file,getActivity(),folderPath)) return;
                                savedFlags[position]=1;
                                try {
                                    EventBus.getDefault()
                                            .post(new RefreshEvent(2,1));
                                    Log.d("RefreshFragment","Save one item from fragment_images with token 2 and count 1");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            else {
                                if(!saveVideoToGallery(file,getActivity(),folderPath)) return;
                                // Either way a copied row is marked saved at once, so the rebind
                                // below switches its icon; a failed copy returns unmarked.
                                savedFlags[position]=1;
                            }
                            Toast.makeText(getActivity(), getResources().getString(R.string.Fragment_videos_Text_T_message_video_save), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.Fragment_videos_Text_T_message_already_save), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Rebinds so selection changes or the new saved icon appear.
                    adapter.notifyDataSetChanged();
                }
            });
            // During selection this toggles selection; otherwise it shares the file to the target
            // package chosen by isBusiness.
            holder.repostButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectionMode){
                        if(selectedFlags[position]!=1){
                            selectionMode=true;
                            selectedCount=selectedCount+1;
                            counterText.setText(selectedCount+" "+getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                            selectedFlags[position]=1;
                        }
                        else {
                            if(selectedCount>1){
                                selectedCount=selectedCount-1;
                                counterText.setText(selectedCount+" "+getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                                selectedFlags[position]=0;
                            }
                            else {
                                selectedCount=selectedCount-1;
                                selectedFlags[position]=0;
                                // change the menu
                                toolbar.getMenu().clear();
                                toolbar.inflateMenu(R.menu.menu_main);
                                // hide counter text
                                counterText.setVisibility(View.GONE);
                                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
                                // set previous status
                                selectionMode=false;
                                ((Application_interface) getActivity().getApplication()).setSelectionMode(false);
                                selectedCount=0;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    else {
                        Uri uri;
                        if (android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                            uri = FileProvider.getUriForFile(getActivity(), new StringBuffer()
                                    .append(getActivity().getPackageName())
                                    .append(".provider")
                                    .toString(),file);
                            try {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("*/*");
                                if(!isBusiness){
                                    intent.setPackage("com.whatsapp");
                                }
                                else {
                                    intent.setPackage("com.whatsapp.w4b");
                                }
                                intent.putExtra(Intent.EXTRA_STREAM,uri);
                                startActivity(intent);
                            }catch (ActivityNotFoundException e){
                                Log.v("Errors","Fragment_videos->MycustomAdapter_videos->onBindViewHolder\ntry to repost item API Version>=24 \n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
                                Toast.makeText(getActivity(), getResources().getString(R.string.Fragment_images_videos_saved_Text_T_error_app_not_found), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            uri=Uri.parse(new StringBuffer().append("file://").append(file.getAbsolutePath()).toString());
                            try {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("*/*");
                                if(!isBusiness){
                                    intent.setPackage("com.whatsapp");
                                }
                                else {
                                    intent.setPackage("com.whatsapp.w4b");
                                }
                                intent.putExtra(Intent.EXTRA_STREAM,uri);
                                startActivity(intent);
                            }catch (ActivityNotFoundException e){
                                Log.v("Errors","Fragment_videos->MycustomAdapter_videos->onBindViewHolder\ntry to repost item API Version<24 \n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
                                Toast.makeText(getActivity(), getResources().getString(R.string.Fragment_images_videos_saved_Text_T_error_app_not_found), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
            // During selection this toggles selection; otherwise it deletes this file, with or
            // without a confirmation dialog depending on singleDelete.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectionMode){
                        if(selectedFlags[position]!=1){
                            selectionMode=true;
                            selectedCount=selectedCount+1;
                            counterText.setText(selectedCount+" "+getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                            selectedFlags[position]=1;
                        }
                        else {
                            if(selectedCount>1){
                                selectedCount=selectedCount-1;
                                counterText.setText(selectedCount+" "+getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                                selectedFlags[position]=0;
                            }
                            else {
                                selectedCount=selectedCount-1;
                                selectedFlags[position]=0;
                                // change the menu
                                toolbar.getMenu().clear();
                                toolbar.inflateMenu(R.menu.menu_main);
                                // hide counter text
                                counterText.setVisibility(View.GONE);
                                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
                                // set previous status
                                selectionMode=false;
                                ((Application_interface) getActivity().getApplication()).setSelectionMode(false);
                                selectedCount=0;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    else {
                        // The confirmation dialog's "don't show" box persists is_single_delete as
                        // false, so later single deletes skip the dialog.
                        if(singleDelete){
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            View itemView = getActivity().getLayoutInflater().inflate(R.layout.alert_delete,null);
                            Button b_delete = itemView.findViewById(R.id.B_dalete_alert_delete);
                            Button b_cancel= itemView.findViewById(R.id.B_cancel_alert_delete);
                            TextView message = itemView.findViewById(R.id.T_message_alert_delete);
                            CheckBox b_dontShow = itemView.findViewById(R.id.CHECK_dont_show_alert_delete);
                            message.setText(getResources().getString(R.string.Alert_delete_Text_T_message));
                            b_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    singleDeleteDialog.cancel();
                                }
                            });
                            b_delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (b_dontShow.isChecked()){
                                        try {
                                            SharedPreferences sp = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sp.edit();
                                            editor.putBoolean("is_single_delete",false);
                                            editor.apply();
                                            singleDelete=false;
                                        } catch (Exception e) {
                                            Log.v("Errors","Fragment_videos->MycustomAdapter_videos->onBindViewHolder\ntry to get Temp_data->is_single_delete sharedpreferences\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
                                        }
                                    }
                                    // Nothing happens when the file is already gone except closing
                                    // the dialog; the result of delete() is not checked.
                                    if (file.exists()){
                                        try {
                                            file.delete();
                                            // Rescanning the deleted path lets the media index
                                            // drop the entry.
                                            MediaScannerConnection.scanFile(context,new String[]{file.getPath()},null,null);
                                        }catch (Exception e){
                                            Log.v("Errors","Fragment_videos->MycustomAdapter_videos->onBindViewHolder\ntry to delete video\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
                                        }
                                        // Removes the entry from the shared list, saves the scroll
                                        // state, and then onResume rebuilds every list and array
                                        // from disk so positions line up again.
                                        paths.remove(position);
                                        StatusVideosFragment.savedState = new Bundle();
                                        Parcelable listStats = recyclerView.getLayoutManager().onSaveInstanceState();
                                        StatusVideosFragment.savedState.putParcelable("recycler_state", listStats);
                                        Toast.makeText(getActivity(), getResources().getString(R.string.Fragment_videos_Text_T_message_video_delete), Toast.LENGTH_SHORT).show();
                                        onResume();
                                    }
                                    // The dialog is closed whether or not the file existed.
                                    singleDeleteDialog.cancel();
                                }
                            });
                            builder.setView(itemView);
                            builder.setCancelable(true);
                            // Kept in a field so the two button listeners above can close it.
                            singleDeleteDialog = builder.create();
                            try {
                                singleDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                singleDeleteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            } catch (Exception e) {
                                Log.v("Errors","Fragment_videos->MycustomAdapter_videos->onBindViewHolder\ntry to set backgroud transparent\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
                            }
                            singleDeleteDialog.show();
                        }
                        else {
                            // Same delete steps as the confirmed path, run immediately.
                            if (file.exists()){
                                try {
                                    file.delete();
                                    MediaScannerConnection.scanFile(context,new String[]{file.getPath()},null,null);
                                }catch (Exception e){
                                    Log.v("Errors","Fragment_videos->MycustomAdapter_videos->onBindViewHolder\ntry to delete video\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
                                }
                                paths.remove(position);
                                StatusVideosFragment.savedState = new Bundle();
                                Parcelable listStats = recyclerView.getLayoutManager().onSaveInstanceState();
                                StatusVideosFragment.savedState.putParcelable("recycler_state", listStats);
                                Toast.makeText(getActivity(), getResources().getString(R.string.Fragment_videos_Text_T_message_video_delete), Toast.LENGTH_SHORT).show();
                                onResume();
                            }
                        }
                    }
                }
            });

        }

        /**
         * The row count follows the shared list, which is the fragment's filePaths.
         */
        @Override
        public int getItemCount() {
            return paths.size();
        }
    }
    /**
     * Runs one bulk operation chosen by the token passed to execute: 1 saves selected unsaved
     * files, 2 saves all unsaved files, 3 deletes selected files; the token is returned so
     * onPostExecute knows which one ran.
     */
    private class SaveDeleteTask extends AsyncTask<Integer,Integer,Integer> {
        /**
         * Progress denominator: selectedCount for tokens 1 and 3, filePaths.size()+1 for token 2.
         */
        int total=0;
        /**
         * Set on the UI thread by the dialog's cancel text; each iteration checks it, so the loop
         * still runs to the end but does no more work.
         */
        boolean cancelled=false;
        /**
         * Set when a copy fails; that row stays unsaved and no "saved" message is shown.
         */
        boolean copyFailed=false;
        /**
         * The rows as they stood when the task was made; onResume clears filePaths and replaces
         * the flag arrays while the task may still be running.
         */
        final ArrayList<String> paths=new ArrayList<>(filePaths);
        final int[] selected=selectedFlags, saved=savedFlags;
        TextView countText,percentText;
        ProgressBar progressBar;
        AlertDialog progressDialog;
        private String title="";
        /**
         * Used by save-all, where doInBackground sets total itself.
         */
        SaveDeleteTask(String titleX){
            title=titleX;
        }
        /**
         * Used for selection-based tasks, where total is the selection count.
         */
        SaveDeleteTask(String titleX,int totalX){
            title=titleX;
            total=totalX;
        }
        @Override
        protected Integer doInBackground(Integer... params) {
            // Only the first parameter is read.
            int token = params[0];
            int done=0;
            if(token==1){
                for(int i=0;i<paths.size();i++){
                    if (!cancelled){
                        // Progress counts selected rows and is published before their work, so
                        // with 5 selected the counter reaches 5/5 while the last one is copying.
                        publishProgress(done+=selected[i]);
                        // Only rows both unsaved and selected are copied; marking saved keeps a
                        // later save-all from copying them again.
                        if((saved[i]==0)&&(selected[i]==1)){
                            if(saveVideoToGallery(
                                    new File(paths.get(i)),
                                    getActivity(),
                                    folderPath
                            )) saved[i]=1;
                            else copyFailed=true;
                            selected[i]=0;
                        }
                        // Already saved rows that were selected are deselected too, so no row
                        // stays selected after the task.
                        if(selected[i]==1){
                            selected[i]=0;
                        }
                    }
                }
                return 1;
            }
            else if(token==2){
                // The extra one means progress never reaches the total, e.g. 10 files end at
                // 10/11, which is 90%.
                total=paths.size()+1;
                for(int i=0;i<paths.size();i++){
                    if (!cancelled){
                        publishProgress(i + 1);
                        // Every unsaved row is copied whether or not it is selected.
                        if(saved[i]==0){
                            if(saveVideoToGallery(
                                    new File(paths.get(i)),
                                    getActivity(),
                                    folderPath
                            )) saved[i]=1;
                            else copyFailed=true;
                            selected[i]=0;
                        }
                        if(selected[i]==1){
                            selected[i]=0;
                        }
                    }
                }
                return 2;
            }
            else if(token==3){
                // Files are only removed from disk here; they leave the list when onPostExecute
                // calls onResume.
                for(int i=0;i<paths.size();i++){
                    if (!cancelled){
                        publishProgress(done+=selected[i]);
                        if(selected[i]==1){
                            File file=new File(paths.get(i));
                            if (file.exists()){
                                try {
                                    file.delete();
                                    MediaScannerConnection.scanFile(getActivity(),new String[]{file.getPath()},null,null);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                        if(selected[i]==1){
                            selected[i]=0;
                        }
                    }
                }
                return 3;
            }
            // An unknown token returns 0, and onPostExecute then does nothing.
            return 0;
        }

        /**
         * Runs on the main thread after the background work and chooses how to refresh based on
         * the returned token.
         */
        @Override
        protected void onPostExecute(Integer result) {

            // After a selection save the dialog closes and a toast shows; if an ad is ready and
            // allowed, it is shown and refreshing waits for the ad callback, otherwise the list
            // refreshes now.
            if (result ==1){
                // check if progressDialog if present and is showing set cancel it
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                if(!copyFailed) Toast.makeText(getActivity(), getResources().getString(R.string.Fragment_images_videos_saved_Text_T_saved), Toast.LENGTH_SHORT).show();
                // show the interstitial if one is loaded, else refresh the list
                if(interstitialAd!=null && adsAllowed){
                    showInterstitial();
                }else{
                    // With saveSeparate a RefreshEvent token 2 with the saved count is posted and
                    // the list reloads; otherwise only a rebind is needed since savedFlags was
                    // updated in place.
                    if(saveSeparate){
                        try {
                            // send event2 to refresh fragment savedImages

                                EventBus.getDefault().post(new RefreshEvent(2,selectedCount));
                                Log.d("RefreshFragment","Save one item from fragment_images with token 2 and count "+selectedCount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        onResume();
                    }
                    else {
                        adapter.notifyDataSetChanged();
                    }
                    // Cleared only after it has been used as the event count.
                    selectedCount=0;

                }
                // Returns so the shared reload at the end of this method does not run a second
                // time.
                return;
            }
            if (result == 2){
                // check if progressDialog if present and is showing set cancel it
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                // A cancelled save-all gets the generic "saved" toast; a complete one gets the
                // save-all message; one in which a copy failed gets neither.
                if(cancelled && !copyFailed){
                    Toast.makeText(getActivity(), getResources().getString(R.string.Fragment_images_videos_saved_Text_T_saved), Toast.LENGTH_SHORT).show();
                }else if(!copyFailed){
                    Toast.makeText(getActivity(), getResources().getString(R.string.Fragment_images_videos_saved_Text_T_save_all), Toast.LENGTH_SHORT).show();
                }

                // With an ad shown, refreshing is left to the ad callback.
                if(interstitialAd!=null && adsAllowed){
                    showInterstitial();
                    return;
                }else {
                    // Without saveSeparate, rebinding shows the updated saved icons and no reload
                    // is done.
                    if(!saveSeparate){
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    else {
                        try {
                            // send event2 to refresh fragment savedImages

                            EventBus.getDefault().post(new RefreshEvent(2,filePaths.size()));
                            Log.d("RefreshFragment","Save one item from fragment_images with token 2 and count "+filePaths.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            else if (result ==3) {
                // check if progressDialog if present and is showing set cancel it
                if (progressDialog != null && progressDialog.isShowing()) {
                    // After a delete the dialog closes and a toast shows; the reload at the end
                    // drops the deleted files from the grid.
                    progressDialog.cancel();
                }
                Toast.makeText(getActivity(), getResources().getString(R.string.Fragment_images_videos_saved_Text_T_deleted), Toast.LENGTH_SHORT).show();
            }
            else {
                // Token 0 skips the reload.
                return;
            }
            // reload the list
            onResume();
        }

        /**
         * Percentage is the step over total, truncated, e.g. step 3 of 4 gives 75% and "3/4".
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            int progrecentage=(int)(((float)values[0]/total)*100);
            progressBar.setProgress(progrecentage);
            percentText.setText(progrecentage+"%");
            countText.setText(values[0]+"/"+total);
        }

        /**
         * Runs on the main thread before doInBackground, so the progress views exist before the
         * first update arrives.
         */
        @Override
        protected void onPreExecute() {
            // create alert dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // inflate view from layout xml
            View itemView = getLayoutInflater().inflate(R.layout.alert_task,null);
            // find controlls
            TextView title_text=itemView.findViewById(R.id.T_title_task);
            progressBar=itemView.findViewById(R.id.P_progress_task);
            countText=itemView.findViewById(R.id.T_count_task);
            percentText=itemView.findViewById(R.id.T_percentage_task);
            // With a maximum of 99, values past it are clamped by the progress bar.
            progressBar.setMax(99);
            title_text.setText(title);
            TextView cancel=itemView.findViewById(R.id.T_cancel_task);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only sets the flag; the dialog stays open until onPostExecute closes
                    // it.
                    cancelled=true;
                }
            });
            builder.setView(itemView);
            // The dialog cannot be dismissed by back or an outside tap, so it stays until the task
            // finishes.
            builder.setCancelable(false);
            progressDialog = builder.create();
            try {
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            // show progress dialog
            progressDialog.show();

            super.onPreExecute();
        }

    }
    /**
     * Shows the loaded interstitial and then sets its content callback, whose methods decide the
     * refresh that onPostExecute skipped.
     */
    private void showInterstitial() {
        interstitialAd.show(Objects.requireNonNull(getActivity()));
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // do what need to perform after ad close
                if(saveSeparate){
                    try {
                        // send event2 to refresh fragment savedImages

                        EventBus.getDefault().post(new RefreshEvent(2,selectedCount));
                        Log.d("RefreshFragment","Save one item from fragment_images with token 2 and count "+selectedCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onResume();
                }
                else {
                    adapter.notifyDataSetChanged();
                }
                // Cleared after it was sent in the event.
                selectedCount=0;
                // A new interstitial is requested so later tasks can show one.
                loadInterstitial();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Clearing the reference makes later onPostExecute calls take the direct refresh
                // branch; the refresh and next ad this save waited for still run.
                interstitialAd = null;
                onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Showing also clears the reference, so the same ad is not shown again.
                interstitialAd = null;
            }
        });
    }
    /**
     * True only when the active network exists and reports connected; used only in onCreate to
     * decide whether to load an interstitial.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = Objects.requireNonNull(connectivityManager).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds the ad request, adding the "npa" extra through AdMobAdapter when the helper asks for
     * non-personalized ads, and loads an interstitial for interstitialId.
     */
    private void loadInterstitial() {
        AdRequest adRequest;
        if (new AdsHelper(getContext()).isNonPersonalized()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        // Loading is asynchronous: until a callback arrives interstitialAd keeps its old value,
        // and tasks finishing meanwhile refresh without an ad.
        InterstitialAd.load(Objects.requireNonNull(getContext()), interstitialId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves no ad, so onPostExecute refreshes directly.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Kept for the next showInterstitial call once a task completes.
                        interstitialAd = ad;
                    }
                });
    }
}
