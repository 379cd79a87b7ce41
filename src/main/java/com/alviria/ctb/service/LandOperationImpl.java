/*
 * Synchronises farmland groups and their lands between the local object store and the land group
 * server. sync first uploads every local group whose uploadState is not 1, then reads all local
 * groups and pages server groups into the store, 20 at a time. saveLandGroupResponse matches
 * server replies to uploads, creates and updates back to local rows by clientId; it stamps the
 * server ids and marks the group uploaded. Pulled groups are rebuilt as new entities in
 * convertGroupResponses, including geometry, perimeter and area, and saveLandGroups stores them.
 * The paging chain shares the pageIndex counter.
 */
package com.alviria.ctb.service;

import com.mapbox.geojson.Point;
import com.alviria.common.source.local.box.BoxStoreManager;
import com.alviria.common.source.local.box.RxBaseDao;
import com.alviria.common.source.local.box.callback.BaseLocalCallBack;
import com.alviria.common.source.local.box.callback.BaseLocalSubscriber;
import com.alviria.common.source.local.box.entity.FailedLocalEntity;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.ctb.business.list.LandSelectEntity;
import com.alviria.ctb.business.main.data.UserUtil;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntityInfo;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntityInfo;
import com.alviria.ctb.business.measure.draw.entity.FarmlandPointEntity;
import com.alviria.ctb.business.measure.draw.entity.MyObjectBox;
import com.alviria.ctb.business.measure.draw.FarmlandDataContract;
import com.alviria.ctb.business.measure.draw.LocalFarmlandDataSource;
import com.alviria.ctb.model.land.LandGroupApi;
import com.alviria.ctb.model.land.LandGroupNetDataSource;
import com.alviria.ctb.model.land.entity.ResponseLandEntity;
import com.alviria.ctb.model.land.entity.ResponseLandGroupEntity;
import com.alviria.ctb.model.land.entity.UploadLandEntity;
import com.alviria.ctb.model.land.entity.UploadLandGroupEntity;
import com.alviria.ctb.util.FarmlandPointCodec;
import com.alviria.ctb.util.AreaUtil;
import com.alviria.map.farmland.util.GeoAreaUtils;
import com.alviria.helper.ApplicationUtil;
import com.alviria.helper.LongParser;
import com.alviria.helper.log.LogUtil;
import com.alviria.helper.map.CoordinateSystem;
import com.alviria.map.farmland.entity.FarmlandBorderEntity;
import com.alviria.map.farmland.util.GeoShapeUtil;

import api.endpoints.DataCallback;
import io.objectbox.relation.ToMany;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

import text.validate.TextValidator;

public class LandOperationImpl implements LandOperation {
    public static final String TAG = "";

    private static final int PAGE_SIZE = 20;
    /**
     * Next page to request. Each sync that finds local groups resets it to 0, and pullLandGroups
     * advances it after every full page. It is shared across calls, so overlapping syncs move the
     * same counter.
     */
    private final AtomicInteger pageIndex = new AtomicInteger(0);
    private final LandGroupApi landApi;
    private final FarmlandDataContract.FarmlandDataSource localRepo;

    public LandOperationImpl() {
        // Gets the BoxStoreManager for MyObjectBox before the local data source is created, as the
        // static entry points below also do.
        BoxStoreManager.getInstance(MyObjectBox.class, ApplicationUtil.getContext());
        landApi = new LandGroupNetDataSource();
        localRepo = new LocalFarmlandDataSource();
    }


