package com.alviria.ctb.business.measure.ridge;

import com.alviria.ctb.base.BaseMvpView;
import com.alviria.ctb.base.BasePresenter;
import com.alviria.ctb.model.layer.entity.HistoryLayerEntity;
import com.mapbox.geojson.Point;

import java.util.List;

/**
 * Measure by ridge: the presenter loads history imagery, names the plot after the village of its
 * first point and saves the measured ridge when the user leaves.
 */
public interface MeasureContract {

    interface View extends BaseMvpView<Presenter> {
        void showHistoryLoading();

        void hideHistoryLoading();

        void setHistoryLayers(List<HistoryLayerEntity> historyLayers);

        void showMessage(String message);

        void disableMapInteraction();

        /**
         * Closes the screen without asking again.
         */
        void finishWithoutConfirm();
    }

    interface Presenter extends BasePresenter {
        void loadHistory(int zoom, int tileX, int tileY);

        void onFirstPointAdded(Point point);

        /**
         * Saves the ridge (its rectangle corners, ridge count and width) as a new group of type
         * "5" and opens its details.
         */
        void handleBack(int ridgeLength, float ridgeWidth, double perimeter, List<Point> points, double area);
    }
}
