/*
 * Fills in the fragment's delete dialog once SimpleDialog reports it ready. It holds the fragment
 * and the captured farmland and group lists, which the confirm and cancel listeners read.
 */
package com.alviria.ctb.business.list;

import com.alviria.view.widget.dialog.SimpleDialog;

import java.util.List;

class DeleteDialogListener implements SimpleDialog.DialogCallback {
    final LandListFragment fragment;
    final List farmlands;
    final List groups;
    DeleteDialogListener(LandListFragment fragment, List farmlands, List groups) {
        this.fragment = fragment;
        this.farmlands = farmlands;
        this.groups = groups;
    }

    @Override
    public void onSuccess() {
        // The count in the prompt is the number of farmlands only; selected groups are not
        // counted.
        fragment.dialog.setMessage("确定要删除" + farmlands.size()   + "个块吗？");
        fragment.dialog.setPositiveButton("确定", new ConfirmDeleteClickListener(this));
        fragment.dialog.setNegativeButton("取消", new CancelDeleteClickListener(this));
    }
}
