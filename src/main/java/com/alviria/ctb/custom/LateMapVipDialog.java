/*
 * Full-screen, centered VIP prompt with a close icon and a VIP action; back and outside touches
 * are disabled. Unlike the other prompts, the VIP action calls the listener before dismissing.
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

public class LateMapVipDialog extends Dialog implements View.OnClickListener {

    private VipListener listener ;

    private ImageView closeView;

    private TextView vipText;

    public LateMapVipDialog(@NonNull Context context,VipListener listener) {
        super(context, R.style.customDialog);
        this.listener = listener;
    }

    @Override public void onClick(View v) {
        if (v == closeView) {
            dismiss();
        } else if (v == vipText) {
            // The listener runs while the dialog is still showing, and the dialog is dismissed
            // after it returns.
            if (listener != null) {
                listener.show();
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.late_map_vip_dialog);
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
        vipText.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    /**
     * Invoked only from the VIP text; the close icon dismisses the dialog without calling it.
     */
    public interface VipListener {
        void show();
    }
}