    /**
     * Builds the upload form of a group. Numbers are sent as strings and the user id comes from
     * the current user. A server group id of 0 is left unset, as are land ids that are null or 0.
     * Lands with no decoded points have them decoded first, which also updates the passed entity.
     * Null entries in the farmland list are skipped.
     */
    public static UploadLandGroupEntity toUploadLandGroup(FarmlandGroupEntity entity) {
        UploadLandGroupEntity upload = new UploadLandGroupEntity();
        upload.setClientId(entity.getClientId());
        upload.setName(entity.getName());
        upload.setArea(String.valueOf(entity.getArea()));
        upload.setLength(String.valueOf(entity.getPerimeter()));
        upload.setCreateTime(String.valueOf(entity.getCreateTime()));
        upload.setVillageName(entity.getVillageName());
        upload.setLatitude(String.valueOf(entity.getLatitude()));
        upload.setLongitude(String.valueOf(entity.getLongitude()));
        upload.setUserId(UserUtil.getUserEntity().getUserId());
        if (entity.getFarmlandGroupId() != 0) {
            upload.setFarmlandGroupId(String.valueOf(entity.getFarmlandGroupId()));
        }
        List<UploadLandEntity> farmlands = new ArrayList<>();
        for (FarmlandEntity farmlandEntity : entity.getFarmlands()) {
            if (farmlandEntity == null) continue;
            UploadLandEntity external = new UploadLandEntity();
            if (farmlandEntity.getLatLngs() == null || farmlandEntity.getLatLngs().size() == 0) {
                farmlandEntity.setLatLngs(FarmlandPointCodec.decodePoints(farmlandEntity));
            }
            external.setName(farmlandEntity.getName());
            external.setVillageName(farmlandEntity.getVillageName());
            external.setCreateTime(String.valueOf(farmlandEntity.getCreateTime()));
            external.setCollectionType(farmlandEntity.getCollectionType());
            external.setTerrain(farmlandEntity.isTerrain());
            // Only the fields each collection type uses are copied: car width for CAR, and range
            // count and length for both range types.
            if (com.alviria.map.MapToolType.CAR.getType().equals(farmlandEntity.getCollectionType())) {
                external.setCarWidth(farmlandEntity.getCarWidth());
            } else if (com.alviria.map.MapToolType.RANGE_LENGTH.getType().equals(farmlandEntity.getCollectionType())) {
                external.setRangeNum(farmlandEntity.getRangeNum());
                external.setRangeLength(farmlandEntity.getRangeLength());
            } else if (com.alviria.map.MapToolType.RANGE_MEASURE_LENGTH.getType().equals(farmlandEntity.getCollectionType())) {
                external.setRangeNum(farmlandEntity.getRangeNum());
                external.setRangeLength(farmlandEntity.getRangeLength());
            }
            external.setClientId(farmlandEntity.getClientId());
            external.setUserId(UserUtil.getUserEntity().getUserId());
            external.setSrid(farmlandEntity.getCoordinateSystem());
            // Geometry depends on the collection type. CAR and RANGE_LENGTH send a simplified
            // line. RANGE_MEASURE_LENGTH sends only the straight line from the first to the last
            // point, so for 5 points that is points 0 and 4, or "" when there are fewer than 2
            // points. Every other type sends a simplified polygon.
            external.setGeometry(
                    com.alviria.map.MapToolType.CAR.getType().equals(farmlandEntity.getCollectionType())
                            || com.alviria.map.MapToolType.RANGE_LENGTH.getType().equals(farmlandEntity.getCollectionType())
                            ? GeoShapeUtil.simplifiedLineWkt(farmlandEntity.getLatLngs())
                            : (com.alviria.map.MapToolType.RANGE_MEASURE_LENGTH.getType().equals(farmlandEntity.getCollectionType())
                            ? farmlandEntity.getLatLngs() != null && farmlandEntity.getLatLngs().size() >= 2 ? GeoShapeUtil.toLineWkt(farmlandEntity.getLatLngs().get(0), farmlandEntity.getLatLngs().get(farmlandEntity.getLatLngs().size() - 1)) : ""
                            : GeoShapeUtil.simplifiedPolygonWkt(farmlandEntity.getLatLngs())));
            if (entity.getFarmlandGroupId() != 0) {
                external.setFarmlandGroupId(String.valueOf(entity.getFarmlandGroupId()));
            }
            if (farmlandEntity.getFarmlandId() != null && farmlandEntity.getFarmlandId() != 0) {
                external.setFarmlandId(String.valueOf(farmlandEntity.getFarmlandId()));
            }
            farmlands.add(external);
        }
        upload.setFarmlands(farmlands);
        return upload;

    }


