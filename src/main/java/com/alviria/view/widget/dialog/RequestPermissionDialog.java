/*
 * Shows a permission explanation with a caller-supplied title and message and confirm and cancel
 * buttons. Only confirm reaches OnConfirmListener, followed by dismissal, while cancel dismisses
 * silently. The cancel constructor flag decides whether the dialog appears at once. The dialog
 * stays cancellable with the back key and ignores outside touches.
 */
package com.alviria.view.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alviria.view.R;

public class RequestPermissionDialog extends BaseProgressDialog {
    protected Context context;
    protected String title = "";
    private String message = "";
    private boolean cancelable = false;
    private OnConfirmListener listener;

    public RequestPermissionDialog(Context context, String title, String message,
                                   boolean cancel, OnConfirmListener listener) {
        super(context, R.style.CustomProgressDialog);
        this.message = message;
        this.title = title;
        this.cancelable = true;
        this.listener = listener;
        this.context = context;

        if (cancel) {
            show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before content is set, since adding a window feature afterwards is not
        // allowed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);
        setContentView(R.layout.dialog_request_permissions);

        // The message goes into desc first, then the same variable is reused for the title view.
        TextView textView = findViewById(R.id.desc);
        textView.setText(message);

        textView = findViewById(R.id.title);
        textView.setText(title);

        findViewById(R.id.center_line).setVisibility(View.VISIBLE);

        TextView sureButton = (TextView) findViewById(R.id.dialog_bottom_sure);
        sureButton.setVisibility(View.VISIBLE);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss; a null listener leaves confirm as a plain
                // close.
                if (listener != null) {
                    listener.onClick();
                }
                dismiss();
            }
        });
        TextView cancelButton = (TextView) findViewById(R.id.dialog_bottom_cancel);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel notifies nobody, so callers only ever hear about the confirm path.
                dismiss();
            }
        });
    }
    
    public interface OnConfirmListener {
        public void onClick();
    }

}
