/*
 * Shows a saved group of farmland plots on a map, with their total area and a price worked out
 * from a unit price the user types. Loading waits for the map style. The style-ready callback
 * reads the group id from the launching intent and asks the presenter, which answers through
 * onFarmlandGroupLoaded. showFarmlands then converts each plot's points where needed, sums the
 * plot areas into farmlandArea, fits the camera to all points and draws the borders half a second
 * later. Editing the unit price and choosing a map layer both reuse that stored state to refresh
 * the figures or redraw the plots.
 */
package com.alviria.ctb.business.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.mapbox.geojson.Point;
import com.alviria.common.event.EventBusHelper;
import com.alviria.ctb.R;
import com.alviria.ctb.base.AppBaseActivity;
import com.alviria.ctb.business.detail.data.FarmlandGroupRepository;
import com.alviria.ctb.business.main.ChangLayerAdapter;
import com.alviria.ctb.business.main.data.entity.ChangeLayerEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;
import com.alviria.ctb.util.DecimalUtil;
import com.alviria.helper.map.CoordinateTransform;
import com.alviria.helper.map.CoordinateSystem;
import com.alviria.helper.preference.PreferenceStore;
import text.validate.TextValidator;
import com.alviria.map.BaseMapView;
import com.alviria.map.farmland.DrawFarmlandView;
import com.alviria.map.farmland.FarmlandMapUtil;
import com.alviria.map.farmland.entity.FarmlandBorderEntity;
import com.alviria.helper.ui.DisplayUtils;
import com.alviria.view.widget.CustomNumberView;

import java.util.ArrayList;
import java.util.List;

public class LandDetailActivity extends AppBaseActivity implements View.OnClickListener, LandDetailContract.LandDetailView {

    /**
     * Extra key for the group id; newIntent writes it and requestFarmlandGroup reads it back.
     */
    private static final String INTENT_FARMLAND_GROUP_ID_KEY = "intent_farmland_group_id";

    private DrawFarmlandView drawFarmlandView;
    private CustomNumberView areaView;
    private CustomNumberView priceView;
    private EditText unitPriceEdit;

    private ImageView backImage;
    private ImageView changeLayerImage;
    private View changeLayerLayout;
    private RecyclerView changeLayerRecyclerView;


    private ImageView locationButton;

    private double totalArea = 0.0;

    private LandDetailContract.LandDetailPresenter presenter;

    /**
     * 地图显示图层开关
     */
    private boolean layerVisible = false;


    /**
     * Null until the presenter delivers a group; the layer listener checks it before redrawing.
     */
    private FarmlandGroupEntity farmlandGroup;
    /**
     * Sum of the plot areas from the latest showFarmlands run, reset to zero at the start of each
     * run; it feeds both the area and the price views.
     */
    private double farmlandArea;


