/*
 * Writes FarmlandGroupEntity objects into an ObjectBox store in two collect batches, then stores
 * the returned id on the entity and applies its farmland list. area, perimeter, latitude and
 * longitude are boxed Doubles and are left out when null, while the long and int fields are always
 * written. FarmlandGroupEntityInfo hands the nested factory to the store.
 */
package com.alviria.ctb.business.measure.draw.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class FarmlandGroupEntityCursor extends Cursor<FarmlandGroupEntity> {
    private static final FarmlandGroupEntityInfo.FarmlandGroupEntityIdGetter idGetter = FarmlandGroupEntityInfo.idGetter;

    private final static int __ID_clientId = FarmlandGroupEntityInfo.clientIdProperty.id;
    private final static int __ID_name = FarmlandGroupEntityInfo.nameProperty.id;
    private final static int __ID_area = FarmlandGroupEntityInfo.areaProperty.id;
    private final static int __ID_perimeter = FarmlandGroupEntityInfo.perimeterProperty.id;
    private final static int __ID_createTime = FarmlandGroupEntityInfo.createTimeProperty.id;
    private final static int __ID_villageName = FarmlandGroupEntityInfo.villageNameProperty.id;
    private final static int __ID_latitude = FarmlandGroupEntityInfo.latitudeProperty.id;
    private final static int __ID_longitude = FarmlandGroupEntityInfo.longitudeProperty.id;
    private final static int __ID_uploadState = FarmlandGroupEntityInfo.uploadStateProperty.id;
    private final static int __ID_farmlandGroupId = FarmlandGroupEntityInfo.farmlandGroupIdProperty.id;

    public FarmlandGroupEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FarmlandGroupEntityInfo.instance, boxStore);
    }

    /**
     * 影响内部的boxStore的数据
     */
    private void attachBoxStore(FarmlandGroupEntity entity) {
        // Every entity put through this cursor gets the inherited boxStoreForEntities.
        entity.__boxStore = boxStoreForEntities;
    }

    @Override
    public final long getId(FarmlandGroupEntity entity) {
        return idGetter.getId(entity);
    }

    /**
     * 插入方法
     */
    @Override
    public final long put(FarmlandGroupEntity entity) {
        String clientId = entity.getClientId();
        // A zero id leaves a null string out; a group with no villageName sends only the clientId
        // and name strings.
        int __id1 = clientId != null ? __ID_clientId : 0;
        String name = entity.getName();
        int __id2 = name != null ? __ID_name : 0;
        String villageName = entity.getVillageName();
        int __id3 = villageName != null ? __ID_villageName : 0;

        Double area = entity.getArea();
        // area is boxed, so a null value is skipped the same way as the strings.
        int __id4 = area != null ? __ID_area : 0;

        // First batch with PUT_FLAG_FIRST: three strings and an unused byte array. The long slots
        // carry createTime, farmlandGroupId and uploadState, an int widened to long. The int and
        // float slots are unused. The double slot holds area, unboxed only when non-null to avoid
        // a NullPointerException.
        collect313311(this.cursor, 0, PUT_FLAG_FIRST, __id1, clientId, __id2, name, __id3, villageName, 0, null,

                __ID_createTime, entity.getCreateTime(),
                __ID_farmlandGroupId, entity.getFarmlandGroupId(),
                __ID_uploadState, entity.getUploadState(),

                0, 0,
                0, 0,
                0, 0,
                0, 0,

                __id4, __id4 != 0 ? area : 0);

        Double perimeter = entity.getPerimeter();
        int __id5 = perimeter != null ? __ID_perimeter : 0;
        Double latitude = entity.getLatitude();
        int __id6 = latitude != null ? __ID_latitude : 0;
        Double longitude = entity.getLongitude();
        int __id7 = longitude != null ? __ID_longitude : 0;

        long id = entity.getId();
        // Final batch keyed by the entity id; PUT_FLAG_COMPLETE finishes the record and returns
        // the stored id, a new one when the id was 0. Only the three double slots are used, for
        // perimeter, latitude and longitude.
        id = collect002033(this.cursor, id, PUT_FLAG_COMPLETE, 0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,

                __id5, __id5 != 0 ? perimeter : 0,
                __id6, __id6 != 0 ? latitude : 0,
                __id7, __id7 != 0 ? longitude : 0);

        entity.setId(id);

        attachBoxStore(entity);
        // Runs after setId, so the farmlands list is applied against this group's final id within
        // the same transaction.
        checkApplyToManyToDb(entity.getFarmlands(), FarmlandEntity.class);
        return id;
    }

    @Internal
    static final class FarmlandGroupEntityCursorFactory implements CursorFactory<FarmlandGroupEntity> {
        @Override
        public Cursor<FarmlandGroupEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            // Wraps the native cursor handle the store supplies for this transaction.
            return new FarmlandGroupEntityCursor(tx, cursorHandle, boxStore);
        }
    }
}
