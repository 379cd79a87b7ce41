/*
 * Turns a raw HTTP response body into a typed result inside an RxJava map step. The body is read
 * as text, the target type is found by reflection on the callback's generic superclass, and the
 * text is parsed into that type. Failures while finding the type or parsing are not rethrown: a
 * FailedNetEntity goes to the same callback on the Android main thread, and null is returned to
 * the stream.
 */
package com.alviria.common.source.network.expired;

import com.google.gson.JsonParseException;
import com.alviria.common.source.network.expired.callback.HttpRespondResultCallBack;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.helper.GsonUtil;
import com.alviria.helper.log.LogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * 基础数据统一处理
 * 可以根据实际情况加以改动
 */
public class BaseFunction<R, T extends ResponseBody> implements Function<T, R> {
    private static final String TAG = "BaseFunction";

    private HttpRespondResultCallBack mCallback;

    public BaseFunction(HttpRespondResultCallBack mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public R apply(T body) throws Exception {
        // The body is read before the try, so an I/O error here leaves apply as an exception
        // instead of reaching the callback. The bytes are decoded with the platform default
        // charset.
        String jsonResult = new String(body.bytes());
        try {
            long time = System.currentTimeMillis();
            // This works only when the callback's class directly extends a parameterized type,
            // such as an anonymous subclass written with a type argument. Otherwise the cast
            // throws ClassCastException, which lands in the catch below.
            Type callback = ((ParameterizedType) mCallback.getClass().getGenericSuperclass())
                    .getActualTypeArguments()[0];
            long time2 = System.currentTimeMillis();
            LogUtil.info(TAG, "time:" + (time2 - time) + "\n" + " Thread:" + Thread.currentThread());
            return GsonUtil.fromJsonType(jsonResult, callback);
        } catch (final Exception e) {
            //这里捕获gson解析等异常，在主线程统一回调失败
            Observable.just(0).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    // Only Gson parse errors get PARSE_ERROR together with their message. Every
                    // other exception, including a failed reflection cast, is reported as UNKNOWN.
                    if (e instanceof JsonParseException) {
                        Throwable throwable = new Throwable("parsing exception");
                        FailedNetEntity netEntity = new FailedNetEntity(ExceptionHandle.Error.PARSE_ERROR, e.getMessage());
                        mCallback.onFailure(throwable, netEntity);
                        LogUtil.error(TAG, "JsonParseException: " + LogUtil.getStackTrace(e) + "jsonResult: " + jsonResult);
                    } else {
                        mCallback.onFailure(new Throwable("other exception"), new FailedNetEntity(ExceptionHandle.Error.UNKNOWN, "other exception"));
                        LogUtil.error(TAG, "OtherException: " + LogUtil.getStackTrace(e) + "jsonResult: " + jsonResult);
                    }
                }
            });
            return null;
        }
    }
}