    /**
     * Converts each group with toUploadLandGroup and sends them all in one uploadLandGroups call.
     */
    private void uploadGroups(List<FarmlandGroupEntity> groups) {
        List<UploadLandGroupEntity> list = new ArrayList<>();
        for (FarmlandGroupEntity entity : groups) {
            UploadLandGroupEntity upload = toUploadLandGroup(entity);
            list.add(upload);
        }
        uploadLandGroups(list);
    }

    /**
     * Writes a server reply back onto local rows matched by clientId. The groups get the server
     * group id and uploadState 1, and each listed land that has a clientId gets the server group
     * and land ids. A null reply, or one whose clientId matches no local group, returns without
     * touching lands or posting an event. A failed land write is logged and the loop goes on, but
     * a failed group write is thrown to the caller. Runs on the caller's thread.
     */
    public static void saveLandGroupResponse(final ResponseLandGroupEntity landGroupResponseEntity) throws Exception {
        BoxStoreManager.getInstance(MyObjectBox.class, ApplicationUtil.getContext());
        if (landGroupResponseEntity == null) {
            return;
        }
        final RxBaseDao<FarmlandGroupEntity> groupDao =
                new RxBaseDao<>(FarmlandGroupEntity.class);
        List<FarmlandGroupEntity> originGroups = groupDao.createQueryBuilder()
                .equal(FarmlandGroupEntityInfo.clientIdProperty,
                        landGroupResponseEntity.getClientId())
                .build().find();
        if (originGroups.size() == 0) {
            return;
        }
        originGroups.forEach(
                entity -> {
                    applyGroupResponse(landGroupResponseEntity, entity);
                }
        );
        // Writing the changed rows back stores the server id and upload state; uploadPendingGroups
        // checks that state on the next sync.
        groupDao.getSyncBaseDao().insert(originGroups);

        for (ResponseLandEntity farmlandResponseEntity : landGroupResponseEntity.getFarmlands()) {
            if (TextValidator.isNullOrEmpty(farmlandResponseEntity.getClientId())) {
                continue;
            }
            final RxBaseDao<FarmlandEntity> landDao =
                    new RxBaseDao<>(FarmlandEntity.class);
            List<FarmlandEntity> originLands = landDao.createQueryBuilder()
                    .equal(FarmlandEntityInfo.clientIdProperty,
                            farmlandResponseEntity.getClientId())
                    .build().find();
            if (originLands.size() == 0) {
                continue;
            }
            originLands.forEach(
                    landEntity -> {
                        applyLandResponse(farmlandResponseEntity, landEntity);
                    }
            );
            try {
                landDao.getSyncBaseDao().insert(originLands);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error(TAG, e.getMessage());
            }
        }


        EventBus.getDefault().post(new LandSelectEntity());
    }

    /**
     * Reads all local groups on the io scheduler, then on the main thread collects their clientIds
     * and starts paging from the server with them. The counter is reset only when local groups
     * exist; with none, paging starts from whatever pageIndex already holds.
     */
    private void syncGroupIds() {
        final RxBaseDao<FarmlandGroupEntity> dao = new RxBaseDao<>(FarmlandGroupEntity.class);
        dao.query(dao.createQueryBuilder()).subscribeOn(
                Schedulers.io()
        ).observeOn(
                AndroidSchedulers.mainThread()
        ).subscribe(
                new BaseLocalSubscriber(new BaseLocalCallBack<List<FarmlandGroupEntity>>() {
                    @Override
                    public void onSuccess(List<FarmlandGroupEntity> farmlandGroupEntities) {
                        List<String> serverIds = new ArrayList<>();
                        if (farmlandGroupEntities != null && farmlandGroupEntities.size() > 0) {
                            farmlandGroupEntities.forEach(entity -> collectClientId(serverIds, entity));
                            pageIndex.set(0);
                        }
                        pullLandGroups(pageIndex.get(), PAGE_SIZE, serverIds);
                    }

                    @Override
                    public void onFailure(Throwable throwable, FailedLocalEntity failedLocalEntity) {
                        super.onFailure(throwable, failedLocalEntity);
                        LogUtil.error(TAG, throwable.getMessage());
                    }
                })
        );
    }

