/*
 * Shows a dialog where the user types or pastes an authorization code and submits it for
 * verification. onCreate must run first: it creates the AuthApiImpl, inflates the layout, looks up
 * the four views and registers this dialog as the one click listener for three of them. onClick
 * then tells the buttons apart by comparing the clicked view with the stored fields. Submitting
 * sends the raw text to verifyCode, and the dialog closes either from the cancel button or from a
 * completed verification.
 */
package com.alviria.ctb.custom;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.ctb.R;
import com.alviria.ctb.model.auth.AuthApiImpl;
import com.alviria.helper.InputMethodHelper;
import com.hjq.toast.Toaster;

import api.endpoints.DataCallback;

/**
 *  授权码输入框
 */
public class AuthCodeDialog extends Dialog implements View.OnClickListener {


    private EditText codeInput;
    private TextView copyButton;
    private TextView cancelButton;
    private TextView submitButton;
    /**
     * Created in onCreate, so it is null until the dialog is first shown; onClick can rely on it
     * because listeners are only registered after it is assigned.
     */
    private AuthApiImpl authModel;


    /**
     * Protected, so only subclasses or classes in this package can create the dialog.
     */
    protected AuthCodeDialog(Context paramContext) {
        super(paramContext);
    }

    @Override
    public void onClick(View paramView) {
        // Reference comparison works because the listener is registered on exactly the instances
        // stored in these fields.
        if (paramView == cancelButton) {
            // The keyboard is hidden first because onCreate opens it on the input, and dismissing
            // alone can leave it on screen.
            InputMethodHelper.hideKeyboard(codeInput);
            dismiss();
        } else if (paramView == submitButton) {
            String code = codeInput.getText().toString();
            // Only an empty string is rejected; a code of spaces passes and is sent untrimmed.
            if (code.isEmpty()) {
                Toaster.show("授权码为空");
                return;
            }
            // The returned Boolean is not inspected: reaching onDataComplete alone shows the
            // success toast and closes the dialog.
            authModel.verifyCode(code, new DataCallback<Boolean>() {
                @Override
                public void onDataComplete(Boolean data) {
                    Toaster.show("授权成功");
                    dismiss();
                }

                @Override
                public void onDataNotAvailable(Throwable error, FailedNetEntity failedNetEntity) {

                }
            });

        } else if (paramView == copyButton) {
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = clipboardManager.getPrimaryClip();

            // Only the first clip item is read, and it replaces the current input rather than
            // appending; a clip with no text falls to the toast.
            if (clipData != null && clipData.getItemCount() > 0 && clipData.getItemAt(0).getText() != null) {
                codeInput.setText(clipData.getItemAt(0).getText().toString());
            } else {
                Toaster.show("请负责授权码");
            }
        }
    }


    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        authModel = new AuthApiImpl();
        setContentView(R.layout.show_input_auth_code_dialog);
        setCanceledOnTouchOutside(false);
        // With both flags off, neither the back key nor an outside touch closes the dialog.
        setCancelable(false);

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Raw pixels, not dp: on a 1080 px wide display the dialog is 1050 px wide.
        layoutParams.width = display.getWidth() - 30;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);

        this.codeInput = findViewById(R.id.et_code);
        this.copyButton = findViewById(R.id.tv_copy);
        this.cancelButton = findViewById(R.id.tv_cancel);
        this.submitButton = findViewById(R.id.tv_submit);
        this.copyButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        // The 500 ms delay lets the dialog window appear before focus and the soft keyboard are
        // requested.
        this.codeInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                codeInput.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) inputMethodManager.showSoftInput(codeInput, 0);

            }
        }, 500L);
    }
}
