/*
 * Callback for local queries. Only onSuccess must be implemented; failures are ignored unless
 * onFailure is overridden.
 */
package com.alviria.common.source.local.box.callback;

import com.alviria.common.source.local.box.entity.FailedLocalEntity;

/**
 * 本地数据查询结果回调
 */
public abstract class BaseLocalCallBack<T> {
    public abstract void onSuccess(T result);

    public void onFailure(Throwable e, FailedLocalEntity failedEntity) {
    }
}
