/*
 * Base dialog that shows a message and two buttons, using a layout that subclasses can replace
 * through getLayoutId. onCreate sets the content and finds the views by fixed ids, which a
 * replacement layout must also contain, then runs callback.onSuccess. Callers use that callback to
 * call setMessage and the button setters, which need the views to exist.
 */
package com.alviria.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alviria.view.R;

/**
 * Message with two buttons. The caller fills message and buttons in its callback, which runs once
 * the views exist.
 */
public class SimpleDialog extends Dialog {
    protected DialogCallback callback;
    protected TextView messageView, sureButton, cancelButton;

    public SimpleDialog(Context context, DialogCallback callback) {
        super(context, R.style.customDialog);
        this.callback = callback;
    }

    /**
     * Overridden by ChangeAreaDialog, and read once in onCreate.
     */
    protected int getLayoutId() {
        return R.layout.dialog_simple;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setCanceledOnTouchOutside(false);
        messageView = findViewById(R.id.desc);
        sureButton = findViewById(R.id.dialog_bottom_sure);
        cancelButton = findViewById(R.id.dialog_bottom_cancel);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Sets the click handler as given and leaves closing the dialog to that listener.
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        sureButton.setText(text);
        sureButton.setOnClickListener(listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        cancelButton.setText(text);
        cancelButton.setOnClickListener(listener);
    }

    public interface DialogCallback {
        public void onSuccess();
    }
}
