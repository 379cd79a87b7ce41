/*
 * Shows a paged, filterable list of farmland groups and keeps it in step with local storage and
 * with the rest of the app over the event bus. Each page is read from the data source by offset.
 * Groups that have no farmlands are deleted and announced, and the rest are appended to the shared
 * groupEntityList and pushed to the view. Renames and deletions write through the data source
 * first, and only then patch the in-memory list or ask the view to reload, posting operation
 * events as they go. The constructor registers on the event bus, so destroy must be called to
 * unregister. The first reload also rewrites the stored farmland areas before it loads page zero.
 */
package com.alviria.ctb.business.list;

import com.alviria.common.source.local.box.BoxStoreManager;
import com.alviria.common.source.local.box.RxBaseDao;
import com.alviria.common.source.local.box.callback.BaseLocalCallBack;
import com.alviria.common.source.local.box.callback.BaseLocalSubscriber;
import com.alviria.common.source.local.box.entity.FailedLocalEntity;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.constant.AreaUnit;
import com.alviria.ctb.business.list.data.FarmlandListRepository;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntityInfo;
import com.alviria.ctb.business.measure.draw.entity.MyObjectBox;
import com.alviria.ctb.service.operation.ChangeLandGroupNameEntity;
import com.alviria.ctb.service.operation.ChangeLandNameEntity;
import com.alviria.ctb.service.operation.OperationType;
import com.alviria.ctb.util.FarmlandPointCodec;
import com.alviria.helper.ApplicationUtil;
import com.alviria.helper.preference.PreferenceStore;
import api.endpoints.DataCallback;
import com.alviria.common.event.EventBusHelper;
import com.alviria.common.event.EventMessage;
import events.FarmlandEvent;

