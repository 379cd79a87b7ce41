/*
 * Builds the ObjectBox model for the three entity types and returns a BoxStoreBuilder for it.
 * getModel records the last used entity, index and relation ids, then adds each entity with its
 * uid, property types, ids and flags and any relation. It serialises the result to bytes. builder
 * then registers the matching EntityInfo instances, so cursors and Property objects line up with
 * that model. Each entity is closed with entityDone before the next one starts.
 */
package com.alviria.ctb.business.measure.draw.entity;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /**
     * FarmlandEntity
     */
    private static void buildEntityFarmlandEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("FarmlandEntity");
        // Entity id 5 matches FarmlandEntityInfo.entityId; lastPropertyId repeats the id and uid
        // of shareType, the highest property id 18.
        entityBuilder.id(5, 2327610130956517608L).lastPropertyId(18, 3144322072816232098L);

        entityBuilder.flags(1);

        // Each property gets a type code and an id plus uid, and the ids equal those in
        // FarmlandEntityInfo. Flag 2 appears only on the boxed farmlandId, 4 on the primitive
        // numeric and boolean fields, and strings have no flags.
        entityBuilder.property("id", 6).id(1, 6137739422888799570L).flags(129);
        entityBuilder.property("clientId", 9)
                .id(12, 4846893173309902496L);
        entityBuilder.property("farmlandId", 5).id(2, 3218912402573968939L).flags(2);
        entityBuilder.property("farmlandGroupId", 6).id(3, 5364265529745835929L).flags(4);
        entityBuilder.property("farmLandGroupServiceId", 6).id(13, 782435764820191399L).flags(4);

        entityBuilder.property("name", 9).id(4, 8438311096980579778L);
        entityBuilder.property("villageName", 9).id(5, 7029774587158447442L);
        entityBuilder.property("createTime", 6).id(6, 5728139255899039473L).flags(4);

        entityBuilder.property("area", 8).id(10, 6236796219001148763L).flags(4);
        entityBuilder.property("perimeter", 8).id(11, 3311202744266092991L).flags(4);
        entityBuilder.property("collectionType", 9).id(7, 5097488628940216795L);
        entityBuilder.property("coordinateSystem", 9).id(9, 7234953594261586879L);

        entityBuilder.property("carWidth", 8).id(14, 5957417726299692677L).flags(4);
        entityBuilder.property("rangeNum", 5).id(15, 8073571295602001921L).flags(4);
        entityBuilder.property("rangeLength", 8).id(16, 1916965840352938588L).flags(4);
        entityBuilder.property("isTerrain", 1).id(17, 5711437248386346958L).flags(4);
        entityBuilder.property("shareType", 9).id(18, 3144322072816232098L);

        // 一个FarmLand对应多个点
        entityBuilder.relation("pointEntities",
                3, 4296343065024770331L, 3,
                7834075417475429369L);
        // The relation above targets entity id 3 with the uid that buildEntityFarmlandPointEntity
        // gives that entity, and its id 3 matches pointEntitiesRelation; entityDone closes this
        // entity.
        entityBuilder.entityDone();
    }


    /**
     * FarmlandGroupEntity
     */
    private static void buildEntityFarmlandGroupEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("FarmlandGroupEntity");
        // Entity id 4 matches FarmlandGroupEntityInfo.entityId.
        entityBuilder.id(4, 2347890202914401458L).lastPropertyId(13, 8450401176589049587L);

        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 5726964490810859463L).flags(129);
        entityBuilder.property("clientId", 9).id(2, 6854640296783405946L);
        entityBuilder.property("name", 9).id(3, 7359658166246537745L);

        // Flag 2 marks the four boxed Double properties here, 4 the primitive long and int ones.
        entityBuilder.property("area", 8).id(4, 6551301886867703987L).flags(2);

        entityBuilder.property("perimeter", 8).id(11, 7106703948988689006L).flags(2);
        entityBuilder.property("createTime", 6).id(6, 4037633418708524005L).flags(4);
        entityBuilder.property("villageName", 9).id(7, 1565588462631959693L);

        entityBuilder.property("latitude", 8).id(8, 8693322181795994960L).flags(2);
        entityBuilder.property("longitude", 8).id(9, 3893038883238007891L).flags(2);
        entityBuilder.property("uploadState", 5).id(10, 5332858122195927237L).flags(4);
        entityBuilder.property("farmlandGroupId", 6).id(12, 4354244098725778815L).flags(4);

        // Relation id 2 targets entity 5 using FarmlandEntity's uid from
        // buildEntityFarmlandEntity, matching farmlandsRelation.
        entityBuilder.relation("farmlands",
                2, 1014262715187350091L, 5,
                2327610130956517608L);

        entityBuilder.entityDone();
    }

    /**
     * FarmlandPointEntity
     */
    private static void buildEntityFarmlandPointEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("FarmlandPointEntity");
        // lastPropertyId repeats the id and uid of farmlandId, the highest property id 5.
        entityBuilder.id(3, 7834075417475429369L).lastPropertyId(5, 2618020225453784033L);

        entityBuilder.flags(1);

        entityBuilder.property("id", 6)
                .id(1, 3740394661697908924L).flags(1);
        entityBuilder.property("farmlandId", 6).id(5, 2618020225453784033L).flags(4);
        entityBuilder.property("pointCount", 5)
                .id(3, 1193913516876825555L).flags(4);
        entityBuilder.property("points", 23).id(4, 7629751199838640607L);

        entityBuilder.entityDone();
    }

    /**
     * 创建 BoxStoreBuilder
     */
    public static BoxStoreBuilder builder() {
        // The model bytes come first; each EntityInfo registered afterwards must describe an
        // entity built in getModel.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(FarmlandPointEntityInfo.instance);
        builder.entity(FarmlandGroupEntityInfo.instance);
        builder.entity(FarmlandEntityInfo.instance);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder builder = new ModelBuilder();
        // 创建的实体
        builder.lastEntityId(5, 2327610130956517608L);
        builder.lastIndexId(2, 132420164037068278L);
        // Matches 3, the highest relation id, used by pointEntities.
        builder.lastRelationId(3, 4296343065024770331L);

        // Entities are added one after another, and each builder method ends its entity with
        // entityDone before the next begins.
        buildEntityFarmlandPointEntity(builder);
        buildEntityFarmlandGroupEntity(builder);
        buildEntityFarmlandEntity(builder);
        // Serialises the model into the byte form that BoxStoreBuilder takes.
        return builder.build();
    }
}
