/*
 * Closes the delete-confirmation dialog that the shared listener's fragment holds, without
 * deleting anything.
 */
package com.alviria.ctb.business.list;

import android.view.View;

class CancelDeleteClickListener implements View.OnClickListener  {
    final DeleteDialogListener listener;
    CancelDeleteClickListener(DeleteDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.fragment.dialog.hide();
    }
}
