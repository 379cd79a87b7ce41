/*
 * Receives land operation requests over EventBus and hands each one to a LandOperation, which
 * talks to the server and the local object store. On creation the service registers for events,
 * makes sure the MyObjectBox store is ready, runs one full sync and goes to the foreground; on
 * destruction it unregisters. onLandOperationEvent routes events by type to small private helpers
 * that unpack the payload and call the matching operation.
 */
package com.alviria.ctb.service;

import android.content.Intent;
import android.os.IBinder;

import com.alviria.common.base.BaseService;
import com.alviria.common.source.local.box.BoxStoreManager;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;
import com.alviria.ctb.business.measure.draw.entity.MyObjectBox;
import com.alviria.ctb.service.operation.ChangeLandGroupNameEntity;
import com.alviria.ctb.service.operation.ChangeLandNameEntity;
import com.alviria.ctb.service.operation.OperationType;
import com.alviria.helper.log.LogUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import com.alviria.common.event.EventBusHelper;
import com.alviria.common.event.EventMessage;
import text.validate.TextValidator;

public class LandOperateService extends BaseService {
    private final LandOperation operation = new LandOperationImpl();

    private void renameLandGroup(ChangeLandGroupNameEntity entity) {
        operation.changeLandGroupName(entity.getLandGroupId(), entity.getLandGroupName());
    }

    private void renameLand(ChangeLandNameEntity entity) {
        operation.changeLandName(entity.getLandId(), entity.getLandName());
    }

    private void deleteLandGroups(List<String> ids) {
        operation.deleteLandGroups(ids);
    }

    private void deleteLands(List<String> ids) {
        operation.deleteLands(ids);
    }

    /**
     * Create and update share one entry point: isUpdate picks the server call, and both paths
     * write the server reply back to the local group by clientId.
     */
    private void saveLandGroup(FarmlandGroupEntity entity, boolean isUpdate) {
        if (isUpdate) {
            operation.updateLandGroup(entity);
        } else {
            operation.createLandGroup(entity);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBusHelper.register(this);
        // The store must exist before sync, which queries local groups at once.
        BoxStoreManager.getInstance(MyObjectBox.class, this.getApplicationContext());
        operation.sync();
        showForegroundNotification("LandOperate", 10_000);
    }

    @Override
    public void onDestroy() {
        // Unregistering before the base teardown stops events from reaching a service that is
        // being destroyed.
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means the service cannot be bound; it is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * With the default EventBus thread mode this runs on the thread that posted the event, so the
     * operation calls start from there.
     */
    @Subscribe
    public void onLandOperationEvent(EventMessage eventMessage) {
        LogUtil.error("Find BUGS", "event.getEventType() " + eventMessage.getEventType());
        // The payload type depends on the event type: group create and update carry a
        // FarmlandGroupEntity, renames carry their rename entities, and both deletes carry a list
        // of id strings.
        if (eventMessage.getEventType() == OperationType.CREATE_LAND_GROUP.getType()) {
            this.saveLandGroup((FarmlandGroupEntity) eventMessage.getData(), false);
        } else if (eventMessage.getEventType() == OperationType.CHANGE_LAND_GROUP_NAME.getType()) {
            ChangeLandGroupNameEntity entity = (ChangeLandGroupNameEntity) eventMessage.getData();
            // Requests with a group id of "0" or empty are dropped here; nothing is logged or
            // retried.
            if ("0".equals(entity.getLandGroupId()) || "".equals(entity.getLandGroupId())) return;
            this.renameLandGroup((ChangeLandGroupNameEntity) eventMessage.getData());
        } else if (eventMessage.getEventType() == OperationType.CHANGE_LAND_NAME.getType()) {
            ChangeLandNameEntity entity = (ChangeLandNameEntity) eventMessage.getData();
            // Land ids get a wider check: "0", null, empty and the literal text "null" are all
            // dropped.
            if ("0".equals(entity.getLandId()) || TextValidator.isNullOrEmpty(entity.getLandId()) || "null".equals(entity.getLandId())) return;
            this.renameLand((ChangeLandNameEntity) eventMessage.getData());
        } else if (eventMessage.getEventType() == OperationType.DELETE_LANDS.getType()) {
            this.deleteLands((List) eventMessage.getData());
        } else if (eventMessage.getEventType() == OperationType.DELETE_LAND_GROUPS.getType()) {
            this.deleteLandGroups((List) eventMessage.getData());
        } else if (eventMessage.getEventType() == OperationType.UPDATE_LAND_GROUP.getType()) {
            this.saveLandGroup((FarmlandGroupEntity) eventMessage.getData(), true);
        }
    }
}
