/*
 * Screen where a plot boundary is drawn on a DrawFarmlandView and handed to the presenter for
 * saving. onCreate wires the buttons and drawListener, lets DrawLandPresenter attach itself, and
 * starts the map. Once the map style is ready, showOpeningCamera applies the camera and history
 * layer passed through createIntent. Drawing events go through drawListener to the presenter
 * (save, remove, village lookup) and to showArea, while the presenter answers through the
 * FarmlandDrawView methods. Lifecycle calls are forwarded to drawView, and onDestroy releases the
 * presenter first.
 */
package com.alviria.ctb.business.measure.draw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alviria.ctb.R;
import com.alviria.ctb.base.AppBaseMapActivity;
import com.alviria.ctb.model.layer.entity.HistoryLayerEntity;
import com.alviria.helper.AppSettings;
import com.alviria.helper.map.CoordinateSystem;
import com.alviria.helper.preference.PreferenceStore;
import com.alviria.map.BaseMapView;
import com.alviria.map.farmland.DrawFarmlandView;
import com.alviria.map.farmland.FarmlandMapUtil;
import com.alviria.map.farmland.entity.FarmlandBorderEntity;
import com.alviria.ctb.util.DecimalUtil;
import com.hjq.toast.Toaster;
import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * 画地块：在打开时的视角上点选边界点，可拖动、撤销，完成后命名并保存为一个地块组及其地块
 */
public class DrawLandActivity extends AppBaseMapActivity implements FarmlandDrawContract.FarmlandDrawView, View.OnClickListener {

    /**
     * Extra keys written by createIntent; showOpeningCamera reads back the camera and history
     * ones, so a key renamed on one side must be renamed on the other.
     */
    private static final String EXTRA_LATITUDE = "intent_latitude";
    private static final String EXTRA_LONGITUDE = "intent_longitude";
    private static final String EXTRA_ZOOM = "intent_zoom";
    private static final String EXTRA_LAND_COUNT = "intent_land_count";
    private static final String EXTRA_BEARING = "intent_bearing";
    private static final String EXTRA_PITCH = "intent_pitch";
    private static final String EXTRA_FROM = "intent_from";
    private static final String EXTRA_HISTORY_LAYERS = "intent_history_layers";
    private static final String EXTRA_HISTORY_INDEX = "intent_history_index";

    /**
     * Filled only through setPresenter; drawListener and onDestroy dereference it, so it must be
     * set before drawing starts or the screen closes.
     */
    private FarmlandDrawContract.FarmlandDrawPresenter presenter;
    private DrawFarmlandView drawView;
    private TextView hintView;
    private TextView areaView;
    private EditText nameEdit;

