/*
 * Records a farmland by GPS fixes inside a farmland group, computing area and perimeter by
 * measuring mode and saving points to the local database in batches. start registers for bus
 * events and calls startWork, which either creates a new group asynchronously or reuses the
 * current one, then starts the locator. Each fix goes through locationListener, which publishes a
 * live measurement, drops repeats, buffers the point and flushes ten at a time through
 * saveFarmland. A finish event stops the locator, saves what remains, then reset sums the whole
 * group's area before clearing the shared point lists and current farmland.
 */
package com.alviria.ctb.collectionPoint;

import android.content.Context;

import com.mapbox.geojson.Point;
import com.alviria.common.source.local.box.RxBaseDao;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.ctb.business.list.LandSelectEntity;
import com.alviria.ctb.business.measure.draw.LocalFarmlandDataSource;
import com.alviria.ctb.business.measure.draw.TownshipDataSource;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandPointEntity;
import com.alviria.ctb.service.operation.OperationType;
import com.alviria.ctb.util.AreaUtil;
import com.alviria.ctb.util.FarmlandPointCodec;
import com.alviria.helper.AppSettings;
import com.alviria.helper.location.LocationCallback;
import com.alviria.helper.location.LocationData;
import com.alviria.helper.location.LocationPayload;
import com.alviria.helper.location.MapLocationOperation;
import com.alviria.helper.log.LogUtil;
import com.alviria.helper.preference.PreferenceStore;
import com.alviria.map.MapToolType;
import com.alviria.map.farmland.util.GeoAreaUtils;
import com.alviria.map.farmland.util.GeoDistance;

import api.endpoints.DataCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.alviria.common.event.EventBusHelper;
import com.alviria.common.event.EventMessage;
import eventdata.EventPayload;

/**
 * 采点服务：采集定位点，计算面积、周长并保存地块
 */
public class UpPointService {

    private static final String TAG = "UpPointService";
    private Context context;
    /**
     * Picks both the collection type stored on a new farmland and the area formula used for live
     * fixes; it must be set before the first fix arrives, because both switches read it directly.
     */
    public MeasureType measureType;

    private String sessionId; // 用于创建地块组

    private List<Point> pendingPoints = new ArrayList<>();  // 临时记录的点，收集10个点后保存
    private List<Point> trackPoints = new ArrayList<>();  //记录采集图块所有点 用于图块面积、周长计算
    /**
     * startWork creates a fresh group only when this is 0; any other value reuses
     * currentFarmlandGroup, and destroy puts it back to -1.
     */
    public int state = -1;//初始化状态

    public double carWidth = 0; //车宽

    public int rangeNum = 0;    //幅数
    public float rangeLength = 0;//幅宽
    /**
     * Nonzero while a run is active, so startWork returns early; reset and destroy set it back to
     * 0.
     */
    private int runCount = 0;  // 运行次数

    private LocalFarmlandDataSource farmlandGroupRepository;
    private TownshipDataSource villageRepository;
    private FarmlandGroupEntity currentFarmlandGroup;
    private FarmlandEntity currentFarmland;

    private MapLocationOperation locator;
    private String villageName = "未知村";  // 当前地块村组名
    /**
     * Recomputed from zero on every updateArea call rather than accumulated across calls.
     */
    private double totalArea = 0;

    /**
     * Used only to drop a fix whose coordinates exactly equal the previous one, so a first fix at
     * exactly 0,0 is also dropped.
     */
    private Point lastPoint = Point.fromLngLat(0, 0);

