/*
 * Queries the local box store for farmland groups by id through an RxBaseDao, running the query on
 * the IO scheduler and delivering the outcome to a DataCallback on the Android main thread.
 */
package com.alviria.ctb.business.detail.data;

import com.alviria.common.source.local.box.RxBaseDao;
import com.alviria.common.source.local.box.callback.BaseLocalCallBack;
import com.alviria.common.source.local.box.callback.BaseLocalSubscriber;
import com.alviria.common.source.local.box.entity.FailedLocalEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntityInfo;

import java.util.List;

import api.endpoints.DataCallback;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads saved farmland groups (with their farmlands) from the local store.
 */
public class FarmlandGroupRepository {

    /**
     * 按本地ID查地块组；结果为空表示没有这个组
     */
    public void getGroupById(long groupId, DataCallback<List<FarmlandGroupEntity>> callback) {
        // A new DAO is built per call, so the repository keeps no state between lookups.
        RxBaseDao<FarmlandGroupEntity> dao = new RxBaseDao<>(FarmlandGroupEntity.class);
        // subscribeOn moves the query off the caller's thread and observeOn brings the result back
        // to the main thread, so callbacks can update views directly.
        dao.query(dao.createQueryBuilder().equal(FarmlandGroupEntityInfo.idProperty, groupId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseLocalSubscriber<>(new BaseLocalCallBack<List<FarmlandGroupEntity>>() {
                    @Override
                    public void onSuccess(List<FarmlandGroupEntity> groups) {
                        callback.onDataComplete(groups);
                    }

                    @Override
                    public void onFailure(Throwable t, FailedLocalEntity failedEntity) {
                        // The local failure entity is not passed on; callers get null as the
                        // second argument and must rely on the Throwable.
                        callback.onDataNotAvailable(t, null);
                    }
                }));
    }
}
