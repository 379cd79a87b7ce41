/*
 * Full-screen, centered prompt shown when an export needs the reward role. The back button and
 * outside touches cannot close it, so only the close icon or the VIP text dismisses it. The VIP
 * text also calls the listener after dismissing.
 */
package com.alviria.ctb.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alviria.ctb.R;

public class ExportVipDialog extends Dialog implements View.OnClickListener {

    private ExportVipListener listener ;

    private ImageView closeView;

    private TextView vipText;

    public ExportVipDialog(@NonNull Context context,ExportVipListener listener) {
        super(context, R.style.customDialog);
        this.listener = listener;
    }

    /**
     * Views are matched by identity against the two fields assigned in onCreate, and clicks on any
     * other view are ignored.
     */
    @Override public void onClick(View v) {
        if (v == closeView) {
            dismiss();
        } else if (v == vipText) {
            // The dialog is dismissed before the callback, so a caller that opens a new screen
            // does not leave this prompt on top of it.
            dismiss();
            if (listener != null) {
                listener.onVipClick();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_file_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = display.getWidth();
        params.height = display.getHeight();
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        vipText = findViewById(R.id.tv_vip);
        closeView = findViewById(R.id.iv_close);

        closeView.setOnClickListener(this);
        vipText.setOnClickListener(this);
    }

    /**
     * Callback run once, when the user taps the VIP text; a null listener is allowed.
     */
    public interface ExportVipListener {
        void onVipClick();
    }
}
