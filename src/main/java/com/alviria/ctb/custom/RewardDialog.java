/*
 * Modal dialog reporting a payment outcome. The success flag chosen at construction picks the
 * icon, text and colour, and a failed result appends the given message. Back and outside taps are
 * disabled, so in this code the submit view is the only way to close it; that click runs the
 * optional callback before dismissing.
 */
package com.alviria.ctb.custom;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alviria.ctb.R;

public class RewardDialog extends AlertDialog {

    private boolean success;
    private String message;
    private RewardCallback callback;
    private ImageView iconView;
    private TextView messageView;
    private TextView submitView;

    public RewardDialog(Context context, boolean success, String message, RewardCallback callback) {
        super(context, R.style.customDialog);
        this.callback = callback;
        this.message = message;
        this.success = success;
    }

    /**
     * The callback runs before dismiss, so it fires while the dialog is still showing.
     */
    private void onSubmitClick(View v) {
        if (callback != null) {
            callback.close();
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_dialog);
        // Both are turned off so the user must press submit, which ensures the callback gets its
        // chance to run.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        iconView = findViewById(R.id.iv_icon);
        messageView = findViewById(R.id.tv_message);
        submitView = findViewById(R.id.tv_submit);
        if (success) {
            iconView.setImageResource(R.mipmap.reward_success);
            messageView.setText("支付成功");
            messageView.setTextColor(Color.parseColor("#FF4AA568"));
        } else {
            iconView.setImageResource(R.mipmap.reward_fail);
            // Only the failure text uses message; on success the message passed in is not shown.
            messageView.setText("支付失败:" + message);
            messageView.setTextColor(Color.parseColor("#FFF74B5C"));
        }
        submitView.setOnClickListener(v -> RewardDialog.this.onSubmitClick(v));
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Lets the creator react when the user closes the dialog; callers may pass null.
     */
    public interface RewardCallback {
        public void close();
    }
}
