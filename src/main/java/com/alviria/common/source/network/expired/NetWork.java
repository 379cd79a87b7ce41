/*
 * Public entry point for requests. Callers fill a NetWork.Builder, call build() to validate it,
 * then pass the same builder to a verb method such as get or upload. Each verb method turns the
 * builder into a fresh NetWorkClient through getDefaultBuilder, which applies the base URL,
 * headers and optional cache interceptor, then forwards url, params, files and callback to that
 * client. NetWork itself holds no state, so one instance can serve many builders.
 */
package com.alviria.common.source.network.expired;

import com.alviria.common.source.network.expired.callback.HttpRespondResultCallBack;
import com.alviria.common.source.network.expired.callback.MultiUploadFileProgressListener;
import com.alviria.common.source.network.expired.interceptor.CacheInterceptor;
import com.alviria.common.source.network.expired.interceptor.DownloadFileInterceptor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import text.validate.TextValidator;

/**
 * NetWork作为外部使用的类
 */
public class NetWork {

    public Builder newBuilder() {
        return new Builder();
    }

    /**
     * 将通用的NetWorkClient放到公共函数中
     */
    public NetWorkClient.Builder getDefaultBuilder(NetWork.Builder builder) {
        // Verb methods do not call build(). Base URL, url and callback are therefore checked only
        // if the caller ran build() first.
        if (builder == null) {
            throw new IllegalArgumentException("builder is null");
        }
        NetWorkClient.Builder networkClientBuilder = new NetWorkClient.Builder(builder.mBaseUrl);
        if (builder.mHeader != null) {
            // Headers are added whenever a map was given, even if that map is empty.
            networkClientBuilder = networkClientBuilder.addHeader(builder.mHeader);
        }
        // Because a new client is built for every call, cache(true) affects only this request's
        // client.
        if (builder.mCache) {
            networkClientBuilder.addCacheFactory(CacheInterceptor.create());
        }
        return networkClientBuilder;
    }

    /**
     * NetWork的内部Builder类，用于外部参数传递
     */
    public static class Builder {
        /**
         * 是否缓存
         */
        boolean mCache = false;
        /**
         * 是否不在主线程
         */
        boolean mRunSubThread = false;
        /**
         * 请求基础Url
         */
        String mBaseUrl;
        /**
         * 请求的Api
         */
        String mUrl;
        /**
         * 请求携带的参数
         */
        Map<String, Object> mParam;
        /**
         * 请求携带的文件
         */
        Map<String, File> mFiles;
        /**
         * 请求返回的回调
         */
        HttpRespondResultCallBack mCallBack;

        /**
         * 头部更新信息
         */
        Map<String, String> mHeader;
        /**
         * 上传文件监听
         */
        MultiUploadFileProgressListener mMultiUploadFileProgressListener;

        public Builder cache(boolean cache) {
            mCache = cache;
            return this;
        }

        /**
         * Only get reads this flag; it forwards it to the client.
         */
        public Builder runSubThread(boolean runSubThread) {
            mRunSubThread = runSubThread;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            mBaseUrl = baseUrl;
            return this;
        }

        public Builder url(String url) {
            mUrl = url;
            return this;
        }

        /**
         * Copies the map, dropping null values and values equal to the empty string: {a=1, b=null,
         * c=""} becomes {a=1}. A null argument gives an empty map, not null, so after param(null)
         * get and delete still take their map overloads.
         */
        public Builder param(Map<String, Object> param) {
            Map<String, Object> hashMap = new HashMap<String, Object>();
            if (param == null) {
                mParam = hashMap;
                return this;
            }
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                Object value = entry.getValue();
                if (value != null) {
                    if (!"".equals(value)) {
                        hashMap.put(entry.getKey(), value);
                    }
                }
            }
            mParam = hashMap;
            return this;
        }

        /**
         * The map is stored as given, without the filtering that param applies.
         */
        public Builder files(Map<String, File> files) {
            mFiles = files;
            return this;
        }

        public Builder callBack(HttpRespondResultCallBack callBack) {
            mCallBack = callBack;
            return this;
        }

        public Builder header(Map<String, String> header) {
            mHeader = header;
            return this;
        }

        public Builder addMultiUploadFileProgressListener(MultiUploadFileProgressListener listener) {
            mMultiUploadFileProgressListener = listener;
            return this;
        }

        /**
         * Returns a new, empty NetWork. All settings stay in this builder, which must then be
         * passed to a verb method.
         */
        public NetWork build() {
            if (TextValidator.isNullOrEmpty(mBaseUrl)) {
                throw new IllegalArgumentException("baseUrl is null");
            }
            if (TextValidator.isNullOrEmpty(mUrl)) {
                throw new IllegalArgumentException("url is null");
            }
            if (mCallBack == null) {
                throw new IllegalArgumentException("HttpRespondResultCallBack is null");
            }
            return new NetWork();
        }
    }

    public void get(NetWork.Builder builder) {
        NetWorkClient networkClient = getDefaultBuilder(builder).build();
        // mParam is null only when param() was never called, and that case selects the overload
        // without a query map.
        if (builder.mParam != null) {
            networkClient.get(builder.mUrl,
                    builder.mParam,
                    builder.mRunSubThread,
                    builder.mCallBack);
        } else {
            networkClient.get(builder.mUrl,
                    builder.mRunSubThread,
                    builder.mCallBack);
        }
    }

    public void post(NetWork.Builder builder) {
        NetWorkClient networkClient = getDefaultBuilder(builder).build();
        // mParam is passed even when null, because post and put have no overload without it.
        networkClient.post(builder.mUrl,
                builder.mParam,
                builder.mCallBack);
    }

    public void delete(NetWork.Builder builder) {
        NetWorkClient networkClient = getDefaultBuilder(builder).build();
        if (builder.mParam != null) {
            networkClient.delete(builder.mUrl,
                    builder.mParam,
                    builder.mCallBack);
        } else {
            networkClient.delete(builder.mUrl,
                    builder.mCallBack);
        }
    }

    public void put(NetWork.Builder builder) {
        NetWorkClient networkClient = getDefaultBuilder(builder).build();
        networkClient.put(builder.mUrl,
                builder.mParam,
                builder.mCallBack);
    }

    public void download(NetWork.Builder builder) {
        NetWorkClient.Builder networkClientBuilder = getDefaultBuilder(builder);
        // The download interceptor is added on top of the defaults, so only download clients carry
        // it.
        networkClientBuilder.addDownloadFileFactory(DownloadFileInterceptor.create());
        NetWorkClient networkClient = networkClientBuilder.build();
        networkClient.download(builder.mUrl, builder.mCallBack);
    }

    public void upload(NetWork.Builder builder) {
        NetWorkClient networkClient = getDefaultBuilder(builder).build();
        // Files are required for upload, while params are optional. The progress listener is
        // forwarded as set and may be null.
        if (builder.mFiles == null) {
            throw new IllegalArgumentException("upload method file cannot be null");
        }
        if (builder.mParam != null) {
            networkClient.upload(builder.mUrl,
                    builder.mFiles,
                    builder.mParam,
                    builder.mCallBack,
                    builder.mMultiUploadFileProgressListener);
        } else {
            networkClient.upload(builder.mUrl,
                    builder.mFiles,
                    builder.mCallBack,
                    builder.mMultiUploadFileProgressListener);
        }
    }
}
