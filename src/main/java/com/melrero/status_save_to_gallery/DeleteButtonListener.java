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

/**
 * Delete button handler for one card. In selection mode it toggles selection like the other
 * buttons; otherwise it deletes the file, either right away or after confirmation when
 * "is_single_delete" is on.
 */
class DeleteButtonListener implements View.OnClickListener {
    final ImagesFragment.ImageAdapter adapter;
    final ImagesFragment fragment;
    final int position;
    final File file;
    DeleteButtonListener(ImagesFragment.ImageAdapter adapter, ImagesFragment fragment, int position, File file) {
        this.adapter = adapter;
        this.fragment = fragment;
        this.position = position;
        this.file = file;
    }

    @Override
    public void onClick(View view) {
        if (fragment.numpy_selected_mode) {
            if (fragment.numpyItemSlected[position] != 1) {
                fragment.numpy_selected_mode = true;
                fragment.numpy_Total_item_selected = fragment.numpy_Total_item_selected + 1;
                fragment.numpyCounterTextView.setText(fragment.numpy_Total_item_selected + " " + fragment.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                fragment.numpyItemSlected[position] = 1;
            } else {
                if (fragment.numpy_Total_item_selected > 1) {
                    fragment.numpy_Total_item_selected -= 1;
                    fragment.numpyCounterTextView.setText(fragment.numpy_Total_item_selected + " " + fragment.getResources().getString(R.string.Fragment_images_videos_saved_Text_T_item_selected));
                    fragment.numpyItemSlected[position] = 0;
                } else {
                    fragment.numpy_Total_item_selected -= 1;
                    fragment.numpyItemSlected[position] = 0;
                    fragment.numpyToolbar.getMenu().clear(); //remove previous toolbar elements
                    fragment.numpyToolbar.inflateMenu(R.menu.menu_main);
                    fragment.numpyCounterTextView.setVisibility(View.GONE);
                    ((AppCompatActivity) fragment.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
                    fragment.numpy_selected_mode = false;
                    ((Application_interface) fragment.getActivity().getApplication()).setSelectionMode(false);
                    fragment.numpy_Total_item_selected = 0;
                }
            }
            fragment.numpyAdapter.notifyDataSetChanged();
        }
        else {

            if (fragment.numpy_is_Single_Delete) {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
                View v = inflater.inflate(R.layout.alert_delete, null);
                Button numpy_dalete_btn = v.findViewById(R.id.B_dalete_alert_delete);
                Button numpy_cancel_delete_btn = v.findViewById(R.id.B_cancel_alert_delete);
                TextView numpy_delete_msg_tv = v.findViewById(R.id.T_message_alert_delete);
                CheckBox numpy_delete_checkbox_dont_show = v.findViewById(R.id.CHECK_dont_show_alert_delete);
                numpy_delete_msg_tv.setText(fragment.getResources().getString(R.string.Alert_delete_Text_T_message));

                numpy_cancel_delete_btn.setOnClickListener(new CancelDeleteListener(this));

                numpy_dalete_btn.setOnClickListener(new ConfirmDeleteListener(this, numpy_delete_checkbox_dont_show));
                builder.setView(v);
                builder.setCancelable(true);
                fragment.numpy_delete_single = builder.create();
                try {
                    fragment.numpy_delete_single.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    fragment.numpy_delete_single.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                } catch (Exception e) {
                    Log.v("Errors", "Fragment_images->MycustomAdapter->onBindViewHolder\n" + "try to set backgroud transparent\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());
                }
                fragment.numpy_delete_single.show();
            }
            else {
                // Only a file that still exists is removed from the list and followed by a reload.
                // The return value of delete() is not checked.
                if (file.exists()) {
                    try {
                        file.delete();
                        MediaScannerConnection.scanFile(adapter.context, new String[]{file.getPath()}, null, null);
                    } catch (Exception e) {
                        Log.v("Errors", "Fragment_images->MycustomAdapter->onBindViewHolder\n" + "try to delete image\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());}
                    // The removal happens before onResume, but onResume clears and refills the list from disk
                    // anyway, so the final grid reflects what is actually on disk.
                    adapter.numpyPathArrayList.remove(position);
                    ImagesFragment.numpySavedState = new Bundle();
                    Parcelable listState = fragment.numpyRecyclerView.getLayoutManager().onSaveInstanceState();
                    ImagesFragment.numpySavedState.putParcelable("recycler_state", listState);
                    Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.Fragment_images_Text_T_message_image_delete), Toast.LENGTH_SHORT).show();
                    fragment.onResume();
                }
            }
        }
    }
}
