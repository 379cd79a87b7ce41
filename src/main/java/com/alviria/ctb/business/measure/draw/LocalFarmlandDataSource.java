/*
 * Stores farmland groups, farmlands and their encoded outline points in the local database through
 * RxBaseDao. Each method runs its database call on the io scheduler and hands the result to the
 * callback on the Android main thread; the only exceptions are the empty-input shortcuts, which
 * answer synchronously. Wherever a border is given, area and perimeter are computed from its land
 * polygon. Point lists are saved by inserting a farmland first and then inserting it again with
 * its points encoded against its id, either in savePoints or in the chain in saveGroupWithBorder.
 */
package com.alviria.ctb.business.measure.draw;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mapbox.geojson.Point;
import com.alviria.common.source.local.box.RxBaseDao;
import com.alviria.common.source.local.box.callback.BaseLocalCallBack;
import com.alviria.common.source.local.box.callback.BaseLocalSubscriber;
import com.alviria.common.source.local.box.entity.FailedLocalEntity;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntityInfo;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandPointEntity;
import com.alviria.ctb.util.AreaUtil;
import com.alviria.ctb.util.FarmlandPointCodec;
import com.alviria.helper.preference.PreferenceStore;
import com.alviria.map.MapToolType;
import com.alviria.map.farmland.entity.FarmlandBorderEntity;
import com.alviria.map.farmland.util.GeoAreaUtils;