    /**
     * Marks a local group as uploaded and records the server's group id; the caller must write the
     * row back.
     */
    private static void applyGroupResponse(
            final ResponseLandGroupEntity responseLandGroupEntity,
            final FarmlandGroupEntity dbFarmlandGroup) {
        dbFarmlandGroup.setFarmlandGroupId(responseLandGroupEntity.getFarmlandGroupId());
        dbFarmlandGroup.setUploadState(1);
    }

    /**
     * Copies the server's group and land ids onto a local land; unlike for groups, no upload state
     * changes.
     */
    private static void applyLandResponse(
            final ResponseLandEntity responseLandEntity,
            final FarmlandEntity dbFarmland) {
        dbFarmland.setFarmLandGroupServiceId(
                responseLandEntity.getFarmlandGroupId());
        dbFarmland.setFarmlandId(responseLandEntity.getFarmlandId());
    }

    private static void collectClientId(List<String> serverIds, FarmlandGroupEntity entity) {
        serverIds.add(entity.getClientId());
    }

    /**
     * Prepares a pending group's lands for writing. Each land is linked to the group's local id
     * and, if it has no clientId, given a random UUID so a later server reply can be matched back
     * to it. Its stored points are then decoded. A null relation adds nothing.
     */
    private static void collectFarmlands(List<FarmlandEntity> list, FarmlandGroupEntity entity) {
        final ToMany<FarmlandEntity> farmlands = entity.getFarmlands();
        if (farmlands == null) return;
        for (FarmlandEntity farmland : farmlands) {
            farmland.setFarmlandGroupId(entity.getId());
            if (TextValidator.isNullOrEmpty(farmland.getClientId())) {
                farmland.setClientId(UUID.randomUUID().toString());
            }
            farmland.setLatLngs(FarmlandPointCodec.decodePoints(farmland));
            list.add(farmland);
        }
    }

