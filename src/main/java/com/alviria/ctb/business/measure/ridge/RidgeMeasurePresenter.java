/*
 * Presenter for the ridge measuring screen, holding a village name for the plot. loadHistory
 * fetches imagery layers for a tile and hands them to the view. onFirstPointAdded looks up the
 * village for that point and replaces the default name when the lookup succeeds. handleBack builds
 * a ridge border from the first two points, saves it as a new local group, overwrites the saved
 * area and perimeter with the screen's values, then syncs and opens the details, or reports
 * failure; both outcomes close the screen.
 */
package com.alviria.ctb.business.measure.ridge;

import android.content.Context;
import android.content.Intent;

import com.alviria.common.event.EventBusHelper;
import com.alviria.common.event.EventMessage;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.ctb.business.detail.RidgeMeasureDetailActivity;
import com.alviria.ctb.business.measure.draw.DrawLandPresenter;
import com.alviria.ctb.business.measure.draw.LocalFarmlandDataSource;
import com.alviria.ctb.business.measure.draw.TownshipDataSource;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;
import com.alviria.ctb.model.layer.HistoryLayerDataSource;
import com.alviria.ctb.model.layer.RemoteHistoryLayerDataSource;
import com.alviria.ctb.model.layer.entity.HistoryLayerEntity;
import com.alviria.ctb.service.operation.OperationType;
import com.alviria.helper.AppSettings;
import com.alviria.helper.ApplicationUtil;
import com.alviria.map.MapToolType;
import com.alviria.map.farmland.entity.FarmlandBorderEntity;
import com.alviria.map.farmland.util.GeoAreaUtils;
import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import api.endpoints.DataCallback;

/**
 * Ridge measuring: history imagery as HistoryPresenter loads it, the village name of the first
 * point, and the saved ridge plot.
 */
public class RidgeMeasurePresenter implements MeasureContract.Presenter {
    private final MeasureContract.View view;
    private final HistoryLayerDataSource historyModel = new RemoteHistoryLayerDataSource();
    private final TownshipDataSource townshipSource = new TownshipDataSource();
    /**
     * Stays at this default if the lookup fails or has not replied by the time handleBack runs.
     */
    private String villageName = "未知村";

    public RidgeMeasurePresenter(MeasureContract.View view) {
        this.view = view;
    }

    @Override
    public void create() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void loadHistory(int zoom, int tileX, int tileY) {
        view.showHistoryLoading();
        // The loading hint is hidden on both paths; a failure leaves the layers the view already
        // has.
        historyModel.loadHistoryLayers(zoom, tileX, tileY, new DataCallback<List<HistoryLayerEntity>>() {
            @Override
            public void onDataComplete(List<HistoryLayerEntity> historyLayers) {
                view.hideHistoryLoading();
                view.setHistoryLayers(historyLayers);
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedNetEntity) {
                view.hideHistoryLoading();
            }
        });
    }

    @Override
    public void onFirstPointAdded(Point point) {
        // The reply is stored only; nothing is shown, and a failure is ignored.
        townshipSource.getVillageName(point, new DataCallback<String>() {
            @Override
            public void onDataComplete(String name) {
                villageName = name;
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedNetEntity) {
            }
        });
    }

    @Override
    public void handleBack(int ridgeLength, float ridgeWidth, double perimeter, List<Point> points, double area) {
        // Interaction is disabled before the asynchronous save starts, so the points cannot change
        // while it runs.
        view.disableMapInteraction();
        FarmlandBorderEntity border = new FarmlandBorderEntity(AppSettings.getCoordinateSystem());
        border.setType(MapToolType.RANGE_MEASURE_LENGTH.getType());
        // The count goes into rangeNum and the width into rangeLength, matching the rangeNum and
        // rangeLength fields of FarmlandEntity.
        border.setRangeNum(ridgeLength);
        border.setRangeLength(ridgeWidth);
        // The ridge line, p0 to p1: readers of a ridge plot widen it into the strip again.
        border.setLandPolygon(new ArrayList<>(points.subList(0, 2)));
        border.setName(villageName);
        // The group gets a fresh random UUID as its client id, and the village name as both the
        // group name and the plot name.
        new LocalFarmlandDataSource().createFarmlandGroup(UUID.randomUUID().toString(), villageName, border, new DrawLandPresenter.FarmlandCallback() {
            @Override
            public void onFarmlandResult(FarmlandEntity farmlandEntity) {
                // Called before the plot's second write, which keeps what the screen measured (area in m²).
                farmlandEntity.setArea(GeoAreaUtils.toAreaUnit(area));
                farmlandEntity.setPerimeter(perimeter);
            }

            @Override
            public void onGroupResult(FarmlandGroupEntity groupEntity) {
                // 同步到服务端，再打开详情
                EventBusHelper.post(new EventMessage<>(OperationType.CREATE_LAND_GROUP.getType(), groupEntity));
                // The context is the application context, not an Activity, so starting an activity
                // from it needs FLAG_ACTIVITY_NEW_TASK.
                Context context = ApplicationUtil.getContext();
                Intent intent = RidgeMeasureDetailActivity.Companion.createIntent(context, groupEntity.getId());
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                view.finishWithoutConfirm();
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedNetEntity) {
                // The screen closes after a failed save as well, without asking again.
                view.showMessage("保存失败");
                view.finishWithoutConfirm();
            }
        });
    }
}
