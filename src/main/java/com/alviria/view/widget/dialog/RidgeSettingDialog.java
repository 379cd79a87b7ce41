/*
 * A dialog with two inputs, a confirm button and a cancel button, closed only by its buttons.
 * Confirm parses length as an int and width as a double. Unparseable or non-positive values show a
 * toast and leave the dialog open; otherwise it dismisses and calls the listener. Cancel only
 * dismisses.
 */
package com.alviria.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alviria.view.R;
import com.hjq.toast.Toaster;

/**
 * Asks for the ridge length (whole metres) and ridge width (metres). Both must be above 0; the
 * listener gets them after the dialog closes.
 */
public class RidgeSettingDialog extends Dialog {
    private OnConfirmListener listener;

    public RidgeSettingDialog(Context context) {
        super(context, R.style.customDialog);
    }

    /**
     * Can be set before or after show, because the click reads the field at click time.
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ridge_setting);
        setCanceledOnTouchOutside(false);
        final EditText lengthInput = findViewById(R.id.et_ridge_length);
        final EditText widthInput = findViewById(R.id.et_ridge_width);
        findViewById(R.id.dialog_bottom_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int length;
                double width;
                try {
                    // Integer parsing means a length such as 12.5 or an empty field fails here and
                    // shows the same toast as missing input.
                    length = Integer.parseInt(lengthInput.getText().toString().trim());
                    width = Double.parseDouble(widthInput.getText().toString().trim());
                } catch (NumberFormatException e) {
                    Toaster.show("请输入垄长和垄宽");
                    return;
                }
                // Zero or negative values, such as a length of -3 or a width of 0.0, keep the
                // dialog open.
                if (length <= 0 || width <= 0) {
                    Toaster.show("垄长和垄宽必须大于0");
                    return;
                }
                dismiss();
                if (listener != null) {
                    listener.onConfirm(length, width);
                }
            }
        });
        findViewById(R.id.dialog_bottom_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnConfirmListener {
        public void onConfirm(int length, double width);
    }
}
