/*
 * Turn-by-turn navigation screen. It sets up the navigation view, lays satellite tiles over its
 * map when a stored preference asks for it, then registers with the shared navigator and starts
 * guidance with the built-in voice. The view needs the activity's lifecycle calls, which onCreate,
 * onResume, onPause and onDestroy pass on to it. The view's cancel callback finishes the activity,
 * and onDestroy then stops guidance and unregisters this listener. Almost every other navigator
 * and view callback has an empty body.
 */
package com.alviria.ctb.business.navigation;

import android.os.Bundle;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.gyf.immersionbar.ImmersionBar;
import com.alviria.ctb.R;
import com.alviria.ctb.base.AppBaseActivity;
import com.alviria.helper.preference.PreferenceStore;

public class RouteNaviActivity extends AppBaseActivity implements AMapNaviListener, AMapNaviViewListener {

    private AMapNaviView naviView;
    private AMapNavi aMapNavi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_navi);

        // The status bar uses the primary color and the navigation bar is white; fitsSystemWindows
        // keeps the content out from under the system bars.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.colorPrimary).navigationBarColor(R.color.white).init();
        naviView = findViewById(R.id.navi_view);
        // The view's own onCreate must run before getMap is used below.
        naviView.onCreate(savedInstanceState);
        naviView.setAMapNaviViewListener(this);

        // Falls back to SATELLITE when nothing is stored, so the overlay is added unless a
        // different name, such as ORDINARY, has been saved.
        String currentMapType = PreferenceStore.getDefault().getString("current_navigation_map_type", MapType.SATELLITE.name());
        if(MapType.SATELLITE.name().equals(currentMapType)) {
            SatelliteOverlay.createSatelliteOverlay(naviView.getMap());
        }
        //是否2D地图
        AMapNaviViewOptions options = new AMapNaviViewOptions();
        options.setTilt(0);
        naviView.setViewOptions(options);
        naviView.getMap().setMapTextZIndex(2);

        try {
            // getInstance returns a shared navigator and may throw. On failure the activity closes
            // at once and aMapNavi stays null, which is why onDestroy checks it.
            aMapNavi = AMapNavi.getInstance(getApplicationContext());
            aMapNavi.addAMapNaviListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
            finish();
            return;
        }
        //是否使用内置TTS
        aMapNavi.setUseInnerVoice(true);
        // No route is calculated in this class, so guidance starts on whatever route the shared
        // navigator already holds.
        aMapNavi.startNavi(1);
    }

    @Override
    protected void onDestroy() {
        // Unregistering matters because the navigator is shared and outlives this activity;
        // without it, callbacks would keep reaching a destroyed screen.
        super.onDestroy();

        naviView.onDestroy();
        if(aMapNavi != null) {
            aMapNavi.stopNavi();
            aMapNavi.removeAMapNaviListener(this);
        }
    }

    @Override
    public void onNaviCancel() {
        // Finishing here leads to onDestroy, which stops guidance.
        finish();
    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    /**
     * Apart from onNaviCancel, the view callbacks cause no action here, so taps on the turn,
     * next-road and overview buttons change nothing in this activity.
     */
    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passed on so the navigation view pauses and resumes together with the activity.
        naviView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        naviView.onResume();
    }

    /**
     * From here to the end the navigator callbacks have empty bodies, so rerouting, arrival and
     * route-calculation results cause no action in this activity.
     */
    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onGpsSignalWeak(boolean b) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onNaviViewShowMode(int i) {

    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviViewLoaded() {

    }

    /**
     * Map type changes made in the view are not written back to the stored preference, so the next
     * launch still uses the saved choice.
     */
    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onLockMap(boolean b) {

    }
}
