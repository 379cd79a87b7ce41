/*
 * Starts AMap navigation to a latitude/longitude through NavigationHelper. Each of the three
 * public methods forwards to navigate with a different NavigationType, and the coordinates are
 * passed on only after being turned into strings.
 */
package com.alviria.ctb.util;

import android.app.Activity;

import com.alviria.ctb.navigation.NavigationHelper;
import com.alviria.view.widget.dialog.RewardVideoDialog;

public class NavigationUtil {
  static RewardVideoDialog dialog;
  public String title = "";

  private static void navigate(
      Activity activity, NavigationType navigationType, double latitude, double longitude) {
    // 高德地图导航
    NavigationHelper.Entity entry =
        new NavigationHelper.Entity(latitude + "", longitude + "", "");
    NavigationHelper.startNavigation(activity, entry, navigationType);
  }

  public static void navigateToAMap(Activity activity, double latitude, double longitude) {
    navigate(activity, NavigationType.GOTO_A_MAP_NAVIGATION, latitude, longitude);
  }

  public static void navigateToAMapCoordinate(Activity activity, double latitude, double longitude) {
    navigate(activity, NavigationType.GOTO_A_MAP_NAVIGATION_COORDINATE_SYSTEM, latitude, longitude);
  }

  public static void navigateToAMapWithStart(Activity activity, double latitude, double longitude) {
    navigate(activity, NavigationType.GOTO_A_MAP_NAVIGATION_WITH_START, latitude, longitude);
  }

  /**
   * Chooses which mode NavigationHelper.startNavigation is asked for; each constant has its own
   * public method above.
   */
  public enum NavigationType {
    GOTO_A_MAP_NAVIGATION,
    GOTO_A_MAP_NAVIGATION_COORDINATE_SYSTEM,
    GOTO_A_MAP_NAVIGATION_WITH_START
  }
}
