/*
 * Click handler for the delete button on one row of the image grid. In selection mode the tap only
 * toggles that row's selection and updates the counter and toolbar, as the other row buttons do.
 * Otherwise it deletes the row's file, either after a confirmation dialog whose buttons are
 * CancelDeleteListener and ConfirmDeleteListener, which share this instance and its fields, or at
 * once when the user has turned that dialog off. After a delete it stores the scroll position and
 * calls the fragment's onResume to rescan the folder.
 */
package com.melrero.status_save_to_gallery;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

class DeleteButtonListener implements View.OnClickListener {
    final ImagesFragment.ImageAdapter adapter;
    final ImagesFragment fragment;
    /**
     * Row index at bind time, used to index selectedFlags and adapter.paths.
     */
    final int position;
    /**
     * The row's file; ConfirmDeleteListener reads it through this instance.
     */
    final File file;
    DeleteButtonListener(ImagesFragment.ImageAdapter adapter, ImagesFragment fragment, int position, File file) {
        this.adapter = adapter;
        this.fragment = fragment;
        this.position = position;
        this.file = file;
    }

    @Override
    public void onClick(View view) {
        if (fragment.selectionMode) {
            // Selecting an unselected row raises the count by one, e.g. 2 selected become 3 and
            // the counter shows 3.
            if (fragment.selectedFlags[position] != 1) {
                fragment.selectionMode = true;
                fragment.selectedCount = fragment.selectedCount + 1;
                fragment.counterText.setText(fragment.selectedCount + " " + fragment.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                fragment.selectedFlags[position] = 1;
            } else {
                // With more than one selected, unselecting only lowers the count; unselecting the
                // last one leaves selection mode, restoring menu_main, hiding the counter and
                // telling the application object.
                if (fragment.selectedCount > 1) {
                    fragment.selectedCount -= 1;
                    fragment.counterText.setText(fragment.selectedCount + " " + fragment.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                    fragment.selectedFlags[position] = 0;
                } else {
                    fragment.selectedCount -= 1;
                    fragment.selectedFlags[position] = 0;
                    fragment.toolbar.getMenu().clear(); //remove previous toolbar elements
                    fragment.toolbar.inflateMenu(R.menu.menu_main);
                    fragment.counterText.setVisibility(View.GONE);
                    ((AppCompatActivity) fragment.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
                    fragment.selectionMode = false;
                    ((Application_interface) fragment.getActivity().getApplication()).setSelectionMode(false);
                    fragment.selectedCount = 0;
                }
            }
            // Redraws every row so each highlight and check icon matches selectedFlags.
            fragment.adapter.notifyDataSetChanged();
        }
        else {

            // singleDelete comes from the is_single_delete setting, reread in onResume and cleared
            // when the dialog's checkbox is ticked.
            if (fragment.singleDelete) {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
                View v = inflater.inflate(R.layout.alert_delete, null);
                Button deleteButton = v.findViewById(R.id.B_dalete_alert_delete);
                Button cancelButton = v.findViewById(R.id.B_cancel_alert_delete);
                TextView messageText = v.findViewById(R.id.T_message_alert_delete);
                CheckBox dontShowCheckBox = v.findViewById(R.id.CHECK_dont_show_alert_delete);
                messageText.setText(fragment.getResources().getString(R.string.Alert_delete_Text_T_message));

                cancelButton.setOnClickListener(new CancelDeleteListener(this));

                deleteButton.setOnClickListener(new ConfirmDeleteListener(this, dontShowCheckBox));
                builder.setView(v);
                builder.setCancelable(true);
                // Stored on the fragment so both dialog listeners can cancel it.
                fragment.singleDeleteDialog = builder.create();
                try {
                    // The window tweaks run before show; if they throw, the dialog still shows
                    // with its default window.
                    fragment.singleDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    fragment.singleDeleteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                } catch (Exception e) {
                    Log.v("Errors", "Fragment_images->MycustomAdapter->onBindViewHolder\n" + "try to set backgroud transparent\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());
                }
                fragment.singleDeleteDialog.show();
            }
            else {
                // With the dialog turned off the delete runs here, using the same steps as
                // ConfirmDeleteListener.
                if (file.exists()) {
                    try {
                        file.delete();
                        MediaScannerConnection.scanFile(adapter.context, new String[]{file.getPath()}, null, null);
                    } catch (Exception e) {
                        Log.v("Errors", "Fragment_images->MycustomAdapter->onBindViewHolder\n" + "try to delete image\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());}
                    // The removal happens before onResume, but onResume clears and refills the list from disk
                    // anyway, so the final grid reflects what is actually on disk.
                    adapter.paths.remove(position);
                    // The scroll position goes into the static savedState so the rebuild in
                    // onResume returns to it.
                    ImagesFragment.savedState = new Bundle();
                    Parcelable listState = fragment.recyclerView.getLayoutManager().onSaveInstanceState();
                    ImagesFragment.savedState.putParcelable("recycler_state", listState);
                    Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.Fragment_images_Text_T_message_image_delete), Toast.LENGTH_SHORT).show();
                    fragment.onResume();
                }
            }
        }
    }
}
