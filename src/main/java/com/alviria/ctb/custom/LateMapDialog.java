/*
 * Modal image dialog that can be closed only by tapping its background image. The tap dismisses
 * the dialog and then notifies the optional CloseListener.
 */
package com.alviria.ctb.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alviria.ctb.R;

public class LateMapDialog extends Dialog {


    private CloseListener listener;

    public LateMapDialog(@NonNull Context context, CloseListener listener) {
        super(context, R.style.customDialog);
        this.listener = listener;
    }

    private void onCloseClick(View vw) {
        dismiss();
        if (listener != null) {
            listener.close();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.late_map_dialog);
        setCanceledOnTouchOutside(false);
        // Back and outside touches are disabled, so the image tap is the only way out and close
        // always fires when the dialog goes away.
        setCancelable(false);
        ImageView ivBg = findViewById(R.id.iv_bg);
        ivBg.setOnClickListener(this::onCloseClick);
    }

    public interface CloseListener {
        void close();
    }
}