    /**
     * Rebuilds server groups as new local entities and appends them to farmlandGroups; they carry
     * the server ids and uploadState 1 but no local ids yet. For each land, the WKT geometry is
     * decoded to points and stored as one encoded point entity. The coordinate system comes from
     * srid: CGCS2000 or WGS_84 by exact enum name, otherwise GCJ02. Perimeter and area are
     * computed from an outline.
     */
    public static void convertGroupResponses(
            final List<ResponseLandGroupEntity> responseList,
            final List<FarmlandGroupEntity> farmlandGroups) {
        for (ResponseLandGroupEntity response : responseList) {
            FarmlandGroupEntity entity = new FarmlandGroupEntity();
            entity.setFarmlandGroupId(response.getFarmlandGroupId());
            entity.setPerimeter(response.getLength());
            entity.setArea(response.getArea());
            entity.setCreateTime(LongParser.parseLong(response.getCreateTime()));
            entity.setClientId(response.getClientId());
            entity.setName(response.getName());
            entity.setVillageName(response.getVillageName());
            entity.setLatitude(response.getLatitude());
            entity.setLongitude(response.getLongitude());
            // Pulled groups already exist on the server, so uploadState 1 keeps
            // uploadPendingGroups from sending them again.
            entity.setUploadState(1);
            for (ResponseLandEntity farmlandResponseEntity : response.getFarmlands()) {
                FarmlandEntity farmland = new FarmlandEntity();
                farmland.setFarmlandId(farmlandResponseEntity.getFarmlandId());
                farmland.setFarmLandGroupServiceId(response.getFarmlandGroupId());
                farmland.setClientId(farmlandResponseEntity.getClientId());
                farmland.setCollectionType(farmlandResponseEntity.getCollectionType());
                farmland.setCreateTime(LongParser.parseLong(farmlandResponseEntity.getCreateTime()));
                farmland.setName(farmlandResponseEntity.getName());
                farmland.setVillageName(farmlandResponseEntity.getVillageName());
                farmland.setCoordinateSystem(farmlandResponseEntity.getSrid());
                farmland.setTerrain(farmlandResponseEntity.isTerrain());
                farmland.setShareType(farmlandResponseEntity.getShareType());
                final List<Point> latLngs = GeoShapeUtil.pointsFromWkt(farmlandResponseEntity.getGeometry());
                FarmlandPointEntity pointEntity =
                        FarmlandPointCodec.encodePoints(latLngs, -1L);
                farmland.getPointEntities().add(pointEntity);
                // The land is attached before its type-specific fields and measures are filled in;
                // both refer to the same object, so the later setters still reach the group's
                // copy.
                entity.getFarmlands().add(farmland);
                CoordinateSystem coordinateSystem = CoordinateSystem.GCJ02;
                if (CoordinateSystem.CGCS2000.name().equals(farmlandResponseEntity.getSrid())) {
                    coordinateSystem = CoordinateSystem.CGCS2000;
                } else if (CoordinateSystem.WGS_84.name().equals(farmlandResponseEntity.getSrid())) {
                    coordinateSystem = CoordinateSystem.WGS_84;
                }
                // The border entity supplies the measuring outline for every collection type
                // except RANGE_MEASURE_LENGTH, which replaces it below.
                final FarmlandBorderEntity farmlandNotationEntity = new FarmlandBorderEntity(coordinateSystem);
                farmlandNotationEntity.setCoordinateSystem(coordinateSystem);
                farmlandNotationEntity.setLandPolygon(latLngs);
                List<Point> outline = farmlandNotationEntity.getLandPolygon();
                if (com.alviria.map.MapToolType.CAR.getType().equals(farmlandResponseEntity.getCollectionType())) {
                    farmland.setCarWidth(farmlandResponseEntity.getCarWidth());
                } else if (com.alviria.map.MapToolType.RANGE_LENGTH.getType().equals(farmlandResponseEntity.getCollectionType())) {
                    farmland.setRangeLength(farmlandResponseEntity.getRangeLength());
                    farmland.setRangeNum(farmlandResponseEntity.getRangeNum());
                } else if (com.alviria.map.MapToolType.RANGE_MEASURE_LENGTH.getType().equals(farmlandResponseEntity.getCollectionType())) {
                    farmland.setRangeLength(farmlandResponseEntity.getRangeLength());
                    farmland.setRangeNum(farmlandResponseEntity.getRangeNum());
                    // a ridge plot comes back as its ridge line: it measures as the strip its readers draw
                    outline = GeoShapeUtil.rectangleFromLine(latLngs, farmland.getRangeNum() * farmland.getRangeLength());
                    if (!outline.isEmpty()) {
                        outline.add(outline.get(0));
                    }
                }
                // Decoding from the point entity added above fills latLngs for the land.
                farmland.setLatLngs(FarmlandPointCodec.decodePoints(farmland));
                // Perimeter and area always come from the outline, not from the raw decoded
                // points.
                double perimeter = AreaUtil.perimeter(outline);
                farmland.setPerimeter(perimeter);
                farmland.setArea(GeoAreaUtils.meterArea(outline));
            }
            farmlandGroups.add(entity);
        }
    }

