/*
 * Fills in FilterFragment's fields, clicks its sure button and reads the LandSelectEntity it posts
 * on the default EventBus, which this test subscribes to. The cases cover trimming of the name and
 * ridge types. They also cover area bounds that are kept only when both ends parse as numbers, and
 * reset clearing a chosen time range.
 */
package com.alviria.ctb.business.list.filter;

import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.alviria.ctb.R;
import com.alviria.ctb.business.list.LandSelectEntity;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FilterFragmentTest {
    /**
     * The bus sets this synchronously when sure is clicked. It stays null if nothing was posted.
     */
    private LandSelectEntity posted;
    private FilterFragment fragment;

    @Subscribe
    public void onFilter(LandSelectEntity filter) {
        posted = filter;
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new FilterFragment();
        // commitNow makes requireView usable as soon as setUp returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private void type(int id, String text) {
        ((EditText) fragment.requireView().findViewById(id)).setText(text);
    }

    @Test
    public void sureSendsNameAreaRangeAndBothRidgeTypes() {
        // The surrounding spaces must be trimmed before the name is posted.
        type(R.id.et_filter_name, " 东坡 ");
        type(R.id.et_area_start, "1.5");
        type(R.id.et_area_end, "3");
        ((CheckBox) fragment.requireView().findViewById(R.id.cb_type_ridge)).setChecked(true);
        fragment.requireView().findViewById(R.id.tv_filter_sure).performClick();
        assertEquals("东坡", posted.getLandName());
        assertEquals(1.5, posted.getAreaStart(), 0);
        assertEquals(3, posted.getAreaEnd(), 0);
        assertEquals(Arrays.asList("5", "7"), posted.getType());
    }

    @Test
    public void oneSidedAreaAndEmptyNameFilterNothing() {
        // Only a start area is given, and with no end the start is not posted either.
        type(R.id.et_area_start, "2");
        fragment.requireView().findViewById(R.id.tv_filter_sure).performClick();
        assertNull(posted.getLandName());
        assertNull(posted.getAreaStart());
        // No time was chosen, so the time bounds stay null. No type box was ticked, so the type
        // list is empty rather than null.
        assertNull(posted.getStartTime());
        assertTrue(posted.getType().isEmpty());
    }

    @Test
    public void resetDropsAChosenTime() {
        // Choosing a time range that reset must clear before sure is clicked.
        fragment.requireView().findViewById(R.id.rb_time_day).performClick();
        fragment.requireView().findViewById(R.id.tv_filter_reset).performClick();
        fragment.requireView().findViewById(R.id.tv_filter_sure).performClick();
        assertNull(posted.getStartTime());
        assertNull(posted.getEndTime());
    }

    @Test
    public void anAreaThatIsNoNumberIsLeftOut() {
        // A lone dot does not parse as a number, so both ends are dropped even though the end, 3,
        // is valid.
        type(R.id.et_area_start, ".");
        type(R.id.et_area_end, "3");
        fragment.requireView().findViewById(R.id.tv_filter_sure).performClick();
        assertNull(posted.getAreaStart());
        assertNull(posted.getAreaEnd());
    }
}
