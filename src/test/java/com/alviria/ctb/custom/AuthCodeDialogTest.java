/*
 * Checks that a user who pastes an auth code created by another account is authorized, so the
 * backend then stops offering that user the code dialog.
 */
package com.alviria.ctb.custom;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alviria.ctb.R;

import backend.TestBackend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AuthCodeDialogTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void pastedCodeAuthorizesTheUserForExport() throws Exception {
        backend.login("stub-union-issuer", "陈三");
        // The code is created while logged in as the issuer, then the test switches to the guest
        // who will redeem it.
        String code = backend.post("authCode/createAuthCode", "{}").getAsString();
        backend.login("u-guest", "林四");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("code", code));
        AuthCodeDialog dialog = new AuthCodeDialog(activity);
        dialog.show();

        // The code was put on the clipboard beforehand, so tv_copy has something to take before
        // tv_submit sends it.
        dialog.findViewById(R.id.tv_copy).performClick();
        dialog.findViewById(R.id.tv_submit).performClick();
        // The test waits for the dialog to close before asking the backend, so the submission has
        // completed.
        TestBackend.await(() -> !dialog.isShowing());

        assertFalse(backend.post("authCode/canShowAuthCodeDialog", "{}").getAsBoolean());
    }
}
