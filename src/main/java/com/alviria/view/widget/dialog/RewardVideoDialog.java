/*
 * Offers a choice around a reward video while showing how many free uses remain, as read from
 * AppSettings. A single click handler dispatches on view identity: the close icon dismisses.
 * Confirm and cancel only notify RewardChoiceListener and leave the dialog open, so the caller
 * decides when to dismiss. SuccessListener fires from onCreate once the views are bound.
 */
package com.alviria.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviria.helper.AppSettings;
import com.alviria.view.R;

public class RewardVideoDialog extends Dialog implements View.OnClickListener {
    private TextView descView, sureButton, cancelButton;
    private SuccessListener listener;
    private ImageView closeView;
    private TextView hitView;
    private RewardChoiceListener callback;


    public RewardVideoDialog(Context context, SuccessListener listener, RewardChoiceListener choiceListener) {
        super(context, R.style.customDialog);
        this.listener = listener;
        this.callback = choiceListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    /**
     * Views are compared by reference against the fields set in onCreate; clicks from any other
     * view have no effect.
     */
    @Override
    public void onClick(View v) {
        if (v == closeView) {
            dismiss();
        } else if (v == sureButton) {
            // There is no dismiss here: the dialog stays up until the caller or the close icon
            // closes it.
            if (this.callback != null) {
                this.callback.onSure();
            }
        } else if (v == cancelButton) {
            if (this.callback != null) {
                this.callback.onCancel();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_video_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        cancelButton = findViewById(R.id.dialog_bottom_cancel);
        sureButton = findViewById(R.id.dialog_bottom_sure);
        closeView = findViewById(R.id.close);
        hitView = findViewById(R.id.hit);
        closeView.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        descView = findViewById(R.id.desc);
        descView.setVisibility(View.VISIBLE);
        // Fires during onCreate, which Dialog runs on the first show of this instance, not on
        // every show.
        if (listener != null) {
            listener.onSuccess();
        }

        // With 3 remaining, the hint shows that count; with 0 or a negative value, it says the
        // free uses are gone and membership is needed.
        int remaining = AppSettings.getRemainingFreeExperiences();
        if (remaining > 0) {
            hitView.setText("剩余免费次数：" + remaining + "次");
        } else {
            hitView.setText("剩余免费次数已用完，购买会员后才能使用");
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public interface SuccessListener {
        public void onSuccess();
    }

    public interface RewardChoiceListener {
        /**
         * 确定
         */
        public void onSure();

        /**
         * 取消
         */
        public void onCancel();
    }
}
