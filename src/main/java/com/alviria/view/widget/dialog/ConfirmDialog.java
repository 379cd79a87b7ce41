/*
 * A dialog with a title, a message and two buttons that an outside touch does not close. onCreate
 * inflates the layout, finds the four views and then calls onViewCreated. The setters dereference
 * those views, so they belong in that callback or later, since before onCreate the fields are
 * still null.
 */
package com.alviria.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alviria.view.R;

/**
 * Title, message and two buttons, filled by the listener once the views exist.
 */
public class ConfirmDialog extends Dialog {
    private ConfirmDialogListener listener;
    private TextView titleView, messageView, confirmButton, cancelButton;

    public ConfirmDialog(Context context, ConfirmDialogListener listener) {
        super(context, R.style.customDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        setCanceledOnTouchOutside(false);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.desc);
        confirmButton = findViewById(R.id.dialog_bottom_sure);
        cancelButton = findViewById(R.id.dialog_bottom_cancel);
        // The listener is optional; without one the dialog shows the layout's own texts, and no
        // click handlers are set here.
        if (listener != null) {
            listener.onViewCreated();
        }
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setMessageText(String text) {
        messageView.setText(text);
    }

    /**
     * This replaces any earlier click handler, and the dialog is not dismissed unless the given
     * listener does so.
     */
    public void setConfirmButton(String text, View.OnClickListener listener) {
        confirmButton.setText(text);
        confirmButton.setOnClickListener(listener);
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        cancelButton.setText(text);
        cancelButton.setOnClickListener(listener);
    }

    public interface ConfirmDialogListener {
        public void onViewCreated();
    }
}
