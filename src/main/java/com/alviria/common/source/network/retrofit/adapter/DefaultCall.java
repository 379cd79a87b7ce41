/*
 * Runs a BaseRequest through OkHttp and wraps the outcome in Response objects. execute() with no
 * arguments blocks and returns the result. execute(callback) posts its work through NetWork's
 * delivery: onStart, then a fresh raw call from the request, then an enqueued request whose result
 * goes to onSuccess or onError, each followed by onFinish. Both paths treat 404 and any status of
 * 500 or more as errors, and every other response goes to the request's converter.
 */
package com.alviria.common.source.network.retrofit.adapter;

import com.alviria.common.source.network.retrofit.NetWork;
import com.alviria.common.source.network.retrofit.callback.Callback;
import com.alviria.common.source.network.retrofit.exception.HttpException;
import com.alviria.common.source.network.retrofit.model.Response;
import com.alviria.common.source.network.retrofit.request.base.BaseRequest;
import com.alviria.helper.log.LogUtil;

import java.io.IOException;

public class DefaultCall<T> implements Call<T>{
    private static final String TAG = "HTTP_NETWORK";

    private BaseRequest<T, ? extends BaseRequest> request;
    /**
     * Set only by execute(callback); onSuccess and onError dereference it, so they assume that
     * method ran first.
     */
    protected Callback<T> mCallback;
    /**
     * Raw OkHttp call, taken from the request in the constructor and replaced by prepareRawCall
     * before each callback-driven run.
     */
    private okhttp3.Call rawCall;

    public DefaultCall(BaseRequest<T, ? extends BaseRequest> request) {
        this.request = request;
        this.rawCall = request.getRawCall();
    }

    /**
     * Fetches a new raw call from the request and stores it, so the async path enqueues this call
     * rather than the constructor's.
     */
    private synchronized okhttp3.Call prepareRawCall() throws Throwable {
        rawCall = request.getRawCall();
        return rawCall;
    }

    @Override
    public void cancel() {
        // Reads the field once so the null check and the cancel act on the same call even if
        // prepareRawCall reassigns it meanwhile.
        okhttp3.Call rawCall = this.rawCall;
        if(rawCall != null){
            rawCall.cancel();
        }
    }

    @Override
    public Response<T> execute() throws Exception {
        return requestNetworkSync();
    }

    @Override
    public BaseRequest getRequest() {
        return request;
    }

    /**
     * 失败回调
     *
     * @param error 相关错误信息
     */
    public void onError(final Response<T> error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCallback.onError(error);
                mCallback.onFinish();
            }
        });
    }

    /**
     * 成功回调,但是要主线程输出，在主线程更新UI
     *
     * @param success 请求成功，返回的相关信息
     */
    public void onSuccess(final Response<T> success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCallback.onSuccess(success);
                mCallback.onFinish();
            }
        });
    }

    /**
     * 异步请求
     */
    protected void requestNetworkAsync() {
        rawCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // A canceled call reports nothing, so the callback gets neither onError nor
                // onFinish.
                if(!call.isCanceled()){
                    Response<T> response = Response.error(call, null, e);
                    onError(response);
                }
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                int responseCode = response.code();
                // For example, 503 or 404 become a NET_ERROR response, while 401 or 200 go on to
                // the converter.
                if (responseCode == 404 || responseCode >= 500) {
                    Response<T> resp = Response.error(call, response, HttpException.NET_ERROR());
                    onError(resp);
                } else {
                    try {
                        Response<T> success = Response.success(request.getConverter().convertResponse(response), call, response);
                        onSuccess(success);
                    } catch (Throwable throwable) {
                        LogUtil.error(TAG, throwable.toString());
                        Response<T> error = Response.error(call, response, throwable);
                        onError(error);
                        return;
                    }
                }
            }
        });
    }

    /**
     * 同步请求
     */

    protected Response<T> requestNetworkSync() {
        try {
            // Uses the raw call stored by the constructor; this path never calls prepareRawCall.
            okhttp3.Response response = rawCall.execute();
            int responseCode = response.code();
            if (responseCode == 404 || responseCode >= 500) {
                return Response.error(rawCall, response, HttpException.NET_ERROR());
            }
            return Response.success(request.getConverter().convertResponse(response), rawCall, response);
        } catch (Throwable throwable) {
            LogUtil.error(TAG, throwable.toString());
            // Any failure, whether from the network or from conversion, becomes an error response
            // without the raw response.
            return Response.error(rawCall, null, throwable);
        }
    }


    protected void runOnUiThread(Runnable runnable){
        NetWork.getInstance().getDelivery().post(runnable);
    }

    @Override
    public Call<T> clone() {
        // The copy shares the request but starts with no callback.
        return new DefaultCall<>(request);
    }

    @Override
    public void execute(Callback<T> callback) {
        this.mCallback = callback;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCallback.onStart(request);
                try {
                    // Must run before requestNetworkAsync, which enqueues whatever rawCall holds
                    // at that point.
                    prepareRawCall();
                } catch (Throwable throwable) {
                    Response<T> wrapperResponse = Response.error(rawCall, null, throwable);
                    mCallback.onError(wrapperResponse);
                    return;
                }
                //request 异步操作
                requestNetworkAsync();
            }
        });
    }
}
