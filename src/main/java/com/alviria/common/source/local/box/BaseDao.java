/*
 * Binds entity type E to its box in the shared ObjectBox store and offers query builders and a
 * debug dump of all rows.
 */
package com.alviria.common.source.local.box;

import com.alviria.helper.log.LogUtil;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.QueryBuilder;

import java.util.List;

import text.validate.TextValidator;

public abstract class BaseDao<E> {

    private Box<E> mBox = null;

    private static BoxStore getBoxStore() {
        return BoxStoreManager.getBoxStore();
    }

    /**
     * Throws if BoxStoreManager never built the store, so a DAO must be created after store setup.
     */
    public BaseDao(Class<E> clazz) {
        mBox = getBoxStore().boxFor(clazz);
    }

    public QueryBuilder<E> createQueryBuilder() {
        return getBox().query();
    }

    public Box<E> getBox() {
        return mBox;
    }

    public void printTableData(String tag) {
        if (TextValidator.isNullOrEmpty(tag)) {
            tag = "printTableData";
        }
        // Loads every row into memory at once.
        List<E> list = mBox.getAll();
        for (E each : list) {
            LogUtil.debug(tag, each.toString());
        }
    }
}
