package com.alviria.ctb.business.set;

import com.alviria.common.event.EventBusHelper;
import com.alviria.common.event.EventMessage;
import com.alviria.ctb.R;
import com.alviria.ctb.business.login.data.entity.UserEntity;
import com.alviria.ctb.business.main.data.UserUtil;
import com.alviria.helper.GsonUtil;

import backend.TestBackend;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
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

    public static class Events {
        final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void onEvent(EventMessage<Object> message) {
            types.add(message.getEventType());
        }
    }

    @Test
    public void deletingTheAccountLogsOutOnTheBackendAndTellsTheApp() throws Exception {
        UserUtil.saveUser(GsonUtil.fromJson2(backend.login("u-10", "吴十").toString(), UserEntity.class));
        String userId = UserUtil.getUserEntity().getUserId();
        Events events = new Events();
        EventBusHelper.register(events);
        SetActivity screen = Robolectric.buildActivity(SetActivity.class).setup().get();

        screen.findViewById(R.id.log_off).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_sure).performClick();
        EventBusHelper.unregister(events);

        assertTrue(screen.isFinishing());
        assertEquals(List.of(1010), events.types);
        TestBackend.await(() -> {
            try {
                return backend.post("user/queryUserInfo?userId=" + userId, "{}").getAsJsonObject().get("status").getAsInt() == 0;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
