/*
 * Checks account deletion from SetActivity. Robolectric instruments io.objectbox and swaps its
 * loader, store and queries for InertStore shadows, so the screens can start. A logged-in user
 * confirms deletion in the bottom dialog. The screen then finishes once the server answers, and
 * the already open MainActivity finishes and starts LoginActivity. A MainActivity opened after
 * signing in again stays open, and the test ends by waiting until the server reports status 0 for
 * the deleted user.
 */
package com.alviria.ctb.business.set;

import android.os.Looper;

import com.alviria.ctb.R;
import com.alviria.ctb.business.login.LoginActivity;
import com.alviria.ctb.business.main.MainActivity;
import com.alviria.ctb.business.login.data.entity.UserEntity;
import com.alviria.ctb.business.main.data.UserUtil;
import com.alviria.helper.GsonUtil;

import backend.TestBackend;

import objectbox.InertStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "io.objectbox", shadows = {InertStore.Loader.class, InertStore.Store.class, InertStore.Queries.class})
public class SetActivityTest {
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
    public void deletingTheAccountLogsOutOnTheBackendAndTheMainPageOnce() throws Exception {
        UserUtil.saveUser(GsonUtil.fromJson2(backend.login("u-10", "吴十").toString(), UserEntity.class));
        String userId = UserUtil.getUserEntity().getUserId();
        // The main page is opened first, so there is a page for the deletion to close.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SetActivity screen = Robolectric.buildActivity(SetActivity.class).setup().get();

        screen.findViewById(R.id.log_off).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_sure).performClick();
        // the screen closes once the server has answered
        TestBackend.await(screen::isFinishing);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // signed in again: the next main page stays
        UserUtil.saveUser(GsonUtil.fromJson2(backend.login("u-11", "郑十一").toString(), UserEntity.class));
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs queued main-thread work before the check, so any close aimed at a main page
        // would already have taken effect on the new one.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(next.isFinishing());
        // The post's checked exception is rethrown unchecked so it can sit inside the polled
        // condition.
        TestBackend.await(() -> {
            try {
                return backend.post("user/queryUserInfo?userId=" + userId, "{}").getAsJsonObject().get("status").getAsInt() == 0;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