    /**
     * Builds the launch intent, carrying the group id as a long extra.
     */
    public static Intent newIntent(Context context, long farmlandGroupId) {
        Intent intent = new Intent(context, LandDetailActivity.class);
        intent.putExtra(INTENT_FARMLAND_GROUP_ID_KEY, farmlandGroupId);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the layout is set; setPresenter can replace it later.
        presenter = new LandDetailPresenterImpl(this, new FarmlandGroupRepository());
        setContentView(R.layout.activity_land_detail);

        ImmersionBar.with(this)
                .transparentStatusBar()
                .navigationBarColor(R.color.white)
                .init();

        drawFarmlandView = findViewById(R.id.draw_land_view);
        areaView = findViewById(R.id.area);
        priceView = findViewById(R.id.price);
        unitPriceEdit = findViewById(R.id.unit_price);
        backImage = findViewById(R.id.back_image);

        changeLayerImage = findViewById(R.id.change_layer);
        changeLayerLayout = findViewById(R.id.change_layer_layout);
        changeLayerRecyclerView = findViewById(R.id.change_layer_recycle_view);

        locationButton = findViewById(R.id.location);

        changeLayerLayout.setOnClickListener(this);
        changeLayerImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        locationButton.setOnClickListener(this);

        // The listener is registered before initMap starts the map, so the group is requested only
        // once a style exists to draw on.
        drawFarmlandView.getMapView().addStyleReadyListener(new BaseMapView.StyleReadyListener() {
            @Override
            public void onStyleReady(com.mapbox.maps.MapboxMap mapboxMap, com.mapbox.maps.Style style) {
                requestFarmlandGroup();
            }
        });
        drawFarmlandView.getMapView().initMap();

        // Every edit recomputes the figures, including clearing the field; an empty field leaves
        // the last price on screen.
        unitPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateAreaAndPrice();
            }
        });

        initChangeLayer();
    }

    private void requestFarmlandGroup() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing extra gives id 0, which is still passed to the presenter.
        long farmlandGroupId = intent.getLongExtra(INTENT_FARMLAND_GROUP_ID_KEY, 0);
        presenter.loadFarmlandGroup(farmlandGroupId);
    }

    @Override
    public void onClick(View v) {
        if (v == backImage) {
            finish();
        } else if (v == changeLayerImage) {
            // The layer icon toggles the panel, while tapping the panel itself always closes it.
            layerVisible = !layerVisible;
            changeLayerLayout.setVisibility(layerVisible ? View.VISIBLE : View.GONE);
        } else if (v == changeLayerLayout) {
            layerVisible = false;
            changeLayerLayout.setVisibility(layerVisible ? View.VISIBLE : View.GONE);
        } else if (v == locationButton) {
            drawFarmlandView.getMapView().startLocation(false);
        } else if (v == unitPriceEdit) {
        }
    }

    @Override
    public void onShowLoading() {
    }

    @Override
    public void onHideLoading() {
    }

    @Override
    public void onFarmlandGroupLoaded(FarmlandGroupEntity farmlandGroup) {
        this.farmlandGroup = farmlandGroup;
        showFarmlands();
    }

    private void showFarmlands() {
        // The target system is GCJ02 when the stored preference names GCJ02, and CGCS2000 for any
        // other value.
        String coordinateType = PreferenceStore.getDefault().getString("current_coordinate_system");
        CoordinateSystem targetCoordinateType = CoordinateSystem.GCJ02;
        if (!coordinateType.equals(CoordinateSystem.GCJ02.name())) {
            targetCoordinateType = CoordinateSystem.CGCS2000;
        }

        CoordinateSystem finalTargetCoordinateType = targetCoordinateType;
        List<FarmlandBorderEntity> borders = new ArrayList<>();
        List<Point> points = new ArrayList<>();
        farmlandArea = 0.0;
        for (FarmlandEntity farmland : farmlandGroup.getFarmlands()) {
            FarmlandBorderEntity entity = new FarmlandBorderEntity();
            List<Point> latLngs = new ArrayList<>();
            // A plot is converted only when its stored system differs from the preference. A GCJ02
            // plot goes through gcj02ToWgs84Points, and any other plot goes through
            // wgs84ToGcj02Points. For example, preference CGCS2000 with a GCJ02 plot converts
            // GCJ02 to WGS84, while preference GCJ02 with a CGCS2000 plot converts WGS84 to GCJ02.
            if (!coordinateType.equals(farmland.getCoordinateSystem())) {
                if (CoordinateSystem.GCJ02.name().equals(farmland.getCoordinateSystem())) {
                    latLngs = CoordinateTransform.gcj02ToWgs84Points(farmland.getLatLngs());
                } else {
                    latLngs = CoordinateTransform.wgs84ToGcj02Points(farmland.getLatLngs());
                }
            } else {
                latLngs = farmland.getLatLngs();
            }

            entity.setLandPolygon(latLngs);
            borders.add(entity);
            // The area is read after setLandPolygon, so it reflects the points as converted.
            farmlandArea += entity.getArea();

            entity.setCoordinateSystem(finalTargetCoordinateType);
            // Points from every plot are pooled so the camera fit covers the whole group.
            points.addAll(latLngs);
        }

        // Padding is 20 dp on the left, top and right and 100 dp at the bottom.
        int paddingLeft = DisplayUtils.dpToPx(getContext(), 20);
        int paddingTop = paddingLeft;
        int paddingRight = paddingLeft;
        int paddingBottom = DisplayUtils.dpToPx(getContext(), 100);
        drawFarmlandView.getMapView().fitCoordinates(points, paddingLeft, paddingRight,
                paddingTop, paddingBottom);
        // Runs after the loop so it reads the new farmlandArea.
        updateAreaAndPrice();
        // Borders are drawn 500 ms later through a Handler on this thread's looper, after the
        // camera fit has been requested; the runnable keeps the borders list built above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FarmlandMapUtil.drawFarmlandBorders(drawFarmlandView.getMapView().getMapBoxMap(), borders);
            }
        }, 500);
    }

    /**
     * 初始化图层地图
     */
    private void initChangeLayer() {
        ChangLayerAdapter adapter = new ChangLayerAdapter(getContext(), new ChangLayerAdapter.OnLayerSelectedListener() {
            @Override
            public void onLayerSelected(ChangeLayerEntity layer) {
                // Choosing a layer clears the drawing view, then redraws and refits the plots if a
                // group has loaded; before that it only clears.
                drawFarmlandView.resetView();
                if (farmlandGroup != null) {
                    showFarmlands();
                }
            }
        });
        changeLayerRecyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The layer choices scroll sideways.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        changeLayerRecyclerView.setLayoutManager(layoutManager);
    }

    private void updateAreaAndPrice() {
        totalArea = drawFarmlandView.getTotalArea();

        // The price is based on this formatted two-decimal string, not on the raw sum. For
        // example, a formatted area of "1.23" and a unit price of 10 give 12.3 before formatting.
        String areaValue = DecimalUtil.formatTwoDecimals(farmlandArea);
        areaView.setData(areaValue);

        if (!TextValidator.isNullOrEmpty(unitPriceEdit.getText().toString())) {
            double unitPriceValue = 0.0;
            try {
                // Text that doesn't parse as a number, such as "1.2.3", counts as a unit price of
                // 0, so the price shown becomes 0.
                unitPriceValue = Double.parseDouble(unitPriceEdit.getText().toString());
            } catch (NumberFormatException e) {

            }
            double priceValue = Double.parseDouble(areaValue) * unitPriceValue;
            priceView.setData(DecimalUtil.formatTwoDecimals(priceValue));
        }
    }


    @Override
    public void onError(String message) {

    }

    @Override
    public void setPresenter(LandDetailContract.LandDetailPresenter presenter) {
        this.presenter = presenter;
    }


    /**
     * Each lifecycle callback is forwarded to the map view in step with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        drawFarmlandView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        drawFarmlandView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        drawFarmlandView.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        drawFarmlandView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        drawFarmlandView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before super.onDestroy runs.
        EventBusHelper.unregister(this);
        if (drawFarmlandView != null) {
            drawFarmlandView.onDestroy();
        }
        super.onDestroy();
    }
}
