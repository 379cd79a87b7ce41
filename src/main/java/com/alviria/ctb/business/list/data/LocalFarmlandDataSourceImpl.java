/*
 * Implements the local farmland data source on ObjectBox through RxBaseDao. Each call builds a
 * fresh DAO, runs the store work on the io scheduler and delivers the outcome on the Android main
 * thread through the caller's callback; the delete and insert methods accept a null callback.
 * queryPage orders groups newest first, can narrow them by conditions on their linked farmlands,
 * slices the result by offset and count, and decodes each farmland's points before returning the
 * list. Renames set the name on the passed entity and insert it.
 */
package com.alviria.ctb.business.list.data;

import android.text.TextUtils;

import com.alviria.common.source.local.box.BoxStoreManager;
import com.alviria.common.source.local.box.RxBaseDao;
import com.alviria.common.source.local.box.callback.BaseLocalCallBack;
import com.alviria.common.source.local.box.callback.BaseLocalSubscriber;
import com.alviria.common.source.local.box.entity.FailedLocalEntity;
import com.alviria.constant.AreaUnit;
import com.alviria.ctb.business.list.LandSelectEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntityInfo;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntityInfo;
import com.alviria.ctb.business.measure.draw.entity.MyObjectBox;
import com.alviria.ctb.util.FarmlandPointCodec;
import com.alviria.helper.ApplicationUtil;
import com.alviria.helper.AppSettings;
import com.alviria.helper.preference.PreferenceStore;
import com.alviria.helper.log.LogUtil;
import api.endpoints.DataCallback;

import io.objectbox.query.QueryBuilder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;

public class LocalFarmlandDataSourceImpl implements FarmlandListRepository.LocalFarmlandDataSource {
    private final static String TAG = "";

