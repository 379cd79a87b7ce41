/*
 * Metadata ObjectBox reads for FarmlandPointEntity: names, entity id, a cursor factory, an id
 * getter and one Property per stored field. Each getter returns one of the static fields, so there
 * is a single shared instance of every value. The Property list, the id property and the cursor
 * factory have to agree with the entity class and the store model, or reads and queries use the
 * wrong columns.
 */
package com.alviria.ctb.business.measure.draw.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Static description of FarmlandPointEntity that ObjectBox uses for cursors and queries.
 */
public final class FarmlandPointEntityInfo implements EntityInfo<FarmlandPointEntity> {
    public final static String entityName = "FarmlandPointEntity";

    /**
     * The store model must register this entity under the same id.
     */
    public final static int entityId = 3;

    public final static String dbName = "FarmlandPointEntity";

    /**
     * Declared before the Property fields because each of them passes instance to its constructor;
     * static fields initialise in order, so moving it lower would hand them null.
     */
    public final static FarmlandPointEntityInfo instance = new FarmlandPointEntityInfo();

    public final static Class<FarmlandPointEntity> entityClass = FarmlandPointEntity.class;

    public final static CursorFactory<FarmlandPointEntity> cursorFactory = new FarmlandPointEntityCursor.FarmlandPointEntityCursorFactory();

    /**
     * Reads the id straight from the object through FarmlandPointEntityIdGetter.
     */
    @Internal
    final static FarmlandPointEntityIdGetter idGetter = new FarmlandPointEntityIdGetter();

    /**
     * Ordinals follow the fields of FarmlandPointEntity; ids match MyObjectBox.
     */
    public final static Property<FarmlandPointEntity> idProperty = new Property<>(instance, 0, 1, long.class, "id", true, "id");
    /**
     * Arguments are entity info, ordinal, property id, type and name; the id property also passes
     * true and its column name. Here the ordinal is 1 and the property id is 4.
     */
    public final static Property<FarmlandPointEntity> pointsProperty = new Property<>(instance, 1, 4, byte[].class, "points");
    public final static Property<FarmlandPointEntity> pointCountProperty = new Property<>(instance, 2, 3, int.class, "pointCount");
    public final static Property<FarmlandPointEntity> farmlandIdProperty = new Property<>(instance, 3, 5, long.class, "farmlandId");

    /**
     * Listed in ordinal order, 0 to 3, matching the second constructor argument of each property.
     */
    public final static Property<FarmlandPointEntity>[] allProperties = new Property[]{
            idProperty, pointsProperty, pointCountProperty, farmlandIdProperty
    };

    /**
     * The same object as idProperty; getIdProperty returns it.
     */
    public final static Property<FarmlandPointEntity> primaryKey = idProperty;

    @Override
    public Property<FarmlandPointEntity>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public CursorFactory<FarmlandPointEntity> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public Class<FarmlandPointEntity> getEntityClass() {
        return entityClass;
    }

    @Override
    public IdGetter<FarmlandPointEntity> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<FarmlandPointEntity> getIdProperty() {
        return primaryKey;
    }

    @Override
    public String getDbName() {
        return dbName;
    }

    @Override
    public int getEntityId() {
        return entityId;
    }

    @Override
    public String getEntityName() {
        return entityName;
    }

    @Internal
    static final class FarmlandPointEntityIdGetter implements IdGetter<FarmlandPointEntity> {
        @Override
        public long getId(FarmlandPointEntity object) {
            return object.getId();
        }
    }
}
