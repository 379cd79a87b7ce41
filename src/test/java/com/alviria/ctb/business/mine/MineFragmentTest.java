/*
 * Shows MineFragment in a bare AppCompatActivity after a user is saved through UserUtil. Users
 * come from logins against a TestBackend that each test creates in setUp and stops in tearDown.
 * The first test checks the name, the masked phone and the membership views as the saved role
 * window changes; the second checks that the authorization-code entry shows only for a user the
 * backend allows to issue codes. show builds a new host each time, so each check sees a fragment
 * created after the latest saveUser.
 */
package com.alviria.ctb.business.mine;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alviria.ctb.R;
import com.alviria.ctb.business.login.data.entity.UserEntity;
import com.alviria.ctb.business.main.data.UserUtil;
import com.alviria.helper.GsonUtil;

import backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * Created fresh before each test and stopped after it.
     */
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * commitNow adds the fragment synchronously, so getView already returns its view.
     */
    private static View show() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MineFragment fragment = MineFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSignedInUserWithMaskedPhoneAndVipEnd() throws Exception {
        // The backend's login reply is turned into a UserEntity through its JSON text, and the
        // phone is set after the conversion.
        UserEntity user = GsonUtil.fromJson2(backend.login("u-14", "陈十四").toString(), UserEntity.class);
        user.setPhone("13912345678");
        UserUtil.saveUser(user);
        View root = show();
        assertEquals("陈十四", text(root, R.id.name));
        // The first three and last four digits of 13912345678 are kept and the middle four masked:
        // 139****5678.
        assertEquals("139****5678", text(root, R.id.phone));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_no_vip).getVisibility());

        long now = System.currentTimeMillis();
        user.setRole("role_reward");
        user.setRoleStartTime(String.valueOf(now));
        // 30 days later: 30 × 86,400,000 = 2,592,000,000 ms, kept in long by the L suffix.
        user.setRoleEndTime(String.valueOf(now + 30 * 86_400_000L));
        UserUtil.saveUser(user);
        root = show();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_vip).getVisibility());
        assertTrue(text(root, R.id.tv_time).startsWith("会员有效期至:"));

        // 36828 days or more between start and end is a permanent membership; a day less is not
        user.setRoleEndTime(String.valueOf(now + 36828 * 86_400_000L));
        UserUtil.saveUser(user);
        // A fresh fragment is shown for each window, since the earlier view was built from the
        // previous saved user.
        assertEquals("您已经是永久会员", text(show(), R.id.tv_time));
        user.setRoleEndTime(String.valueOf(now + 36828 * 86_400_000L - 1));
        UserUtil.saveUser(user);
        assertTrue(text(show(), R.id.tv_time).startsWith("会员有效期至:"));
    }

    @Test
    public void authCodeEntryShowsOnlyForAUserWhoMayIssueCodes() throws Exception {
        UserUtil.saveUser(GsonUtil.fromJson2(backend.login("u-16", "何十六").toString(), UserEntity.class));
        View root = show();
        // 50 rounds of running the looper with a 10 ms sleep each, about half a second, give any
        // backend reply time to arrive. A check that the entry stays hidden has nothing to wait
        // for.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(View.GONE, root.findViewById(R.id.authorization_code_layout).getVisibility());

        // listed in stubs/backend/data/config.json
        UserUtil.saveUser(GsonUtil.fromJson2(backend.login("stub-union-issuer", "发码人").toString(), UserEntity.class));
        View issuer = show();
        // Polls until the entry becomes visible for the issuing user.
        TestBackend.await(() -> issuer.findViewById(R.id.authorization_code_layout).getVisibility() == View.VISIBLE);
    }
}
