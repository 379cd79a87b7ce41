package com.alviria.ctb.model.auth;

import backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AuthApiImplTest {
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
    public void createdCodeAuthorizesOnceAndTheDialogIsNoLongerNeeded() throws Exception {
        backend.login("u-4", "孙八");
        AuthApiImpl api = new AuthApiImpl();
        TestBackend.Result<Boolean> before = new TestBackend.Result<>();
        api.fetchStatus(before);
        assertTrue(before.get());
        TestBackend.Result<String> code = new TestBackend.Result<>();
        api.fetchToken(code);

        TestBackend.Result<Boolean> used = new TestBackend.Result<>();
        api.verifyCode(code.get(), used);
        assertTrue(used.get());
        TestBackend.Result<Boolean> enabled = new TestBackend.Result<>();
        api.fetchEnabled(enabled);
        assertTrue(enabled.get());
        TestBackend.Result<Boolean> after = new TestBackend.Result<>();
        api.fetchStatus(after);
        assertFalse(after.get());
        assertTrue(backend.post("authCode/useAuthCode", "{\"code\":\"" + code.get() + "\"}").isJsonNull());
    }
}
