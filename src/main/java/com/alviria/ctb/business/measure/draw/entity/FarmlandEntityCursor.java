/*
 * Writes FarmlandEntity objects into an ObjectBox store. put reads every field through the entity
 * getters and hands them to the native cursor in three collect batches. It then stores the
 * returned id back on the entity and applies the entity's point list. Property ids are read once
 * from FarmlandEntityInfo, so this cursor writes under the same ids as the Property objects there
 * and the model built in MyObjectBox. The store reaches this class through the nested factory,
 * passing it a transaction and a native cursor handle.
 */
package com.alviria.ctb.business.measure.draw.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * FarmlandEntity 的 ObjectBox 游标，负责实体的写入
 */
public final class FarmlandEntityCursor extends Cursor<FarmlandEntity> {
    /**
     * The same static getter FarmlandEntityInfo hands out, so this cursor and the info object read
     * the id the same way.
     */
    private static final FarmlandEntityInfo.FarmlandEntityIdGetter idGetter = FarmlandEntityInfo.idGetter;

    /**
     * Each constant is the property id (the third constructor argument in FarmlandEntityInfo), not
     * its ordinal; clientId, for example, has ordinal 1 but id 12.
     */
    private final static int __ID_clientId = FarmlandEntityInfo.clientIdProperty.id;
    private final static int __ID_farmlandId = FarmlandEntityInfo.farmlandIdProperty.id;
    private final static int __ID_farmlandGroupId = FarmlandEntityInfo.farmlandGroupIdProperty.id;
    private final static int __ID_farmLandGroupServiceId = FarmlandEntityInfo.farmLandGroupServiceIdProperty.id;
    private final static int __ID_name = FarmlandEntityInfo.nameProperty.id;
    private final static int __ID_villageName = FarmlandEntityInfo.villageNameProperty.id;
    private final static int __ID_createTime = FarmlandEntityInfo.createTimeProperty.id;
    private final static int __ID_area = FarmlandEntityInfo.areaProperty.id;
    private final static int __ID_perimeter = FarmlandEntityInfo.perimeterProperty.id;
    private final static int __ID_collectionType = FarmlandEntityInfo.collectionTypeProperty.id;
    private final static int __ID_coordinateSystem = FarmlandEntityInfo.coordinateSystemProperty.id;
    private final static int __ID_carWidth = FarmlandEntityInfo.carWidthProperty.id;
    private final static int __ID_rangeNum = FarmlandEntityInfo.rangeNumProperty.id;
    private final static int __ID_rangeLength = FarmlandEntityInfo.rangeLengthProperty.id;
    private final static int __ID_isTerrain = FarmlandEntityInfo.isTerrainProperty.id;
    private final static int __ID_shareType = FarmlandEntityInfo.shareTypeProperty.id;

    public FarmlandEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FarmlandEntityInfo.instance, boxStore);
    }

    /**
     * 影响内部的boxStore的数据
     */
    private void attachBoxStore(FarmlandEntity entity) {
        // Uses the inherited boxStoreForEntities, so every entity written through this cursor ends
        // up holding the same store reference.
        entity.__boxStore = boxStoreForEntities;
    }

    @Override
    public final long getId(FarmlandEntity entity) {
        return idGetter.getId(entity);
    }

    /**
     * 插入方法
     */
    @Override
    public final long put(FarmlandEntity entity) {
        String clientId = entity.getClientId();
        // A zero property id marks a slot as empty, so a null string is left out of the record
        // rather than written; a null name gives __id2 = 0 and that slot is skipped.
        int __id1 = clientId != null ? __ID_clientId : 0;
        String name = entity.getName();
        int __id2 = name != null ? __ID_name : 0;
        String villageName = entity.getVillageName();
        int __id3 = villageName != null ? __ID_villageName : 0;
        String collectionType = entity.getCollectionType();
        int __id4 = collectionType != null ? __ID_collectionType : 0;

        // First batch, flagged PUT_FLAG_FIRST with key 0: only four string slots are filled here;
        // the real key is given in the final call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, clientId, __id2, name, __id3, villageName, __id4, collectionType);

        String coordinateSystem = entity.getCoordinateSystem();
        int __id5 = coordinateSystem != null ? __ID_coordinateSystem : 0;
        String shareType = entity.getShareType();
        int __id6 = shareType != null ? __ID_shareType : 0;
        Integer farmlandId = entity.getFarmlandId();
        int __id7 = farmlandId != null ? __ID_farmlandId : 0;

        // Middle batch with no flags; slots are fixed as three strings, one byte array, three
        // longs, three ints, one float and one double, so swapping arguments would store values
        // under the wrong property. farmlandId is unboxed only when non-null, avoiding a
        // NullPointerException; isTerrain goes in an int slot as 1 or 0.
        collect313311(cursor, 0, 0,
                __id5, coordinateSystem, __id6, shareType, 0, null, 0, null,

                __ID_farmlandGroupId, entity.getFarmlandGroupId(),
                __ID_farmLandGroupServiceId, entity.getFarmLandGroupServiceId(),
                __ID_createTime, entity.getCreateTime(),

                __id7, __id7 != 0 ? farmlandId : 0,
                __ID_rangeNum, entity.getRangeNum(),

                __ID_isTerrain, entity.isTerrain() ? 1 : 0,
                0, 0,
                __ID_area, entity.getArea());

        long id = entity.getId();
        // The entity's id is the key; PUT_FLAG_COMPLETE ends the record and the call returns the
        // stored id, a newly assigned one when the entity had id 0. Only the three double slots
        // carry values: perimeter, carWidth and rangeLength.
        id = collect002033(cursor, id, PUT_FLAG_COMPLETE, 0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,

                __ID_perimeter, entity.getPerimeter(),
                __ID_carWidth, entity.getCarWidth(),
                __ID_rangeLength, entity.getRangeLength());

        // Written back before the point list is applied, so that step sees the final id and a
        // later put of the same object updates instead of inserting.
        entity.setId(id);

        attachBoxStore(entity);
        // Applies pending changes of the point list in the same transaction; the class argument
        // names the entity type the list holds.
        checkApplyToManyToDb(entity.getPointEntities(), FarmlandPointEntity.class);
        return id;
    }

    @Internal
    static final class FarmlandEntityCursorFactory implements CursorFactory<FarmlandEntity> {
        @Override
        public Cursor<FarmlandEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            // Wraps the native cursor handle supplied by the store for this transaction.
            return new FarmlandEntityCursor(tx, cursorHandle, boxStore);
        }
    }
}
