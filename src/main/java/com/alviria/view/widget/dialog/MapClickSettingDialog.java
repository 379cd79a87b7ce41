/*
 * Edits two on/off map-drawing settings and saves them to PreferenceStore on confirm: whether the
 * map can be clicked and whether lengths are shown. onCreate wires four toggle buttons that only
 * change the openChecked and showLength fields and restyle the buttons. It then loads both fields
 * from preferences and paints the initial styles. Confirm writes both booleans, dismisses and
 * records an analytics event, while cancel dismisses and discards the edits. The back key and
 * outside touches cannot close the dialog.
 */
package com.alviria.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alviria.helper.preference.PreferenceStore;
import com.alviria.view.R;

import analytics.EventTracker;

public class MapClickSettingDialog extends Dialog {
    private TextView openButton, closeButton;
    /**
     * The initial true is replaced in onCreate by the stored value, which defaults to false.
     */
    private boolean showLength = true;
    private TextView lengthOpenButton, lengthCloseButton;

    /**
     * Working copy of the "draw_map_can_click" preference, written back only on confirm.
     */
    private boolean openChecked;

    public MapClickSettingDialog(Context context) {
        super(context, R.style.customDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_can_click_map_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        openButton = findViewById(R.id.tv_open);
        closeButton = findViewById(R.id.tv_close);

        lengthOpenButton = findViewById(R.id.length_open);
        lengthCloseButton = findViewById(R.id.length_close);

        findViewById(R.id.center_line).setVisibility(View.VISIBLE);

        // The toggle handlers change only the in-memory fields; nothing is persisted until
        // confirm.
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChecked = true;
                updateButtonStyles(); // 切换选项后更新选择状态样式
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChecked = false;
                updateButtonStyles(); // 切换选项后更新选择状态样式
            }
        });

        lengthOpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLength = true;
                updateButtonStyles(); // 切换选项后更新选择状态样式
            }
        });
        lengthCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLength = false;
                updateButtonStyles(); // 切换选项后更新选择状态样式
            }
        });

        // Loaded before any toggle can fire; both keys default to false when never saved, so a
        // first opening shows both settings off.
        openChecked = PreferenceStore.getDefault().getBoolean("draw_map_can_click", false);
        showLength = PreferenceStore.getDefault().getBoolean("draw_map_type_can_show_length", false);

        TextView sureButton = (TextView) findViewById(R.id.dialog_bottom_sure);
        sureButton.setVisibility(View.VISIBLE);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same keys as the reads above, so the next opening shows these values.
                PreferenceStore.getDefault().putBoolean("draw_map_can_click", openChecked);
                PreferenceStore.getDefault().putBoolean("draw_map_type_can_show_length", showLength);
                dismiss();

                // The event name reflects only the click setting, not the length setting.
                EventTracker.trackEvent(openChecked ? "画地块设置开" : "画地块设置关");
            }
        });
        TextView cancelButton = (TextView) findViewById(R.id.dialog_bottom_cancel);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs last so the first paint matches the loaded preferences; it must follow the
        // findViewById calls because it uses all four buttons.
        updateButtonStyles();
    }

    /**
     * Each pair is exclusive: the selected button gets white text on the main 100dp background,
     * and the other gets #ff333333 text on the f5f5f5 background. For example, openChecked true
     * with showLength false highlights open and length-close.
     */
    private void updateButtonStyles() {
        // 根据当前状态更新样式
        if (openChecked) {
            openButton.setTextColor(Color.WHITE);
            closeButton.setTextColor(Color.parseColor("#ff333333"));

            // 选中状态样式
            openButton.setBackgroundResource(R.drawable.ui_corners_back_ground_main_100dp);
            closeButton.setBackgroundResource(R.drawable.ui_corners_back_ground_f5f5f5_8dp);
        } else {
            openButton.setTextColor(Color.parseColor("#ff333333"));
            closeButton.setTextColor(Color.WHITE);

            openButton.setBackgroundResource(R.drawable.ui_corners_back_ground_f5f5f5_8dp);
            closeButton.setBackgroundResource(R.drawable.ui_corners_back_ground_main_100dp);
        }


        if (showLength) {
            lengthOpenButton.setTextColor(Color.WHITE);
            lengthCloseButton.setTextColor(Color.parseColor("#ff333333"));

            // 选中状态样式
            lengthOpenButton.setBackgroundResource(R.drawable.ui_corners_back_ground_main_100dp);
            lengthCloseButton.setBackgroundResource(R.drawable.ui_corners_back_ground_f5f5f5_8dp);
        } else {
            lengthOpenButton.setTextColor(Color.parseColor("#ff333333"));
            lengthCloseButton.setTextColor(Color.WHITE);

            lengthOpenButton.setBackgroundResource(R.drawable.ui_corners_back_ground_f5f5f5_8dp);
            lengthCloseButton.setBackgroundResource(R.drawable.ui_corners_back_ground_main_100dp);
        }

    }
}
