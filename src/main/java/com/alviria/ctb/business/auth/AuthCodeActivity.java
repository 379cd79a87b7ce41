/*
 * Screen that asks AuthApi for an authorisation code once on creation and shows it in a text view,
 * with a back button and a copy button that puts the shown text on the clipboard.
 */
package com.alviria.ctb.business.auth;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.ctb.R;
import com.alviria.ctb.base.AppBaseActivity;
import com.alviria.ctb.model.auth.AuthApi;
import com.alviria.ctb.model.auth.AuthApiImpl;
import com.hjq.toast.Toaster;

import api.endpoints.DataCallback;

/**
 * Creates an authorisation code and shows it to copy.
 */
public class AuthCodeActivity extends AppBaseActivity {

    private final AuthApi authApi = new AuthApiImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_code);
        findViewById(R.id.back_image).setOnClickListener(v -> finish());
        TextView codeView = findViewById(R.id.auth_code);
        // Copies whatever the code view shows at tap time, so a tap before the request completes
        // copies the view's initial text.
        findViewById(R.id.auth_code_copy).setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("authCode", codeView.getText()));
            Toaster.show("已复制");
        });
        // On success the code replaces the view text; on failure only the failure entity's message
        // is toasted and the view is left as it was.
        authApi.fetchToken(new DataCallback<String>() {
            @Override
            public void onDataComplete(String code) {
                codeView.setText(code);
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedNetEntity) {
                Toaster.show(failedNetEntity.getMessage());
            }
        });
    }
}
