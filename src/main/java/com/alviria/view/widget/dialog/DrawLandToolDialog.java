/*
 * Shows a one-button notice from the dialog_draw_land_to_tool layout. Tapping the button notifies
 * the optional ActionListener and then dismisses. The constructor's cancel flag only decides
 * whether the dialog is shown at once. The dialog itself can always be cancelled with the back key
 * but not by touching outside.
 */
package com.alviria.view.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.alviria.view.R;

public class DrawLandToolDialog extends BaseProgressDialog {
    private String text = null;
    private boolean cancelable = false;
    private ActionListener listener;
    protected Context context;

    public DrawLandToolDialog(Context context, boolean cancel, ActionListener listener) {
        super(context, R.style.CustomProgressDialog);
        this.cancelable = true;
        this.listener = listener;
        this.context = context;

        if (cancel) {
            show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);
        setContentView(R.layout.dialog_draw_land_to_tool);

        findViewById(R.id.konw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the dialog is still on screen; with no
                // listener the button only closes the dialog.
                if (listener != null) {
                    listener.onClick();
                }
                dismiss();
            }
        });
    }

    public interface ActionListener {
        public void onClick();
    }
}