    @Override
    public void queryPage(int start, int number, LandSelectEntity selectEntity, DataCallback<List<FarmlandGroupEntity>> callback) {
        // Makes sure the box store is set up before any DAO is created in this call.
        BoxStoreManager.getInstance(MyObjectBox.class, ApplicationUtil.getContext());
        LogUtil.debug(TAG, "queryListViewFarmlandsByPage");
        RxBaseDao<FarmlandGroupEntity> mFarmlandGroupDao = new RxBaseDao<>(FarmlandGroupEntity.class);
        // Newest groups come first, ordered by group create time.
        QueryBuilder<FarmlandGroupEntity> builder = mFarmlandGroupDao.createQueryBuilder().orderDesc(FarmlandGroupEntityInfo.createTimeProperty);

        if (selectEntity != null) {
            // The conditions apply to the linked farmlands, so a group is returned when any of its
            // farmlands matches.
            QueryBuilder<FarmlandEntity> builder2 = builder.link(FarmlandGroupEntityInfo.farmlandsRelation);
            // The flags record which conditions are present, so that and() goes only between added
            // terms; with a name and types only, the query is contains(name) AND in(type).
            boolean needAnd = false;
            boolean need1 = false;
            boolean need2 = false;
            boolean need3 = false;
            if (!TextUtils.isEmpty(selectEntity.getLandName())) {
                needAnd = true;
            }
            // Both bounds are required; if either is missing, the time filter is skipped.
            if (selectEntity.getStartTime() != null && selectEntity.getEndTime() != null) {
                need1 = true;
            }
            if (selectEntity.getAreaStart() != null && selectEntity.getAreaEnd() != null) {
                need2 = true;
            }
            if (selectEntity.getType() != null && selectEntity.getType().size() > 0) {
                need3 = true;
            }

            if (needAnd) {
                builder2.contains(FarmlandEntityInfo.nameProperty, selectEntity.getLandName());
            }
            if (need1) {
                if (needAnd) {
                    builder2.and();
                }
                // Equal bounds use an exact match instead of a range.
                if (selectEntity.getStartTime().equals(selectEntity.getEndTime())) {
                    builder2.equal(FarmlandEntityInfo.createTimeProperty, selectEntity.getStartTime());
                } else {
                    builder2.between(FarmlandEntityInfo.createTimeProperty, selectEntity.getStartTime(), selectEntity.getEndTime());
                }
            }
            if (need2) {
                //check which areaUnit is selected.
                double areaStartNum;
                double areaEndNum;
                // Converts the typed bounds into stored area units: 1 to 3 becomes 666.67 to
                // 2000.01 for SMALL_AREA, 1000 to 3000 for BIG_AREA, stays 1 to 3 for MI_AREA, and
                // is otherwise scaled by the custom unit factor.
                if (AreaUnit.SMALL_AREA.name().equals(PreferenceStore.getDefault().getString("area_unit", AreaUnit.SMALL_AREA.name()))) {
                    areaStartNum = selectEntity.getAreaStart() * 666.67;
                    areaEndNum = selectEntity.getAreaEnd() * 666.67;
                } else if (AreaUnit.BIG_AREA.name().equals(PreferenceStore.getDefault().getString("area_unit", AreaUnit.BIG_AREA.name()))) {
                    areaStartNum = selectEntity.getAreaStart() * 1000;
                    areaEndNum = selectEntity.getAreaEnd() * 1000;
                } else if (AreaUnit.MI_AREA.name().equals(PreferenceStore.getDefault().getString("area_unit", AreaUnit.MI_AREA.name()))) {
                    areaStartNum = selectEntity.getAreaStart();
                    areaEndNum = selectEntity.getAreaEnd();
                } else {
                    areaStartNum = selectEntity.getAreaStart() * AppSettings.getCustomAreaUnit();
                    areaEndNum = selectEntity.getAreaEnd() * AppSettings.getCustomAreaUnit();
                }

                if (needAnd || need1) {
                    builder2.and();
                }
                builder2.between(FarmlandEntityInfo.areaProperty, areaStartNum, areaEndNum);
            }
            if (need3) {
                List<String> types = selectEntity.getType();
                // in() takes an array, so the list of types is copied into a String array of the
                // same size.
                String[] args = types.toArray(new String[types.size()]);
                if (needAnd || need1 || need2) {
                    builder2.and();
                }
                builder2.in(FarmlandEntityInfo.collectionTypeProperty, args);
            }

        }

        // Offset and count slice the ordered, filtered groups. The work runs on io and the
        // callback runs on the main thread.
        mFarmlandGroupDao.query(start, number, builder).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseLocalSubscriber<>(new BaseLocalCallBack<List<FarmlandGroupEntity>>() {
            @Override
            public void onSuccess(List<FarmlandGroupEntity> results) {
                // The points are decoded into the entities in place, and the same list is passed
                // on.
                List<FarmlandGroupEntity> list = withLatLngs(results);
                callback.onDataComplete(list);
            }

            @Override
            public void onFailure(Throwable e, FailedLocalEntity failedEntity) {
                super.onFailure(e, failedEntity);
                // A failure is forwarded with a null failed entity.
                callback.onDataNotAvailable(e, null);
            }
        }));
    }

    private List<FarmlandGroupEntity> withLatLngs(List<FarmlandGroupEntity> results) {
        Iterator<FarmlandGroupEntity> iterator = results.iterator();
        while (iterator.hasNext()) {
            FarmlandGroupEntity entity = iterator.next();
            //填入decode地块中的 latlngs
            for (FarmlandEntity farmlandEntity : entity.getFarmlands()) {
                farmlandEntity.setLatLngs(FarmlandPointCodec.decodePoints(farmlandEntity));
            }
        }
        return results;
    }

    private void deleteGroupsByKeys(List<Long> ids, DataCallback<Boolean> callback) {
        RxBaseDao<FarmlandGroupEntity> mFarmlandGroupDao = new RxBaseDao<>(FarmlandGroupEntity.class);
        mFarmlandGroupDao.deleteByKeys(ids).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseLocalSubscriber<>(new BaseLocalCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // The Boolean from the store is not passed on; success always reports true.
                if(callback != null){
                    callback.onDataComplete(true);
                }
            }

            @Override
            public void onFailure(Throwable e, FailedLocalEntity failedEntity) {
                super.onFailure(e, failedEntity);
                if(callback != null){
                    callback.onDataNotAvailable(e, null);
                }
            }
        }));
    }

    private void deleteLandsByKeys(List<Long> ids, DataCallback<Boolean> callback) {
        RxBaseDao<FarmlandEntity> mLandDao = new RxBaseDao<>(FarmlandEntity.class);
        mLandDao.deleteByKeys(ids).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseLocalSubscriber<>(new BaseLocalCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean results) {
                if(callback != null){
                    callback.onDataComplete(true);
                }
            }

            @Override
            public void onFailure(Throwable e, FailedLocalEntity failedEntity) {
                super.onFailure(e, failedEntity);
                if(callback != null){
                    callback.onDataNotAvailable(e, null);
                }
            }
        }));
    }

    @Override
    public void deleteGroup(long groupId, DataCallback<Long> callback) {
        RxBaseDao<FarmlandGroupEntity> mFarmlandGroupDao = new RxBaseDao<>(FarmlandGroupEntity.class);
        mFarmlandGroupDao.delete(groupId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseLocalSubscriber<>(new BaseLocalCallBack<Long>() {
            @Override
            public void onSuccess(Long result) {
                if(callback != null){
                    // The Long result from the DAO delete is passed through unchanged.
                    callback.onDataComplete(result);
                }
            }

            @Override
            public void onFailure(Throwable e, FailedLocalEntity failedEntity) {
                super.onFailure(e, failedEntity);
                if(callback != null){
                    callback.onDataNotAvailable(e, null);
                }
            }
        }));
    }

    @Override
    public void deleteGroups(List<Long> groupIds, DataCallback<Boolean> callback) {
        deleteGroupsByKeys(groupIds, callback);
    }

    @Override
    public void insertGroup(FarmlandGroupEntity group, String newName, BaseLocalCallBack<FarmlandGroupEntity> callback) {
        RxBaseDao<FarmlandGroupEntity> dao = new RxBaseDao<>(FarmlandGroupEntity.class);
        QueryBuilder<FarmlandGroupEntity> builder = dao.createQueryBuilder().orderDesc(FarmlandGroupEntityInfo.idProperty);
        // The name is set before the insert, so the caller's entity carries the new name even if
        // storing it fails.
        group.setName(newName);
        dao.insert(group).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseLocalSubscriber<>(new BaseLocalCallBack<FarmlandGroupEntity>() {
            @Override
            public void onSuccess(FarmlandGroupEntity grouped) {
                if (callback == null) {
                    return;
                }
                callback.onSuccess(grouped);
            }

            @Override
            public void onFailure(Throwable e, FailedLocalEntity failedEntity) {
                super.onFailure(e, failedEntity);
                if (callback == null) {
                    return;
                }
                callback.onFailure(e, null);
            }
        }));
    }

    @Override
    public void deleteLands(List<Long> landIds, DataCallback<Boolean> callback) {
        deleteLandsByKeys(landIds, callback);
    }

    @Override
    public void insertLand(FarmlandEntity land, String newName, BaseLocalCallBack<FarmlandEntity> callback) {
        RxBaseDao<FarmlandEntity> dao = new RxBaseDao<>(FarmlandEntity.class);
        // The name is set before the insert, so the caller's farmland keeps the new name even if
        // the insert fails.
        land.setName(newName);
        dao.insert(land).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseLocalSubscriber<>(new BaseLocalCallBack<FarmlandEntity>() {
            @Override
            public void onSuccess(FarmlandEntity result) {
                if (callback == null) {
                    return;
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, FailedLocalEntity failedEntity) {
                super.onFailure(e, failedEntity);
                if (callback == null) {
                    return;
                }
                callback.onFailure(e, null);
            }
        }));
    }


}
