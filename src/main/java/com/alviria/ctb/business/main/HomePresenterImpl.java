/*
 * Drives the home screen. It loads saved farmlands from the local box store on an IO thread and
 * converts them to border entities on the main thread. It picks one random reward resource from
 * the network and fetches history layers while toggling the view's loading indicator. Every result
 * is pushed to the HomeView given at construction; create and destroy hold no logic, and no
 * request is cancelled here.
 */
package com.alviria.ctb.business.main;

import com.alviria.common.source.local.box.BoxStoreManager;
import com.alviria.common.source.local.box.RxBaseDao;
import com.alviria.common.source.local.box.callback.BaseLocalCallBack;
import com.alviria.common.source.local.box.callback.BaseLocalSubscriber;
import com.alviria.common.source.local.box.entity.FailedLocalEntity;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.measure.draw.entity.MyObjectBox;
import com.alviria.ctb.business.main.data.MainRemoteDataSource;
import com.alviria.ctb.business.mine.data.entiy.RewardResourcesEntity;
import com.alviria.ctb.model.layer.HistoryLayerDataSource;
import com.alviria.ctb.model.layer.RemoteHistoryLayerDataSource;
import com.alviria.ctb.model.layer.entity.HistoryLayerEntity;
import com.alviria.ctb.util.FarmlandPointCodec;
import com.alviria.helper.ApplicationUtil;
import com.alviria.helper.log.LogUtil;
import com.alviria.helper.map.CoordinateSystem;
import com.alviria.helper.preference.PreferenceStore;
import com.alviria.map.MapToolType;
import com.alviria.map.farmland.entity.FarmlandBorderEntity;

