package com.alviria.common.source.local.box.callback;

import com.alviria.common.source.local.box.entity.FailedLocalEntity;

/**
 * 本地数据查询结果回调
 */
public interface BaseLocalCallBack<T> {
    void onSuccess(T result);

    void onFailure(Throwable e, FailedLocalEntity failedEntity);
}
