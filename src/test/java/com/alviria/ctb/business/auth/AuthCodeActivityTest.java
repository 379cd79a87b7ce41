/*
 * Signs a user in against a local TestBackend, opens AuthCodeActivity, waits for the code text to
 * arrive, then taps copy and checks that the clipboard holds exactly the text shown.
 */
package com.alviria.ctb.business.auth;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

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
public class AuthCodeActivityTest {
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
    public void createdCodeIsShownAndCopied() throws Exception {
        backend.login("stub-union-issuer", "郑十一");
        AuthCodeActivity screen = Robolectric.buildActivity(AuthCodeActivity.class).setup().get();
        TextView code = screen.findViewById(R.id.auth_code);
        // The code is filled in after a backend reply rather than during setup, so the test polls
        // until the view holds any text before reading it.
        TestBackend.await(() -> code.getText().length() > 0);

        screen.findViewById(R.id.auth_code_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
