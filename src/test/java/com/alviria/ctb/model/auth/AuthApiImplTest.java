/*
 * Drives the auth-code API against an in-process test backend, which is started before each test
 * and stopped after it. The logged-in user is switched between calls to check who may issue codes,
 * and that a code is accepted only the first time it is used.
 */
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
    public void onlyAnIssuerGetsACodeAndItWorksOnce() throws Exception {
        AuthApiImpl api = new AuthApiImpl();
        backend.login("u-5", "周九");
        TestBackend.Result<Boolean> enabled = new TestBackend.Result<>();
        api.fetchEnabled(enabled);
        assertFalse(enabled.get());
        // A user without issuing rights sees the feature disabled and gets JSON null when posting
        // to the create endpoint directly.
        assertTrue(backend.post("authCode/createAuthCode", "{}").isJsonNull());

        // Logging in as the issuer before fetchToken makes the returned code belong to that
        // issuer. A different user then redeems it.
        backend.login("stub-union-issuer", "发码人");
        TestBackend.Result<String> code = new TestBackend.Result<>();
        api.fetchToken(code);
        backend.login("u-4", "孙八");
        TestBackend.Result<Boolean> used = new TestBackend.Result<>();
        api.verifyCode(code.get(), used);
        assertTrue(used.get());
        // Posting the same code a second time returns JSON null, so reuse is refused.
        assertTrue(backend.post("authCode/useAuthCode", "{\"code\":\"" + code.get() + "\"}").isJsonNull());
    }
}
