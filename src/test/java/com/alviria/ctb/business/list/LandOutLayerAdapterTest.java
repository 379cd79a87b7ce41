/*
 * Checks that ticking a plot's checkbox in LandOutLayerAdapter posts an EventMessage on the
 * default EventBus. This test is registered as a subscriber only for the length of each test. The
 * adapter is given one group holding one plot and bound by hand, so no RecyclerView or layout pass
 * is involved.
 */
package com.alviria.ctb.business.list;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alviria.common.event.EventMessage;
import com.alviria.ctb.R;
import com.alviria.ctb.business.list.data.LandIdRange;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LandOutLayerAdapterTest {
    private EventMessage<?> posted;

    @Subscribe
    public void onEvent(EventMessage<?> message) {
        posted = message;
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering stops this instance from receiving events that later tests post on the
        // shared default bus.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void tickingAPlotPostsItsSelectionUnderTheLandsTabsOwnCode() {
        FarmlandGroupEntity group = new FarmlandGroupEntity();
        FarmlandEntity plot = new FarmlandEntity();
        plot.setId(8);
        group.getFarmlands().add(plot);
        group.setId(3);
        LandOutLayerAdapter adapter = new LandOutLayerAdapter(RuntimeEnvironment.getApplication(), null);
        adapter.setData(new ArrayList<>(Collections.singletonList(group)), new ArrayList<>(), new ArrayList<>());
        // A plain FrameLayout serves as the parent the row is inflated against, with view type 0.
        LandOutLayerAdapter.GroupHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, 0);

        LinearLayout lands = holder.itemView.findViewById(R.id.ll_lands);
        ((CheckBox) lands.getChildAt(0).findViewById(R.id.cb_land)).setChecked(true);

        assertEquals(100022, posted.getEventType());
        LandIdRange range = (LandIdRange) posted.getData();
        // The range ends at the ticked plot's id, 8, not at the group's id, 3.
        assertEquals(8, range.getEndId());
        assertTrue(range.isLoaded());
    }
}
