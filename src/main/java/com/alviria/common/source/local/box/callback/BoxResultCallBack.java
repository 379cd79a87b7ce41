/*
 * Callback for a database transaction, which must handle both the result and a failure with its
 * details.
 */
package com.alviria.common.source.local.box.callback;

import com.alviria.common.source.local.box.entity.FailedLocalEntity;

/**
 * 数据库事务结果回调
 */
public interface BoxResultCallBack<T> {
    void onSuccess(T result);

    void onFailure(Throwable e, FailedLocalEntity failedEntity);
}
