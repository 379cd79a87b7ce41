/*
 * Hosts LandListFragment in a bare AppCompatActivity, with ObjectBox's loader, store and queries
 * replaced by InertStore shadows, and checks the editing toolbars and deletion from the plot list.
 * The deletion test wires a LandListPresenter to the in-memory KeptPlots source and reloads. It
 * then lays the list out by hand so rows exist, ticks a checkbox, and deletes through the
 * confirmation dialog. Finally it checks the rows and the summed area again. The main looper is
 * idled after each step that posts work.
 */
package com.alviria.ctb.business.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alviria.common.source.local.box.callback.BaseLocalCallBack;
import com.alviria.ctb.R;
import com.alviria.ctb.business.list.data.FarmlandListRepository;
import com.alviria.ctb.business.list.data.LandRemoteRepository;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;

import java.util.ArrayList;
import java.util.List;

import api.endpoints.DataCallback;
import objectbox.InertStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "io.objectbox", shadows = {InertStore.Loader.class, InertStore.Store.class, InertStore.Queries.class})
public class LandListFragmentTest {
    private AppCompatActivity host;
    private LandListFragment fragment;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = LandListFragment.newInstance();
        // commitNow adds the fragment synchronously, so its views exist before idle runs whatever
        // it posted.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
    }

    @Test
    public void theToolsShowFromTheStartAndOneTapSwitchesToPrices() {
        assertEquals(View.VISIBLE, host.findViewById(R.id.bottomTool).getVisibility());
        host.findViewById(R.id.edit).performClick();
        assertEquals(View.GONE, host.findViewById(R.id.bottomTool).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.includeMoney).getVisibility());
    }

    /** The plots kept on the phone (ObjectBox's store, which needs its x86-64 library). */
    static class KeptPlots implements FarmlandListRepository.LocalFarmlandDataSource {
        /**
         * This is the one group the first page returns. Tests add plots to it directly.
         */
        final FarmlandGroupEntity group = new FarmlandGroupEntity();

        /**
         * Only the page starting at 0 holds the group and any later page is empty, so however the
         * list pages, the group appears once.
         */
        public void queryPage(int start, int number, LandSelectEntity filter, DataCallback<List<FarmlandGroupEntity>> callback) {
            List<FarmlandGroupEntity> page = new ArrayList<>();
            if (start == 0) page.add(group);
            callback.onDataComplete(page);
        }

        public void deleteLands(List<Long> landIds, DataCallback<Boolean> callback) {
            // The loop iterates over a copy so that removing from the group's own list does not
            // throw ConcurrentModificationException. Ids not in the group are ignored and the
            // callback still reports true.
            for (FarmlandEntity land : new ArrayList<>(group.getFarmlands())) {
                if (landIds.contains(land.getId())) group.getFarmlands().remove(land);
            }
            callback.onDataComplete(true);
        }

        public void deleteGroup(long groupId, DataCallback<Long> callback) {
        }

        public void deleteGroups(List<Long> groupIds, DataCallback<Boolean> callback) {
        }

        public void insertGroup(FarmlandGroupEntity group, String newName, BaseLocalCallBack<FarmlandGroupEntity> callback) {
        }

        public void insertLand(FarmlandEntity land, String newName, BaseLocalCallBack<FarmlandEntity> callback) {
        }
    }

    @Test
    public void aDeletedPlotLeavesTheListAndTheSelection() throws Exception {
        KeptPlots kept = new KeptPlots();
        // Two plots with ids 1 and 2, each with area 1000, go into the one group.
        for (int i = 1; i <= 2; i++) {
            FarmlandEntity land = new FarmlandEntity();
            land.setId(i);
            land.setName("地" + i);
            land.setArea(1000);
            kept.group.getFarmlands().add(land);
        }
        // The presenter is not kept here, and reload below goes through the fragment, so the
        // constructor must attach the presenter to the fragment.
        new LandListPresenter(fragment, kept, new LandRemoteRepository());
        fragment.reload();
        idle();
        View list = host.findViewById(R.id.recycle_view_measure);
        // Robolectric does no layout pass on its own, so the list is measured and laid out at
        // 1080x1920 to make the RecyclerView create its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<CheckBox> boxes = new ArrayList<>();
        collect(list, boxes);
        // A group with two plots gives three boxes. Ticking the box at index 1 selects one plot of
        // area 1000, shown as 1.50.
        assertEquals(3, boxes.size());
        boxes.get(1).performClick();
        assertEquals("1.50", ((TextView) host.findViewById(R.id.area)).getText().toString());

        // Delete opens a confirmation dialog, and nothing is removed until its sure button is
        // clicked.
        host.findViewById(R.id.delete).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_sure).performClick();
        idle();
        // The list is laid out again so the RecyclerView rebuilds its rows from the changed data.
        list.layout(0, 0, 1080, 1920);
        boxes.clear();
        collect(list, boxes);
        assertEquals(2, boxes.size());
        // The deleted plot leaves the selection too, so the summed area falls back to 0.00.
        assertEquals("0.00", ((TextView) host.findViewById(R.id.area)).getText().toString());
    }

    // A depth-first walk collects every CheckBox in the view tree in child order, so list indices
    // follow the order of the views.
    private static void collect(View view, List<CheckBox> boxes) {
        if (view instanceof CheckBox) boxes.add((CheckBox) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), boxes);
        }
    }

    // Runs every task already due on the main looper without advancing the clock.
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
