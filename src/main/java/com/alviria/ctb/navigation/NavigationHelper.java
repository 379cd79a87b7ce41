package com.alviria.ctb.navigation;

import android.app.Activity;

import com.alviria.ctb.business.navigation.NavigationActivity;
import com.alviria.ctb.util.NavigationUtil;

/**
 * Opens the route screen for a point: as the start for GOTO_A_MAP_NAVIGATION_WITH_START, as the
 * end otherwise.
 */
public class NavigationHelper {

    /**
     * A point given as latitude and longitude text, with an optional name.
     */
    public static class Entity {
        public final String latitude;
        public final String longitude;
        public final String name;

        public Entity(String latitude, String longitude, String name) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.name = name;
        }
    }

    public static void startNavigation(Activity activity, Entity entity, NavigationUtil.NavigationType type) {
        double latitude = Double.parseDouble(entity.latitude);
        double longitude = Double.parseDouble(entity.longitude);
        if (type == NavigationUtil.NavigationType.GOTO_A_MAP_NAVIGATION_WITH_START) {
            NavigationActivity.startWithStartAddress(activity, latitude, longitude);
        } else {
            NavigationActivity.startWithEndAddress(activity, latitude, longitude);
        }
    }
}
