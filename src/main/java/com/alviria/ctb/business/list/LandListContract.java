/*
 * Declares the lands tab's view and presenter pair: the presenter loads pages of farmland groups
 * under a LandSelectEntity filter, renames plots and groups and deletes selections, while the view
 * shows groups, messages and loading state.
 */
package com.alviria.ctb.business.list;

import com.alviria.ctb.base.BaseMvpView;
import com.alviria.ctb.base.BasePresenter;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;

import java.util.List;

/**
 * Pairs the lands tab with its presenter.
 */
public interface LandListContract {
    public interface LandListView extends BaseMvpView<LandListPresenterContract> {
        void showMessage(String message);

        void showLoading();

        void hideLoading();

        void showGroupList(List<FarmlandGroupEntity> groups);

        void dismissEditName();

        void reload();
    }

    public interface LandListPresenterContract extends BasePresenter {
        void loadPage(LandSelectEntity selectEntity);

        void loadNextPage(LandSelectEntity selectEntity);

        void reload(LandSelectEntity selectEntity);

        List<FarmlandGroupEntity> getData();

        void renameLand(FarmlandEntity farmland, String landName);

        void renameLandGroup(FarmlandGroupEntity farmlandGroup, String landName);

        /**
         * Takes plots and whole groups as separate lists, matching the two kinds of tick the list
         * adapter posts.
         */
        void deleteSelected(List<FarmlandEntity> farmlands, List<FarmlandGroupEntity> groups);
    }
}
