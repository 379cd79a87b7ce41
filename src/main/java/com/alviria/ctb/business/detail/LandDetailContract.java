package com.alviria.ctb.business.detail;

import com.alviria.ctb.base.BaseMvpView;
import com.alviria.ctb.base.BasePresenter;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;

/**
 * Plot details: the presenter loads one saved farmland group by its local id and hands it to the
 * view.
 */
public interface LandDetailContract {

    interface LandDetailView extends BaseMvpView<LandDetailPresenter> {
        void onShowLoading();

        void onHideLoading();

        /**
         * null when no group has that id.
         */
        void onFarmlandGroupLoaded(FarmlandGroupEntity farmlandGroup);

        void onError(String message);
    }

    interface LandDetailPresenter extends BasePresenter {
        void loadFarmlandGroup(long farmlandGroupId);
    }
}
