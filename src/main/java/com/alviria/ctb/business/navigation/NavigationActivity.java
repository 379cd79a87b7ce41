/*
 * Plans driving routes on an AMap map between a start point and an end point, and lets the user
 * pick one route before opening RouteNaviActivity. Endpoints come from intent extras, a one-shot
 * location fix, search results delivered through EventBus, or reverse geocoding. Each endpoint
 * setter converts WGS84 to GCJ-02, refreshes the address labels and, once both endpoints exist,
 * zooms the camera and asks AMapNavi for drive routes. The success callback fills three
 * index-aligned lists (route ids, overlays, summaries), which the route grid, polyline taps and
 * showSelectedRoute all read through selectedIndex. A layer panel toggles a satellite tile overlay
 * that is created once the map has loaded.
 */
package com.alviria.ctb.business.navigation;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.gyf.immersionbar.ImmersionBar;
import com.mapbox.geojson.Point;
import com.alviria.common.address.AddressApi;
import com.alviria.common.address.GeoCodeAddressBean;
import com.alviria.common.address.GeoCodeCallBack;
import com.alviria.common.address.SearchAddressBean;
import com.alviria.ctb.R;
import com.alviria.ctb.base.AppBaseActivity;
import com.alviria.ctb.business.navigation.data.NavigationChangeLayerEntity;
import com.alviria.ctb.business.search.SearchActivity;
import com.alviria.helper.AppSettings;
import com.alviria.helper.location.LocationCallback;
import com.alviria.helper.location.LocationData;
import com.alviria.helper.location.MapLocationOperation;
import com.alviria.helper.map.CoordinateTransform;
import com.alviria.helper.preference.PreferenceStore;
import com.alviria.helper.ui.DisplayUtils;
import com.alviria.view.widget.dialog.SimpleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.alviria.common.event.EventBusHelper;
import com.alviria.common.event.EventMessage;

/**
 * Activity that shows driving routes between a start and an end address.
 */
public class NavigationActivity extends AppBaseActivity implements AMapNaviListener, LocationCallback, View.OnClickListener, AMap.OnPolylineClickListener {

    /**
     * Used both as the request code handed to SearchActivity and as the EventBus event type that
     * onReceiveEvent filters on.
     */
    public static final int SEARCH_REQUEST_CODE = 100021;
    /**
     * Intent extra keys for a LatLng parcelable; each static starter sets exactly one of them.
     */
    public static final String START_ADDRESS_KEY = "start_address";
    public static final String END_ADDRESS_KEY = "end_address";
    private ImageView changeLayerButton;
    private MapView mapView;
    private AMap aMap;
    private AMapNavi aMapNavi;
    /**
     * Mirrors whether changeLayerLayout is shown, so the layer button can toggle it.
     */
    private boolean layerListVisible = false;
    private Marker locationMarker;
    private ConstraintLayout changeLayerLayout;
    private RecyclerView changeLayerRecyclerView;
    private ChangNavigationLayerAdapter layerAdapter;
    private MapLocationOperation locationHelper;
    private ImageView backButton;
    private TextView startAddressText;
    private TextView endAddressText;
    private ImageView switchLocationButton;
    private SearchAddressBean startAddress;
    private SearchAddressBean endAddress;
    /**
     * When true, the next location fix replaces the start address with the current position. It
     * starts true, is cleared after one use, and is set again by the locate button.
     */
    private boolean locateOnStart = true;
    private TextView navigationText;
    private SimpleDialog dialog;
    private TileOverlay satelliteOverlay;
    /**
     * Chooses which endpoint a search result in onReceiveEvent fills: true for start, false for
     * end.
     */
    private boolean selectingStart = false;
    private int routeStrategy = 2;
    private RecyclerView navigationRecyclerView;
    private NavigationAdapter navigationAdapter;
    /**
     * routeOverlays, routeIds and routeInfos are filled together in onCalculateRouteSuccess, so
     * one index refers to the same route in all three.
     */
    private List<RouteOverLay> routeOverlays = new ArrayList<>();
    private List<Integer> routeIds = new ArrayList<>();
    /**
     * Index into the three route lists of the route currently drawn on top and passed to
     * selectRouteId.
     */
    private int selectedIndex = 0;
    private List<NavigationInfoEntity> routeInfos = new ArrayList<>();
    private TextView moneyText;
    private TextView titleText;