import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LandListPresenter implements LandListContract.LandListPresenterContract {
    /**
     * The constructor requires view and dataSource to be non-null; shareRequester is stored
     * without that check.
     */
    private LandListContract.LandListView view;
    private FarmlandListRepository.LocalFarmlandDataSource dataSource;
    private FarmlandListRepository.ShareRequester shareRequester;

    /**
     * Stays true until the first reload, which is the only call that runs the one-time area
     * rewrite before loading.
     */
    private boolean isFirst = true;
    /**
     * Zero-based page number; the query offset is dataPageIndex * PAGE_SIZE, so page 2 starts at
     * row 40. Only reload resets it and only loadNextPage advances it.
     */
    private int dataPageIndex = 0;
    private final static int PAGE_SIZE = 20;

    /**
     * Groups from all pages loaded so far. The same instance is handed to the view and returned by
     * getData, so in-place edits appear on the next showGroupList.
     */
    private List<FarmlandGroupEntity> groupEntityList = new ArrayList<>();

    private double area;

    public LandListPresenter(LandListContract.LandListView view, FarmlandListRepository.LocalFarmlandDataSource dataSource, FarmlandListRepository.ShareRequester shareRequester) {
        if (view == null || dataSource == null) {
            throw new IllegalArgumentException("");
        }
        // Because the subscription is sticky, the last sticky event can be delivered during this
        // call, before view is assigned; groupEntityList is still empty then, so onReceiveEvent
        // finds no match and never touches the view.
        EventBusHelper.register(this);
        this.view = view;
        this.dataSource = dataSource;
        this.shareRequester = shareRequester;
        this.view.setPresenter(this);
    }

    @Override
    public void destroy() {
        // Must be called once the screen is done, or the bus keeps a reference to this presenter
        // and keeps delivering events to it.
        EventBusHelper.unregister(this);
    }


    @Override
    public void loadPage(final LandSelectEntity selectEntity) {
        // For example, with dataPageIndex 3 this requests 20 groups starting at offset 60.
        dataSource.queryPage(dataPageIndex * PAGE_SIZE, PAGE_SIZE,
                selectEntity, new DataCallback<List<FarmlandGroupEntity>>() {
                    @Override
                    public void onDataComplete(List<FarmlandGroupEntity> data) {
                        // A null result leaves both the list and the view unchanged.
                        if (data == null) {
                            return;
                        }
                        // Page zero replaces the list instead of appending to it. An empty first
                        // page still pushes the now-empty list, so rows from an earlier load
                        // disappear.
                        if (dataPageIndex == 0) {
                            //首页
                            groupEntityList.clear();
                            if (data.size() == 0) {
                                view.showGroupList(groupEntityList);
                                return;
                            }
                        }
                        //检测漏洞数据，删除
                        Iterator<FarmlandGroupEntity> iterator = data.iterator();
                        while (iterator.hasNext()) {
                            FarmlandGroupEntity entity = iterator.next();
                            if (entity.getFarmlands() == null || entity.getFarmlands().size() == 0) {
                                //删除group
                                dataSource.deleteGroup(entity.getId(), null);
                                //add事件
                                List<String> groupCodes = new ArrayList<>();
                                groupCodes.add(String.valueOf(entity.getFarmlandGroupId()));
                                EventBusHelper.post(new EventMessage<>(OperationType.DELETE_LAND_GROUPS.getType(), groupCodes));
                                iterator.remove();
                            }
                        }

                        // Later pages add onto earlier ones, so the view always receives the full
                        // accumulated list.
                        groupEntityList.addAll(data);
                        view.showGroupList(groupEntityList);
                        // The preference flag is written only when at least one group is showing,
                        // and it is never cleared here.
                        if (groupEntityList.size() > 0) {
                            PreferenceStore.getDefault().putBoolean("", true);
                        }
                    }

                    // A failed query leaves the list and view as they were.
                    @Override
                    public void onDataNotAvailable(Throwable t, FailedNetEntity failedEntity) {

                    }
                });
    }

    @Override
    public void loadNextPage(LandSelectEntity selectEntity) {
        // The index is advanced before the query and is not rolled back, whatever the load
        // returns.
        dataPageIndex++;
        loadPage(selectEntity);
    }

    @Override
    public List<FarmlandGroupEntity> getData() {
        // Returns the live list, so callers see later page loads and edits.
        return groupEntityList;
    }

    @Override
    public void renameLand(FarmlandEntity farmland, String landName) {
        // The data source sets the new name on the passed farmland before storing it; the event
        // and the list patch run only after a non-null stored result.
        dataSource.insertLand(farmland, landName, new BaseLocalCallBack<FarmlandEntity>() {
            @Override
            public void onSuccess(FarmlandEntity data) {
                if (data == null) {
                    return;
                }
                ChangeLandNameEntity changeLandNameEntity = new ChangeLandNameEntity();
                // The event carries the farmland's farmlandId, while the in-memory match below
                // uses the storage id of the returned entity.
                changeLandNameEntity.setLandId(String.valueOf(farmland.getFarmlandId()));
                changeLandNameEntity.setLandName(landName);
                EventBusHelper.post(new EventMessage<>(OperationType.CHANGE_LAND_NAME.getType(), changeLandNameEntity));
                for (FarmlandGroupEntity groupEntity : groupEntityList) {
                    for (int i = 0; i < groupEntity.getFarmlands().size(); i++) {
                        FarmlandEntity entity = groupEntity.getFarmlands().get(i);
                        if (entity.getId() == data.getId()) {
                            entity.setName(landName);
                            view.showGroupList(groupEntityList);
                            view.dismissEditName();
                            break;
                        }
                    }
                }
            }
        });

    }

    @Override
    public void renameLandGroup(FarmlandGroupEntity farmlandGroup, String landName) {
        // Works the same way as renameLand, but for a group, which is matched by its storage id.
        dataSource.insertGroup(farmlandGroup, landName, new BaseLocalCallBack<FarmlandGroupEntity>() {
            @Override
            public void onSuccess(FarmlandGroupEntity data) {
                if (data == null) {
                    return;
                }
                ChangeLandGroupNameEntity changeLandNameEntity = new ChangeLandGroupNameEntity();
                changeLandNameEntity.setLandGroupId(String.valueOf(farmlandGroup.getFarmlandGroupId()));
                changeLandNameEntity.setLandGroupName(landName);
                EventBusHelper.post(new EventMessage<>(OperationType.CHANGE_LAND_GROUP_NAME.getType(), changeLandNameEntity));
                for (FarmlandGroupEntity groupEntity : groupEntityList) {
                    if (groupEntity.getId() == data.getId()) {
                        groupEntity.setName(landName);
                        view.showGroupList(groupEntityList);
                        view.dismissEditName();
                        break;
                    }
                }
            }
        });

    }

    /**
     * Sticky main-thread subscriber: it also receives the most recent sticky event at registration
     * time, not only later posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0, sticky = true)
    public void onReceiveEvent(EventMessage message) {
        if (message == null) {
            return;
        }
        // farmland updated event
        if (message.getEventType() == 100052) {
            // The payload is cast to FarmlandEvent, so a different payload type under this event
            // type would throw ClassCastException.
            if (message.getData() == null) {
                return;
            }
            FarmlandEntity farmland = ((FarmlandEvent) message.getData()).farmland;
            for (FarmlandGroupEntity groupEntity : groupEntityList) {
                for (int i = 0; i < groupEntity.getFarmlands().size(); ++i) {
                    FarmlandEntity item = groupEntity.getFarmlands().get(i);
                    // The whole entity is replaced by storage id, and the method returns after the
                    // first match, so at most one entry changes per event.
                    if (item.getId() == farmland.getId()) {
                        groupEntity.getFarmlands().set(i, farmland);
                        view.showGroupList(groupEntityList);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void create() {
    }

    @Override
    public void reload(LandSelectEntity selectEntity) {
        // The first call reads every stored group, sets each farmland's area from area1 by the
        // chosen unit, writes the farmlands back, and then loads page zero. Success and failure
        // both end in loadPage, so the list is always reloaded.
        if (isFirst) {
            isFirst = false;
            BoxStoreManager.getInstance(MyObjectBox.class, ApplicationUtil.getContext());
            RxBaseDao<FarmlandGroupEntity> mFarmlandGroupDao = new RxBaseDao<>(FarmlandGroupEntity.class);
            mFarmlandGroupDao.query().subscribe(new BaseLocalSubscriber<>(new BaseLocalCallBack<List<FarmlandGroupEntity>>() {
                @Override
                public void onSuccess(List<FarmlandGroupEntity> results) {
                    fillLatLngs(results);
                    List<FarmlandEntity> farmlandEntities = new ArrayList<>();
                    Iterator<FarmlandGroupEntity> iterator = results.iterator();
                    while (iterator.hasNext()) {
                        FarmlandGroupEntity entity = iterator.next();
                        for (FarmlandEntity entity2 : entity.getFarmlands()) {
                            // For example, area1 2.0 becomes 1333.34 when the unit preference is
                            // SMALL_AREA (or unset), and 2000 for any other unit value.
                            if (AreaUnit.SMALL_AREA.name().equals(PreferenceStore.getDefault().getString("area_unit", AreaUnit.SMALL_AREA.name()))) {
                                entity2.setArea(entity2.getArea1() * 666.67);
                            } else {
                                entity2.setArea(entity2.getArea1() * 1000);
                            }
                            farmlandEntities.add(entity2);
                        }
                    }
                    if (farmlandEntities.size() > 0) {
                        RxBaseDao<FarmlandEntity> farmlandEntityDao = new RxBaseDao<>(FarmlandEntity.class);
                        // The insert is started without a callback, and loadPage below does not
                        // wait for it.
                        farmlandEntityDao.insert(farmlandEntities).subscribe();
                    }
                    groupEntityList.clear();
                    dataPageIndex = 0;
                    loadPage(selectEntity);
                }

                @Override
                public void onFailure(Throwable e, FailedLocalEntity failedEntity) {
                    super.onFailure(e, failedEntity);
                    groupEntityList.clear();
                    dataPageIndex = 0;
                    loadPage(selectEntity);
                }
            }));
        } else {
            // Later reloads skip the area rewrite and only restart from page zero.
            groupEntityList.clear();
            dataPageIndex = 0;
            loadPage(selectEntity);
        }
    }

    /**
     * Decodes each farmland's stored points into its lat/lng list, in place.
     */
    private void fillLatLngs(List<FarmlandGroupEntity> results) {
        Iterator<FarmlandGroupEntity> iterator = results.iterator();
        while (iterator.hasNext()) {
            FarmlandGroupEntity entity = iterator.next();
            for (FarmlandEntity farmlandEntity : entity.getFarmlands()) {
                farmlandEntity.setLatLngs(FarmlandPointCodec.decodePoints(farmlandEntity));
            }
        }
    }


    @Override
    public void deleteSelected(List<FarmlandEntity> farmlandEntities, List<FarmlandGroupEntity> groups) {
        // Storage ids drive the delete; farmlandId strings at matching positions go into the
        // DELETE_LANDS event.
        List<Long> farmlandIds = new ArrayList<>();
        List<String> farmlandCodes = new ArrayList<>();
        farmlandEntities.forEach(farmland -> addIds(farmlandIds, farmlandCodes, farmland));
        //删除选择的地块数据
        dataSource.deleteLands(farmlandIds, new DataCallback<Boolean>() {

            @Override
            public void onDataComplete(Boolean data) {
                // Posted whenever the delete reports completion, whatever the Boolean value is.
                EventBusHelper.post(new EventMessage<>(OperationType.DELETE_LANDS.getType(), farmlandCodes));

                // The selected groups are then checked again, so that any group left without
                // farmlands by this delete is removed too.
                if (groups.size() > 0) {
                    RxBaseDao<FarmlandGroupEntity> mFarmlandGroupDao = new RxBaseDao<>(FarmlandGroupEntity.class);
                    // Builds an OR chain of id matches, e.g. ids 3, 5, 9 give id==3 OR id==5 OR
                    // id==9; or() is added only between terms, never after the last.
                    QueryBuilder<FarmlandGroupEntity> builder = mFarmlandGroupDao.createQueryBuilder();
                    for (int i = 0; i < groups.size(); ++i) {
                        FarmlandGroupEntity groupTem = groups.get(i);
                        builder.equal(FarmlandGroupEntityInfo.idProperty, groupTem.getId());
                        if (i != groups.size() - 1) {
                            builder.or();
                        }
                    }
                    mFarmlandGroupDao.query(builder).subscribe(new BaseLocalSubscriber<>(new BaseLocalCallBack<List<FarmlandGroupEntity>>() {
                        @Override
                        public void onSuccess(List<FarmlandGroupEntity> results) {
                            if (results.size() > 0) {
                                // This local list shadows the field, so the presenter's
                                // groupEntityList is not touched here; the view's reload refreshes
                                // it.
                                List<FarmlandGroupEntity> groupEntityList = new ArrayList<>();
                                for (FarmlandGroupEntity entity : results) {
                                    if (entity.getFarmlands().size() == 0) {
                                        groupEntityList.add(entity);
                                    }
                                }
                                if (groupEntityList.size() > 0) {
                                    List<Long> farmlandGroupIds = new ArrayList<>();
                                    List<String> farmlandGroupCodes = new ArrayList<>();
                                    groupEntityList.forEach(group -> {
                                        farmlandGroupIds.add(group.getId());
                                        farmlandGroupCodes.add(String.valueOf(group.getFarmlandGroupId()));
                                    });
                                    // The view is told to finish and reload only after the empty
                                    // groups are gone, and the group event is posted after that.
                                    dataSource.deleteGroups(farmlandGroupIds, new DataCallback<Boolean>() {
                                        @Override
                                        public void onDataComplete(Boolean data) {
                                            view.hideLoading();
                                            view.showMessage("");
                                            view.reload();
                                            EventBusHelper.post(new EventMessage<>(OperationType.DELETE_LAND_GROUPS.getType(), farmlandGroupCodes));
                                        }

                                        @Override
                                        public void onDataNotAvailable(Throwable t, FailedNetEntity failedEntity) {
                                            view.showMessage("");
                                        }
                                    });

                                } else {
                                    // None of the selected groups ended up empty, so the delete
                                    // finishes straight away.
                                    view.hideLoading();
                                    view.showMessage("");
                                    view.reload();
                                }
                            } else {
                                view.hideLoading();
                                view.showMessage("");
                                view.reload();
                            }
                        }

                        @Override
                        public void onFailure(Throwable e, FailedLocalEntity failedEntity) {
                            super.onFailure(e, failedEntity);
                            view.showMessage("");
                        }
                    }));
                } else {
                    // No groups were selected, so only lands were deleted.
                    view.hideLoading();
                    view.showMessage("");
                    view.reload();
                }

            }

            @Override
            public void onDataNotAvailable(Throwable t, FailedNetEntity failedEntity) {
                view.showMessage("");
            }
        });

    }

    /**
     * Adds the storage id and the farmlandId string at the same index of their two lists.
     */
    private static void addIds(List<Long> farmlandIds, List<String> farmlandCodes, FarmlandEntity farmland) {
        farmlandIds.add(farmland.getId());
        farmlandCodes.add(String.valueOf(farmland.getFarmlandId()));
    }

    /**
     * Swaps in the group that has the same storage id; if no id matches, the list is left
     * unchanged.
     */
    private void replaceGroup(FarmlandGroupEntity group) {
        for (int i = 0; i < groupEntityList.size(); ++i) {
            FarmlandGroupEntity oldGroup = groupEntityList.get(i);
            if (group.getId() == oldGroup.getId()) {
                groupEntityList.set(i, group);
                return;
            }
        }
    }
}
