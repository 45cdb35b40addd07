/*
 * Lists the image and video files in a folder on external storage in a grid. Each row can be
 * opened, shared, reposted, set as wallpaper or deleted, and a multi-select mode allows bulk
 * deletion. onResume reads preferences, calls loadSavedFiles to rebuild the parallel filePaths,
 * mediaTypes and selectedFlags from disk, then builds a SavedAdapter over those same lists. The
 * adapter's click handlers, the options menu and DeleteFilesTask all read and change the shared
 * selection state (selectionMode, selectedCount, selectedFlags), and each completed delete path
 * ends by calling onResume. An EventBus subscription, live between onStart and onStop, reloads the
 * list when a RefreshEvent with token 2 arrives.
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

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * Index i of filePaths, mediaTypes and selectedFlags describes the same file, and the adapter
 * reads all three by position. They must therefore be rebuilt together, which loadSavedFiles does.
 */
public class StatusSavedFragment extends Fragment {
    /**
     * Layout-manager state is stored under the key recycler_state. It is written in onPause,
     * before a bulk delete and before a single delete, and read back in onResume after the grid is
     * rebuilt.
     */
    static Bundle savedScrollState;
    View rootView;
    RecyclerView recyclerView;
    LinearLayout emptyView;
    SavedAdapter adapter;

    /**
     * Holds one int per entry of filePaths: 1 means selected and 0 means not. loadSavedFiles
     * allocates a fresh all-zero array, so every reload drops the current selection.
     */
    int[] selectedFlags;
    Toolbar toolbar;
    /**
     * Kept as a field so the button listeners created inside showDeleteConfirmDialog can cancel
     * the dialog that holds them.
     */
    androidx.appcompat.app.AlertDialog deleteDialog;
    /**
     * Per-row confirmation dialog opened from the delete icon; CancelDialogListener and
     * ConfirmDeleteListener close it through this field.
     */
    androidx.appcompat.app.AlertDialog singleDeleteDialog;
    /**
     * Belongs to the host activity's layout, not this fragment's. It is visible only in selection
     * mode and shows selectedCount followed by the item-selected text.
     */
    TextView selectionCounter;
    /**
     * Holds 1 for a file with an image extension and 2 for a video extension, in the same order as
     * filePaths.
     */
    ArrayList<Integer> mediaTypes = new ArrayList<>();
    /**
     * Holds absolute paths, newest first. The adapter is given this same list object, so clearing
     * or refilling it here changes the adapter's data directly.
     */
    ArrayList<String> filePaths = new ArrayList<>();

