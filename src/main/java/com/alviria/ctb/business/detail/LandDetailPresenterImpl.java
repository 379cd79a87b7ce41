/*
 * Presenter for the plot-detail screen: it wraps a FarmlandGroupRepository lookup between loading
 * show and hide calls on the view and turns the result list into a single group or null.
 */
package com.alviria.ctb.business.detail;

import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.ctb.business.detail.data.FarmlandGroupRepository;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;

import java.util.List;

import api.endpoints.DataCallback;

/**
 * Loads the group shown on a plot-detail screen from the local store.
 */
public class LandDetailPresenterImpl implements LandDetailContract.LandDetailPresenter {
    private final LandDetailContract.LandDetailView view;
    private final FarmlandGroupRepository repository;

    public LandDetailPresenterImpl(LandDetailContract.LandDetailView view, FarmlandGroupRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void create() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void loadFarmlandGroup(long farmlandGroupId) {
        // Both callbacks below hide the loading before reporting, so each show is paired with
        // exactly one hide.
        view.onShowLoading();
        repository.getGroupById(farmlandGroupId, new DataCallback<List<FarmlandGroupEntity>>() {
            @Override
            public void onDataComplete(List<FarmlandGroupEntity> groups) {
                view.onHideLoading();
                // Only the first element is used; a null or empty list becomes null, which the
                // view reads as no group with that id.
                view.onFarmlandGroupLoaded(groups == null || groups.isEmpty() ? null : groups.get(0));
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedNetEntity) {
                view.onHideLoading();
                // Uses the Throwable's message because the repository passes null as the failure
                // entity.
                view.onError(throwable.getMessage());
            }
        });
    }
}