import api.endpoints.DataCallback;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import text.validate.TextValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LocalFarmlandDataSource implements FarmlandDataContract.FarmlandDataSource {

    /**
     * Wraps GeoAreaUtils.meterArea so every area here comes from one formula; each caller passes
     * the border's land polygon, not its original points.
     */
    private double calculateArea(List<Point> polygon) {
        return GeoAreaUtils.meterArea(polygon);
    }

    /**
     * Perimeter counterpart of calculateArea, computed by AreaUtil over the same land polygon.
     */
    private double calculatePerimeter(List<Point> polygon) {
        return AreaUtil.perimeter(polygon);
    }

    @Override
    public void saveFarmlands(List<FarmlandEntity> farmlands, DataCallback<List<FarmlandEntity>> callback) {
        // A null or empty list skips the database and completes synchronously on the caller's
        // thread with a fresh empty list, so callers get the same success path for both cases.
        if (farmlands == null || farmlands.size() == 0) {
            if (callback != null) {
                callback.onDataComplete(new ArrayList<FarmlandEntity>());
            }
            return;
        }
        // The whole list goes in one insert call, and the callback receives the list the DAO
        // emits.
        new RxBaseDao<>(FarmlandEntity.class).insert(farmlands)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseLocalSubscriber<>(new BaseLocalCallBack<List<FarmlandEntity>>() {
                    @Override
                    public void onSuccess(List<FarmlandEntity> farmlandEntities) {
                        if (callback == null) return;
                        callback.onDataComplete(farmlandEntities);
                    }

                    @Override
                    public void onFailure(Throwable t, FailedLocalEntity failedEntity) {
                        // The base callback's own failure handling runs first; the caller's
                        // callback then gets only the throwable, with no failure entity.
                        super.onFailure(t, failedEntity);
                        if (callback == null) return;
                        callback.onDataNotAvailable(t, null);
                    }
                }));
    }

    @Override
    public synchronized void saveFarmlandGroups(List<FarmlandGroupEntity> groups, DataCallback<List<FarmlandGroupEntity>> callback) {
        // Same empty-input shortcut as saveFarmlands: no insert, and an immediate empty list.
        if (groups == null || groups.size() == 0) {
            if (callback != null) {
                callback.onDataComplete(new ArrayList<FarmlandGroupEntity>());
            }
            return;
        }
        new RxBaseDao<>(FarmlandGroupEntity.class).insert(groups)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseLocalSubscriber<>(new BaseLocalCallBack<List<FarmlandGroupEntity>>() {
                    @Override
                    public void onSuccess(List<FarmlandGroupEntity> farmlandGroupEntities) {
                        if (callback == null) return;
                        callback.onDataComplete(farmlandGroupEntities);
                    }

                    @Override
                    public void onFailure(Throwable t, FailedLocalEntity failedEntity) {
                        super.onFailure(t, failedEntity);
                        if (callback == null) return;
                        callback.onDataNotAvailable(t, null);
                    }
                }));
    }

    @Override
    public void createFarmland(long groupId, FarmlandBorderEntity data, DataCallback<FarmlandEntity> callback) {
        FarmlandEntity farmlandEntity = new FarmlandEntity();
        // A border without a type is recorded as a DRAW collection, so every farmland made here
        // has a collection type.
        if (TextUtils.isEmpty(data.getType())) {
            farmlandEntity.setCollectionType(MapToolType.DRAW.getType());
        } else {
            farmlandEntity.setCollectionType(data.getType());
        }
        farmlandEntity.setTerrain(data.isTerrain());
        farmlandEntity.setArea(calculateArea(data.getLandPolygon()));
        farmlandEntity.setPerimeter(calculatePerimeter(data.getLandPolygon()));
        farmlandEntity.setCreateTime(System.currentTimeMillis());
        farmlandEntity.setFarmlandGroupId(groupId);
        farmlandEntity.setCoordinateSystem(data.getCoordinateSystem().name());
        // Each farmland gets a new random UUID as its client id, independent of the group's client
        // id.
        farmlandEntity.setClientId(UUID.randomUUID().toString());
        String _name;
        // Name and village name share one value: the border name, or the fixed fallback name when
        // the border has none. For example, an empty border name puts the fallback in both fields.
        if (!TextValidator.isNullOrEmpty(data.getName())) {
            _name = data.getName();
        } else {
            _name = "未知村";
        }
        farmlandEntity.setName(_name);
        farmlandEntity.setVillageName(_name);
        new RxBaseDao<>(FarmlandEntity.class).insert(farmlandEntity)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseLocalSubscriber<>(new BaseLocalCallBack<FarmlandEntity>() {
                    @Override
                    public void onSuccess(FarmlandEntity farmlandEntity) {
                        // Points are saved only after this insert succeeds, because the point
                        // entity is encoded against the id of the inserted farmland.
                        savePoints(farmlandEntity, data.getOriginalPoints(), callback);
                    }

                    @Override
                    public void onFailure(Throwable t, FailedLocalEntity failedEntity) {
                        super.onFailure(t, failedEntity);
                        if (callback == null) return;
                        callback.onDataNotAvailable(t, null);
                    }
                }));
    }

    @Override
    public void createFarmlandGroup(String clientId, String targetVillageName, FarmlandBorderEntity border, DrawLandPresenter.FarmlandCallback callback) {
        FarmlandGroupEntity groupEntity = new FarmlandGroupEntity();
        groupEntity.setClientId(clientId);
        groupEntity.setCreateTime(System.currentTimeMillis());
        // Same upload state that createEmptyFarmlandGroup gives a new group.
        groupEntity.setUploadState(-1);
        groupEntity.setVillageName(targetVillageName);
        groupEntity.setName(targetVillageName);
        // The caller's border object is changed in place: an empty name or the fallback name is
        // replaced by targetVillageName, so the farmland saved next takes the group's name. A
        // border already named "East" keeps "East".
        if (TextValidator.isNullOrEmpty(border.getName())
                || "未知村".equals(border.getName())) {
            border.setName(targetVillageName);
        }
        saveGroupWithBorder(groupEntity, border, callback);
    }

    @Override
    public void renameFarmlandGroup(String targetVillageName, FarmlandGroupEntity farmlandGroupEntity, FarmlandBorderEntity border, DrawLandPresenter.FarmlandCallback callback) {
        farmlandGroupEntity.setVillageName(targetVillageName);
        farmlandGroupEntity.setName(targetVillageName);
        if (TextValidator.isNullOrEmpty(border.getName())
                || "未知村".equals(border.getName())) {
            border.setName(targetVillageName);
        }
        saveGroupWithBorder(farmlandGroupEntity, border, callback);
    }

    /**
     * Inserts the group, then a farmland built from the border, then the farmland again with its
     * encoded points, and finally saves the group with the farmland attached.
     */
    private void saveGroupWithBorder(final FarmlandGroupEntity groupEntity, final FarmlandBorderEntity border, final DrawLandPresenter.FarmlandCallback callback) {
        // Three DAOs serve one chain; the second and third both handle FarmlandEntity and are used
        // for the first and second farmland inserts.
        final RxBaseDao<FarmlandGroupEntity> farmlandGroupEntityRxBaseDao = new RxBaseDao<>(FarmlandGroupEntity.class);
        final RxBaseDao<FarmlandEntity> farmlandEntityRxBaseDao = new RxBaseDao<>(FarmlandEntity.class);
        final RxBaseDao<FarmlandEntity> farmlandPointEntityRxBaseDao = new RxBaseDao<>(FarmlandEntity.class);
        // Step one inserts the group so the farmland built next can take the group's id as its
        // farmlandGroupId.
        farmlandGroupEntityRxBaseDao
                .insert(groupEntity)
                .flatMap(new Function<FarmlandGroupEntity, ObservableSource<FarmlandEntity>>() {
                    @Override
                    public ObservableSource<FarmlandEntity> apply(@NonNull FarmlandGroupEntity insertGroupEntity) throws Exception {
                        FarmlandEntity farmlandEntity = new FarmlandEntity();
                        if (TextValidator.isNullOrEmpty(border.getType())) {
                            farmlandEntity.setCollectionType(MapToolType.DRAW.getType());
                        } else {
                            farmlandEntity.setCollectionType(border.getType());
                        }
                        farmlandEntity.setTerrain(border.isTerrain());
                        farmlandEntity.setRangeNum(border.getRangeNum());
                        farmlandEntity.setRangeLength(border.getRangeLength());
                        // A non-zero border id and farmland id are copied onto the new farmland;
                        // zero is treated as unset and not copied.
                        if (border.getId() != 0L) {
                            farmlandEntity.setId(border.getId());
                        }
                        if (border.getFarmlandId() != 0) {
                            farmlandEntity.setFarmlandId(border.getFarmlandId());
                        }
                        // Area and perimeter come from the land polygon, while the points saved in
                        // the next step come from the original points.
                        farmlandEntity.setArea(calculateArea(border.getLandPolygon()));
                        farmlandEntity.setPerimeter(calculatePerimeter(border.getLandPolygon()));
                        farmlandEntity.setCreateTime(System.currentTimeMillis());
                        farmlandEntity.setVillageName(border.getName());
                        farmlandEntity.setName(border.getName());
                        // Links the farmland to the group through the id on the group that the
                        // first insert emitted.
                        farmlandEntity.setFarmlandGroupId(insertGroupEntity.getId());
                        farmlandEntity.setCoordinateSystem(border.getCoordinateSystem().name());
                        farmlandEntity.setClientId(UUID.randomUUID().toString());
                        return farmlandEntityRxBaseDao.insert(farmlandEntity);
                    }
                })
                .flatMap(new Function<FarmlandEntity, ObservableSource<FarmlandEntity>>() {
                    @Override
                    public ObservableSource<FarmlandEntity> apply(@NonNull FarmlandEntity farmlandEntity) throws Exception {
                        // onFarmlandResult runs inside the chain, before observeOn, so unlike
                        // onGroupResult it is not moved to the main thread. It also fires before
                        // the point insert, while the farmland does not yet carry its points.
                        if (callback != null) callback.onFarmlandResult(farmlandEntity);
                        List<Point> points = border.getOriginalPoints();
                        List<Point> newPoints = new ArrayList<>();
                        // Each point is rebuilt from longitude and latitude only, so extra values
                        // such as altitude on the original points are not encoded.
                        for (int i = 0; i < points.size(); i++) {
                            Point point = Point.fromLngLat(points.get(i).longitude(), points.get(i).latitude());
                            newPoints.add(point);
                        }
                        // All points are encoded into one FarmlandPointEntity tied to the farmland
                        // id, and clearing first leaves exactly that one entry. For example, four
                        // border points give four rebuilt points and a single point entity.
                        FarmlandPointEntity farmlandPointEntity = FarmlandPointCodec.encodePoints(newPoints, farmlandEntity.getId());
                        farmlandEntity.getPointEntities().clear();
                        farmlandEntity.getPointEntities().add(farmlandPointEntity);
                        return farmlandPointEntityRxBaseDao.insert(farmlandEntity);
                    }
                })
                .flatMap(new Function<FarmlandEntity, ObservableSource<FarmlandGroupEntity>>() {
                    @Override
                    public ObservableSource<FarmlandGroupEntity> apply(@NonNull FarmlandEntity farmlandEntity) throws Exception {
                        // The stored farmland is appended to the group's list and the group is
                        // inserted again, so the group is written twice in one chain.
                        groupEntity.getFarmlands().add(farmlandEntity);
                        return farmlandGroupEntityRxBaseDao.insert(groupEntity);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseLocalSubscriber<FarmlandGroupEntity>(new BaseLocalCallBack<FarmlandGroupEntity>() {
                    @Override
                    public void onSuccess(FarmlandGroupEntity farmlandGroupEntity) {
                        if (callback != null) callback.onGroupResult(farmlandGroupEntity);
                    }

                    @Override
                    public void onFailure(Throwable t, FailedLocalEntity failedEntity) {
                        if (callback != null) callback.onDataNotAvailable(t, null);
                    }
                }));
    }

    /**
     * Shared by createFarmland and updateFarmlandArea: it encodes the points into a single point
     * entity on the given farmland and inserts the farmland again. points must be non-null, since
     * its size is read.
     */
    private void savePoints(FarmlandEntity farmlandEntity, List<Point> points, DataCallback<FarmlandEntity> callback) {
        List<Point> newPoints = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            Point point = Point.fromLngLat(points.get(i).longitude(), points.get(i).latitude());
            newPoints.add(point);
        }
        FarmlandPointEntity farmlandPointEntity = FarmlandPointCodec.encodePoints(newPoints, farmlandEntity.getId());
        farmlandEntity.getPointEntities().clear();
        farmlandEntity.getPointEntities().add(farmlandPointEntity);
        new RxBaseDao<>(FarmlandEntity.class).insert(farmlandEntity)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseLocalSubscriber<>(new BaseLocalCallBack<FarmlandEntity>() {
                    @Override
                    public void onSuccess(FarmlandEntity farmlandEntity) {
                        if (callback == null) return;
                        // The farmland passed to the callback gets the caller's original point
                        // list as its lat-lngs, not the rebuilt copies.
                        farmlandEntity.setLatLngs(points);
                        callback.onDataComplete(farmlandEntity);
                    }

                    @Override
                    public void onFailure(Throwable t, FailedLocalEntity failedEntity) {
                        super.onFailure(t, failedEntity);
                        if (callback == null) return;
                        callback.onDataNotAvailable(t, null);
                    }
                }));
    }

    @Override
    public void createEmptyFarmland(long farmlandGroupId, DataCallback<FarmlandEntity> callback) {
        FarmlandEntity farmlandEntity = new FarmlandEntity();
        farmlandEntity.setCollectionType(MapToolType.DRAW.getType());
        // Terrain mode comes from the stored "sp_is_terrain_map" preference, and is false when
        // that preference was never set.
        farmlandEntity.setTerrain(PreferenceStore.getDefault().getBoolean("sp_is_terrain_map", false));
        farmlandEntity.setClientId(UUID.randomUUID().toString());
        farmlandEntity.setCreateTime(System.currentTimeMillis());
        farmlandEntity.setFarmlandGroupId(farmlandGroupId);
        new RxBaseDao<>(FarmlandEntity.class).insert(farmlandEntity)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseLocalSubscriber<>(new BaseLocalCallBack<FarmlandEntity>() {
                    @Override
                    public void onSuccess(FarmlandEntity farmlandEntity) {
                        if (callback == null) return;
                        callback.onDataComplete(farmlandEntity);
                    }

                    @Override
                    public void onFailure(Throwable t, FailedLocalEntity failedEntity) {
                        super.onFailure(t, failedEntity);
                        if (callback == null) return;
                        callback.onDataNotAvailable(t, null);
                    }
                }));
    }

    @Override
    public void touchFarmland(FarmlandEntity farmland, DataCallback<FarmlandEntity> callback) {
    }

    @Override
    public void deleteFarmlandGroup(long groupId, DataCallback<Long> callback) {
        new RxBaseDao<>(FarmlandGroupEntity.class).delete(groupId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseLocalSubscriber<>(new BaseLocalCallBack<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        if (callback == null) return;
                        callback.onDataComplete(aLong);
                    }

                    @Override
                    public void onFailure(Throwable t, FailedLocalEntity failedEntity) {
                        if (callback == null) return;
                        callback.onDataNotAvailable(t, null);
                    }
                }));
    }

    @Override
    public void updateFarmland(FarmlandEntity farmlandEntity, DataCallback<FarmlandEntity> callback) {
        new RxBaseDao<>(FarmlandEntity.class).insert(farmlandEntity)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseLocalSubscriber<>(new BaseLocalCallBack<FarmlandEntity>() {
                    @Override
                    public void onSuccess(FarmlandEntity farmlandEntity) {
                        if (callback == null) return;
                        callback.onDataComplete(farmlandEntity);
                    }

                    @Override
                    public void onFailure(Throwable t, FailedLocalEntity failedEntity) {
                        super.onFailure(t, failedEntity);
                        if (callback == null) return;
                        callback.onDataNotAvailable(t, null);
                    }
                }));
    }

    @Override
    public void findFarmlandByGroupId(long groupId, DataCallback<FarmlandEntity> callback) {
        RxBaseDao<FarmlandEntity> dao = new RxBaseDao<>(FarmlandEntity.class);
        // Queries every farmland whose farmlandGroupId equals groupId.
        dao.query(dao.createQueryBuilder().equal(FarmlandEntityInfo.farmlandGroupIdProperty, groupId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseLocalSubscriber<>(new BaseLocalCallBack<List<FarmlandEntity>>() {
                    @Override
                    public void onSuccess(List<FarmlandEntity> farmlandEntities) {
                        // With no match the callback is never invoked, so a caller waiting on it
                        // gets neither a result nor an error.
                        if (farmlandEntities == null || farmlandEntities.size() == 0) return;
                        if (callback == null) return;
                        // Only the first match is delivered; any other farmlands in the group are
                        // not passed on.
                        callback.onDataComplete(farmlandEntities.get(0));
                    }

                    @Override
                    public void onFailure(Throwable t, FailedLocalEntity failedEntity) {
                        super.onFailure(t, failedEntity);
                        if (callback == null) return;
                        callback.onDataNotAvailable(t, null);
                    }
                }));
    }

    @Override
    public void createEmptyFarmlandGroup(String clientId, DataCallback<FarmlandGroupEntity> callback) {
        FarmlandGroupEntity groupEntity = new FarmlandGroupEntity();
        groupEntity.setClientId(clientId);
        groupEntity.setCreateTime(System.currentTimeMillis());
        groupEntity.setUploadState(-1);
        new RxBaseDao<>(FarmlandGroupEntity.class).insert(groupEntity)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseLocalSubscriber<>(new BaseLocalCallBack<FarmlandGroupEntity>() {
                    @Override
                    public void onSuccess(FarmlandGroupEntity farmlandGroupEntity) {
                        if (callback == null) return;
                        callback.onDataComplete(farmlandGroupEntity);
                    }

                    @Override
                    public void onFailure(Throwable t, FailedLocalEntity failedEntity) {
                        super.onFailure(t, failedEntity);
                        if (callback == null) return;
                        // Unlike the other methods, this failure path forwards the local failure's
                        // code and message as a FailedNetEntity, so failedEntity must be non-null
                        // here.
                        callback.onDataNotAvailable(t, new FailedNetEntity(failedEntity.getCode(), failedEntity.getMessage()));
                    }
                }));
    }

    @Override
    public void deleteFarmland(long id, DataCallback<Long> callback) {
        // Deletes the farmland by id; on success the DAO's Long result goes to the callback.
        new RxBaseDao<>(FarmlandEntity.class).delete(id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseLocalSubscriber<>(new BaseLocalCallBack<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        if (callback == null) return;
                        callback.onDataComplete(aLong);
                    }

                    @Override
                    public void onFailure(Throwable t, FailedLocalEntity failedEntity) {
                        if (callback == null) return;
                        super.onFailure(t, failedEntity);
                    }
                }));
    }

    @Override
    public void saveFarmlandGroup(FarmlandGroupEntity farmlandGroupEntities, DataCallback<FarmlandGroupEntity> callback) {
        new RxBaseDao<>(FarmlandGroupEntity.class).insert(farmlandGroupEntities)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseLocalSubscriber<>(new BaseLocalCallBack<FarmlandGroupEntity>() {
                    @Override
                    public void onSuccess(FarmlandGroupEntity farmlandGroupEntity) {
                        if (callback == null) return;
                        callback.onDataComplete(farmlandGroupEntity);
                    }

                    @Override
                    public void onFailure(Throwable t, FailedLocalEntity failedEntity) {
                        super.onFailure(t, failedEntity);
                        if (callback == null) return;
                        callback.onDataNotAvailable(t, null);
                    }
                }));
    }

    @Override
    public void updateFarmlandArea(FarmlandEntity farmlandEntity, FarmlandBorderEntity data, DataCallback<FarmlandEntity> callback) {
        if (farmlandEntity == null) return;
        farmlandEntity.setArea(calculateArea(data.getLandPolygon()));
        farmlandEntity.setPerimeter(calculatePerimeter(data.getLandPolygon()));
        // Creation time is overwritten on every area update, so afterwards it holds the time of
        // the last update rather than the first creation.
        farmlandEntity.setCreateTime(System.currentTimeMillis());
        new RxBaseDao<>(FarmlandEntity.class).insert(farmlandEntity)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseLocalSubscriber<>(new BaseLocalCallBack<FarmlandEntity>() {
                    @Override
                    public void onSuccess(FarmlandEntity farmlandEntity) {
                        savePoints(farmlandEntity, data.getOriginalPoints(), callback);
                    }

                    @Override
                    public void onFailure(Throwable t, FailedLocalEntity failedEntity) {
                        super.onFailure(t, failedEntity);
                        if (callback == null) return;
                        callback.onDataNotAvailable(t, null);
                    }
                }));
    }

    @Override
    public void updateFarmlandGroup(FarmlandGroupEntity farmlandGroupEntity, DataCallback<FarmlandGroupEntity> callback) {
        new RxBaseDao<>(FarmlandGroupEntity.class).insert(farmlandGroupEntity)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseLocalSubscriber<>(new BaseLocalCallBack<FarmlandGroupEntity>() {
                    @Override
                    public void onSuccess(FarmlandGroupEntity farmlandGroupEntity) {
                        if (callback == null) return;
                        callback.onDataComplete(farmlandGroupEntity);
                    }

                    @Override
                    public void onFailure(Throwable t, FailedLocalEntity failedEntity) {
                        super.onFailure(t, failedEntity);
                        if (callback == null) return;
                        callback.onDataNotAvailable(t, null);
                    }
                }));
    }
}
