/*
 * Drives NavigationActivity under Robolectric by sending places to it as EventMessage posts tagged
 * with SEARCH_REQUEST_CODE, then checks the route list, the guidance launch, the stored map layer
 * and the free-use counter. setUp clears sticky EventBus events and builds the controller without
 * starting it, so each test chooses when setup runs. That choice matters for the sticky-event
 * test, which posts its place before the screen exists. tearDown destroys the controller after
 * every test.
 */
package com.alviria.ctb.business.navigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alviria.common.address.SearchAddressBean;
import com.alviria.common.event.EventBusHelper;
import com.alviria.common.event.EventMessage;
import com.alviria.ctb.R;
import com.alviria.helper.AppSettings;
import com.alviria.helper.preference.PreferenceStore;
import com.mapbox.geojson.Point;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {
    private ActivityController<NavigationActivity> controller;
    private NavigationActivity activity;

    @Before
    public void setUp() {
        // Sticky events stay in the default bus between tests, so without this a place posted by
        // an earlier test could fill the end address before this test picks one.
        EventBus.getDefault().removeAllStickyEvents();
        controller = Robolectric.buildActivity(NavigationActivity.class);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * Builds a search result from a title and a point; longitude comes first, matching the
     * argument order of Point.fromLngLat.
     */
    private static SearchAddressBean place(String title, double lng, double lat) {
        SearchAddressBean bean = new SearchAddressBean();
        bean.setTitle(title);
        bean.setLatLngNotTransform(Point.fromLngLat(lng, lat));
        return bean;
    }

    /**
     * Each post follows a click on the field it is meant to fill, start first and end second.
     * Idling the main looper at the end runs queued main-thread work, so the route list is filled
     * before the caller inspects it.
     */
    private void chooseEnds() {
        activity.findViewById(R.id.tv_start_address).performClick();
        EventBusHelper.post(new EventMessage<>(NavigationActivity.SEARCH_REQUEST_CODE, place("大湾镇人民政府", 112.1903, 23.7421)));
        activity.findViewById(R.id.tv_end_address).performClick();
        // 0.09° of latitude further north: about 10 km
        EventBusHelper.post(new EventMessage<>(NavigationActivity.SEARCH_REQUEST_CODE, place("北边", 112.1903, 23.8321)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void routeBetweenTheChosenEndsIsListedWithItsLengthAndTime() {
        activity = controller.setup().get();
        chooseEnds();

        // One route is expected between the two chosen places.
        RecyclerView routes = activity.findViewById(R.id.recycler_view);
        assertEquals(1, routes.getAdapter().getItemCount());
        // The RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(0) would return null without these two calls.
        routes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        routes.layout(0, 0, 1080, 600);
        assertEquals("10公里", ((TextView) routes.getChildAt(0).findViewById(R.id.tv_length)).getText().toString());
        // 10 km at the stand-in's 60 km/h
        assertEquals("10分", ((TextView) routes.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        // The end field shows the title of the second posted place, which proves the post after
        // the end click filled the end and not the start.
        assertEquals("北边", ((TextView) activity.findViewById(R.id.tv_end_address)).getText().toString());
    }

    @Test
    public void aPlaceChosenWhileTheScreenWasClosedBecomesTheEnd() {
        // search results are sticky, so one posted earlier reaches the screen as it opens
        EventBusHelper.post(new EventMessage<>(NavigationActivity.SEARCH_REQUEST_CODE, place("北边", 112.1903, 23.8321)));
        activity = controller.setup().get();
        assertEquals("北边", ((TextView) activity.findViewById(R.id.tv_end_address)).getText().toString());
    }

    @Test
    public void startingGuidanceOpensTheGuidanceScreen() {
        activity = controller.setup().get();
        chooseEnds();
        activity.findViewById(R.id.tv_navigation).performClick();

        // Only the component of the next started intent is checked, so any extras passed to the
        // guidance screen are not covered here.
        assertEquals(RouteNaviActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void choosingThePlainMapIsKeptForGuidance() {
        activity = controller.setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.change_layer).performClick();
        RecyclerView layers = activity.findViewById(R.id.change_layer_recycle_view);
        layers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        layers.layout(0, 0, 1080, 300);
        // The stored value reads SATELLITE before any click, so the later assert shows that the
        // click changed it rather than finding it already set.
        assertEquals(MapType.SATELLITE.name(), PreferenceStore.getDefault().getString("current_navigation_map_type"));

        // Layer row 1 is the one that switches the stored value to ORDINARY.
        layers.getChildAt(1).performClick();

        assertEquals(MapType.ORDINARY.name(), PreferenceStore.getDefault().getString("current_navigation_map_type"));
    }

    @Test
    public void openingTheRouteScreenUsesOneFreeNavigation() {
        // The count is read before setup because opening the screen spends a use, so the assert
        // expects exactly one fewer.
        int before = AppSettings.getRemainingFreeExperiences();
        controller.setup();
        assertEquals(before - 1, AppSettings.getRemainingFreeExperiences());
    }
}