    /**
     * 上传本地未成功的地块数组
     *
     * @throws Exception e
     */
    private void uploadPendingGroups() throws Exception {
        // Pending groups are those with uploadState other than 1, meaning saveLandGroupResponse
        // never confirmed them. Their lands are written back first, so the new clientIds and group
        // links are stored before upload replies are matched against them. An empty result sends
        // nothing. Query and write errors propagate to sync.
        RxBaseDao<FarmlandEntity> farmlandDao =
                new RxBaseDao<>(FarmlandEntity.class);
        final RxBaseDao<FarmlandGroupEntity> dao = new RxBaseDao<>(FarmlandGroupEntity.class);
        List<FarmlandGroupEntity> pendingList = dao.createQueryBuilder()
                .notEqual(
                        FarmlandGroupEntityInfo.uploadStateProperty,
                        1L)
                .build()
                .find();
        if (pendingList.size() == 0) {
            return;
        }
        List<FarmlandEntity> allLands = new ArrayList<>();
        pendingList.forEach(
                entity -> collectFarmlands(allLands, entity)
        );
        farmlandDao.getSyncBaseDao().insert(allLands);
        uploadGroups(pendingList);
    }

    @Override
    public void deleteLandGroups(List<String> ids) {
        // Sends the ids through countGroupsByIds; the returned count is not used and only failures
        // are logged.
        landApi.countGroupsByIds(ids, new DataCallback<Integer>() {
            @Override
            public void onDataComplete(Integer integer) {

            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity error) {
                LogUtil.error(TAG, throwable.getMessage());
            }
        });
    }

    @Override
    public void uploadLandGroups(List<UploadLandGroupEntity> landGroups) {
        // Each returned group is written back separately, so one failing reply is logged without
        // stopping the rest; a null or empty list does nothing.
        landApi.uploadGroups(landGroups, new DataCallback<List<ResponseLandGroupEntity>>() {
            @Override
            public void onDataComplete(List<ResponseLandGroupEntity> responseLandGroupEntities) {
                if (responseLandGroupEntities != null && responseLandGroupEntities.size() > 0) {
                    responseLandGroupEntities.forEach(
                            entity -> {
                                try {
                                    LandOperationImpl.saveLandGroupResponse(entity);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtil.error(TAG, e.getMessage());
                                }
                            }
                    );
                }
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity error) {
                LogUtil.error(TAG, throwable.getMessage());
            }
        });
    }

