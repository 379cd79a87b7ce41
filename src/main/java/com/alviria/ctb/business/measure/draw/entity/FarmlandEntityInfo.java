/*
 * Describes FarmlandEntity to ObjectBox: its name and entity id, the Property objects, the id
 * getter, the cursor factory and the to-many link to FarmlandPointEntity. MyObjectBox.builder
 * registers the single instance with BoxStoreBuilder. FarmlandEntityCursor reads property ids and
 * the id getter from the static fields here. The entity id, property ids and relation id must stay
 * equal to those given to the model in MyObjectBox, because the cursor writes by these ids against
 * that model.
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

public final class FarmlandEntityInfo implements EntityInfo<FarmlandEntity> {
    public final static String entityName = "FarmlandEntity";

    /**
     * Equal to the entity id in buildEntityFarmlandEntity and to lastEntityId in getModel;
     * changing one without the others breaks the match.
     */
    public final static int entityId = 5;

    public final static String dbName = "FarmlandEntity";

    /**
     * Declared before the Property fields that pass it as their owner; static fields initialise
     * top to bottom, so moving it below them would hand them null.
     */
    public final static FarmlandEntityInfo instance = new FarmlandEntityInfo();

    public final static Class<FarmlandEntity> entityClass = FarmlandEntity.class;

    /**
     * The store uses this factory to create a FarmlandEntityCursor for each transaction.
     */
    public final static CursorFactory<FarmlandEntity> cursorFactory = new FarmlandEntityCursor.FarmlandEntityCursorFactory();

    @Internal
    final static FarmlandEntityIdGetter idGetter = new FarmlandEntityIdGetter();

    /**
     * Arguments are owner, ordinal, property id, Java type and name; the id property also passes
     * true and its db name. Ordinals run 0 to 16 in field order, while ids follow the model, e.g.
     * area has ordinal 8 but id 10.
     */
    public final static Property<FarmlandEntity> idProperty = new Property<>(instance, 0, 1, long.class, "id", true, "id");
    public final static Property<FarmlandEntity> clientIdProperty = new Property<>(instance, 1, 12, String.class, "clientId");
    public final static Property<FarmlandEntity> farmlandIdProperty = new Property<>(instance, 2, 2, Integer.class, "farmlandId");
    public final static Property<FarmlandEntity> farmlandGroupIdProperty = new Property<>(instance, 3, 3, long.class, "farmlandGroupId");
    public final static Property<FarmlandEntity> farmLandGroupServiceIdProperty = new Property<>(instance, 4, 13, long.class, "farmLandGroupServiceId");
    public final static Property<FarmlandEntity> nameProperty = new Property<>(instance, 5, 4, String.class, "name");
    public final static Property<FarmlandEntity> villageNameProperty = new Property<>(instance, 6, 5, String.class, "villageName");
    public final static Property<FarmlandEntity> createTimeProperty = new Property<>(instance, 7, 6, long.class, "createTime");
    /**
     * Primitive types (Double.TYPE, Integer.TYPE, Boolean.TYPE) are fields the cursor always
     * writes; farmlandId alone is a boxed Integer and may be left out when null.
     */
    public final static Property<FarmlandEntity> areaProperty = new Property<>(instance, 8, 10, Double.TYPE, "area");
    public final static Property<FarmlandEntity> perimeterProperty = new Property<>(instance, 9, 11, Double.TYPE, "perimeter");
    public final static Property<FarmlandEntity> collectionTypeProperty = new Property<>(instance, 10, 7, String.class, "collectionType");
    public final static Property<FarmlandEntity> coordinateSystemProperty = new Property<>(instance, 11, 9, String.class, "coordinateSystem");
    public final static Property<FarmlandEntity> carWidthProperty = new Property<>(instance, 12, 14, Double.TYPE, "carWidth");
    public final static Property<FarmlandEntity> rangeNumProperty = new Property<>(instance, 13, 15, Integer.TYPE, "rangeNum");
    public final static Property<FarmlandEntity> rangeLengthProperty = new Property<>(instance, 14, 16, Double.TYPE, "rangeLength");
    public final static Property<FarmlandEntity> isTerrainProperty = new Property<>(instance, 15, 17, Boolean.TYPE, "isTerrain");
    public final static Property<FarmlandEntity> shareTypeProperty = new Property<>(instance, 16, 18, String.class, "shareType");
    /**
     * Array position equals each property's ordinal; all 17 properties are listed, id first.
     */
    public final static Property<FarmlandEntity>[] allProperties = new Property[]{
            idProperty, clientIdProperty, farmlandIdProperty, farmlandGroupIdProperty, farmLandGroupServiceIdProperty,
            nameProperty, villageNameProperty, createTimeProperty, areaProperty, perimeterProperty,
            collectionTypeProperty, coordinateSystemProperty, carWidthProperty, rangeNumProperty,
            rangeLengthProperty, isTerrainProperty, shareTypeProperty
    };
    public final static Property<FarmlandEntity> primaryKey = idProperty;
    /**
     * Links each FarmlandEntity to its FarmlandPointEntity list; the getter returns the entity's
     * own list, and the last argument 3 is the relation id also used in the model and in
     * lastRelationId.
     */
    public static final RelationInfo<FarmlandEntity, FarmlandPointEntity> pointEntitiesRelation =
            new RelationInfo<>(instance, FarmlandPointEntityInfo.instance,
                    new ToManyGetter<FarmlandEntity>() {
                        @Override
                        public List<FarmlandPointEntity> getToMany(FarmlandEntity source) {
                            return source.getPointEntities();
                        }
                    }, 3);


    @Override
    public Property<FarmlandEntity>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public CursorFactory<FarmlandEntity> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public Class<FarmlandEntity> getEntityClass() {
        return entityClass;
    }

    @Override
    public IdGetter<FarmlandEntity> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<FarmlandEntity> getIdProperty() {
        // Same object as idProperty.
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
    static final class FarmlandEntityIdGetter implements IdGetter<FarmlandEntity> {
        @Override
        public long getId(FarmlandEntity object) {
            // Reads the id straight from the entity; FarmlandEntityCursor calls this same
            // instance.
            return object.getId();
        }
    }
}
