/*
 * Offers blocking versions of the box operations that run on the caller's thread and hand back the
 * entities they were given, so callers can chain a write with the same objects.
 */
package com.alviria.common.source.local.box;

import io.objectbox.BoxStore;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class SyncBaseDao<E> extends BaseDao<E> {

    private static final String TAG = "SyncBaseDao";

    public SyncBaseDao(Class<E> clazz) {
        super(clazz);
    }

    private BoxStore getBoxStore() {
        return BoxStoreManager.getBoxStore();
    }

    public E delete(E entity) throws Exception {
        getBox().remove(entity);
        return entity;
    }

    public E insert(final E entity) throws Exception {

        getBox().put(entity);
        return entity;

    }

    public List<E> query() throws Exception {

        return getBox().getAll();

    }

    /**
     * Returns a new query builder on each call, like createQueryBuilder in the base class.
     */
    public QueryBuilder<E> queryQueryBuilder() throws Exception {

        return getBox().query();

    }

    public List<E> delete(final List<E> entities) throws Exception {

        getBox().remove(entities);
        return entities;
    }

    public List<E> insert(final List<E> entities) throws Exception {

        getBox().put(entities);
        return entities;
    }

}