    /**
     * Confirm flags default to true and are overwritten from the "Settings" preferences in onResume.
     */
    boolean singleDeleteConfirm = true;
    boolean selectedDeleteConfirm = true;
    /**
     * Read from the Settings key Delete_button; onBindViewHolder shows or hides each row's delete
     * icon from it.
     */
    boolean deleteButtonVisible = true;
    /**
     * When true, a tap on any row icon toggles that row's selection instead of running the icon's
     * action.
     */
    boolean selectionMode = false;
    /**
     * Kept by hand in every toggle handler rather than counted from selectedFlags, so each handler
     * must adjust it together with the flag.
     */
    int selectedCount = 0;
    /**
     * Read from Temp_data in onResume; the repost handler uses it to choose which package receives
     * the file.
     */
    boolean businessActivated = false;
    /**
     * The part of the configured path after the external storage root, ending in a slash.
     * loadSavedFiles recomputes it on every load.
     */
    String relativeFolder = "Statuses/";

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        // Only inflates the layout. View lookups and list loading happen in onResume, so they
        // repeat each time the fragment returns to the foreground.
        rootView = layoutInflater.inflate(R.layout.fregment_saved, viewGroup, false);
        return rootView;
    }

    @Override
    public void onResume() {

        try {
            // Read every time onResume runs, so a change to the business flag takes effect the next time
            // the list is rebuilt.
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Temp_data", Context.MODE_PRIVATE);
            businessActivated = sharedPreferences.getBoolean("is_business_activate", false);
        } catch (Exception e) {
            Log.v("Errors", "Fragment_saved->OnResume\ntry to get Settings->is_business_activate sharedpreferences" + "\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());
        }
        // Each key has a default, so missing preferences leave the three flags true. If reading
        // throws, the fields keep whatever values they already had.
        try {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
            deleteButtonVisible = sharedPreferences.getBoolean("Delete_button", true);
            singleDeleteConfirm = sharedPreferences.getBoolean("is_single_delete", true);
            selectedDeleteConfirm = sharedPreferences.getBoolean("is_selected_delete", true);
        } catch (Exception e) {
            Log.v("Errors", "Fragment_saved->OnResume\ntry to get Settings->Delete_button,is_single_delete,is_selected_delete sharedpreferences" + "\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());
        }

        // Views are looked up again on each resume. The toolbar and the counter are found through
        // getActivity because they live in the activity's layout.
        recyclerView = rootView.findViewById(R.id.RV_whatsapp_status_saved_fregment_saved);
        // Without this call, onOptionsItemSelected would not receive the toolbar's menu clicks.
        setHasOptionsMenu(true);
        toolbar =  getActivity().findViewById(R.id.toolbar_main);
        ((androidx.appcompat.app.AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        selectionCounter =  getActivity().findViewById(R.id.T_counter_selection_main);
        emptyView = rootView.findViewById(R.id.LL_no_saved_fragment_saved);

        // Tells RecyclerView that item changes do not alter its own size, so it can skip a full
        // relayout on updates.
        recyclerView.setHasFixedSize(true);

        // Must run before the size check below, because it refills filePaths from disk.
        loadSavedFiles();

        // In the empty case no adapter or layout manager is created. This is why onMessageEvent
        // calls onResume rather than notifyDataSetChanged when the list was empty, and why onPause
        // checks visibility before saving scroll state.
        if (filePaths.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A new adapter is created on each non-empty resume, wrapping the same filePaths and
            // mediaTypes lists rather than copies.
            adapter = new SavedAdapter(getActivity(), filePaths, mediaTypes);
            recyclerView.setAdapter(adapter);

            GridLayoutManager gridLayoutManager;
            // Portrait uses 2 columns and landscape uses 4. Any other orientation value, such as
            // undefined, falls back to 2 columns.
            int orientation = getActivity().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                gridLayoutManager = new GridLayoutManager(getActivity(), 4);
            } else {
                gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            }

            recyclerView.setLayoutManager(gridLayoutManager);
            // Restores the scroll position saved before a delete or in onPause. The bundle is static,
            // so it carries across fragment instances.
            if (savedScrollState != null) {
                Parcelable savedrecyclerLayoutState = savedScrollState.getParcelable("recycler_state");
                recyclerView.getLayoutManager().onRestoreInstanceState(savedrecyclerLayoutState);
            }
        }
        // The superclass call comes last, after the grid has been rebuilt and scrolled.
        super.onResume();
    }

    /**
     * Clears both lists first so repeated calls don't duplicate entries, then refills them from
     * the configured folder. Selection mode and count are reset here, but the toolbar and counter
     * views are not touched.
     */
    public void loadSavedFiles() {
        mediaTypes.clear();
        filePaths.clear();
        selectionMode = false;
        selectedCount = 0;

        // Stays null if the preference read throws. The split below then throws and is caught,
        // leaving both lists empty and selectedFlags unchanged.
        String directoryPath = null;
        try {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
            // The default is used when the Settings key path has never been written.
            directoryPath = sharedPreferences.getString("path", "/storage/emulated/0/Statuses");
        } catch (Exception e) {
            Log.v("Errors", "Fragment_saved->load_saved_folder\ntry to get Settings->path sharedpreferences" + "\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());
        }
        try {

            // Example: with a storage root of /storage/emulated/0 and a path of
            // /storage/emulated/0/Statuses, the split gives ["", "/Statuses"], so relativeFolder
            // is "/Statuses/". Note that split treats the root as a regular expression. A path
            // that does not contain the root yields a single element, so index 1 throws and the
            // catch below runs.
            relativeFolder = directoryPath.split(Environment.getExternalStorageDirectory().getAbsolutePath())[1] + "/";
            File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + relativeFolder);

            // listFiles returns null when the path is not a directory or cannot be read. The null
            // checks below then leave both lists empty.
            File[] files = directory.listFiles();


            if (files != null && files.length >= 1) {
                // Sorts newest first by last-modified time using the commons-io comparator, so the
                // grid shows the most recent files at the top.
                Arrays.sort(files, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            }
            if (files != null) {
                for (File file : files) {
                    // Logs each file's age in milliseconds, current time minus last-modified time,
                    // for diagnosis only.
                    Log.i("NoteSystemTime", "Last Modifiesd of =" + file.getName() + " and time =" + file.lastModified() + "and Difference is" + (System.currentTimeMillis() - file.lastModified()));

                    // The endsWith match is case-sensitive, and other files are skipped. Example:
                    // [a.jpg, notes.txt, b.mp4] gives filePaths [a.jpg, b.mp4] and mediaTypes [1,
                    // 2].
                    if (file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".png")) {
                        filePaths.add(file.getAbsolutePath());
                        mediaTypes.add(1);
                    } else if (file.getName().endsWith(".mp4") || file.getName().endsWith(".avi") || file.getName().endsWith(".mkv")) {
                        filePaths.add(file.getAbsolutePath());
                        mediaTypes.add(2);
                    }
                }
            }
            // Sized after filtering, so it matches filePaths exactly; Java fills a new int array
            // with zeros, meaning nothing is selected.
            selectedFlags = new int[filePaths.size()];
        } catch (Exception e) {
            Log.v("Errors", "Fragment_saved->load_saved_folder\ntry to get all data from path" + "\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());
        }

    }

    /**
     * Marks every entry as selected, so selectedCount becomes filePaths.size(). It does not change
     * selectionMode or the toolbar menu.
     */
    private void selectAll() {
        int selectedNum = 0;
        for (int i = 0; i < filePaths.size(); i++) {
            selectedFlags[i] = 1;
            selectedNum = selectedNum + 1;
        }

        // With 5 listed files, both the toast and the counter show 5 followed by the item-selected
        // text.
        Toast.makeText(getActivity(), selectedNum + " " + getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected), Toast.LENGTH_SHORT).show();
        selectedCount = selectedNum;
        selectionCounter.setText(String.valueOf(selectedCount) + " " + getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
        // A full rebind is needed because onBindViewHolder draws each row's background and check
        // icon from selectedFlags.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.menu_delete_selected_item_with_delete_saved:
                // Scroll position is saved first, because the delete task ends with onResume
                // rebuilding the grid and restoring from this bundle.
                savedScrollState = new Bundle();
                Parcelable savedRecyclerLayoutState = recyclerView.getLayoutManager().onSaveInstanceState();
                savedScrollState.putParcelable("recycler_state", savedRecyclerLayoutState);
                // Once the dialog's don't-show box has been ticked, this flag is false and
                // deletion starts immediately without asking.
                if (selectedDeleteConfirm) {
                    showDeleteConfirmDialog();
                } else {
                    deleteSelectedFiles();
                }
                return true;
            case R.id.menu_select_all_selected_item_with_delete_saved:
                selectAll();
                return true;
            // This item is consumed without doing anything here.
            case R.id.menu_save_all_main:

                return true;
            default:

                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {

        if (selectionMode) {
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.menu_main);
            selectionCounter.setVisibility(View.GONE);
            ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
            selectionMode = false;
            ((Application_interface) getActivity().getApplication()).setSelectionMode(false);
            selectedCount = 0;
        }
        // The layout manager is only set in onResume's non-empty branch, so the visibility check
        // avoids saving state while the empty view is showing.
        if (recyclerView.getVisibility() == View.VISIBLE) {
            savedScrollState = new Bundle();
            Parcelable savedrecyclerLayoutState = recyclerView.getLayoutManager().onSaveInstanceState();
            savedScrollState.putParcelable("recycler_state", savedrecyclerLayoutState);
        }
        super.onPause();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with unregistration in onStop, so events are delivered only
        // between those two calls.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        Log.d("RefreshFragment", "EventBus register in fragment_saved");
    }

    @Override
    public void onStop() {
        // Unregisters before the superclass call, mirroring the registration in onStart.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        Log.d("RefreshFragment", "EventBus unregister in fragment_saved");
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        Log.d("RefreshFragment", "got event received in fragment_saved with token=" + event.token + " and count=" + event.count);

        // Only token 2 triggers a reload here. With entries already shown, the lists are refilled
        // in place and the existing adapter refreshed. With an empty list there may be no adapter
        // or layout manager yet, so onResume runs to create them.
        if (event.token == 2) {
            if (filePaths.size() > 0) {
                // If this reload finds no files, the grid stays visible with no rows, because only
                // onResume switches between the grid and the empty view.
                loadSavedFiles();
                adapter.notifyDataSetChanged();

                Log.d("RefreshFragment", "got event received in fragment_saved and called adapter_saved.notifyDataSetChanged() size greater than 0");

            } else {

                onResume();

                Log.d("RefreshFragment", "got event received in fragment_saved and called adapter_saved.notifyDataSetChanged() size=0");

            }
        }

    }

    /**
     * Builds the bulk-delete confirmation from the alert_delete layout. Cancel closes it; delete
     * optionally turns off future confirmations, then calls deleteSelectedFiles.
     */
    public void showDeleteConfirmDialog() {
        View view;
        androidx.appcompat.app.AlertDialog.Builder builder;
        Button delete, cancel;
        TextView message;
        CheckBox dont_show;
        builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        view = getActivity().getLayoutInflater().inflate(R.layout.alert_delete, null);
        delete = view.findViewById(R.id.B_dalete_alert_delete);
        cancel = view.findViewById(R.id.B_cancel_alert_delete);
        message = view.findViewById(R.id.T_message_alert_delete);
        dont_show = view.findViewById(R.id.CHECK_dont_show_alert_delete);

        message.setText(getResources().getString(R.string.Alert_delete_Text_T_message));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.cancel();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes is_selected_delete=false to Settings. It also sets the field so later
                // deletes in this instance skip the dialog without waiting for onResume to re-read
                // the preference.
                if (dont_show.isChecked()) {
                    try {
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("is_selected_delete", false);
                        editor.apply();
                        selectedDeleteConfirm = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Deletion starts before the dialog closes; DeleteFilesTask then shows its own
                // progress dialog.
                deleteSelectedFiles();
                deleteDialog.cancel();
            }
        });

        builder.setView(view);
        builder.setCancelable(true);
        deleteDialog = builder.create();
        try {
            // The window feature request has to happen before show. If it throws, the catch lets
            // the dialog still show with default styling.
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        deleteDialog.show();
    }

    /**
     * Starts the background deletion with selectedCount as the progress total, then at once
     * restores the main toolbar and ends selection mode while the task is still running.
     */
    private void deleteSelectedFiles() {
        // The argument 1 selects the delete branch of doInBackground. The task takes its snapshot
        // of filePaths and selectedFlags here, on the UI thread, when it is constructed.
        new DeleteFilesTask(getResources().getString(R.string.Fragment_images_videos_saved_Text_T_deleting), selectedCount).execute(1);


        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_main);
        selectionCounter.setVisibility(View.GONE);
        ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        selectionMode = false;

    }

    /**
     * Deletes the selected files on a background thread behind a progress dialog. onPreExecute
     * builds the dialog, doInBackground deletes flagged files and publishes a running count, and
     * onPostExecute closes the dialog, posts an event and rebuilds the grid through onResume.
     */
    private class DeleteFilesTask extends AsyncTask<Integer, Integer, Integer> {
        ProgressBar progressBar;
        TextView countText, percentText;
        androidx.appcompat.app.AlertDialog.Builder builder;
        androidx.appcompat.app.AlertDialog progressDialog;
        private String taskTitle = "";
        /**
         * Denominator for the percentage in onProgressUpdate; it is the number of selected items
         * passed in by deleteSelectedFiles.
         */
        int totalCount = 0;

        /**
         * Set by the dialog's cancel text on the UI thread. The loop checks it once per entry, so
         * the file in progress is finished before the loop stops.
         */
        boolean cancelled = false;
        /**
         * The entries as they stood when the task was made; a reload in onResume clears filePaths
         * and replaces selectedFlags while the task may still be running.
         */
        final ArrayList<String> paths = new ArrayList<>(filePaths);
        /**
         * This is the same array object as selectedFlags, not a copy. Zeroing flags here therefore
         * also clears them in the fragment, unless a reload has already swapped the array.
         */
        final int[] selected = selectedFlags;

        DeleteFilesTask(String title, int total) {
            taskTitle = title;
            totalCount = total;
        }

        @Override
        protected void onPreExecute() {


            View view;
            TextView title, cancel;
            builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            view = getLayoutInflater().inflate(R.layout.alert_task, null);
            title = view.findViewById(R.id.T_title_task);
            progressBar = view.findViewById(R.id.P_progress_task);
            countText = view.findViewById(R.id.T_count_task);
            percentText = view.findViewById(R.id.T_percentage_task);
            // The bar's range is 0 to 99, and onProgressUpdate passes it the computed percentage.
            progressBar.setMax(99);
            title.setText(taskTitle);

            cancel = view.findViewById(R.id.T_cancel_task);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelled = true;
                }
            });
            builder.setView(view);
            // Back and outside taps do not close this dialog. Only the cancel text stops the loop,
            // and onPostExecute closes the dialog.
            builder.setCancelable(false);
            progressDialog = builder.create();

            try {
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            progressDialog.show();

            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            int count = 0;
            // Any value other than 1 does no work and returns 0, which onPostExecute ignores.
            if (params[0] == 1) {
                // Delete files
                int size = paths.size();
                // Loops over the snapshot's size, so a reload of filePaths during the run does not
                // shift the indexes used here.
                for (int i = 0; i < size; i++) {
                    if (cancelled) {
                        break;
                    }
                    // count advances once per selected entry, so the published progress runs up
                    // to totalCount, the number selected.
                    count += selected[i];
                    // Progress is published for every entry. Unselected entries republish the same
                    // count, so the display only advances on selected ones.
                    publishProgress(count);
                    if (selected[i] == 1) {
                        File file = new File(paths.get(i));
                        if (file.exists()) {
                            try {
                                // The result of delete is not checked. scanFile asks the media
                                // store to rescan the path so the removed file drops out of media
                                // listings.
                                file.delete();
                                MediaScannerConnection.scanFile(getActivity(), new String[]{file.getPath()}, null, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Example: with flags [1,0,1], after the loop the array is [0,0,0], so a later
                    // pass over the same array deletes nothing more.
                    if (selected[i] == 1) {
                        selected[i] = 0;
                    }
                }
                // A loop that was stopped through cancelled also reaches this line, so the result
                // is 1 and the normal cleanup runs.
                return 1; // Success
            }
            return 0;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Float division avoids integer truncation to 0. Example: 1 of 3 gives 33.33, cast to
            // 33; 3 of 3 gives 100.
            int percent = (int) (((float) values[0] / totalCount) * 100);
            progressBar.setProgress(percent);
            percentText.setText(percent + "%");
            countText.setText(values[0] + "/" + totalCount);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Only a result of 1, the delete branch, closes the dialog and refreshes the screen.
            if (result == 1) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing())
                        progressDialog.cancel();
                }
                Toast.makeText(getActivity(), getResources().getString(R.string.Fragment_images_videos_saved_Text_T_deleted), Toast.LENGTH_SHORT).show();
                try {
                    // Token 1 is posted with the number of selected items. This fragment's own
                    // handler reacts only to token 2, so this event does not reload this screen.
                    // The rebuild comes from the onResume call below.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent(1, selectedCount));
                    Log.d("RefreshFragment", "delete one item from fragment_saved with token 1 and count=" + selectedCount);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // selectedCount is reset before onResume, which reloads the list and reallocates the
                // flags from disk.
                selectedCount = 0;

                onResume();
            }
        }
    }

    /**
     * Binds each row from paths and types and reads the fragment's selectedFlags and preference
     * flags. Every row icon follows one pattern: in selection mode it toggles the row, otherwise
     * it runs its own action.
     */
    class SavedAdapter extends RecyclerView.Adapter<SavedViewHolder> {
        Context context;
        /**
         * These empty lists are replaced in the constructor by the lists passed in, which onResume
         * supplies as the fragment's own.
         */
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<Integer> types = new ArrayList<>();
        private LayoutInflater inflater;

        private SavedAdapter(Context context, ArrayList<String> paths, ArrayList<Integer> types) {
            this.context = context;
            this.paths = paths;
            this.types = types;
            // The inflater comes from the context given by onResume, the host activity.
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            // The row count comes from paths alone, so selectedFlags must be at least this long
            // for binding to index it.
            return paths.size();
        }

        @Override
        public SavedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.single_row_item_whatsapp_status_saved, parent, false);
            return new SavedViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SavedViewHolder holder, final int position) {
            // Captured by the share, repost, wallpaper and delete handlers below as the file each
            // one acts on.
            File itemFile = new File(paths.get(position));

            // The row's look is drawn only from the flag, which is why every toggle ends with
            // notifyDataSetChanged.
            if (selectedFlags[position] == 1) {
                holder.itemCard.setBackgroundColor(Color.parseColor("#88075e54"));
                holder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.itemCard.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.selectIcon.setVisibility(View.GONE);
            }

            if (deleteButtonVisible) {
                holder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.deleteIcon.setVisibility(View.GONE);
            }

            // Type 1 (image) shows the wallpaper icon and hides the video badge. Any other value,
            // 2 for video, does the reverse.
            if (types.get(position) == 1) {
                holder.wallpaperIcon.setVisibility(View.VISIBLE);
                holder.videoIcon.setVisibility(View.GONE);
            } else {
                holder.wallpaperIcon.setVisibility(View.GONE);
                holder.videoIcon.setVisibility(View.VISIBLE);
            }

            try {
                if (types.get(position) == 1) {
                    // Both branches build the same Glide request, sized to the thumbnail's current
                    // dimensions and center-cropped. For a video path, Glide decodes a frame as
                    // the bitmap.
                    com.bumptech.glide.request.RequestOptions option = new com.bumptech.glide.request.RequestOptions()
                            .override(holder.thumbnail.getWidth(),holder.thumbnail.getHeight()).centerCrop();

                    com.bumptech.glide.Glide.with(StatusSavedFragment.this.getActivity()).asBitmap()
                            .apply(option)
                            .load(paths.get(position))
                            .transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade())
                            .into(holder.thumbnail);
                } else {
                    com.bumptech.glide.request.RequestOptions option = new com.bumptech.glide.request.RequestOptions()
                            .override(holder.thumbnail.getWidth(),holder.thumbnail.getHeight()).centerCrop();

                    com.bumptech.glide.Glide.with(StatusSavedFragment.this.getActivity()).asBitmap()
                            .apply(option)
                            .load(paths.get(position))
                            .transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade())
                            .into(holder.thumbnail);
                }
            } catch (Exception e) {
                Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder\ntry to load thumbnails" + "\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());
            }
            //pressed-state tint on icons from lolipop(api21)
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_pressed},
                    new int[]{}};
            int[] colors = new int[]{
                    Color.parseColor("#4FC3F7"), // This color is used when the button is pressed
                    Color.parseColor("#00796B")  // This color is used when the button is not pressed
            };

            ColorStateList colorStateList = new ColorStateList(states, colors);
            // setImageTintList only exists from API 21, so older devices keep the icons' default
            // look. The tint is applied only when not in selection mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!selectionMode) {
                    holder.deleteIcon.setImageTintList(colorStateList);
                    holder.wallpaperIcon.setImageTintList(colorStateList);
                    holder.repostIcon.setImageTintList(colorStateList);
                    holder.shareIcon.setImageTintList(colorStateList);
                }
            }
            //end pressed-state tint

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionMode) {

                        // This three-way toggle is repeated in every row handler. An unselected
                        // row is selected and the count goes up; a selected row goes down by one;
                        // the last selected row also leaves selection mode. Example: with count 2,
                        // tapping a selected row gives 1; tapping the last one gives 0 and the
                        // main menu returns.
                        if (selectedFlags[position] != 1) {//if not selected
                            selectionMode = true;
                            selectedCount = selectedCount + 1;
                            selectionCounter.setText(String.valueOf(selectedCount) + " " + StatusSavedFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                            selectedFlags[position] = 1;//select item
                        } else if (selectedCount > 1) {//if selected >1
                            selectedCount = selectedCount - 1;
                            selectionCounter.setText(String.valueOf(selectedCount) + " " + StatusSavedFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                            selectedFlags[position] = 0;//unselect item
                        } else {//if selected&&selected =1
                            selectedCount = selectedCount - 1;
                            selectedFlags[position] = 0;
                            toolbar.getMenu().clear();
                            toolbar.inflateMenu(R.menu.menu_main);
                            selectionCounter.setVisibility(View.GONE);
                            ((androidx.appcompat.app.AppCompatActivity) StatusSavedFragment.this.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
                            selectionMode = false;
                            ((Application_interface) StatusSavedFragment.this.getActivity().getApplication()).setSelectionMode(false);
                            selectedCount = 0;
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        try {
                            // The card is tinted before the detail screen opens; the next bind
                            // restores the color from selectedFlags.
                            holder.itemCard.setBackgroundColor(Color.parseColor("#88075e54"));
                            Intent intent = new Intent(StatusSavedFragment.this.getContext(), whatsapp_saved_detail.class);
                            // The detail screen gets the whole path and type lists plus this
                            // index, sent as a String, so it can start at the tapped file.
                            intent.putStringArrayListExtra("stock_list", paths);
                            intent.putIntegerArrayListExtra("stock_type", types);
                            intent.putExtra("position", String.valueOf(position));
                            StatusSavedFragment.this.startActivity(intent);

                        } catch (Exception e) {
                            Log.v("Errors", "Fragment_saves->MycustomAdapter_saved->onBindViewHolder\ntry to click on image" + "\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());
                        }
                    }
                }
            });

            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() { //select item
                @Override
                public boolean onLongClick(View v) {
                    // Long press enters selection mode when the row is unselected, even outside
                    // selection mode. This differs from the short-tap handlers, which only toggle
                    // inside it.
                    if (selectedFlags[position] != 1) { //if not selected
                        toolbar.getMenu().clear();
                        toolbar.inflateMenu(R.menu.menu_selected_item_with_delete_saved);
                        selectionCounter.setVisibility(View.VISIBLE);
                        ((androidx.appcompat.app.AppCompatActivity) StatusSavedFragment.this.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
                        selectionMode = true;
                        ((Application_interface) StatusSavedFragment.this.getActivity().getApplication()).setSelectionMode(true);
                        selectedCount = selectedCount + 1;
                        selectionCounter.setText(String.valueOf(selectedCount) + " " + StatusSavedFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                        selectedFlags[position] = 1;    //select item
                    } else if (selectedCount > 1) { //if selected & selected >1
                        selectedCount = selectedCount - 1;
                        selectionCounter.setText(String.valueOf(selectedCount) + " " + StatusSavedFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                        selectedFlags[position] = 0;//unselect item
                    } else { //if selected & selected =1
                        selectedCount = selectedCount - 1;
                        selectedFlags[position] = 0;
                        toolbar.getMenu().clear();
                        toolbar.inflateMenu(R.menu.menu_main);
                        selectionCounter.setVisibility(View.GONE);
                        ((androidx.appcompat.app.AppCompatActivity) StatusSavedFragment.this.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
                        selectionMode = false;
                        ((Application_interface) StatusSavedFragment.this.getActivity().getApplication()).setSelectionMode(false);
                        selectedCount = 0;
                    }
                    adapter.notifyDataSetChanged();
                    // Returning true consumes the long press, so the plain click listener does not
                    // also fire for it.
                    return true;
                }
            });

            //for share
            holder.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionMode) {

                        if (selectedFlags[position] != 1) {//if not selected
                            selectionMode = true;
                            selectedCount = selectedCount + 1;
                            selectionCounter.setText(String.valueOf(selectedCount) + " " + StatusSavedFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                            selectedFlags[position] = 1;//select item
                        } else if (selectedCount > 1) {//if selected >1
                            selectedCount = selectedCount - 1;
                            selectionCounter.setText(String.valueOf(selectedCount) + " " + StatusSavedFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                            selectedFlags[position] = 0;//unselect item
                        } else {//if selected&&selected =1
                            selectedCount = selectedCount - 1;
                            selectedFlags[position] = 0;
                            toolbar.getMenu().clear();
                            toolbar.inflateMenu(R.menu.menu_main);
                            selectionCounter.setVisibility(View.GONE);
                            ((androidx.appcompat.app.AppCompatActivity) StatusSavedFragment.this.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
                            selectionMode = false;
                            ((Application_interface) StatusSavedFragment.this.getActivity().getApplication()).setSelectionMode(false);
                            selectedCount = 0;
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Outside selection mode, the file is sent with ACTION_SEND through a
                        // chooser.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        if (types.get(position) == 2) {
                            shareIntent.setType("video/*");
                            shareIntent.putExtra(Intent.EXTRA_TITLE, StatusSavedFragment.this.getResources().getString(R.string.Fragment_saved_Text_T_share_video_title));
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, StatusSavedFragment.this.getResources().getString(R.string.Fragment_saved_Text_T_share_video_subject));
                        } else {
                            shareIntent.setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_TITLE, StatusSavedFragment.this.getResources().getString(R.string.Fragment_saved_Text_T_share_image_title));
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, StatusSavedFragment.this.getResources().getString(R.string.Fragment_saved_Text_T_share_image_subject));
                        }

                        // The text extra is assembled from string resources: two fixed parts
                        // around the app name, then a link resource on a new line.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, StatusSavedFragment.this.getResources().getString(R.string.Multiple_Text_T_share_text_p1) + StatusSavedFragment.this.getResources().getString(R.string.app_name) + StatusSavedFragment.this.getResources().getString(R.string.Multiple_Text_T_share_text_p2) + "\n" + StatusSavedFragment.this.getResources().getString(R.string.play_store_link2));
                        // From API 24 the stream is a content URI from the app's FileProvider, as
                        // repost builds it. Otherwise a file URI is built from the File.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(StatusSavedFragment.this.getActivity(), new StringBuffer().append(StatusSavedFragment.this.getActivity().getPackageName()).append(".provider").toString(), itemFile) : Uri.fromFile(itemFile));

                        try {
                            // The chooser is launched through the adapter's context, the activity
                            // given in onResume. Any failure shows the share-error toast and logs
                            // it.
                            context.startActivity(Intent.createChooser(shareIntent, StatusSavedFragment.this.getResources().getString(R.string.Fragment_saved_Text_T_share_choose)));
                        } catch (Exception e) {
                            Toast.makeText(StatusSavedFragment.this.getActivity(), StatusSavedFragment.this.getResources().getString(R.string.Multiple_Text_T_error_share), Toast.LENGTH_SHORT).show();
                            Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder\ntry to share" + "\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());
                        }
                    }
                }
            });
            //for repost
            holder.repostIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionMode) {

                        if (selectedFlags[position] != 1) {//if not selected
                            selectionMode = true;
                            selectedCount = selectedCount + 1;
                            selectionCounter.setText(String.valueOf(selectedCount) + " " + StatusSavedFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                            selectedFlags[position] = 1;//select item
                        } else if (selectedCount > 1) {//if selected >1
                            selectedCount = selectedCount - 1;
                            selectionCounter.setText(String.valueOf(selectedCount) + " " + StatusSavedFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                            selectedFlags[position] = 0;//unselect item
                        } else {//if selected&&selected =1
                            selectedCount = selectedCount - 1;
                            selectedFlags[position] = 0;
                            toolbar.getMenu().clear();
                            toolbar.inflateMenu(R.menu.menu_main);
                            selectionCounter.setVisibility(View.GONE);
                            ((androidx.appcompat.app.AppCompatActivity) StatusSavedFragment.this.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
                            selectionMode = false;
                            ((Application_interface) StatusSavedFragment.this.getActivity().getApplication()).setSelectionMode(false);
                            selectedCount = 0;
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri sourceUri = FileProvider.getUriForFile(StatusSavedFragment.this.getActivity(), new StringBuffer().append(StatusSavedFragment.this.getActivity().getPackageName()).append(".provider").toString(), itemFile);
                            try {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("*/*");
                                // The target package is chosen by the is_business_activate flag
                                // read in onResume. The launch fails with ActivityNotFoundException when
                                // that app is not installed.
                                if (!businessActivated) {
                                    intent.setPackage("com.whatsapp");
                                } else {
                                    intent.setPackage("com.whatsapp.w4b");
                                }
                                intent.putExtra(Intent.EXTRA_STREAM, sourceUri);
                                StatusSavedFragment.this.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder\ntry to repost item API Version>=24 " + "\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());
                                Toast.makeText(StatusSavedFragment.this.getActivity(), StatusSavedFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_error_app_not_found), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Uri sourceUri = Uri.parse(new StringBuffer().append("file://").append(itemFile.getAbsolutePath()).toString());
                            try {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("*/*");
                                if (!businessActivated) {
                                    intent.setPackage("com.whatsapp");
                                } else {
                                    intent.setPackage("com.whatsapp.w4b");
                                }
                                intent.putExtra(Intent.EXTRA_STREAM, sourceUri);
                                StatusSavedFragment.this.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder\ntry to repost item API Version<24 " + "\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());
                                Toast.makeText(StatusSavedFragment.this.getActivity(), StatusSavedFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_error_app_not_found), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
            //for wallpaper
            holder.wallpaperIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionMode) {

                        if (selectedFlags[position] != 1) {//if not selected
                            selectionMode = true;
                            selectedCount = selectedCount + 1;
                            selectionCounter.setText(String.valueOf(selectedCount) + " " + StatusSavedFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                            selectedFlags[position] = 1;//select item
                        } else if (selectedCount > 1) {//if selected >1
                            selectedCount = selectedCount - 1;
                            selectionCounter.setText(String.valueOf(selectedCount) + " " + StatusSavedFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                            selectedFlags[position] = 0;//unselect item
                        } else {//if selected&&selected =1
                            selectedCount = selectedCount - 1;
                            selectedFlags[position] = 0;
                            toolbar.getMenu().clear();
                            toolbar.inflateMenu(R.menu.menu_main);
                            selectionCounter.setVisibility(View.GONE);
                            ((androidx.appcompat.app.AppCompatActivity) StatusSavedFragment.this.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
                            selectionMode = false;
                            ((Application_interface) StatusSavedFragment.this.getActivity().getApplication()).setSelectionMode(false);
                            selectedCount = 0;
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // ATTACH_DATA with an image MIME type goes through a chooser. On API 24
                        // and above it adds FLAG_GRANT_READ_URI_PERMISSION so the receiving app
                        // can read the content URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            try {
                                Uri sourceUri = FileProvider.getUriForFile(StatusSavedFragment.this.getActivity(), new StringBuffer().append(StatusSavedFragment.this.getActivity().getPackageName()).append(".provider").toString(), itemFile);
                                Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                                intent.setDataAndType(sourceUri, "image/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.putExtra("mimeType", "image/*");
                                StatusSavedFragment.this.startActivity(Intent.createChooser(intent, " : "));
                            } catch (Exception e) {
                                Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder\ntry to set aswallpaper item API Version>=24 " + "\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());
                            }

                        } else {
                            try {
                                // Below API 24 a plain file URI is used, so no permission grant is
                                // added.
                                Uri sourceUri = Uri.parse(new StringBuffer().append("file://").append(itemFile.getAbsolutePath()).toString());
                                Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                                intent.setDataAndType(sourceUri, "image/*");
                                intent.putExtra("mimeType", "image/*");
                                StatusSavedFragment.this.startActivity(Intent.createChooser(intent, " : "));
                            } catch (Exception e) {
                                Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder\ntry to set aswallpaper item API Version<24 " + "\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());
                            }
                        }
                    }
                }
            });
            //for delete
            holder.deleteIcon.setOnClickListener(new DeleteClickListener(this, position, itemFile));
        }

        /**
         * In selection mode this toggles the row like the other icons. Otherwise it deletes the
         * row's file, showing a confirmation first when singleDeleteConfirm is set.
         */
        class DeleteClickListener implements View.OnClickListener {
            final SavedAdapter adapter;
            final int position;
            final File file;

            DeleteClickListener(SavedAdapter adapter, int position, File file) {
                this.adapter = adapter;
                this.position = position;
                this.file = file;
            }

            public void onClick(View v) {
                if (selectionMode) {
                    if (selectedFlags[position] != 1) {//if not selected
                        selectionMode = true;
                        selectedCount = selectedCount + 1;
                        selectionCounter.setText(String.valueOf(selectedCount) + " " + StatusSavedFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                        selectedFlags[position] = 1;//select item
                    } else if (selectedCount > 1) {//if selected >1
                        selectedCount = selectedCount - 1;
                        selectionCounter.setText(String.valueOf(selectedCount) + " " + StatusSavedFragment.this.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                        selectedFlags[position] = 0;//unselect item
                    } else {//if selected&&selected =1
                        selectedCount = selectedCount - 1;
                        selectedFlags[position] = 0;
                        toolbar.getMenu().clear();
                        toolbar.inflateMenu(R.menu.menu_main);
                        selectionCounter.setVisibility(View.GONE);
                        ((androidx.appcompat.app.AppCompatActivity) StatusSavedFragment.this.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
                        selectionMode = false;
                        ((Application_interface) StatusSavedFragment.this.getActivity().getApplication()).setSelectionMode(false);
                        selectedCount = 0;
                    }
                    StatusSavedFragment.this.adapter.notifyDataSetChanged();
                } else {
                    // Read from the Settings key is_single_delete. It turns false once the
                    // dialog's don't-show box is ticked on a confirmed delete.
                    if (singleDeleteConfirm) {
                        View view;
                        androidx.appcompat.app.AlertDialog.Builder builder;
                        TextView message;
                        Button delete, cancel;
                        CheckBox dont_show;
                        builder = new androidx.appcompat.app.AlertDialog.Builder(StatusSavedFragment.this.getActivity());
                        view = StatusSavedFragment.this.getActivity().getLayoutInflater().inflate(R.layout.alert_delete, null);
                        delete = view.findViewById(R.id.B_dalete_alert_delete);
                        cancel = view.findViewById(R.id.B_cancel_alert_delete);
                        message = view.findViewById(R.id.T_message_alert_delete);
                        dont_show = view.findViewById(R.id.CHECK_dont_show_alert_delete);

                        message.setText(StatusSavedFragment.this.getResources().getString(R.string.Alert_delete_Text_T_message));

                        // Both listeners are inner classes of this listener, so they act on the
                        // same file and position.
                        cancel.setOnClickListener(new CancelDialogListener());
                            delete.setOnClickListener(new ConfirmDeleteListener(dont_show));
                            builder.setView(view);
                            builder.setCancelable(true);
                        singleDeleteDialog = builder.create();
                        try {
                            singleDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            singleDeleteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        } catch (Exception e) {
                            Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder\ntry to set backgroud transparent\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());
                        }
                        singleDeleteDialog.show();
                    } else {
                        // If the file no longer exists, nothing happens: no toast, no event and no
                        // reload.
                        if (file.exists()) {
                            try {
                                file.delete();
                                MediaScannerConnection.scanFile(adapter.context, new String[]{file.getPath()}, null, null);
                            } catch (Exception e) {
                                Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder\ntry to delete item\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());
                            }
                            // adapter.paths is the fragment's filePaths list, so this removes the
                            // entry there too. mediaTypes is left untouched, which keeps
                            // adapter.types.get(position) valid for the toast below. onResume then
                            // rebuilds both lists from disk.
                            adapter.paths.remove(position);
                            try {
                                // Posts token 1 with a count of 1 for the one deleted item. This
                                // fragment's own handler ignores token 1.
                                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent(1, 1));
                                Log.d("RefreshFragment", "delete one item from fragment_saved with token 1 and count 1");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Scroll state is saved before onResume so the rebuilt grid returns to the
                            // same place.
                            savedScrollState = new Bundle();
                            Parcelable savedRecyclerLayoutState = recyclerView.getLayoutManager().onSaveInstanceState();
                            savedScrollState.putParcelable("recycler_state", savedRecyclerLayoutState);
                            Toast.makeText(StatusSavedFragment.this.getActivity(),
                                    adapter.types.get(position) == 1 ?
                                            StatusSavedFragment.this.getResources().getString(R.string.Fragment_images_Text_T_message_image_delete) :
                                            StatusSavedFragment.this.getResources().getString(R.string.Fragment_videos_Text_T_message_video_delete),
                                    Toast.LENGTH_SHORT).show();
                            // Rebuilds the lists and grid from disk, then restores the scroll
                            // state saved just above.
                            StatusSavedFragment.this.onResume();
                        }
                    }
                }
            }

            /**
             * Closes the per-row dialog and leaves the file untouched.
             */
            class CancelDialogListener implements View.OnClickListener {
                public void onClick(View v) {
                    singleDeleteDialog.cancel();
                }
            }

            /**
             * Holds the dialog's don't-show checkbox. On click it optionally disables future
             * confirmations, deletes the file the same way as the no-confirm path, then closes the
             * dialog.
             */
            class ConfirmDeleteListener implements View.OnClickListener {
                final CheckBox box;

                ConfirmDeleteListener(CheckBox box) {
                    this.box = box;
                }

                public void onClick(View v) {
                    // Writes is_single_delete=false to Settings and updates the field, so the next
                    // delete icon tap in this instance skips the dialog.
                    if (box.isChecked()) {
                        try {
                            SharedPreferences sharedPreferences = StatusSavedFragment.this.getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);

                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            edit.putBoolean("is_single_delete", false);
                            edit.apply();
                            singleDeleteConfirm = false;
                        } catch (Exception e) {
                            Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder\ntry to get Temp_data->is_single_delete sharedpreferences" + "\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());
                        }
                    }
                    if (file.exists()) {
                        try {
                            file.delete();
                            MediaScannerConnection.scanFile(adapter.context, new String[]{file.getPath()}, null, null);
                        } catch (Exception e) {
                            Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder\ntry to delete item" + "\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());
                        }
                        adapter.paths.remove(position);
                        try {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent(1, 1));
                            Log.d("RefreshFragment", "delete one item from fragment_saved with token 1 and count 1");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        savedScrollState = new Bundle();
                        Parcelable savedRecyclerLayoutState = recyclerView.getLayoutManager().onSaveInstanceState();
                        savedScrollState.putParcelable("recycler_state", savedRecyclerLayoutState);
                        Toast.makeText(StatusSavedFragment.this.getActivity(),
                                adapter.types.get(position) == 1
                                        ? StatusSavedFragment.this.getResources().getString(R.string.Fragment_images_Text_T_message_image_delete) :
                                        StatusSavedFragment.this.getResources().getString(R.string.Fragment_videos_Text_T_message_video_delete),
                                Toast.LENGTH_SHORT).show();
                        StatusSavedFragment.this.onResume();
                    }
                    // The dialog is closed last, after onResume has rebuilt the grid, and also
                    // when the file was already missing.
                    singleDeleteDialog.cancel();
                }
            }
        }
    }

    /**
     * Caches each row's views once per inflated row, so binding a recycled row doesn't repeat the
     * findViewById lookups.
     */
    class SavedViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, videoIcon, selectIcon, deleteIcon,
                wallpaperIcon, repostIcon, shareIcon;

        LinearLayout itemCard;
        public SavedViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.IMG_pic_single_row_whatsapp_status_saved);
            videoIcon = itemView.findViewById(R.id.IMG_icon_video_single_row_whatsapp_status_saved);
            selectIcon = itemView.findViewById(R.id.IMG_select_item_single_row_whatsapp_status_saved);
            deleteIcon = itemView.findViewById(R.id.IMG_delete_single_row_whatsapp_status_saved);
            wallpaperIcon = itemView.findViewById(R.id.IMG_wallpaper_single_row_whatsapp_status_saved);
            repostIcon = itemView.findViewById(R.id.IMG_repst_single_row_whatsapp_status_saved);
            shareIcon = itemView.findViewById(R.id.IMG_share_single_row_whatsapp_status_saved);
            itemCard = itemView.findViewById(R.id.LL_sigle_row_card_saved);
        }

    }
}
