/*
 * Cancel button handler for the single-item delete dialog: it closes the dialog stored on the
 * fragment and deletes nothing.
 */
package com.melrero.status_save_to_gallery;

import android.view.View;

class CancelDeleteListener implements View.OnClickListener {
    final DeleteButtonListener listener;
    CancelDeleteListener(DeleteButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.fragment.singleDeleteDialog.cancel();
    }
}
