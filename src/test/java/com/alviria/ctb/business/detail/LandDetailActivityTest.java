/*
 * Checks that LandDetailActivity asks its presenter's repository for the group id in its intent
 * and then shows the plot outline, the area, and the area times the typed unit price. The activity
 * is only created before its presenter is replaced by one backed by an in-memory repository. Start
 * and resume therefore run against that stub. The plot's ring is encoded with FarmlandPointCodec
 * in the app's current coordinate system.
 */
package com.alviria.ctb.business.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alviria.ctb.R;
import com.alviria.ctb.business.detail.data.FarmlandGroupRepository;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;
import com.alviria.ctb.util.FarmlandPointCodec;
import com.alviria.helper.AppSettings;
import com.alviria.map.farmland.DrawFarmlandView;
import com.alviria.map.farmland.util.GeoAreaUtils;
import com.mapbox.geojson.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import api.endpoints.DataCallback;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LandDetailActivityTest {

    @Test
    public void aLoadedGroupShowsItsOutlineAreaAndPrice() {
        // Stopping at create() lets the stub presenter be installed first, so any load that start
        // or resume triggers goes to the stub.
        ActivityController<LandDetailActivity> controller = Robolectric.buildActivity(LandDetailActivity.class,
                LandDetailActivity.newIntent(RuntimeEnvironment.getApplication(), 7)).create();
        LandDetailActivity activity = controller.get();
        // A right triangle with legs of 0.001 degrees near 116.3 E, 39.9 N. The fourth point
        // repeats the first to close the ring.
        List<Point> ring = Arrays.asList(Point.fromLngLat(116.300, 39.900), Point.fromLngLat(116.301, 39.900),
                Point.fromLngLat(116.301, 39.901), Point.fromLngLat(116.300, 39.900));
        FarmlandEntity farmland = new FarmlandEntity();
        farmland.setCoordinateSystem(AppSettings.getCoordinateSystem().name());
        farmland.getPointEntities().add(FarmlandPointCodec.encodePoints(ring));
        FarmlandGroupEntity group = new FarmlandGroupEntity();
        group.getFarmlands().add(farmland);

        // the store answers for group 7 with it
        activity.setPresenter(new LandDetailPresenterImpl(activity, new FarmlandGroupRepository() {
            @Override
            public void getGroupById(long id, DataCallback<List<FarmlandGroupEntity>> callback) {
                // Any id other than 7 gets an empty list, so the test only passes if the intent's
                // id reaches the repository unchanged.
                callback.onDataComplete(id == 7 ? Collections.singletonList(group) : Collections.emptyList());
            }
        }));
        controller.start().resume().visible();
        ((EditText) activity.findViewById(R.id.unit_price)).setText("500");
        // Advancing the clock 600 ms lets delayed tasks posted by start, resume or the price field
        // run before the texts are read. A plain idle() would only run tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        double area = Double.parseDouble(((TextView) activity.findViewById(R.id.area)).getText().toString());
        // A tolerance of 0.005 accepts an area text rounded to two decimal places.
        assertEquals(GeoAreaUtils.polygonArea(ring), area, 0.005);
        // The price is compared with the parsed, displayed area, not the exact one, so it must be
        // computed from the same figure. For example, a shown area of 1.23 at 500 must give 615
        // within 0.001.
        assertEquals(area * 500, Double.parseDouble(((TextView) activity.findViewById(R.id.price)).getText().toString()), 0.001);
        DrawFarmlandView drawView = activity.findViewById(R.id.draw_land_view);
        // The fill source exists only once the outline has been added to the map style.
        assertNotNull(drawView.getMapView().getMapBoxMap().getStyle().findSource("local_map_land_fill_source"));
    }
}
