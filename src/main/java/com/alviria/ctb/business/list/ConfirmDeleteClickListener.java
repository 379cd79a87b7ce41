/*
 * Confirms a delete: asks the fragment's presenter to delete the farmlands and groups captured
 * when the dialog opened, then hides the dialog.
 */
package com.alviria.ctb.business.list;

import android.view.View;

class ConfirmDeleteClickListener implements View.OnClickListener {
    final DeleteDialogListener listener;
    ConfirmDeleteClickListener(DeleteDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.fragment.presenter.deleteSelected(listener.farmlands, listener.groups);
        listener.fragment.dialog.hide();
    }
}
