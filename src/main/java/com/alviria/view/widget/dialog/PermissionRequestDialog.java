/*
 * An AlertDialog that shows a caller-supplied title and message with confirm and cancel buttons.
 * Each button reports to ConfirmCancelListener before dismissing. Its constructor never shows it,
 * so the caller must call show(), which runs onCreate and fills in the texts. It can always be
 * cancelled with the back key, and that path calls neither listener method.
 */
package com.alviria.view.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alviria.view.R;

public class PermissionRequestDialog extends AlertDialog {
    protected Context context;
    private String message, title;
    private ConfirmCancelListener listener;
    private boolean cancelable = false;

    public PermissionRequestDialog(Context context, String title, String message,
                                   ConfirmCancelListener listener) {
        super(context, R.style.customDialog);
        this.cancelable = true;
        this.listener = listener;
        this.context = context;
        this.title = title;
        this.message = message;
    }

    /**
     * Listener first, then dismiss; with a null listener both buttons just close the dialog.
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
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);
        setContentView(R.layout.dialog_base_request_permissions);
        findViewById(R.id.center_line).setVisibility(View.VISIBLE);
        TextView tvTitle = findViewById(R.id.title);
        // Title and message are bound once here from the constructor arguments; no setter updates
        // them later.
        tvTitle.setText(title);
        TextView descView = findViewById(R.id.desc);
        descView.setText(message);

        TextView sureButton = (TextView) findViewById(R.id.dialog_bottom_sure);
        sureButton.setVisibility(View.VISIBLE);
        sureButton.setOnClickListener(v -> onSureClick(v));
        TextView cancelButton = (TextView) findViewById(R.id.dialog_bottom_cancel);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(v -> onCancelClick(v));
    }
    
    public interface ConfirmCancelListener {
        public void onSure();
        public void onCancel();
    }
}
