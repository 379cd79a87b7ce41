/*
 * Shows a fixed warning to keep the screen on during measurement, with one clause drawn larger and
 * in colour. Its single button notifies ConfirmListener and then dismisses. The constructor's
 * cancel flag decides whether the dialog is shown at once. The dialog can always be cancelled with
 * the back key but ignores outside touches.
 */
package com.alviria.view.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alviria.helper.ui.DisplayUtils;
import com.alviria.view.R;

/**
 * 提示测量过程中保持屏幕常量
 */
public class HighPowerDialog extends BaseProgressDialog {
    private String title;
    private String text = null;
    private boolean cancelable = false;
    private ConfirmListener listener;
    protected Context context;

    public HighPowerDialog(Context context, String title, boolean cancel, ConfirmListener listener) {
        super(context, R.style.CustomProgressDialog);
        this.title = title;
        this.text = "";
        this.cancelable = true;
        this.listener = listener;
        this.context = context;

        if (cancel) {
            show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, since window features cannot be
        // added once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);
        setContentView(R.layout.dialog_hight_power_layout);
        String source = "测量过程中，请保持屏幕常亮和不退到后台，否则会导致测亩结果不准。\n小于1亩存在误差，面积越大误差越小";
        // 14 sp is converted to pixels because AbsoluteSizeSpan(int) takes a pixel size.
        int width = DisplayUtils.spToPx(14);
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        // Offsets 6 to 19, end exclusive, cover the 13 characters right after the first full-width
        // comma up to the next one; any edit to source means recounting both spans.
        builder.setSpan(new AbsoluteSizeSpan(width), 6, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Same range as the size span, coloured with a fully opaque ARGB value.
        builder.setSpan(new ForegroundColorSpan(0xFFFB2F3A), 6, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView descView = findViewById(R.id.desc);
        descView.setText(builder);

        findViewById(R.id.konw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifies before dismissing; a null listener leaves the button as a plain close
                // button.
                if (listener != null) {
                    listener.onClick();
                }
                dismiss();
            }
        });
    }

    public interface ConfirmListener {
        public void onClick();
    }
}