import api.endpoints.DataCallback;
import text.validate.TextValidator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HomePresenterImpl implements HomeContract.HomePresenter {

    private HomeContract.HomeView view;

    /**
     * Set in the constructor to the remote source, which serves every history request.
     */
    private HistoryLayerDataSource layerModel;

    public HomePresenterImpl(HomeContract.HomeView view) {
        this.view = view;
        layerModel = new RemoteHistoryLayerDataSource();
    }

    @Override
    public void loadFarmlands() {
        // Called only for its side effect before the DAO is built; the returned instance is not
        // kept.
        BoxStoreManager.getInstance(MyObjectBox.class, ApplicationUtil.getContext());
        RxBaseDao<FarmlandEntity> dao = new RxBaseDao<>(FarmlandEntity.class);

        // The query runs on the IO scheduler and the callback on the Android main thread, so
        // onSuccess can touch the view directly.
        dao.query(dao.createQueryBuilder())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseLocalSubscriber<>(new BaseLocalCallBack<List<FarmlandEntity>>() {
                    @Override
                    public void onSuccess(List<FarmlandEntity> entities) {
                        // Points are decoded for every entity first, so getLatLngs is filled
                        // before the conversion loop below reads it.
                        for (FarmlandEntity entity : entities) {
                            entity.setLatLngs(FarmlandPointCodec.decodePoints(entity));
                        }

                        List<FarmlandBorderEntity> data = new ArrayList<>();
                        for (FarmlandEntity entity : entities) {
                            // 未识别的坐标系按 GCJ02 处理
                            CoordinateSystem coordinateSystem = CoordinateSystem.GCJ02;
                            // Only exact names are matched: CGCS2000 and WGS_84 map to their own
                            // systems, while GCJ02, null or any other string stays GCJ02. For
                            // example, a lower-case "wgs_84" stays GCJ02.
                            if (!CoordinateSystem.GCJ02.name().equals(entity.getCoordinateSystem())) {
                                if (!CoordinateSystem.CGCS2000.name().equals(entity.getCoordinateSystem())) {
                                    if (CoordinateSystem.WGS_84.name().equals(entity.getCoordinateSystem())) {
                                        coordinateSystem = CoordinateSystem.WGS_84;
                                    }
                                } else {
                                    coordinateSystem = CoordinateSystem.CGCS2000;
                                }
                            }
                            FarmlandBorderEntity farmlandBorderEntity = new FarmlandBorderEntity(coordinateSystem);
                            farmlandBorderEntity.setId(entity.getId());
                            // A null farmland id becomes 0, and a non-null Long is narrowed with
                            // intValue, which keeps only its low 32 bits.
                            farmlandBorderEntity.setFarmlandId(entity.getFarmlandId() == null ? 0 : entity.getFarmlandId().intValue());
                            farmlandBorderEntity.setLandPolygon(entity.getLatLngs());
                            farmlandBorderEntity.setCoordinateSystem(coordinateSystem);
                            // The type is copied only when the collection type is empty or one of
                            // the listed tool types; any other value leaves the border's type at
                            // its default.
                            if (TextValidator.isNullOrEmpty(entity.getCollectionType())|| MapToolType.WALK.getType().equals(entity.getCollectionType()) || MapToolType.NEW_RANGE_MEASURE_LENGTH.getType().equals(entity.getCollectionType()) || MapToolType.WALD_DRAW.getType().equals(entity.getCollectionType()) || MapToolType.CAR.getType().equals(entity.getCollectionType()) || MapToolType.RANGE_LENGTH.getType().equals(entity.getCollectionType()) || MapToolType.RANGE_MEASURE_LENGTH.getType().equals(entity.getCollectionType())) {
                                farmlandBorderEntity.setType(entity.getCollectionType());
                            }
                            farmlandBorderEntity.setCarWidth(entity.getCarWidth());
                            farmlandBorderEntity.setRangeNum(entity.getRangeNum());
                            farmlandBorderEntity.setRangeLength(entity.getRangeLength());
                            farmlandBorderEntity.setFarmlandGroupId(entity.getFarmlandGroupId());
                            farmlandBorderEntity.setName(entity.getName());

                            data.add(farmlandBorderEntity);
                        }

                        // The view gets the converted list in query order; an empty table gives an
                        // empty list.
                        view.showFarmlands(data);
                    }

                    @Override
                    public void onFailure(Throwable error, FailedLocalEntity base) {
                        LogUtil.debug("优化", "onFailure fff");
                        // A failure without a FailedLocalEntity is only logged. Otherwise the base
                        // class handles it and the message is shown, appearing as the text "null"
                        // if the message itself is null.
                        if (base == null) return;
                        super.onFailure(error, base);
                        view.showMessage("" + base.getMessage());
                    }
                }));

    }

    @Override
    public void loadRewardResource() {
        MainRemoteDataSource dataSource = new MainRemoteDataSource();
        dataSource.getRewardResources(new DataCallback<List<RewardResourcesEntity>>() {
            @Override
            public void onDataComplete(List<RewardResourcesEntity> data) {
                // An empty list saves nothing and shows nothing.
                if (data.size() == 0) {
                    return;
                }
                // Math.random() lies in [0,1), so the index is always in range; for example, with
                // 3 entries, 0.7 gives index 2.
                RewardResourcesEntity rewardResourcesEntity = data.get((int) (Math.random() * data.size()));

                // The pick is saved even when its showPosition keeps it off this screen; it is
                // shown only for the two home positions.
                PreferenceStore.getDefault().putObject("sp_reward_resources_entity", rewardResourcesEntity);
                //显示
                if ("main_page".equals(rewardResourcesEntity.showPosition)
                        || "main_page_xingtu".equals(rewardResourcesEntity.showPosition)
                ) {
                    view.showRewardResource(rewardResourcesEntity);
                }

            }

            // Failures are ignored: nothing is saved and the view is not told.
            @Override
            public void onDataNotAvailable(Throwable error, FailedNetEntity base) {

            }
        });
    }

    /**
     * 加载历史图层数据
     */
    @Override
    public void loadHistoryLayers(int year, int month, int day) {
        // The indicator is shown before the request and hidden again on both success and failure.
        view.showHistoryLoading(); // 显示加载状态
        layerModel.loadHistoryLayers(year, month, day, new DataCallback<List<HistoryLayerEntity>>() {
            @Override
            public void onDataComplete(List<HistoryLayerEntity> data) {
                view.hideHistoryLoading(); // 隐藏加载状态
                view.setHistoryLayers(data);
            }

            @Override
            public void onDataNotAvailable(Throwable error, FailedNetEntity base) {
                // On failure the view keeps its current layers, and no error message is shown.
                view.hideHistoryLoading(); // 隐藏加载状态
            }
        });
    }

    @Override
    public void create() {

    }

    @Override
    public void destroy() {

    }
}
