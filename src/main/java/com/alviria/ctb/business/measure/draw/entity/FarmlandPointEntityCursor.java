/*
 * Writes FarmlandPointEntity records in a single collect call that carries both the first and
 * complete flags, then sets the returned id on the entity. Unlike the other two cursors, it has no
 * relation list to apply and does not set a store on the entity.
 */
package com.alviria.ctb.business.measure.draw.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class FarmlandPointEntityCursor extends Cursor<FarmlandPointEntity> {
    private static final FarmlandPointEntityInfo.FarmlandPointEntityIdGetter idGetter = FarmlandPointEntityInfo.idGetter;

    private final static int __ID_farmlandId = FarmlandPointEntityInfo.farmlandIdProperty.id;
    private final static int __ID_pointCount = FarmlandPointEntityInfo.pointCountProperty.id;
    private final static int __ID_points = FarmlandPointEntityInfo.pointsProperty.id;


    public FarmlandPointEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FarmlandPointEntityInfo.instance, boxStore);
    }

    @Override
    public final long getId(FarmlandPointEntity entity) {
        return idGetter.getId(entity);
    }

    /**
     * 插入方法
     */
    @Override
    public final long put(FarmlandPointEntity entity) {
        byte[] points = entity.getPoints();
        // A null points array gives id 0, so that slot is skipped.
        int __id2 = points != null ? __ID_points : 0;
        // Slot order is three unused strings, the byte array, then long slots holding farmlandId
        // and pointCount (an int widened to long); the rest are unused. The entity id is the key,
        // and 0 yields a new id.
        long id = collect313311(this.cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null,
                __id2, points, __ID_farmlandId, entity.getFarmlandId()
                , __ID_pointCount, entity.getPointCount(),
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(id);
        return id;
    }

    @Internal
    static final class FarmlandPointEntityCursorFactory implements CursorFactory<FarmlandPointEntity> {
        @Override
        public Cursor<FarmlandPointEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            // Wraps the native cursor handle for the given transaction.
            return new FarmlandPointEntityCursor(tx, cursorHandle, boxStore);
        }
    }
}
