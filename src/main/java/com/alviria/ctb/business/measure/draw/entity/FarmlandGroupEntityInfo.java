/*
 * Describes FarmlandGroupEntity to ObjectBox: name, entity id, Property objects, id getter, cursor
 * factory and the to-many link to FarmlandEntity. MyObjectBox.builder registers the single
 * instance, and FarmlandGroupEntityCursor takes its property ids and id getter from the static
 * fields. Entity, property and relation ids here must equal those passed to the model in
 * buildEntityFarmlandGroupEntity.
 */
package com.alviria.ctb.business.measure.draw.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

public final class FarmlandGroupEntityInfo implements EntityInfo<FarmlandGroupEntity> {
    public final static String entityName = "FarmlandGroupEntity";

    /**
     * Equal to the id given in buildEntityFarmlandGroupEntity.
     */
    public final static int entityId = 4;

    public final static String dbName = "FarmlandGroupEntity";

    /**
     * Must precede the Property fields, which take it as owner during static initialisation in
     * declaration order.
     */
    public final static FarmlandGroupEntityInfo instance = new FarmlandGroupEntityInfo();

    public final static Class<FarmlandGroupEntity> entityClass = FarmlandGroupEntity.class;

    public final static CursorFactory<FarmlandGroupEntity> cursorFactory = new FarmlandGroupEntityCursor.FarmlandGroupEntityCursorFactory();

    @Internal
    final static FarmlandGroupEntityIdGetter idGetter = new FarmlandGroupEntityIdGetter();

    /**
     * Arguments are owner, ordinal, property id, Java type and name; ordinals follow field order,
     * ids follow the model, e.g. perimeter has ordinal 4 but id 11.
     */
    public final static Property<FarmlandGroupEntity> idProperty = new Property<>(instance, 0, 1, long.class, "id", true, "id");

    public final static Property<FarmlandGroupEntity> clientIdProperty = new Property<>(instance, 1, 2, String.class, "clientId");

    public final static Property<FarmlandGroupEntity> nameProperty = new Property<>(instance, 2, 3, String.class, "name");

    /**
     * area, perimeter, latitude and longitude use boxed Double, so they can be null and the cursor
     * then omits them.
     */
    public final static Property<FarmlandGroupEntity> areaProperty = new Property<>(instance, 3, 4, Double.class, "area");

    public final static Property<FarmlandGroupEntity> perimeterProperty = new Property<>(instance, 4, 11, Double.class, "perimeter");

    public final static Property<FarmlandGroupEntity> createTimeProperty = new Property<>(instance, 5, 6, Long.TYPE, "createTime");

    public final static Property<FarmlandGroupEntity> villageNameProperty = new Property<>(instance, 6, 7, String.class, "villageName");

    public final static Property<FarmlandGroupEntity> latitudeProperty = new Property<>(instance, 7, 8, Double.class, "latitude");

    public final static Property<FarmlandGroupEntity> longitudeProperty = new Property<>(instance, 8, 9, Double.class, "longitude");

    public final static Property<FarmlandGroupEntity> uploadStateProperty = new Property<>(instance, 9, 10, Integer.TYPE, "uploadState");

    public final static Property<FarmlandGroupEntity> farmlandGroupIdProperty = new Property<>(instance, 10, 12, long.class, "farmlandGroupId");

    /**
     * Array position equals each property's ordinal; 11 properties, id first.
     */
    public final static Property<FarmlandGroupEntity>[] allProperties = new Property[]{
            idProperty, clientIdProperty, nameProperty, areaProperty, perimeterProperty,
            createTimeProperty, villageNameProperty, latitudeProperty, longitudeProperty,
            uploadStateProperty, farmlandGroupIdProperty
    };

    public final static Property<FarmlandGroupEntity> primaryKey = idProperty;

    /**
     * Links a group to its FarmlandEntity list; the last argument 2 is the relation id also passed
     * to the model's farmlands relation.
     */
    public static final RelationInfo<FarmlandGroupEntity, FarmlandEntity> farmlandsRelation =
            new RelationInfo<>(
                    instance, FarmlandEntityInfo.instance,
                    new ToManyGetter<FarmlandGroupEntity>() {
                        @Override
                        public List<FarmlandEntity> getToMany(FarmlandGroupEntity source) {
                            return source.getFarmlands();
                        }
                    }, 2);

    @Override
    public Property<FarmlandGroupEntity>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public CursorFactory<FarmlandGroupEntity> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public Class<FarmlandGroupEntity> getEntityClass() {
        return entityClass;
    }

    @Override
    public IdGetter<FarmlandGroupEntity> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<FarmlandGroupEntity> getIdProperty() {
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
    static final class FarmlandGroupEntityIdGetter implements IdGetter<FarmlandGroupEntity> {
        @Override
        public long getId(FarmlandGroupEntity object) {
            // Reads the id straight from the entity for the cursor and store.
            return object.getId();
        }
    }
}
