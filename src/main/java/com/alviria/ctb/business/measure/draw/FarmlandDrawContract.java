/*
 * Pairs a map drawing view with its presenter. The presenter takes map clicks, border edits and
 * group selection, and pushes back borders, measured points with their area, terrain mode, history
 * layers, and loading or empty states for the view to draw.
 */
package com.alviria.ctb.business.measure.draw;

import com.mapbox.geojson.Point;
import com.alviria.ctb.base.BaseMvpView;
import com.alviria.ctb.base.BasePresenter;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;
import com.alviria.ctb.model.layer.entity.HistoryLayerEntity;
import com.alviria.helper.map.CoordinateSystem;
import com.alviria.map.farmland.entity.FarmlandBorderEntity;

import java.util.List;

public interface FarmlandDrawContract {

    interface FarmlandDrawView extends BaseMvpView<FarmlandDrawPresenter> {

        void showBorders(List<FarmlandBorderEntity> farmlandBorders);

        /**
         * The area is one value for the whole point list, not one per point.
         */
        void showMeasureResult(List<Point> points, double area);

        void setTerrainMode(boolean isTerrain);

        void clearMapOverlays();

        void showEmptyState();

        void showHistoryLoading();

        void hideHistoryLoading();

        void setHistoryLayers(List<HistoryLayerEntity> historyLayers);
    }

    interface FarmlandDrawPresenter extends BasePresenter {
        void addBorder(FarmlandBorderEntity farmlandBorderEntity);

        void setCurrentGroup(FarmlandGroupEntity farmlandGroupEntity);

        FarmlandGroupEntity getCurrentGroup();

        void removeFarmlandById(Long farmlandId);

        void onNewFarmland();

        /**
         * The click point comes with the coordinate system it belongs to, since the point alone
         * does not say which system it uses.
         */
        void onMapClick(CoordinateSystem coordinateType, Point latLng);

        void clearMeasure();

        void saveBorder(FarmlandBorderEntity borderEntity);

        void removeBorder(FarmlandBorderEntity borderEntity);

        void updateFarmland(FarmlandEntity farmland);
    }
}