    /**
     * historyLayers must not be null, because new ArrayList<>(null) throws; the copy is a
     * Serializable ArrayList, which showOpeningCamera reads back with getSerializableExtra.
     */
    public static Intent createIntent(Context context, double latitude, double longitude, double zoom, int landCount,
                                      double bearing, double pitch, String from,
                                      List<HistoryLayerEntity> historyLayers, int historyIndex) {
        Intent intent = new Intent(context, DrawLandActivity.class);
        intent.putExtra(EXTRA_LATITUDE, latitude);
        intent.putExtra(EXTRA_LONGITUDE, longitude);
        intent.putExtra(EXTRA_ZOOM, zoom);
        intent.putExtra(EXTRA_LAND_COUNT, landCount);
        intent.putExtra(EXTRA_BEARING, bearing);
        intent.putExtra(EXTRA_PITCH, pitch);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_HISTORY_LAYERS, new ArrayList<>(historyLayers));
        intent.putExtra(EXTRA_HISTORY_INDEX, historyIndex);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_land);
        drawView = findViewById(R.id.draw_land_view);
        hintView = findViewById(R.id.draw_hint);
        areaView = findViewById(R.id.draw_area);
        nameEdit = findViewById(R.id.land_name);
        findViewById(R.id.back_image).setOnClickListener(this);
        findViewById(R.id.add_point).setOnClickListener(this);
        findViewById(R.id.undo).setOnClickListener(this);
        findViewById(R.id.finish_draw).setOnClickListener(this);

        // 构造时回调 setPresenter
        new DrawLandPresenter(this, new LocalFarmlandDataSource(), new TownshipDataSource());
        // The listener is attached after the presenter has been built, so callbacks that reach
        // presenter find it set.
        drawView.setDrawLandListener(drawListener);
        BaseMapView mapView = drawView.getMapView();
        // The listener is registered before initMap, so the camera and history layer are applied
        // only after the map has a style.
        mapView.addStyleReadyListener((map, style) -> showOpeningCamera());
        mapView.initMap();
    }

    /**
     * 打开时的视角；若首页开着历史影像，同一期影像也带过来
     */
    private void showOpeningCamera() {
        Intent intent = getIntent();
        // With a latitude extra the camera uses the passed view, and missing values fall back to
        // zoom 16, bearing 0 and pitch 0. For example, latitude 30.5, longitude 114.3 and no zoom
        // gives a centre of (114.3, 30.5) at zoom 16. Without that extra, the map follows the
        // device location instead.
        if (intent.hasExtra(EXTRA_LATITUDE)) {
            Point center = Point.fromLngLat(intent.getDoubleExtra(EXTRA_LONGITUDE, 0), intent.getDoubleExtra(EXTRA_LATITUDE, 0));
            drawView.getMapView().moveToPointWithPitch(center, intent.getDoubleExtra(EXTRA_ZOOM, 16),
                    intent.getDoubleExtra(EXTRA_BEARING, 0), intent.getDoubleExtra(EXTRA_PITCH, 0));
        } else {
            drawView.getMapView().startLocation(true);
        }
        // Null when the extra is absent; the null check below covers that case.
        @SuppressWarnings("unchecked")
        List<HistoryLayerEntity> layers = (List<HistoryLayerEntity>) intent.getSerializableExtra(EXTRA_HISTORY_LAYERS);
        int index = intent.getIntExtra(EXTRA_HISTORY_INDEX, -1);
        // The layer is applied only if the stored history flag is on and the index lies inside the
        // list. A missing index defaults to -1 and is skipped, and index 2 with a two-element list
        // is skipped as well.
        if (PreferenceStore.getDefault().getBoolean("sp_is_history_map", false)
                && layers != null && index >= 0 && index < layers.size()) {
            BaseMapView mapView = drawView.getMapView();
            // Passes the current coordinate system and WGS_84 by name, together with the chosen
            // layer's address and the stored terrain flag.
            mapView.refreshMapSystem(mapView.getCoordinateSystem().name(), CoordinateSystem.WGS_84.name(), layers.get(index).getLayerAddress(), true,
                    PreferenceStore.getDefault().getBoolean("sp_is_terrain_map", false));
        }
    }

    /**
     * Bridges DrawFarmlandView events to the presenter and to the area label; selection is
     * ignored.
     */
    private final DrawFarmlandView.FarmlandDrawListener drawListener = new DrawFarmlandView.FarmlandDrawListener() {
        @Override
        public void onStatusChanged(boolean finishing, String info) {
            // Only the hint text is shown; the finishing flag is not used.
            hintView.setText(info);
        }

        /** 完成前的回调带着画好的地块（完成后的回调拿到的是重置后的空地块），在这里保存 */
        @Override
        public void onFarmlandEdited(FarmlandBorderEntity farmland) {
            // A blank or whitespace-only entry leaves the farmland's existing name in place.
            String name = nameEdit.getText().toString().trim();
            if (!name.isEmpty()) {
                farmland.setName(name);
            }
            presenter.addBorder(farmland);
        }

        @Override
        public void onFarmlandChanged(FarmlandBorderEntity farmland) {
            showArea();
        }

        @Override
        public void delete(FarmlandBorderEntity farmland) {
            presenter.removeBorder(farmland);
        }

        @Override
        public void onPointAdded(CoordinateSystem mapType, Point point) {
            // 第一个点用来查村名
            presenter.onMapClick(mapType, point);
        }

        @Override
        public void onFarmlandSelected(FarmlandBorderEntity farmland) {
        }

        @Override
        public void onFarmlandMoved(FarmlandBorderEntity farmland) {
            showArea();
        }

        @Override
        public void onFarmlandCompleted(FarmlandBorderEntity farmland) {
            Toaster.show("地块已保存");
        }
    };

    /**
     * Reads area and perimeter from drawView on each call, so it works no matter which event
     * triggered it. Area is labelled with the unit name from AppSettings, and perimeter in metres.
     */
    private void showArea() {
        areaView.setText("面积 " + DecimalUtil.formatTwoDecimals(drawView.getArea()) + AppSettings.getAreaUnitName(true)
                + "   周长 " + DecimalUtil.formatTwoDecimals(drawView.getPerimeter()) + "米");
    }

    @Override
    public void onClick(View v) {
        // Each button action that changes the shape is followed by showArea, so the label stays in
        // step with drawView after an added point or an undo.
        int id = v.getId();
        if (id == R.id.back_image) {
            finish();
        } else if (id == R.id.add_point) {
            // 地图点击打点关闭时（默认），按钮在地图中心打点
            drawView.getFarmland().addPoint(drawView.getMapView().getMapCenter());
            showArea();
        } else if (id == R.id.undo) {
            drawView.undo();
            showArea();
        } else if (id == R.id.finish_draw) {
            // Nothing is saved here; saving happens in drawListener's callbacks.
            drawView.finishDrawing();
        }
    }

    @Override
    public void setPresenter(FarmlandDrawContract.FarmlandDrawPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showBorders(List<FarmlandBorderEntity> farmlandBorders) {
        // Borders from the presenter are drawn straight on the MapboxMap held by drawView.
        FarmlandMapUtil.drawFarmlandBorders(drawView.getMapView().getMapBoxMap(), farmlandBorders);
    }

    @Override
    public void showMeasureResult(List<Point> points, double area) {
        // The passed points and area are ignored; showArea recomputes both values from drawView.
        showArea();
    }

    @Override
    public void setTerrainMode(boolean isTerrain) {
        BaseMapView mapView = drawView.getMapView();
        // Keeps the current coordinate system and changes only the terrain flag.
        mapView.setCoordinateSystem(mapView.getCoordinateSystem(), isTerrain);
    }

    @Override
    public void clearMapOverlays() {
        drawView.clearAll();
    }

    @Override
    public void showEmptyState() {
        // Only the area label is cleared; the hint text is left as it is.
        areaView.setText("");
    }

    /**
     * The three history hooks do nothing here, because the layer comes from the intent in
     * showOpeningCamera.
     */
    @Override
    public void showHistoryLoading() {
    }

    @Override
    public void hideHistoryLoading() {
    }

    @Override
    public void setHistoryLayers(List<HistoryLayerEntity> historyLayers) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // drawView hosts the map and gets each lifecycle call right after the activity's own.
        drawView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        drawView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        drawView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        drawView.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        drawView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released while drawView still exists, and the map is torn down before
        // the activity.
        presenter.destroy();
        drawView.onDestroy();
        super.onDestroy();
    }
}
