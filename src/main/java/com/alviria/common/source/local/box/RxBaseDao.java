/*
 * Wraps the box operations of BaseDao in cold RxJava Observables. Each method packs one ObjectBox
 * call into a Callable and wrap hands it to fromCallable. The call runs only when someone
 * subscribes, on the subscribing thread, and once per subscription. Write methods emit what they
 * were given, reads emit lists, and exceptions from the box become onError. A SyncBaseDao for the
 * same class is kept for blocking use.
 */
package com.alviria.common.source.local.box;

import com.alviria.helper.log.LogUtil;

import io.objectbox.query.QueryBuilder;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.List;
import java.util.concurrent.Callable;

public class RxBaseDao<E> extends BaseDao<E> {

    private static final String TAG = "RxBaseDao";

    private SyncBaseDao<E> mSyncBaseDao;

    public RxBaseDao(Class<E> clazz) {
        super(clazz);
        // Both DAOs get their box from the same shared store.
        mSyncBaseDao = new SyncBaseDao<>(clazz);
    }


    /**
     * defer delays the callable until subscription, and a thrown exception becomes an error
     * Observable. A null result also ends in an error, because RxJava 2's just rejects null.
     */
    private <T> Observable<T> fromCallable(final Callable<T> callable) {
        return Observable.defer(new Callable<ObservableSource<? extends T>>() {
            @Override
            public ObservableSource<? extends T> call() throws Exception {
                T result;
                try {
                    //调用call返回数据
                    result = callable.call();
                }
                catch (Exception e) {
                    return Observable.error(e);
                }
                //返回值封装到Observable
                return Observable.just(result);
            }
        });
    }

    /**
     * Unlike the other operations, failures are logged and emitted as false, so this Observable
     * never errors.
     */
    public Observable<Boolean> delete() {
        return wrap(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    RxBaseDao.this.getBox().removeAll();
                    return true;
                }
                catch (Exception e) {
                    LogUtil.error(TAG, LogUtil.getStackTrace(e));
                    return false;
                }
            }
        });

    }

    public Observable<Boolean> deleteByKeys(final List<Long> listKeys) {
        return wrap(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                RxBaseDao.this.getBox().removeByKeys(listKeys);
                return true;
            }
        });
    }

    public SyncBaseDao<E> getSyncBaseDao() {

        return mSyncBaseDao;
    }

    /**
     * Emits the same object that was passed in, after put has stored it.
     */
    public Observable<E> insert(final E entity) {
        return wrap(new Callable<E>() {
            @Override
            public E call() throws Exception {
                RxBaseDao.this.getBox().put(entity);
                return entity;
            }
        });
    }

    public Observable<List<E>> query() {
        return wrap(new Callable<List<E>>() {
            @Override
            public List<E> call() throws Exception {
                return RxBaseDao.this.getBox().getAll();
            }
        });
    }

    /**
     * Every operation here becomes an Observable through this one method, so overriding it affects
     * all of them.
     */
    protected <T> Observable<T> wrap(Callable<T> callable) {

        return fromCallable(callable);

    }

    public Observable<E> delete(final E entity) {

        return wrap(new Callable<E>() {
            @Override
            public E call() throws Exception {
                RxBaseDao.this.getBox().remove(entity);
                return entity;
            }
        });

    }

    public Observable<List<E>> insert(final List<E> entities) {
        return wrap(new Callable<List<E>>() {
            @Override
            public List<E> call() throws Exception {
                RxBaseDao.this.getBox().put(entities);
                return entities;
            }
        });
    }

    /**
     * Builds the query from queryBuilder at subscription time, not when this method is called.
     */
    public Observable<List<E>> query(final QueryBuilder<E> queryBuilder) {
        return wrap(new Callable<List<E>>() {
            @Override
            public List<E> call() throws Exception {
                return queryBuilder.build().find();
            }
        });

    }

    public Observable<List<E>> delete(final List<E> entities) {
        return wrap(new Callable<List<E>>() {
            @Override
            public List<E> call() throws Exception {
                RxBaseDao.this.getBox().remove(entities);
                return entities;
            }
        });
    }

    /**
     * offset skips that many matches and limit caps the count: for example, offset 20 and limit 10
     * return matches 21 to 30.
     */
    public Observable<List<E>> query(final long offset, final long limit, final QueryBuilder<E> queryBuilder) {
        return wrap(new Callable<List<E>>() {
            @Override
            public List<E> call() throws Exception {
                return queryBuilder.build().find(offset, limit);
            }
        });

    }

    /**
     * Emits the id it was given, whether or not a row with that id existed.
     */
    public Observable<Long> delete(final long id) {
        return wrap(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                RxBaseDao.this.getBox().remove(id);
                return id;
            }
        });
    }

}
