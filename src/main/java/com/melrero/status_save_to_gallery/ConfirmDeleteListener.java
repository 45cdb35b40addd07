/*
 * Confirm button of the single-item delete dialog that DeleteButtonListener builds. It can first
 * turn the dialog off for later taps, then deletes the row's file, keeps the grid scroll position
 * and rebuilds the fragment through onResume. The dialog is closed whether or not a file was
 * deleted.
 */
package com.melrero.status_save_to_gallery;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

class ConfirmDeleteListener implements View.OnClickListener {
    final DeleteButtonListener listener;
    final CheckBox checkBox;
    ConfirmDeleteListener(DeleteButtonListener listener, CheckBox checkBox) {
        this.listener = listener;
        this.checkBox = checkBox;
    }
    @Override
    public void onClick(View view) {
        // A ticked box writes is_single_delete=false, the key onResume reads into singleDelete,
        // and also sets that field now, so the next delete tap skips the dialog without waiting
        // for a rebuild.
        if (checkBox.isChecked()) {
            try {
                SharedPreferences settings = listener.fragment.getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("is_single_delete", false);
                editor.apply();
                listener.fragment.singleDelete = false;
            } catch (Exception e) {
                // A failed preference write is only logged; the delete below still runs.
                Log.v("Errors", "Fragment_images->MycustomAdapter->onBindViewHolder\n" + "try to get Temp_data->is_single_delete sharedpreferences\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());
            }

        }
        // If the file is already gone, nothing is removed and no toast appears; only the dialog
        // closes.
        if (listener.file.exists()) {
            try {
                listener.file.delete();
                MediaScannerConnection.scanFile(listener.adapter.context, new String[]{listener.file.getPath()}, null, null);
            } catch (Exception e) {
                Log.v("Errors", "Fragment_images->MycustomAdapter->onBindViewHolder\n" + "try to delete image\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());
            }
            // position was captured when the row was bound, so it indexes the list as it stood at
            // that bind.
            listener.adapter.paths.remove(listener.position);
            ImagesFragment.savedState = new Bundle();
            Parcelable listState = listener.fragment.recyclerView.getLayoutManager().onSaveInstanceState();
            ImagesFragment.savedState.putParcelable("recycler_state", listState);
            Toast.makeText(listener.fragment.getActivity(), listener.fragment.getResources().getString(R.string.Fragment_images_Text_T_message_image_delete), Toast.LENGTH_SHORT).show();
            // onResume rescans the folder, so the grid ends up matching what is left in storage.
            listener.fragment.onResume();
        }
        listener.fragment.singleDeleteDialog.cancel();

    }
}
