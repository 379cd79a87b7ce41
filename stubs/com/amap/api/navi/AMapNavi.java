// Stand-in for the AMap navigation SDK's AMapNavi (com.amap.api.navi): a route is a straight line
// between the ends (through any waypoints) sampled about every 50 m, timed at a fixed driving speed;
// navigation steps along the selected route on the main Looper.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AMapNavi {
    private static final double EARTH_RADIUS = 6378137.0;
    private static final double SAMPLE_METRES = 50;
    private static final double DRIVE_METRES_PER_SECOND = 60 / 3.6;
    // The SDK's navigation types: 1 follows GPS, 2 emulates; the stand-in steps along the route for both.
    private static final int EMULATOR = 2;

    private static AMapNavi instance;
    private static int nextRouteId = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final HashMap<Integer, AMapNaviPath> naviPaths = new HashMap<>();
    private AMapNaviPath selectedPath;
    private AMapCarInfo carInfo;
    private boolean useInnerVoice;
    private Runnable nextStep;

    /**
     * Never throws here, unlike the SDK, which throws AMapException when privacy consent has not
     * been given.
     */
    public static AMapNavi getInstance(Context context) throws AMapException {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public static void destroy() {
        if (instance != null) {
            instance.stopNavi();
            instance = null;
        }
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        listeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    // The stand-in's straight route is the same for every strategy; the flags are kept as bits.
    public int strategyConvert(boolean congestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        // The SDK instead returns one of its numbered route strategies for the combination.
        return (congestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0)
                | (prioritiseHighway ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    /**
     * Stored only; routes here ignore the vehicle, unlike the SDK, which plans around it.
     */
    public void setCarInfo(AMapCarInfo carInfo) {
        this.carInfo = carInfo;
    }

    /**
     * Stored only; this stub speaks no guidance, unlike the SDK's built-in voice.
     */
    public void setUseInnerVoice(boolean useInnerVoice) {
        this.useInnerVoice = useInnerVoice;
    }

    /**
     * Ignores strategy, always returns true, reports success and drops every earlier route; the
     * SDK can fail through onCalculateRouteFailure and may offer several routes.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        List<NaviLatLng> ends = new ArrayList<>();
        ends.add(from.get(0));
        ends.addAll(wayPoints);
        ends.add(to.get(0));
        List<NaviLatLng> coords = new ArrayList<>();
        coords.add(ends.get(0));
        double length = 0;
        for (int i = 1; i < ends.size(); i++) {
            NaviLatLng a = ends.get(i - 1);
            NaviLatLng b = ends.get(i);
            double legLength = distance(a, b);
            int samples = Math.max(1, (int) Math.ceil(legLength / SAMPLE_METRES));
            for (int j = 1; j <= samples; j++) {
                double t = (double) j / samples;
                coords.add(new NaviLatLng(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * t,
                        a.getLongitude() + (b.getLongitude() - a.getLongitude()) * t));
            }
            length += legLength;
        }
        int routeId = nextRouteId++;
        AMapNaviPath path = new AMapNaviPath(coords, (int) Math.round(length),
                (int) Math.round(length / DRIVE_METRES_PER_SECOND), "直线");
        naviPaths.clear();
        naviPaths.put(routeId, path);
        selectedPath = path;
        handler.post(() -> {
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                listener.onCalculateRouteSuccess(new AMapCalcRouteResult(new int[]{routeId}));
            }
        });
        return true;
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return naviPaths;
    }

    public boolean selectRouteId(int routeId) {
        AMapNaviPath path = naviPaths.get(routeId);
        if (path == null) {
            return false;
        }
        selectedPath = path;
        return true;
    }

    // Steps from point to point of the selected route at the driving speed, reporting each step as
    // a location and what is left of the route, and the destination at the last point.
    public boolean startNavi(int naviType) {
        if (selectedPath == null) {
            return false;
        }
        stopNavi();
        List<NaviLatLng> coords = selectedPath.getCoordList();
        for (AMapNaviListener listener : new ArrayList<>(listeners)) {
            listener.onStartNavi(naviType);
        }
        nextStep = new Runnable() {
            int index;
            double left = selectedPath.getAllLength();

            @Override
            public void run() {
                NaviLatLng here = coords.get(index);
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    listener.onLocationChange(new AMapNaviLocation(here));
                    listener.onNaviInfoUpdate(new NaviInfo((int) Math.round(left),
                            (int) Math.round(left / DRIVE_METRES_PER_SECOND)));
                }
                if (++index < coords.size()) {
                    double step = distance(here, coords.get(index));
                    left = Math.max(0, left - step);
                    handler.postDelayed(this, Math.round(step / DRIVE_METRES_PER_SECOND * 1000));
                } else {
                    nextStep = null;
                    for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                        listener.onArriveDestination();
                        if (naviType == EMULATOR) {
                            listener.onEndEmulatorNavi();
                        }
                    }
                }
            }
        };
        handler.post(nextStep);
        return true;
    }

    public void stopNavi() {
        if (nextStep != null) {
            handler.removeCallbacks(nextStep);
            nextStep = null;
        }
    }

    // Great-circle distance in metres.
    private static double distance(NaviLatLng a, NaviLatLng b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double sinLat = Math.sin((lat2 - lat1) / 2);
        double sinLng = Math.sin(Math.toRadians(b.getLongitude() - a.getLongitude()) / 2);
        double h = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLng * sinLng;
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }
}
