/*
 * Full-screen, centered choice dialog with three actions: close, try the feature, or become VIP.
 * Back and outside touches are disabled, so the dialog is always left through one of these views.
 * Both non-close actions dismiss first, then call the matching method on the optional listener;
 * close calls nothing.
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

public class LateMapExperienceDialog extends Dialog implements View.OnClickListener{

    private ExperienceListener listener ;

    private ImageView closeView;
    private TextView experienceText;
    private TextView vipText;

    public LateMapExperienceDialog(@NonNull Context context,ExperienceListener listener) {
        super(context, R.style.customDialog);
        this.listener = listener;
    }

    /**
     * Clicks are routed by comparing the view against the three fields set in onCreate, so those
     * fields must be assigned before the listeners are attached.
     */
    @Override public void onClick(View v) {
        if (v == closeView) {
            dismiss();
        } else if (v == experienceText) {
            dismiss();
            if (listener != null) {
                listener.onExperience();
            }
        } else if (v == vipText) {
            dismiss();
            if (listener != null) {
                listener.onVip();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.late_map_experience_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = display.getWidth();
        params.height = display.getHeight();
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        experienceText = findViewById(R.id.tv_experience);
        vipText = findViewById(R.id.tv_vip);

        closeView = findViewById(R.id.iv_close);

        closeView.setOnClickListener(this);
        experienceText.setOnClickListener(this);
        vipText.setOnClickListener(this);
    }

    /**
     * The listener receives at most one call per dialog, because each action dismisses the dialog
     * and the dialog cannot be reopened from here.
     */
    public interface ExperienceListener {
        /**
         * 点击成为VIP
         */
        void onVip();
        /**
         * 点击体验晚图
         */
        void onExperience();
    }
}
