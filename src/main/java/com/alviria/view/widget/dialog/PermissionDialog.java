/*
 * Shows a fixed permission prompt from dialog_request_permissions1 with confirm and cancel
 * buttons. Each button reports to PermissionCallback before dismissing. The cancel constructor
 * flag only controls whether the dialog is shown at once. The dialog can always be cancelled with
 * the back key, and outside touches are ignored.
 */
package com.alviria.view.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alviria.view.R;

public class PermissionDialog extends BaseProgressDialog {
    protected Context context;

    private boolean cancelable = false;
    private PermissionCallback listener;

    public PermissionDialog(Context context, boolean cancel, PermissionCallback callback) {
        super(context, R.style.CustomProgressDialog);

        // Back-key dismissal goes through Dialog's own cancel path, so neither onSure nor onCancel
        // runs in that case.
        this.cancelable = true;
        this.listener = callback;
        this.context = context;

        if (cancel) {
            show();
        }
    }

    /**
     * The callback runs before dismiss, while the dialog is still showing; a null callback just
     * closes it.
     */
    private void onSureClick(View v) {
        if (listener != null) {
            listener.onSure();
        }
        dismiss();
    }
    private void onCancelClick(View v) {
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);
        setContentView(R.layout.dialog_request_permissions1);
        // The divider between the two buttons is made visible together with both buttons.
        findViewById(R.id.center_line).setVisibility(View.VISIBLE);
        TextView sureButton = (TextView) findViewById(R.id.dialog_bottom_sure);
        sureButton.setVisibility(View.VISIBLE);
        sureButton.setOnClickListener(v -> onSureClick(v));
        TextView cancelButton = (TextView) findViewById(R.id.dialog_bottom_cancel);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(v -> onCancelClick(v));
    }
    
    public interface PermissionCallback {
        public void onSure();
        public void onCancel();
    }
}
