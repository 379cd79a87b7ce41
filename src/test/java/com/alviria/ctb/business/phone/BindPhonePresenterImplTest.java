/*
 * Checks phone binding from presenter to server, and the number rule. The first test saves a
 * logged-in user from TestBackend's login reply and runs BindPhonePresenterImpl with an inline
 * view and a real PhoneRemoteDataSource. It waits until the view's success callback sets a flag,
 * then checks the number both on the locally stored user and in the server's user record. The
 * second test shows PhoneValidator accepting an 11-digit number that starts with 13 and rejecting
 * 10 digits, a 12 prefix and a trailing letter.
 */
package com.alviria.ctb.business.phone;

import com.alviria.ctb.business.login.data.entity.UserEntity;
import com.alviria.ctb.business.main.data.UserUtil;
import com.alviria.ctb.business.phone.data.PhoneRemoteDataSource;
import com.alviria.helper.GsonUtil;
import com.alviria.helper.PhoneValidator;

import backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BindPhonePresenterImplTest {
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
    public void validNumberIsBoundAndSavedOnTheUser() throws Exception {
        UserUtil.saveUser(GsonUtil.fromJson2(backend.login("u-8", "孙八").toString(), UserEntity.class));
        // A one-element array lets the anonymous view set the flag, because an inner class can
        // only capture effectively final locals.
        boolean[] success = new boolean[1];
        new BindPhonePresenterImpl(new BindPhoneContract.BindPhoneView() {
            public void success() { success[0] = true; }
            public void setPresenter(BindPhoneContract.BindPhonePresenter presenter) {}
            // A failure callback throws an AssertionError that carries the error text.
            public void onFailure(String error) { throw new AssertionError(error); }
            public void onShow() {}
            public void onHide() {}
        }, new PhoneRemoteDataSource()).bindPhone("13912345678");
        // bindPhone answers asynchronously, so the test polls the flag instead of checking right
        // away.
        TestBackend.await(() -> success[0]);

        assertEquals("13912345678", UserUtil.getUserEntity().getPhone());
        String userId = UserUtil.getUserEntity().getUserId();
        // The server record is checked as well as the local user, which shows the number was sent
        // and not only saved locally.
        assertEquals("13912345678", backend.post("user/queryUserInfo?userId=" + userId, "{}").getAsJsonObject().get("phone").getAsString());
    }

    @Test
    public void onlyElevenDigitMobileNumbersPass() {
        assertTrue(PhoneValidator.isValid("13912345678"));
        assertFalse(PhoneValidator.isValid("1391234567"));
        assertFalse(PhoneValidator.isValid("12912345678"));
        assertFalse(PhoneValidator.isValid("1391234567a"));
    }
}
