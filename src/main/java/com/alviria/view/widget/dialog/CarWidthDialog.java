/*
 * Shows a dialog that asks for a working width, checks it, and hands the accepted text to an
 * InputListener. The back key and outside touches cannot close it. The confirm handler parses the
 * text as a double. It rejects empty or unparsable text, zero or negative values, and values above
 * 100, each with its own toast. Only a value in (0, 100] dismisses the dialog and reaches the
 * listener. A delayed task focuses the field and raises the soft keyboard, and cancel just
 * dismisses.
 */
package com.alviria.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.toast.Toaster;
import com.alviria.view.R;

public class CarWidthDialog extends Dialog {
    /**
     * Optional receiver of the accepted text, set through setListener and checked for null before
     * each use.
     */
    private InputListener listener;
    private EditText widthInput;

    public CarWidthDialog(Context context) {
        super(context, R.style.customDialog);
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_car_width_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        TextView confirmButton = (TextView) findViewById(R.id.tvConfirm);
        widthInput = (EditText) findViewById(R.id.et_car_width);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read when the button is tapped, so it holds whatever is typed at that moment; an
                // empty string stops here with the first prompt.
                String widthText = widthInput.getEditableText().toString();
                if (TextUtils.isEmpty(widthText)) {
                    Toaster.show("请输入作业宽幅");
                    return;
                }



                try {
                    // Unparsable text such as "abc" throws NumberFormatException and ends in the
                    // catch toast; "2.5" passes both range checks below.
                    double processWidth = Double.parseDouble(widthText);
                    // Zero is rejected along with negatives, so the accepted range is open at 0
                    // and closed at 100: "0" and "150" both toast and keep the dialog open.
                    if (processWidth < 0 || processWidth == 0) {
                        Toaster.show("请输入作业宽幅不能小于等于0米");
                        return;
                    }else if(processWidth > 100){
                        Toaster.show("请输入作业宽幅不能大于100米");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toaster.show("请输入作业宽幅");
                    return;
                }
                // Dismisses before notifying, and the listener receives the original text, not the
                // parsed double, so "2.50" arrives as "2.50".
                dismiss();
                if (listener != null) {
                    listener.onInput(widthText);
                }
            }
        });

        // Deferred 1000 ms after onCreate so focus and the keyboard request happen once the dialog
        // window is showing; the null check skips the keyboard if the service is unavailable.
        widthInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                widthInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm!=null){
                    imm.showSoftInput(widthInput, 0);
                }
            }
        }, 1000);


        TextView cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface InputListener {
        public void onInput(String width);
    }
}