    /**
     * Builds and inserts one farmland under the given group id, with mode-specific fields: range
     * length and count, car width, or none. If the insert throws, currentFarmland keeps its
     * previous value, which for both callers is null, so they check it again afterwards.
     */
    private void createFarmland(long farmlandGroupId) {

        FarmlandEntity entity = new FarmlandEntity();
        switch (measureType) {
            case MEASURE_LAND: {
                entity.setCollectionType(MapToolType.RANGE_LENGTH.getType());  // 用于规整模式
                entity.setRangeLength(rangeLength);
                entity.setRangeNum(rangeNum);
                break;
            }
            case CAR: {
                entity.setCollectionType(MapToolType.CAR.getType());  // 用于跑车模式
                entity.setCarWidth(carWidth);
                break;
            }
            case NORMAL: {
                entity.setCollectionType(MapToolType.WALK.getType());  // 普通模式
                break;
            }
            case WALK_DRAW:
                entity.setCollectionType(MapToolType.WALD_DRAW.getType()); //走绘
                break;
        }
        entity.setClientId(UUID.randomUUID().toString());
        entity.setCreateTime(System.currentTimeMillis());
        entity.setFarmlandGroupId(farmlandGroupId);
        entity.setCoordinateSystem(AppSettings.getCoordinateSystem().name());
        entity.setTerrain(PreferenceStore.getDefault().getBoolean("sp_is_terrain_map", false));

        RxBaseDao<FarmlandEntity> farmlandEntityRxBaseDao = new RxBaseDao<>(FarmlandEntity.class);
        try {
            currentFarmland = farmlandEntityRxBaseDao.getSyncBaseDao().insert(entity);
        } catch (Exception e) {
            LogUtil.error(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Runs once per fix, every 500 and later every 1000 ms. It computes the live area and length,
     * publishes them, appends new points to both lists and flushes once ten points are pending.
     */
    private LocationCallback locationListener = new LocationCallback() {
        @Override
        public void onLocation(LocationData location) {
            Point point = Point.fromLngLat(location.getLongitude(), location.getLatitude());
            // Area and length are computed from trackPoints before this fix is added, so they
            // describe the points collected so far. WALK_DRAW has no case, so both stay 0.
            double area = 0;
            double length = 0;
            switch (measureType) {
                case MEASURE_LAND: {
                    area = GeoAreaUtils.countScaledArea(trackPoints, rangeLength, rangeNum);
                    // Example: track length 100, rangeNum 4, rangeLength 2.5 gives (100 + 10) * 2
                    // = 220.
                    length = (GeoDistance.totalLength(trackPoints) + rangeNum * rangeLength) * 2;
                    break;
                }
                case CAR: {
                    area = GeoAreaUtils.clippedArea(trackPoints, carWidth);
                    length = GeoDistance.totalLength(trackPoints);
                    break;
                }
                case NORMAL: {
                    area = GeoAreaUtils.polygonArea(trackPoints);
                    length = GeoDistance.totalLength(trackPoints);
                    break;
                }
            }
            // Once more than two points exist, a fix reporting speed under 0.2 is discarded before
            // it is published or stored. The satellites check passes for any non-negative count.
            if (trackPoints != null && trackPoints.size() > 2 && location.getSatellites() >= 0 && location.getSpeed() < 0.2) {
                // 控制车速识别干扰点
                return;
            }
            publishMeasurement(area, location.getSatellites(), trackPoints);

            // Exact coordinate equality only; a fix moved by any amount counts as new.
            if (lastPoint.latitude() == point.latitude() && lastPoint.longitude() == point.longitude()) {
                return;
            } else {
                lastPoint = point;
            }
            pendingPoints.add(point);
            trackPoints.add(point);
            LogUtil.debug(TAG, pendingPoints.size() + "  size");
            // WALK_DRAW points are never flushed here; that mode is saved from the points carried
            // by the 10034 finish event.
            if (pendingPoints.size() >= 10 && measureType != MeasureType.WALK_DRAW) {
                saveFarmland(area, length);
            }

            LogUtil.debug(TAG, "mMeasureType  " + measureType.name());
        }
    };

    /**
     * 结束任务
     */
    private void stopWalk() {
        LogUtil.debug(TAG, "stopWalk");
        reset();
    }

    /**
     * 初始化 location 服务
     */
    private void startLocation() {
        // The locator is built and wired once and reused across runs, so an interval raised to
        // 1000 by a save is not set back to 500 on a later start.
        if (locator == null) {
            locator = new MapLocationOperation(context);
            locator.setMode(MapLocationOperation.LocationMode.FOLLOW);
            locator.setInterval(500);
            locator.setCallback(locationListener);
        }
        locator.start();
    }

    interface SuccessCallback {
        void onSuccess();
    }

    /**
     * 发布测量结果消息
     */
    private void publishMeasurement(double area, int satelliteCount, List<Point> points) {
        LocationPayload payload = new LocationPayload();

        // A null list falls back to the live trackPoints.
        if (points == null) {
            points = trackPoints;
        }
        payload.setPoints(points);
        // The area travels in the payload's distance field.
        payload.distance = area;
        payload.satellites = satelliteCount;
        EventMessage<LocationPayload> postMessage = new EventMessage<>(100031, payload);
        EventBusHelper.post(postMessage);
    }

    /**
     * 更新地块组面积，重置一些标记以及清空收集的位置点
     */
    private void reset() {
        // updateArea returns early when currentFarmland is null, so it must run before the
        // farmland is cleared below.
        updateArea();
        runCount = 0;
        pendingPoints.clear();
        trackPoints.clear();
        currentFarmland = null;
    }

    /**
     * Flushes pendingPoints as one encoded chunk into the current farmland, creating that farmland
     * on the first flush. While the group is still null, for example before its asynchronous
     * creation finishes, it returns and keeps the pending points, so each later fix retries the
     * flush.
     */
    private void saveFarmland(double area, double length) {
        if (currentFarmlandGroup == null) {
            LogUtil.error(TAG, "mCurrentFarmlandGroup 是空");
            return;
        }

        if (currentFarmland == null) {
            createFarmland(currentFarmlandGroup.getId());
            //增加地块关系
            currentFarmlandGroup.getFarmlands().add(currentFarmland);
        }
        if (currentFarmland == null) {
            LogUtil.error(TAG, "mFarmlandEntity 是空");
            return;
        }

        //更新地块area
        fetchVillageName();
        // Area and perimeter overwrite the previous values; they are not added to them.
        currentFarmland.setArea(area);
        currentFarmland.setPerimeter(length);
        // After the first save the fix interval doubles from 500 to 1000 ms.
        locator.setInterval(1000);

        // Each flush appends one point entity holding that batch. A farmland's points are
        // therefore split into chunks, normally of 10.
        FarmlandPointEntity pointEntity = FarmlandPointCodec.encodePoints(pendingPoints, currentFarmland.getId());
        currentFarmland.getPointEntities().add(pointEntity);

        RxBaseDao<FarmlandEntity> farmlandEntityRxBaseDao = new RxBaseDao<>(FarmlandEntity.class);
        try {
            currentFarmland = farmlandEntityRxBaseDao.getSyncBaseDao().insert(currentFarmland);
            // Pending points are cleared only after a successful insert; on an exception they stay
            // and are sent again with the next flush.
            pendingPoints.clear();
            EventBus.getDefault().post(new LandSelectEntity());
        } catch (Exception e) {
            LogUtil.error(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Same flow as saveFarmland, but the chunk is encoded from the given list instead of
     * pendingPoints, and pendingPoints is still cleared on success.
     */
    private void saveFarmlandWithPoints(double area, double length, List<Point> points) {
        if (currentFarmlandGroup == null) {
            LogUtil.error(TAG, "mCurrentFarmlandGroup 是空");
            return;
        }

        if (currentFarmland == null) {
            createFarmland(currentFarmlandGroup.getId());
            //增加地块关系
            currentFarmlandGroup.getFarmlands().add(currentFarmland);
        }
        if (currentFarmland == null) {
            LogUtil.error(TAG, "mFarmlandEntity 是空");
            return;
        }

        //更新地块area
        fetchVillageName();
        currentFarmland.setArea(area);
        currentFarmland.setPerimeter(length);
        locator.setInterval(1000);

        FarmlandPointEntity pointEntity = FarmlandPointCodec.encodePoints(points, currentFarmland.getId());
        currentFarmland.getPointEntities().add(pointEntity);

        RxBaseDao<FarmlandEntity> farmlandEntityRxBaseDao = new RxBaseDao<>(FarmlandEntity.class);
        try {
            currentFarmland = farmlandEntityRxBaseDao.getSyncBaseDao().insert(currentFarmland);
            pendingPoints.clear();
            EventBus.getDefault().post(new LandSelectEntity());
        } catch (Exception e) {
            LogUtil.error(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    private void fetchVillageName() {
        // The village is looked up from the first collected point. With no point, or on failure,
        // the previous name is written, which starts as 未知村.
        if (trackPoints.isEmpty()) {
            updateVillageName();
            return;
        }
        villageRepository.getVillageName(trackPoints.get(0), new DataCallback<String>() {
            @Override
            public void onDataComplete(String name) {
                villageName = name;
                updateVillageName();
            }

            @Override
            public void onDataNotAvailable(Throwable error, FailedNetEntity entity) {
                updateVillageName();
            }
        });
    }

    private void updateVillageName() {
        // Writes the name only when both a farmland and a group exist, then persists both through
        // the repository with no callback.
        if (currentFarmland != null && currentFarmlandGroup != null) {
            currentFarmlandGroup.setVillageName(villageName);
            currentFarmland.setVillageName(villageName);

            farmlandGroupRepository.updateFarmlandGroup(currentFarmlandGroup, null);
            farmlandGroupRepository.updateFarmland(currentFarmland, null);
        }
    }

    /**
     * Recomputes the group's area and perimeter from every stored farmland's decoded points,
     * choosing the formula by each farmland's stored collection type rather than the current
     * measureType. It then persists the group and announces it when the group holds at least one
     * farmland.
     */
    private void updateArea() {
        LogUtil.error("Find BUGS", "updateArea start");
        if (currentFarmlandGroup == null || currentFarmland == null) {
            return;
        }

        double length = 0;
        totalArea = 0;
        List<FarmlandEntity> farmlands = currentFarmlandGroup.getFarmlands();

        // Every farmland in the group is summed, not only the current one. Both sums start again
        // on each call.
        for (FarmlandEntity farmlandEntity : farmlands) {
            List<Point> decodePoints = FarmlandPointCodec.decodePoints(farmlandEntity);
            // 按采集类型累加面积
            if (MapToolType.CAR.getType().equals(farmlandEntity.getCollectionType())) {
                totalArea += GeoAreaUtils.clippedArea(decodePoints, farmlandEntity.getCarWidth());
            } else if (MapToolType.RANGE_LENGTH.getType().equals(farmlandEntity.getCollectionType())) {
                totalArea += GeoAreaUtils.countScaledArea(decodePoints, farmlandEntity.getRangeLength(), farmlandEntity.getRangeNum());
            } else if (MapToolType.RANGE_MEASURE_LENGTH.getType().equals(farmlandEntity.getCollectionType())) {
                // This type multiplies rangeNum by rangeLength for one side and takes the other
                // side from getLatLngs, not from the decoded points.
                totalArea += GeoAreaUtils.rectArea(farmlandEntity.getRangeNum() * farmlandEntity.getRangeLength(), GeoDistance.totalLength(farmlandEntity.getLatLngs()));
            } else {
                totalArea += GeoAreaUtils.polygonArea(decodePoints);
            }
            // Perimeter is the plain sum of track lengths for every type, without the doubled
            // range formula used for live MEASURE_LAND fixes.
            length += GeoDistance.totalLength(decodePoints);
        }

        currentFarmlandGroup.setArea(totalArea);
        currentFarmlandGroup.setPerimeter(length);

        farmlandGroupRepository.updateFarmlandGroup(currentFarmlandGroup, null);
        if (currentFarmlandGroup != null && currentFarmlandGroup.getFarmlands() != null) {
            if (currentFarmlandGroup.getFarmlands().size() > 0) {
                EventMessage<FarmlandGroupEntity> postMessage = new EventMessage<>(OperationType.CREATE_LAND_GROUP.getType(), currentFarmlandGroup);
                EventBusHelper.post(postMessage);
            }
        }

        LogUtil.error("UpPointService", "updateArea end");
    }

    /**
     * Sticky delivery means that if a matching event was posted as sticky, registering in start
     * delivers it at once, on the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0, sticky = true)
    public void onReceiveEvent(EventMessage<EventPayload> eventMessage) {
        if (eventMessage != null) {
            if (eventMessage.getEventType() == 10031) {//一般采集完成面积
                stopService();
                // Nothing is saved unless a farmland already holds at least one flushed chunk and
                // new points are pending. A session that never reached ten accepted points has no
                // farmland, so this path stores nothing for it.
                if (currentFarmland == null || currentFarmland.getPointEntities() == null
                        || currentFarmland.getPointEntities().size() <= 0 || pendingPoints.size() == 0) {
                    //不进行处理
                } else {
                    // The stored area uses meterArea while the published live value uses
                    // polygonArea, so the two figures come from different functions.
                    double area3 = GeoAreaUtils.meterArea(trackPoints);
                    double perimeter3 = GeoDistance.totalLength(trackPoints);
                    //计算并更新实时面积
                    List<Point> list = new ArrayList<>(trackPoints);
                    double area = GeoAreaUtils.polygonArea(trackPoints);
                    publishMeasurement(area,0,  list);
                    saveFarmland(area3, perimeter3);
                }

                stopWalk();

            } else if (eventMessage.getEventType() == 10034) {//完成走绘
                stopService();
                // Unlike the other finish events, this one saves the points carried in the event,
                // not trackPoints, and does not require an earlier flush or pending points.
                List<Point> points = eventMessage.getData().getPoints();
                if (points != null && points.size() > 0) {
                    double area = GeoAreaUtils.meterArea(points);
                    double perimeter = GeoDistance.totalLength(points);

                    //计算并更新实时面积
                    List<Point> list = new ArrayList<>(trackPoints);
                    double totalarea = GeoAreaUtils.polygonArea(trackPoints);
                    publishMeasurement(totalarea,0,  list);

                    saveFarmlandWithPoints(area, perimeter, eventMessage.getData().getPoints());
                }
                stopWalk();
            } else if (eventMessage.getEventType() == 10032) {//跑车
                stopService();
                if (currentFarmland == null || currentFarmland.getPointEntities() == null
                        || currentFarmland.getPointEntities().size() <= 0 || pendingPoints.size() == 0) {
                    //不进行处理
                } else {
                    EventPayload eventPayload = eventMessage.getData();
                    // The event's car width replaces the field, so the saved and published areas
                    // use the finishing width.
                    this.carWidth = eventPayload.getCarWidth();
                    double area3 = GeoAreaUtils.clippedMeterArea(trackPoints, eventPayload.getCarWidth());
                    double perimeter3 = GeoDistance.totalLength(trackPoints);

                    //计算并更新实时面积
                    List<Point> list = new ArrayList<>(trackPoints);
                    double totalarea = GeoAreaUtils.clippedArea(trackPoints, eventPayload.getCarWidth());
                    publishMeasurement(totalarea,0,  list);
                    saveFarmland(area3, perimeter3);
                }
                stopWalk();
            } else if (eventMessage.getEventType() == 10033) {//规整
                stopService();

                if (currentFarmland == null || currentFarmland.getPointEntities() == null
                        || currentFarmland.getPointEntities().size() <= 0 || pendingPoints.size() == 0) {
                    //不进行处理
                } else {
                    EventPayload eventPayload = eventMessage.getData();
                    // Range values from the event replace the fields before both the saved area
                    // and the perimeter are computed, so the stored area and the published area
                    // are the same here.
                    this.rangeLength = (float) eventPayload.getRangeLength();
                    this.rangeNum = eventPayload.getRangeNum();
                    double area3 = GeoAreaUtils.countScaledArea(trackPoints, rangeLength, rangeNum);
                    double perimeter3 = (GeoDistance.totalLength(trackPoints) + rangeNum * rangeLength) * 2;

                    //计算并更新实时面积
                    List<Point> list = new ArrayList<>(trackPoints);
                    double totalarea = GeoAreaUtils.countScaledArea(trackPoints, rangeLength, rangeNum);
                    publishMeasurement(totalarea,0,  list);
                    saveFarmland(area3, perimeter3);
                }

                stopWalk();
            }
        }
    }

    /**
     * @param context Context
     * @desc 启动采点服务
     */
    public void start(Context context) {
        // The context must be set before startWork, since startLocation builds the locator from
        // it.
        this.context = context;
        EventBusHelper.register(this);
        startWork();
    }

    /**
     * 服务暂停
     */
    public void stopService() {
        LogUtil.debug(TAG, "stopService");
        // Only stops fixes; points, farmland and runCount are kept, so startWork still returns
        // early until reset or destroy runs.
        if (locator != null) {
            locator.stop();
        }

    }

    /**
     * 服务销毁
     */
    public void destroy() {
        // Unregistering first stops further finish events.
        EventBusHelper.unregister(this);
        // Clears all run state, including the group, so the next start needs state 0 to create a
        // new group. The locator and repositories are kept.
        totalArea = 0;
        stopService();
        state = -1;
        runCount = 0;
        pendingPoints.clear();
        trackPoints.clear();
        currentFarmland = null;
        currentFarmlandGroup = null;
        LogUtil.debug(TAG, "onDestroy");
    }

    /**
     * 服务开始逻辑
     */
    public void startWork() {
        // Example: start, then a second start without a finish event, returns here because
        // runCount is already 1.
        if (runCount != 0) {
            // 进行中
            return;
        }
        // 初始化状态
        if (state == 0) {
            LogUtil.debug(TAG, "startWork  init");
            // A new session id is drawn each time, so every startWork with state 0 creates a
            // separate group.
            sessionId = UUID.randomUUID().toString();
            farmlandGroupRepository = new LocalFarmlandDataSource();//落库
            villageRepository = new TownshipDataSource(); //地理信息
            // The group arrives through a callback, and location starts below without waiting for
            // it, so early flushes are skipped until currentFarmlandGroup is set. If creation
            // fails, it stays null.
            farmlandGroupRepository.createEmptyFarmlandGroup(sessionId, new DataCallback<FarmlandGroupEntity>() {
                @Override
                public void onDataComplete(FarmlandGroupEntity farmlandGroupEntity) {
                    LogUtil.debug(TAG, "create farmlandGroup");
                    currentFarmlandGroup = farmlandGroupEntity;
                    LogUtil.debug(TAG, "create farmlandGroup  " + farmlandGroupEntity);
                    currentFarmland = null; //重新赋值
                }

                @Override
                public void onDataNotAvailable(Throwable error, FailedNetEntity net) {
                    // 创建失败--
                }
            });

        } else {
            // With state left at -1 and no group yet, this returns without starting location.
            if (currentFarmlandGroup == null) {
                return;
            }
            // Clearing the farmland makes the next flush create a new farmland in the same group.
            currentFarmland = null;
        }


        startLocation();  //开启定位
        // Counted only after location starts, so the early returns above leave a later startWork
        // free to try again.
        this.runCount++;
    }

    public void detach(Context context) {
        // The context argument is not used; this simply tears the service down.
        destroy();
    }

    /**
     * WALK_DRAW is stored as the WALD_DRAW collection type and has no live area formula in
     * locationListener.
     */
    public enum MeasureType {
        NORMAL,     // 普通模式
        CAR,        // 跑车模式
        MEASURE_LAND,   // 规整模式
        WALK_DRAW,  // 走绘
    }
}
