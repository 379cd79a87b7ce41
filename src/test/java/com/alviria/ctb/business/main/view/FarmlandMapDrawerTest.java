/*
 * Exercises the shared FarmlandMapDrawer on a BaseMapView hosted in a Robolectric activity.
 * showMap gives the map a size and a camera, plot builds a closed square outline, and drawn
 * attaches the drawer, hands it plots and waits until its GeoJSON source exists. The tests then
 * read features from the count-badge source or the outline source to check grouping at low zoom,
 * adding a plot, tapping a badge and a pinch across zoom 12. showMap must run before drawn or
 * features, because both read the activity and mapView fields it sets.
 */
package com.alviria.ctb.business.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.alviria.map.BaseMapView;
import com.mapbox.android.gestures.AndroidGesturesManager;
import com.mapbox.android.gestures.StandardScaleGestureDetector;
import com.alviria.map.farmland.entity.FarmlandBorderEntity;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FarmlandMapDrawerTest {
    private Activity activity;
    private BaseMapView mapView;

    /**
     * The map is measured and laid out at exactly 1000×1000 px so screen-pixel grouping has real
     * distances to work with. Running the looper after initMap lets work posted during init finish
     * before the camera is moved to the given zoom.
     */
    private void showMap(double zoom) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        mapView = new BaseMapView(activity);
        activity.setContentView(mapView);
        mapView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 1000, 1000);
        mapView.initMap();
        idle();
        mapView.moveToPoint(Point.fromLngLat(116.3005, 39.9005), zoom);
    }

    /**
     * Builds a 0.001° square as five points, with the first repeated at the end so the ring is
     * closed.
     */
    private static FarmlandBorderEntity plot(long groupId, double lng, double lat) {
        FarmlandBorderEntity plot = new FarmlandBorderEntity();
        plot.setFarmlandGroupId(groupId);
        plot.setLandPolygon(new ArrayList<>(Arrays.asList(Point.fromLngLat(lng, lat), Point.fromLngLat(lng + 0.001, lat),
                Point.fromLngLat(lng + 0.001, lat + 0.001), Point.fromLngLat(lng, lat + 0.001), Point.fromLngLat(lng, lat))));
        return plot;
    }

    /**
     * The polling loop runs at most 100 rounds with a 20 ms sleep each, about 2 s, and runs the
     * main looper every round so the drawer's delayed redraw can fire.
     */
    private List<Feature> drawn(FarmlandMapDrawer drawer, String sourceId, List<FarmlandBorderEntity> plots) throws Exception {
        drawer.attach(activity, mapView.getMapboxMap().getStyle(), mapView);
        drawer.setEntities(plots);
        // the drawer redraws 300 ms after it is given the plots
        for (int i = 0; i < 100 && mapView.getMapboxMap().getStyle().findSource(sourceId) == null; i++) {
            Thread.sleep(20);
            idle();
        }
        return ((GeoJsonSource) mapView.getMapboxMap().getStyle().findSource(sourceId)).getFeatures();
    }

    @Test
    public void atLowZoomPlotsWithinTheSameScreenSquareShareOneCountBadge() throws Exception {
        showMap(10);
        // 0.002° apart is a few pixels at zoom 10; 0.2° is some 290 pixels, outside the 100-pixel square
        List<Feature> badges = drawn(FarmlandMapDrawer.getInstance(), FarmlandMapDrawer.iconNumberSourceId,
                Arrays.asList(plot(1, 116.300, 39.900), plot(2, 116.302, 39.900), plot(3, 116.500, 39.900)));

        // Plots 1 and 2 merge into a badge counting 2, and plot 3 has a badge of its own counting
        // 1. The indices assume that badges come out in the order of the first plot of each group.
        assertEquals(2, badges.size());
        assertEquals(2, badges.get(0).getNumberProperty("number").intValue());
        assertEquals(1, badges.get(1).getNumberProperty("number").intValue());
    }

    private List<Feature> features(String sourceId) {
        return ((GeoJsonSource) mapView.getMapboxMap().getStyle().findSource(sourceId)).getFeatures();
    }

    @Test
    public void aPlotAddedAfterTheDrawingIsDrawnBesideTheOthers() throws Exception {
        showMap(15);
        FarmlandMapDrawer drawer = FarmlandMapDrawer.getInstance();
        // drawnBefore is however many outline features one plot produces. After a second plot is
        // added, the count must be exactly double, and it is read without polling.
        int drawnBefore = drawn(drawer, FarmlandMapDrawer.normalLandLineSourceId, Arrays.asList(plot(1, 116.300, 39.900))).size();

        drawer.addEntity(plot(2, 116.302, 39.900));
        assertEquals(drawnBefore * 2, features(FarmlandMapDrawer.normalLandLineSourceId).size());
    }

    @Test
    public void tappingABadgeFliesToItsPlotsWhenTheFirstPlotHasNoOutline() throws Exception {
        showMap(10);
        drawn(FarmlandMapDrawer.getInstance(), FarmlandMapDrawer.iconNumberSourceId,
                Arrays.asList(new FarmlandBorderEntity(), plot(2, 116.500, 39.900)));

        // The click lands on the second plot's corner. Starting from zoom 10, the camera must end
        // up above 12.
        mapView.getMapboxMap().getGesturesPlugin().handleClick(Point.fromLngLat(116.500, 39.900));
        assertTrue(mapView.getMapboxMap().getCameraState().getZoom() > 12);
    }

    @Test
    public void aPinchAcrossLevel12RegroupsAtTheZoomItEndsAt() throws Exception {
        showMap(10);
        FarmlandMapDrawer drawer = FarmlandMapDrawer.getInstance();
        drawn(drawer, FarmlandMapDrawer.iconNumberSourceId, Arrays.asList(plot(1, 116.300, 39.900), plot(2, 116.302, 39.900)));
        // The drawer's scale callbacks are called directly with a detector from a fresh gestures
        // manager; no touch events are sent.
        StandardScaleGestureDetector pinch = new AndroidGesturesManager(activity).getStandardScaleGestureDetector();

        // The gesture starts at zoom 10 and the camera jumps to 15 before onScale. After the
        // gesture ends, the badges must be gone and the outline source must hold two features.
        drawer.onScaleBegin(pinch);
        mapView.moveToPoint(Point.fromLngLat(116.3005, 39.9005), 15);
        drawer.onScale(pinch);
        drawer.onScaleEnd(pinch);
        assertEquals(0, features(FarmlandMapDrawer.iconNumberSourceId).size());
        assertEquals(2, features(FarmlandMapDrawer.normalLandLineSourceId).size());
    }

    /**
     * Runs every task already queued on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