    @Override
    public void sync() {
        // Ensures the store before reading it; an upload failure is only logged, so the server
        // pull still runs.
        BoxStoreManager.getInstance(MyObjectBox.class, ApplicationUtil.getContext());
        try {
            uploadPendingGroups();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, e.getMessage());
        }
        syncGroupIds();
    }

    /**
     * 修改地块名
     *
     * @param landId   地块id
     * @param landName 新的地块名
     */
    @Override
    public void changeLandName(String landId, String landName) {
        // Sends the new name through exportGroup; the reply is ignored and only failures are
        // logged.
        landApi.exportGroup(landId, landName, new DataCallback<String>() {
            @Override
            public void onDataComplete(String s) {
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity error) {
                LogUtil.error(TAG, throwable.getMessage());
            }
        });
    }

    @Override
    public void pullLandGroups(int pageIndex, final int pageSize, final List<String> ids) {
        // The page parameter shadows the field: the first request uses the argument, and each
        // follow-up request uses the shared counter.
        landApi.queryGroupsPage(pageIndex, pageSize, ids, new DataCallback<List<ResponseLandGroupEntity>>() {
            @Override
            public void onDataComplete(List<ResponseLandGroupEntity> responseLandGroupEntities) {
                if (responseLandGroupEntities == null) {
                    return;
                }
                if (responseLandGroupEntities.size() == 0) {
                    return;
                }
                saveLandGroups(responseLandGroupEntities);
                // A full page leads to a request for the next one; a short or empty page ends the
                // chain. With 45 groups and a size of 20, pages 0, 1 and 2 return 20, 20 and 5,
                // and the chain stops after page 2. With exactly 40, page 2 comes back empty and
                // stops it.
                if (responseLandGroupEntities.size() == pageSize) {
                    pullLandGroups(LandOperationImpl.this.pageIndex.incrementAndGet(), pageSize, ids);
                }
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity error) {
                LogUtil.error(TAG, throwable.getMessage());
            }
        });
    }

    @Override
    public void updateLandGroup(final FarmlandGroupEntity entity) {
        // The reply goes through saveLandGroupResponse, which marks the matching local group
        // uploaded; a failed request leaves the local row unchanged.
        landApi.updateGroup(toUploadLandGroup(entity),
                new DataCallback<ResponseLandGroupEntity>() {
                    @Override
                    public void onDataComplete(ResponseLandGroupEntity responseLandGroupEntity) {
                        try {
                            LandOperationImpl.saveLandGroupResponse(responseLandGroupEntity);
                        } catch (Exception e) {
                            LogUtil.error(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onDataNotAvailable(Throwable throwable, FailedNetEntity error) {
                        LogUtil.error(TAG, throwable.getMessage());
                    }
                });
    }

    @Override
    public void createLandGroup(final FarmlandGroupEntity entity) {
        // Same flow as updateLandGroup but through createGroup; the reply's clientId must match a
        // local group for the server id to be stored.
        landApi.createGroup(toUploadLandGroup(entity),
                new DataCallback<ResponseLandGroupEntity>() {
                    @Override
                    public void onDataComplete(ResponseLandGroupEntity responseLandGroupEntity) {
                        try {
                            LandOperationImpl.saveLandGroupResponse(responseLandGroupEntity);
                        } catch (Exception e) {
                            LogUtil.error(TAG, e.toString());
                        }
                    }

                    @Override
                    public void onDataNotAvailable(Throwable throwable, FailedNetEntity error) {
                        LogUtil.error(TAG, throwable.getMessage());
                    }
                });
    }

    @Override
    public void changeLandGroupName(String landGroupId, String landGroupName) {
        // The new group name goes out through fetchGroupName; the reply string is not used.
        landApi.fetchGroupName(landGroupId, landGroupName, new DataCallback<String>() {
            @Override
            public void onDataComplete(String s) {
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity error) {
                LogUtil.error(TAG, throwable.getMessage());
            }
        });
    }

    @Override
    public void getLandGroup(int landGroupId) {
        // Fetches one group; the reply is not stored anywhere.
        landApi.fetchGroup(landGroupId, new DataCallback<ResponseLandGroupEntity>() {
            @Override
            public void onDataComplete(ResponseLandGroupEntity responseLandGroupEntity) {
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity error) {
                LogUtil.error(TAG, throwable.getMessage());
            }
        });
    }

    @Override
    public void deleteLands(List<String> ids) {
        // Sends land ids through countGroups; the count is ignored and only failures are logged.
        landApi.countGroups(ids, new DataCallback<Integer>() {
            @Override
            public void onDataComplete(Integer integer) {

            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity error) {
                LogUtil.error(TAG, throwable.getMessage());
            }
        });
    }


    /**
     * Converts the pulled groups and saves them first, because the lands need local group ids that
     * exist only after the groups are stored. The lands are then linked to their groups and saved
     * with no callback.
     */
    public void saveLandGroups(List<ResponseLandGroupEntity> responseLandGroupEntities) {
        ArrayList<FarmlandGroupEntity> farmlandGroups = new ArrayList<>();
        convertGroupResponses(responseLandGroupEntities, farmlandGroups);
        localRepo.saveFarmlandGroups(farmlandGroups, new DataCallback<List<FarmlandGroupEntity>>() {
            @Override
            public void onDataComplete(List<FarmlandGroupEntity> farmlandGroupEntities) {
                // 保存地块到数据库
                List<FarmlandEntity> farmlands = new ArrayList<>();
                for (FarmlandGroupEntity group : farmlandGroupEntities) {
                    for (FarmlandEntity landEntity : group.getFarmlands()) {
                        landEntity.setFarmlandGroupId(group.getId());
                        farmlands.add(landEntity);
                    }
                }
                localRepo.saveFarmlands(farmlands, null);
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity error) {
                LogUtil.error(TAG, throwable.getMessage());
            }
        });

    }
}