    /**
     * Of the AMapNaviListener callbacks, only onCalculateRouteSuccess(AMapCalcRouteResult) does
     * any work; the others have empty bodies.
     */
    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
        // The lists are rebuilt from scratch on each result. The previous overlays were already
        // taken off the map by clearRouteOverlays in calculateRoute.
        routeIds.clear();
        routeOverlays.clear();
        int[] ids = result.getRouteid();
        HashMap<Integer, AMapNaviPath> map = aMapNavi.getNaviPaths();
        // Resetting to 0 makes the first returned route the selected one after each calculation.
        selectedIndex = 0;
        routeInfos.clear();
        for (int id : ids) {
            // Looks up each returned id in the navigator's path map, keeping routeIds,
            // routeOverlays and routeInfos at matching positions.
            AMapNaviPath aMapNaviPath = map.get(id);
            routeIds.add(id);
            RouteOverLay routeOverlay = new RouteOverLay(aMap, aMapNaviPath, NavigationActivity.this);
            routeOverlays.add(routeOverlay);

            // The summary keeps length, time, labels, toll cost and traffic-light count;
            // showSelectedRoute uses the last two for the info line.
            NavigationInfoEntity infoEntity = new NavigationInfoEntity(aMapNaviPath.getAllLength(), aMapNaviPath.getAllTime(), aMapNaviPath.getLabels(), aMapNaviPath.getTollCost(), aMapNaviPath.getTrafficLightCount());
            routeInfos.add(infoEntity);
        }

