/*
 * Holds process-wide HTTP settings in a lazily created singleton: an OkHttpClient, a base url,
 * common headers, an application Context and a main-thread Handler. The static get and post
 * helpers build a Request.Get or Request.Post, pairing relative urls with the stored base url.
 * Setters return the instance so calls chain, and init and setBaseUrl need to run before
 * getContext or getBaseUrl are used.
 */
package com.alviria.common.source.network.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alviria.common.source.network.retrofit.interceptor.HttpLoggingInterceptor;
import com.alviria.common.source.network.retrofit.model.HttpHeaders;
import com.alviria.common.source.network.retrofit.request.Request;
import com.alviria.common.source.network.retrofit.utils.HttpUtils;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class NetWork {

    /**
     * 60 * 1000 * 10 = 600000 ms, ten minutes, used for the read, write and connect timeouts of
     * the default client.
     */
    public static final long DEFAULT_MILLISECONDS = 60 * 1000 * 10L;

    private Context context;

    private OkHttpClient okHttpClient;

    private String mBaseUrl;

    private HttpHeaders mCommonHeaders;
    private Handler mDelivery;

    public static <T> Request.Get<T> get(String url) {
        // Any url beginning with "http", which also covers "https", is treated as absolute and
        // used alone.
        if (!TextUtils.isEmpty(url) && (url.startsWith("https") || url.startsWith("http")))
            return new Request.Get<T>(url);

        // A relative url is paired with the base url only when one is set and itself starts with
        // http; otherwise the url is passed through unchanged.
        if (!TextUtils.isEmpty(NetWork.getInstance().mBaseUrl) && (NetWork.getInstance().mBaseUrl.startsWith("https")
                || NetWork.getInstance().mBaseUrl.startsWith("http"))) {
            return new Request.Get<T>(url, NetWork.getInstance().mBaseUrl);
        }

        return new Request.Get<T>(url);
    }

    public static NetWork getInstance() {
        return NetWorkHolder.holder;
    }

    public static <T> Request.Post<T> post(String url) {
        if (!TextUtils.isEmpty(url) && (url.startsWith("https") || url.startsWith("http")))
            return new Request.Post<T>(url);

        if (!TextUtils.isEmpty(NetWork.getInstance().mBaseUrl) && (NetWork.getInstance().mBaseUrl.startsWith("https")
                || NetWork.getInstance().mBaseUrl.startsWith("http"))) {
            return new Request.Post<T>(url, NetWork.getInstance().mBaseUrl);
        }

        return new Request.Post<T>(url);
    }


    public NetWork addCommonHeaders(HttpHeaders headers) {

        // The header set is created on first use, and each call merges the given headers into that
        // same set via put.
        if (mCommonHeaders == null) {

            mCommonHeaders = new HttpHeaders();
        }

        mCommonHeaders.put(headers);

        return this;
    }

    public String getBaseUrl() {

        // mBaseUrl starts out null, so this getter relies on setBaseUrl having been called first.
        HttpUtils.checkNotNull(mBaseUrl, "baseUrl == null");

        return mBaseUrl;
    }

    public Context getContext() {

        HttpUtils.checkNotNull(context, "please call NetWork.getInstance().init() first in application!");

        return context;
    }

    public Handler getDelivery() {
        // Created in the constructor on the main looper, so it is never null and work posted to it
        // runs on the UI thread.
        return mDelivery;
    }

    public OkHttpClient getOkHttpClient() {

        HttpUtils.checkNotNull(okHttpClient, "please call NetWork.getInstance().setOkHttpClient() first in " +
                "application!");

        return okHttpClient;
    }

    public NetWork init(Context context) {
        this.context = context;
        return this;
    }

    public NetWork setBaseUrl(String baseUrl) {

        HttpUtils.checkNotNull(baseUrl, "baseUrl == null");

        mBaseUrl = baseUrl;
        return this;
    }

    public NetWork setOkHttpClient(OkHttpClient okHttpClient) {

        // Replaces the default client built in the constructor, including its logging interceptor
        // and ten-minute timeouts.
        HttpUtils.checkNotNull(okHttpClient, "okHttpClient == null");

        this.okHttpClient = okHttpClient;

        return this;
    }

    private NetWork() {
        mDelivery = new Handler(Looper.getMainLooper());
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("NetWork");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);

        builder.readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        builder.writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        builder.connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);

        // 使用系统默认的证书校验和主机名校验
        okHttpClient = builder.build();
    }

    private static class NetWorkHolder {
        /**
         * Created when NetWorkHolder is first loaded, on the first getInstance call; class
         * initialization makes this happen once per class loader.
         */
        private static NetWork holder = new NetWork();
    }
}
