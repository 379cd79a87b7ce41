/*
 * Connects the farmland drawing view to the farmland data sources. Drawn borders are saved into a
 * group, which is created the first time and renamed after that. Deletions post operation events
 * on the event bus and then remove the local rows. Group lookups rebuild the borders that the map
 * shows. The selected group and the township name from the last map click are shared state for
 * these flows. Fields change only when a callback delivers a result. Every failure callback is
 * empty, except the one in history loading.
 */
package com.alviria.ctb.business.measure.draw;

import api.endpoints.DataCallback;
import com.mapbox.geojson.Point;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.ctb.business.detail.data.FarmlandGroupRepository;
import com.alviria.ctb.business.history.HistoryContract;
import com.alviria.ctb.business.list.LandSelectEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;
import com.alviria.ctb.model.layer.HistoryLayerDataSource;
import com.alviria.ctb.model.layer.RemoteHistoryLayerDataSource;
import com.alviria.ctb.model.layer.entity.HistoryLayerEntity;
import com.alviria.ctb.service.operation.OperationType;
import com.alviria.helper.map.CoordinateSystem;
import com.alviria.helper.map.CoordinateTransform;
import com.alviria.map.MapToolType;
import com.alviria.map.farmland.entity.FarmlandBorderEntity;
import com.alviria.common.event.EventBusHelper;
import com.alviria.common.event.EventMessage;
import text.validate.TextValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class DrawLandPresenter implements FarmlandDrawContract.FarmlandDrawPresenter, HistoryContract.HistoryPresenterContract {
    private final static String TAG = "DrawLandPresenter";

    private FarmlandDataContract.FarmlandDataSource dataSource;
    private FarmlandDrawContract.FarmlandDrawView view;
    /**
     * Default township label. It stays until onMapClick resolves a name. persistBorder passes it
     * when it creates a group, and swaps it in for a group whose name still equals this default.
     */
    private String township = "未知村";
    /**
     * A null value means no group yet, so persistBorder creates one. It is set by several
     * callbacks and reset to null only after setCurrentGroup's delete succeeds.
     */
    private FarmlandGroupEntity selectedGroup;
    /**
     * Generated once per presenter and passed to both group-creation calls, createFarmlandGroup
     * and createEmptyFarmlandGroup.
     */
    private String sessionId;//地块群扎标签
    private FarmlandGroupRepository groupRepository;
    private HistoryLayerDataSource historyLayerRepository;
    private FarmlandDataContract.VillageNameResolver townshipSource;

    /**
     * The constructor rejects a null view or dataSource. villageSource is not checked, yet
     * onMapClick calls it directly.
     */
    public DrawLandPresenter(FarmlandDrawContract.FarmlandDrawView view, FarmlandDataContract.FarmlandDataSource dataSource, FarmlandDataContract.VillageNameResolver villageSource) {
        if (view == null || dataSource == null) {
            throw new IllegalArgumentException("view and dataSource must not be empty");
        }
        sessionId = UUID.randomUUID().toString();
        this.view = view;
        this.dataSource = dataSource;
        groupRepository = new FarmlandGroupRepository();
        this.townshipSource = villageSource;
        this.historyLayerRepository = new RemoteHistoryLayerDataSource();
        // Registration with the view comes last, so every field is already set if the view calls
        // back at once.
        view.setPresenter(this);
    }

    /**
     * 收到添加一块地的成功回调
     *
     * @param group  代表地群
     * @param border 代矢量地块
     */
    private void bindGroupToBorder(FarmlandGroupEntity group, FarmlandBorderEntity border) {
        // Precondition: the group already holds at least one farmland, because the border takes
        // its id from the last one (the new one).
        this.selectedGroup = group;
        //给新增的矢量地块赋予一个ID
        border.setId(group.getFarmlands().get(group.getFarmlands().size() - 1).getId());
        // Once the group is bound, clearMeasure posts the create or update event for the group
        // that was just saved.
        clearMeasure();
        EventBus.getDefault().post(new LandSelectEntity());
    }

    /**
     * With no group selected, a new group is created from the session id and current township.
     * Otherwise the selected group is renamed and the border is added to it. For example, a group
     * still named with the default label gets the resolved township, while any other name is kept.
     */
    private void persistBorder(FarmlandBorderEntity border, FarmlandCallback callback) {
        if (selectedGroup == null) {
            dataSource.createFarmlandGroup(this.sessionId, this.township, border, callback);
        } else {
            String name = "未知村".equals(selectedGroup.getName()) ? township : selectedGroup.getName();
            dataSource.renameFarmlandGroup(name, selectedGroup, border, callback);
        }
    }

    /**
     * Refreshes selectedGroup from the repository. If the refreshed group has no farmlands left,
     * setCurrentGroup deletes it. An empty lookup result leaves the old selection in place.
     */
    private void reloadGroup() {
        if (this.selectedGroup == null)
            return;
        groupRepository.getGroupById(selectedGroup.getId(), new DataCallback<List<FarmlandGroupEntity>>() {
            @Override
            public void onDataComplete(List<FarmlandGroupEntity> tasks) {
                if (tasks == null || tasks.size() == 0)
                    return;
                selectedGroup = tasks.get(0);
                if (selectedGroup.getFarmlands().size() == 0) {
                    setCurrentGroup(selectedGroup);
                    EventBus.getDefault().post(new LandSelectEntity());
                }
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedNetEntity) {
            }
        });
    }


    @Override
    public void clearMeasure() {
        FarmlandGroupEntity group = getCurrentGroup();
        if (group == null)
            return;
        // Looks up the stored copy of the current group, since the event to post depends on its
        // saved id, farmlands and upload state.
        groupRepository.getGroupById(group.getId(), new DataCallback<List<FarmlandGroupEntity>>() {
            @Override
            public void onDataComplete(List<FarmlandGroupEntity> tasks) {
                if (tasks.size() == 0)
                    return;
                FarmlandGroupEntity group = tasks.get(0);
                EventMessage deletedMessage = null;
                // A farmlandGroupId of 0 gets a create event. Any other id can only get an update
                // event.
                if (group.getFarmlandGroupId() == 0L) {
                    deletedMessage = new EventMessage<>(OperationType.CREATE_LAND_GROUP.getType(), group);
                } else if (group.getFarmlands().size() > 0){ // update
                    String collectionType = group.getFarmlands().get(0).getCollectionType();
                    if (MapToolType.WALK.getType().equals(collectionType)
                            || MapToolType.CAR.getType().equals(collectionType)) {
                        if (group.getUploadState() != 1)
                            deletedMessage = new EventMessage<>(OperationType.UPDATE_LAND_GROUP.getType(), group);
                    }else if (MapToolType.RANGE_LENGTH.getType().equals(collectionType)
                            || MapToolType.WALD_DRAW.getType().equals(collectionType)) {
                        if (group.getUploadState() != 1)
                            deletedMessage = new EventMessage<>(OperationType.UPDATE_LAND_GROUP.getType(), group);
                    } else {
                        deletedMessage = new EventMessage<>(OperationType.UPDATE_LAND_GROUP.getType(), group);
                    }
                }

                if (deletedMessage != null) {
                    EventBusHelper.post(deletedMessage);
                }
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedNetEntity) {
            }
        });


    }

    /**
     * 绘制完地块后添加
     */
    @Override
    public void addBorder(FarmlandBorderEntity border) {
        // Only the group result is used here; bindGroupToBorder then gives the border the id of
        // the group's last farmland.
        persistBorder(border, new FarmlandCallback() {
            @Override
            public void onGroupResult(FarmlandGroupEntity entity) {
                bindGroupToBorder(entity, border);
            }

            @Override
            public void onFarmlandResult(FarmlandEntity entity) {

            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedNetEntity) {

            }
        });
    }

    @Override
    public void setCurrentGroup(FarmlandGroupEntity group) {
        // The DELETE_LAND_GROUPS event is posted before the local delete and whatever its outcome.
        // For example, farmlandGroupId 42 becomes the list ["42"].
        List<String> groupIds = new ArrayList<>();
        groupIds.add(String.valueOf(group.getFarmlandGroupId()));
        EventBusHelper.post(new EventMessage<>(OperationType.DELETE_LAND_GROUPS.getType(), groupIds));

        dataSource.deleteFarmlandGroup(group.getId(), new DataCallback<Long>() {
            @Override
            public void onDataComplete(Long aLong) {
                // The selection is cleared only on a successful delete, so the next persistBorder
                // creates a new group.
                selectedGroup = null;
                EventBus.getDefault().post(new LandSelectEntity());
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedNetEntity) {
            }
        });
    }

    @Override
    public FarmlandGroupEntity getCurrentGroup() {
        return this.selectedGroup;
    }

    @Override
    public void removeFarmlandById(Long farmlandId) {
        // The argument is used as a group id for the lookup. The group found becomes selected, and
        // each of its farmlands is turned into a border for the view.
        groupRepository.getGroupById(farmlandId, new DataCallback<List<FarmlandGroupEntity>>() {
            @Override
            public void onDataComplete(List<FarmlandGroupEntity> tasks) {
                if (tasks != null && tasks.size() > 0) {
                    selectedGroup = tasks.get(0);

                    // 只要有一块地带有可识别的采集类型，就关闭该模式
                    boolean terrainMode = true;
                    List<FarmlandBorderEntity> list = new ArrayList<>();
                    for (FarmlandEntity farmland : selectedGroup.getFarmlands()) {

                        // GCJ02 is the default. Only the exact names CGCS2000 and WGS_84 change
                        // it, so a null or unknown string falls back to GCJ02.
                        CoordinateSystem system = CoordinateSystem.GCJ02;
                        if (!CoordinateSystem.GCJ02.name().equals(farmland.getCoordinateSystem())) {
                            if (CoordinateSystem.CGCS2000.name().equals(farmland.getCoordinateSystem())) {
                                system = CoordinateSystem.CGCS2000;
                            } else if (CoordinateSystem.WGS_84.name().equals(farmland.getCoordinateSystem())) {
                                system = CoordinateSystem.WGS_84;
                            }
                        }

                        FarmlandBorderEntity border = new FarmlandBorderEntity(system);

                        border.setId(farmland.getId());
                        // A null farmlandId becomes 0. Otherwise the Long is narrowed with
                        // intValue, which wraps values outside the int range.
                        border.setFarmlandId(farmland.getFarmlandId() == null ? 0 : farmland.getFarmlandId().intValue());
                        border.setLandPolygon(farmland.getLatLngs());
                        border.setCoordinateSystem(system);
                        border.setTerrain(farmland.isTerrain());
                        border.setName(farmland.getName());
                        if (TextValidator.isNullOrEmpty(farmland.getCollectionType())
                                || MapToolType.WALK.getType().equals(farmland.getCollectionType())
                                || MapToolType.WALD_DRAW.getType().equals(farmland.getCollectionType())
                                || MapToolType.CAR.getType().equals(farmland.getCollectionType())
                                || MapToolType.RANGE_LENGTH.getType().equals(farmland.getCollectionType())) {
                            // The border's type is copied only for the checked collection types.
                            // Any other type leaves the border's type unset.
                            border.setType(farmland.getCollectionType());
                            terrainMode = false;
                        }
                        border.setCarWidth(farmland.getCarWidth());
                        border.setRangeNum(farmland.getRangeNum());
                        border.setRangeLength(farmland.getRangeLength());
                        list.add(border);
                    }
                    // Borders reach the view in the group's farmland order, and terrain mode is
                    // set afterwards from the flag.
                    view.showBorders(list);
                    view.setTerrainMode(terrainMode);
                }
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedNetEntity) {

            }
        });
    }

    @Override
    public void create() {
    }

    @Override
    public void destroy() {

    }

    @Override
    public void onMapClick(CoordinateSystem coordinateSystem, Point point) {
        // Only CGCS2000 points go through wgs84ToGcj02Point before the lookup. GCJ02 and WGS_84
        // points are passed through unchanged.
        Point target = point;
        if (coordinateSystem.name().equals(CoordinateSystem.CGCS2000.name()))
            target = CoordinateTransform.wgs84ToGcj02Point(point);
        townshipSource.getVillageName(target, new DataCallback<String>() {
            @Override
            public void onDataComplete(String township) {
                // The latest result overwrites the township. A failed lookup keeps the previous
                // value.
                DrawLandPresenter.this.township = township;
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedNetEntity) {
            }
        });
    }

    @Override
    public void onNewFarmland() {
        // Does nothing once a group is selected. Otherwise the new empty group becomes selected
        // only when its callback arrives.
        if (this.selectedGroup != null)
            return;
        dataSource.createEmptyFarmlandGroup(this.sessionId, new DataCallback<FarmlandGroupEntity>() {
            @Override
            public void onDataComplete(FarmlandGroupEntity farmlandGroupEntity) {
                selectedGroup = farmlandGroupEntity;
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedNetEntity) {
            }
        });
    }

    @Override
    public void saveBorder(FarmlandBorderEntity border) {
        // DELETE_LANDS carries the border's farmlandId, while the local delete uses the border's
        // id. On success, reloadGroup may delete the group if this was its last farmland.
        List<String> farmlandIds = new ArrayList<>();
        farmlandIds.add(String.valueOf(border.getFarmlandId()));
        EventBusHelper.post(new EventMessage<>(OperationType.DELETE_LANDS.getType(), farmlandIds));
        dataSource.deleteFarmland(border.getId(), new DataCallback<Long>() {
            @Override
            public void onDataComplete(Long unused) {
                EventBus.getDefault().post(new LandSelectEntity());
                reloadGroup();
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedNetEntity) {

            }
        });
    }

    @Override
    public void removeBorder(FarmlandBorderEntity border) {
        // Same save path as addBorder, but the new farmland's id is copied back onto the border.
        // The group result only updates the selection, without clearMeasure.
        persistBorder(border, new FarmlandCallback() {
            @Override
            public void onGroupResult(FarmlandGroupEntity entity) {
                selectedGroup = entity;
                EventBus.getDefault().post(new LandSelectEntity());
            }

            @Override
            public void onFarmlandResult(FarmlandEntity entity) {
                border.setId(entity.getId());
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedNetEntity) {

            }
        });
    }

    @Override
    public void updateFarmland(FarmlandEntity entity) {
        // Same delete sequence as saveBorder, driven by a FarmlandEntity instead of a border.
        List<String> farmlandIds = new ArrayList<>();
        farmlandIds.add(String.valueOf(entity.getFarmlandId()));
        EventBusHelper.post(new EventMessage<>(OperationType.DELETE_LANDS.getType(), farmlandIds));
        dataSource.deleteFarmland(entity.getId(), new DataCallback<Long>() {
            @Override
            public void onDataComplete(Long unused) {
                EventBus.getDefault().post(new LandSelectEntity());
                reloadGroup();
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedNetEntity) {

            }
        });
    }

    @Override
    public void loadHistory(int orgId, int year, int type) {
        // The loading indicator is hidden on both outcomes. On failure the view's history layers
        // are left unchanged.
        view.showHistoryLoading();
        historyLayerRepository.loadHistoryLayers(orgId, year, type, new DataCallback<List<HistoryLayerEntity>>() {
            @Override
            public void onDataComplete(List<HistoryLayerEntity> historyLayerEntities) {
                view.hideHistoryLoading();
                view.setHistoryLayers(historyLayerEntities);
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedNetEntity) {
                view.hideHistoryLoading();
            }
        });
    }

    /**
     * 保存地块后的结果回调
     */
    public interface FarmlandCallback {

        /**
         * removeBorder uses this result to copy the saved farmland's id onto its border.
         */
        void onFarmlandResult(FarmlandEntity farmlandEntity);

        /**
         * Both the addBorder and removeBorder callbacks update selectedGroup from this result.
         */
        void onGroupResult(FarmlandGroupEntity groupEntity);

        void onDataNotAvailable(Throwable throwable, FailedNetEntity failedNetEntity);

    }
}
