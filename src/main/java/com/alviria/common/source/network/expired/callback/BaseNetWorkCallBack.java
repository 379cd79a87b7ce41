/*
 * Adapts HttpRespondResultCallBack by making onBefore and onAfter no-ops and replacing the failure
 * message for a few known codes, leaving only onSuccess for subclasses to implement.
 */
package com.alviria.common.source.network.expired.callback;

import com.alviria.common.source.network.expired.entity.FailedNetEntity;

/**
 * 网络数据回调基类
 *
 * @param <T> 数据结构
 */
public abstract class BaseNetWorkCallBack<T> extends HttpRespondResultCallBack<T> {

    @Override
    public void onBefore() {
    }

    @Override
    public void onAfter() {
    }

    @Override
    public void onFailure(Throwable e, FailedNetEntity failure) {
        // Codes 1001, 2001, 1000 and 1007 and any code above 10000 get a fixed message; others
        // keep theirs. For example, 10001 becomes "服务异常", while exactly 10000 is left unchanged.
        if (failure.getCode() == 1001) {
            failure.setMessage("解析后台数据错误");
        } else if (failure.getCode() == 2001) {
            failure.setMessage("解析错误，没有基类");
        } else if (failure.getCode() == 1000) {
            failure.setMessage("未知错误");
        } else if (failure.getCode() == 1007) {
            failure.setMessage("当前网络不可用，请检查你的网络设置");
        } else if (failure.getCode() > 10000) {
            failure.setMessage("服务异常");
        }
    }

}