        showSelectedRoute();
    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onGpsSignalWeak(boolean b) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }


    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void onLocation(LocationData locationData) {
        // Stops after the first fix, so each start() on the helper yields one position update.
        locationHelper.stop();
        // The device fix is WGS84, but the map draws GCJ-02, so the marker and camera use the
        // converted point.
        Point point = CoordinateTransform.wgs84ToGcj02Point(Point.fromLngLat(locationData.getLongitude(), locationData.getLatitude()));
        LatLng latLng = new LatLng(point.coordinates().get(1), point.coordinates().get(0));
        locationMarker.setPosition(latLng);
        // Centres on the fix at zoom 18 with a 500 ms animation; the completion callbacks do
        // nothing.
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().zoom(18.0f).target(latLng).build()), 500, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onCancel() {

            }
        });

        if (locateOnStart) {
            locateOnStart = false;
            // Passes the raw WGS84 point, because setStartAddress performs the GCJ-02 conversion
            // itself; passing the converted point would shift it twice.
            setStartAddress("我的位置", Point.fromLngLat(locationData.getLongitude(), locationData.getLatitude()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        // The privacy calls run before the map and navigation objects below are created.
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .navigationBarColor(R.color.white)
                .init();
        mapView = findViewById(R.id.navi_view);
        changeLayerButton = findViewById(R.id.change_layer);
        // MapView must receive onCreate before getMap is used, and it is then driven by the
        // matching lifecycle calls further down.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setOnMapLoadedListener(() -> {
            // 地图加载完成后，初始化卫星图层覆盖物
            initSatelliteOverlay();
        });
        try {
            // Navigation setup failure is only logged, which leaves aMapNavi null; onDestroy
            // checks for that case.
            aMapNavi = AMapNavi.getInstance(getApplicationContext());
            aMapNavi.addAMapNaviListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A single marker is reused for every fix; onLocation only moves it.
        locationMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.current_location))));
        mapView.getMap().addOnPolylineClickListener(this);
        findViewById(R.id.location).setOnClickListener(this);
        backButton = findViewById(R.id.iv_back);
        startAddressText = findViewById(R.id.tv_start_address);
        endAddressText = findViewById(R.id.tv_end_address);
        switchLocationButton = findViewById(R.id.iv_switch_location);
        changeLayerLayout = findViewById(R.id.change_layer_layout);
        changeLayerRecyclerView = findViewById(R.id.change_layer_recycle_view);
        navigationText = findViewById(R.id.tv_navigation);
        backButton.setOnClickListener(this);
        startAddressText.setOnClickListener(this);
        endAddressText.setOnClickListener(this);
        switchLocationButton.setOnClickListener(this);
        navigationText.setOnClickListener(this);
        changeLayerButton.setOnClickListener(this);
        changeLayerLayout.setOnClickListener(this);
        // handle the address passed in the intent
        handleIntentExtras();

        navigationRecyclerView = findViewById(R.id.recycler_view);
        moneyText = findViewById(R.id.tv_money);
        titleText = findViewById(R.id.tv_title);
        setupRouteList();
        // The subscription is sticky, so a search result posted before registration is still
        // delivered here.
        EventBusHelper.register(this);

        // default type
        PreferenceStore.getDefault().putString("current_navigation_map_type", MapType.SATELLITE.name());
        // Writes the satellite type under the navigation map key on every creation before the
        // layer list is built.
        setupLayerRecyclerView();

        AppSettings.incrementFreeExperienceCount();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        routeOverlays.clear();
        EventBusHelper.unregister(this);
        // The location helper exists only if locating was started, so it may be null here.
        if (locationHelper != null) {
            locationHelper.stop();
            locationHelper.destroy();
            locationHelper = null;
        }
        mapView.onDestroy();
        // The listener is removed before the shared AMapNavi instance is destroyed, so this
        // activity gets no callbacks after teardown.
        if (aMapNavi != null) {
            aMapNavi.removeAMapNaviListener(this);
            AMapNavi.destroy();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Maps a tapped line to its route by searching each overlay's polyline ids. The first match
     * wins, and a tap on any other polyline is ignored.
     */
    @Override
    public void onPolylineClick(Polyline polyline) {
        for (int i = 0; i < routeOverlays.size(); i++) {
            RouteOverLay routeOverlay = routeOverlays.get(i);
            if (routeOverlay == null) {
                continue;
            }
            if (routeOverlay.getPolylineIdList().contains(polyline.getId())) {
                onRouteSelected(i);
                return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 0)
    public void onReceiveEvent(EventMessage event) {
        if (event == null) {
            return;
        }
        // Only search results are handled. The data is cast to SearchAddressBean, and
        // selectingStart, set by the address click or the dialog, decides which endpoint it fills.
        if (event.getEventType() == SEARCH_REQUEST_CODE) {
            SearchAddressBean addressBean = (SearchAddressBean) event.getData();
            if (selectingStart) {
                setStartAddress(addressBean.getTitle(), addressBean.getLatLng());
            } else {
                setEndAddress(addressBean.getTitle(), addressBean.getLatLng());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 默认设置地图控件
     */
    private void setupMapUi() {
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setLogoBottomMargin(DisplayUtils.dpToPx(20));
        aMap.setMapTextZIndex(2);
    }

    private void setupRouteList() {
        // Three columns per row. The adapter shares the routeInfos list, and a tap on an item goes
        // through onRouteSelected like a polyline tap.
        navigationRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        navigationAdapter = new NavigationAdapter(routeInfos);
        navigationAdapter.setOnItemClickListener(this::onRouteSelected);
        navigationRecyclerView.setAdapter(navigationAdapter);
    }

    /**
     * 重新设置图层item
     */
    private void setupLayerAdapter() {
        layerAdapter = new ChangNavigationLayerAdapter(getContext(), new ChangNavigationLayerAdapter.OnLayerSelectedListener() {
            @Override
            public void onLayerSelected(NavigationChangeLayerEntity entity) {

                // Compares enum names: the satellite entry shows the tile overlay, and any other
                // entry hides it.
                if (entity.getMapType().name().equals(MapType.SATELLITE.name())) {
                    satelliteOverlay.setVisible(true);
                } else {
                    satelliteOverlay.setVisible(false);
                }
            }
        });
    }

    /**
     * 根据坐标查询地址，并设置为「终点」
     */
    private void resolveAddressFromLatLng(LatLng latLng) {
        new AddressApi().reverseGeocode(latLng.longitude, latLng.latitude, new GeoCodeCallBack() {
            @Override
            public void onSuccess(GeoCodeAddressBean bean) {

                String address = "";
                if (bean != null && bean.getRegeocode() != null && bean.getRegeocode().getAddressComponent() != null) {
                    address = bean.getRegeocode().getAddressComponent().getTownship();
                    if (bean.getRegeocode().getPois().size() > 0) {
                        GeoCodeAddressBean.RegeocodeBean.PoisBean poisBean = bean.getRegeocode().getPois().get(0);
                        if (poisBean != null) {
                            address = poisBean.getAddress() + poisBean.getName();
                        }
                    }
                } else {
                    address = "暂无";
                }
                // Passes the original coordinates, since setEndAddress converts them to GCJ-02
                // itself.
                setEndAddress(address, Point.fromLngLat(latLng.longitude, latLng.latitude));
            }

            @Override
            public void onFailure(int code, String msg) {
                setEndAddress("暂无", Point.fromLngLat(latLng.longitude, latLng.latitude));
            }
        });
    }

    /**
     * 初始化定位
     */
    private void startLocating() {
        locationHelper = new MapLocationOperation(this);
        locationHelper.setMode(MapLocationOperation.LocationMode.LOW);
        locationHelper.setCallback(this);
    }

    /**
     * 重置图层recyclerView
     */
    private void setupLayerRecyclerView() {
        setupLayerAdapter();
        changeLayerRecyclerView.setAdapter(layerAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        changeLayerRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 处理地址数据
     */
    private void handleIntentExtras() {
        LatLng parcelableExtraEndAddress = getIntent().getParcelableExtra(END_ADDRESS_KEY);
        LatLng parcelableExtraStartAddress = getIntent().getParcelableExtra(START_ADDRESS_KEY);
        if (parcelableExtraEndAddress != null && parcelableExtraStartAddress != null) {
            return;
        }
        if (parcelableExtraStartAddress != null) {
            setStartAddress("我的位置", Point.fromLngLat(parcelableExtraStartAddress.longitude, parcelableExtraStartAddress.latitude));
            startLocating();
            locationHelper.start();
        } else if (parcelableExtraEndAddress != null) {
            resolveAddressFromLatLng(parcelableExtraEndAddress);
            startLocating();
            locationHelper.start();
        }
    }

    /**
     * Ignores a tap on the already selected route. Otherwise it clears every flag so that
     * showSelectedRoute leaves exactly one marked: with routes 0 to 2 and 0 selected, tapping 2
     * clears all flags, sets selectedIndex to 2 and marks 2.
     */
    private void onRouteSelected(int position) {
        if (routeInfos.get(position).isSelect()) {
            return;
        }
        for (NavigationInfoEntity infoEntity : routeInfos) {
            infoEntity.setSelect(false);
        }
        selectedIndex = position;
        showSelectedRoute();
    }

    /**
     * 初始化卫星图层
     */
    private void initSatelliteOverlay() {
        setupMapUi();
        // Both this setup and the overlay wait for the map-loaded callback; until then
        // satelliteOverlay is null.
        satelliteOverlay = SatelliteOverlay.createSatelliteOverlay(mapView.getMap());
    }

    /**
     * The coordinates travel as a parcelable LatLng under END_ADDRESS_KEY and are resolved to an
     * address by handleIntentExtras.
     */
    public static void startWithEndAddress(Context context, double latitude, double longitude) {
        Intent intent = new Intent(context, NavigationActivity.class);
        intent.putExtra(END_ADDRESS_KEY, new LatLng(latitude, longitude));
        context.startActivity(intent);
    }

    public static void startWithStartAddress(Context context, double latitude, double longitude) {
        Intent intent = new Intent(context, NavigationActivity.class);
        intent.putExtra(START_ADDRESS_KEY, new LatLng(latitude, longitude));
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (R.id.location == v.getId()) {
            // Re-arming locateOnStart makes the fix from this tap become the new start address.
            locateOnStart = true;
            locationHelper.start();
        } else if (R.id.iv_back == v.getId()) {
            finish();
        } else if (R.id.tv_start_address == v.getId()) {
            selectingStart = true;
            startActivity(SearchActivity.createIntentWithNav(getContext(), SEARCH_REQUEST_CODE, false));
        } else if (R.id.tv_end_address == v.getId()) {
            selectingStart = false;
            startActivity(SearchActivity.createIntentWithNav(getContext(), SEARCH_REQUEST_CODE, false));
        } else if (R.id.iv_switch_location == v.getId()) {
            // Swaps the two beans through a temporary variable; the route is recalculated only if
            // both endpoints exist.
            SearchAddressBean searchAddressBean = startAddress;
            startAddress = endAddress;
            endAddress = searchAddressBean;
            refreshAddressViews();
            tryCalculateRoute();
        } else if (R.id.tv_navigation == v.getId()) {
            // A missing end point opens the confirmation dialog instead of starting navigation.
            if (endAddress == null) {
                showEndPointDialog();
                return;
            }
            startActivity(new Intent(getApplicationContext(), RouteNaviActivity.class));
        } else if (R.id.change_layer == v.getId()) {
            // The layer button toggles the panel, and a tap on the panel's own layout closes it.
            layerListVisible = !layerListVisible;
            changeLayerLayout.setVisibility(layerListVisible ? View.VISIBLE : View.GONE);
        } else if (R.id.change_layer_layout == v.getId()) {
            layerListVisible = false;
            changeLayerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新「起始点」、「终点」等地址view
     */
    private void refreshAddressViews() {
        // A missing start clears its label.
        if (startAddress != null) {
            startAddressText.setText(startAddress.getTitle());
        } else {
            startAddressText.setText("");
        }
        // A set end is shown in black.
        if (endAddress != null) {
            endAddressText.setText(endAddress.getTitle());
            endAddressText.setTextColor(Color.BLACK);
        }
        // With a start but no end, the end label shows a grey prompt. With neither set, the end
        // label keeps whatever it showed before.
        if (startAddress != null && endAddress == null) {
            endAddressText.setText("输入终点");
            endAddressText.setTextColor(0xFF999999);
        }
    }

    /**
     * 重新设置「起始点」
     */
    private void setStartAddress(String location, Point address) {
        startAddress = new SearchAddressBean();
        startAddress.setTitle(location);
        startAddress.setLatLngNotTransform(CoordinateTransform.wgs84ToGcj02Point(address));
        refreshAddressViews();
        tryCalculateRoute();
    }

    /**
     * 重新设置「终点」
     */
    private void setEndAddress(String location, Point address) {
        endAddress = new SearchAddressBean();
        endAddress.setTitle(location);
        endAddress.setLatLngNotTransform(CoordinateTransform.wgs84ToGcj02Point(address));
        refreshAddressViews();
        tryCalculateRoute();
    }

    private void showEndPointDialog() {
        // The message and buttons are set in onSuccess rather than before show(). Confirming opens
        // the search for the end point, with selectingStart false so the result fills the end.
        dialog = new SimpleDialog(getContext(), new SimpleDialog.DialogCallback() {
            @Override
            public void onSuccess() {
                dialog.setMessage("要输入导航终点吗？");
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        locateOnStart = false;
                        selectingStart = false;
                        Intent intent = SearchActivity.createIntentWithNav(getContext(), SEARCH_REQUEST_CODE, false);
                        startActivity(intent);
                        dialog.hide();
                    }
                });
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.hide();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Fits both endpoints in view with 50 dp padding on three sides and a larger 200 dp for the
     * third padding argument, animated over 300 ms.
     */
    private void zoomToRouteBounds() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(new LatLng(startAddress.getLatLng().latitude(), startAddress.getLatLng().longitude()));
        builder.include(new LatLng(endAddress.getLatLng().latitude(), endAddress.getLatLng().longitude()));
        LatLngBounds bounds = builder.build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, DisplayUtils.dpToPx(50), DisplayUtils.dpToPx(50), DisplayUtils.dpToPx(200), DisplayUtils.dpToPx(50)), 300, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Both endpoints must be set; a single endpoint only updates the labels.
     */
    private void tryCalculateRoute() {
        // 如果起始点和结束点都存在，画路线
        if (endAddress != null && startAddress != null) {
            zoomToRouteBounds();
            calculateRoute();
        }
    }

    private void calculateRoute() {
        // Old overlays are taken off the map first, so a new result never draws over stale routes.
        clearRouteOverlays();
        // Turns the library's boolean route preferences into one strategy value for
        // calculateDriveRoute.
        int strategyFlag = aMapNavi.strategyConvert(true, false, false, true, true);
        AMapCarInfo aMapCarInfo = new AMapCarInfo();
        aMapCarInfo.setRestriction(true);
        aMapNavi.setCarInfo(aMapCarInfo);
        List<NaviLatLng> start = new ArrayList<>();
        start.add(new NaviLatLng(startAddress.getLatLng().latitude(), startAddress.getLatLng().longitude()));
        List<NaviLatLng> end = new ArrayList<>();
        end.add(new NaviLatLng(endAddress.getLatLng().latitude(), endAddress.getLatLng().longitude()));
        // One start, one end and no waypoints. The result arrives asynchronously through
        // onCalculateRouteSuccess, which rebuilds the route lists.
        aMapNavi.calculateDriveRoute(start, end, new ArrayList<>(), strategyFlag);
    }

    private void clearRouteOverlays() {
        for (RouteOverLay routeOverLay : routeOverlays) {
            routeOverLay.removeFromMap();
        }
        routeOverlays.clear();
        routeIds.clear();
    }

    /**
     * The info line prefers the toll: cost 15 with 8 lights shows the toll 15; cost 0 with 8
     * lights shows 8 lights; both 0 hides the line.
     */
    private void showSelectedRoute() {
        routeInfos.get(selectedIndex).setSelect(true);
        navigationAdapter.setNavigationInfos(routeInfos);
        NavigationInfoEntity entity = routeInfos.get(selectedIndex);
        if (entity.getCost() == 0 && entity.getTrafficLightCount() == 0) {
            moneyText.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
        } else if (entity.getCost() != 0) {
            moneyText.setVisibility(View.VISIBLE);
            titleText.setText("过路费￥ ");
            titleText.setVisibility(View.VISIBLE);
            moneyText.setText(entity.getCost() + "");
        } else if (entity.getTrafficLightCount() != 0) {
            moneyText.setVisibility(View.VISIBLE);
            titleText.setText("红绿灯数 ");
            titleText.setVisibility(View.VISIBLE);
            moneyText.setText(entity.getTrafficLightCount() + "");
        }
        // Every overlay is removed before redrawing, so reselecting a route does not add duplicate
        // lines.
        for (RouteOverLay routeOverLay : routeOverlays) {
            routeOverLay.removeFromMap();
        }
        if (routeOverlays == null || routeOverlays.size() == 0) {
            return;
        }
        // The selected route is drawn with traffic colouring, custom start and end icons and
        // z-index 100, above the others. The navigator is told its id so navigation follows this
        // route.
        RouteOverLay routeOverLay = routeOverlays.get(selectedIndex);
        routeOverLay.setTrafficLine(true);
        routeOverLay.setLightsVisible(false);
        routeOverLay.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_start));
        routeOverLay.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_end));
        routeOverLay.setZindex(100);
        routeOverLay.addToMap();
        aMapNavi.selectRouteId(routeIds.get(selectedIndex));
        // The remaining routes are redrawn at z-index 0 without traffic colouring, so they stay
        // visible and tappable beneath the selected route.
        for (int i = 0; i < routeOverlays.size(); i++) {
            RouteOverLay overLay = routeOverlays.get(i);
            if (i != selectedIndex) {
                overLay.setTrafficLine(false);
                overLay.setLightsVisible(false);
                overLay.setZindex(0);
                overLay.addToMap();
            }
        }
    }
}
