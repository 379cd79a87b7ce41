/*
 * Wraps a Retrofit service (BaseServerApi) behind callback-style HTTP calls. The nested Builder
 * collects a base URL, converter and call-adapter factories, optional interceptors and a connect
 * timeout. Its build() then assembles an OkHttpClient and a Retrofit instance and hands the
 * created service to the private constructor, so a client can only be obtained through Builder.
 * Each public request method runs one chain: call the service, map the result through BaseFunction
 * with the caller's callback, apply a thread-switching transformer, and subscribe a
 * BaseNetWorkSubscriber built from that same callback. Upload methods first turn files and plain
 * parameters into multipart bodies through displayFile and generateRequestBody.
 */
package com.alviria.common.source.network.expired;

import com.alviria.common.source.network.expired.callback.HttpRespondResultCallBack;
import com.alviria.common.source.network.expired.callback.MultiUploadFileProgressListener;
import com.alviria.common.source.network.expired.converter.CustomGsonConverterFactory;
import com.alviria.common.source.network.expired.interceptor.CacheInterceptor;
import com.alviria.common.source.network.expired.interceptor.DecorateHeaderInterceptor;
import com.alviria.common.source.network.expired.interceptor.DownloadFileInterceptor;
import com.alviria.common.source.network.expired.interceptor.NotNetWorkInterceptor;
import com.alviria.common.source.network.expired.interceptor.RequestComInterceptor;
import com.alviria.common.source.network.expired.interceptor.UploadFileInterceptor;
import com.alviria.common.source.network.expired.request.UploadFileProcessManager;
import com.alviria.common.source.network.expired.request.UploadFileRequestBody;
import com.alviria.helper.log.LogUtil;
import com.alviria.helper.GsonUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import storage.AppStorage;

/**
 * 网络请求工具
 */
public class NetWorkClient {

    private static final String TAG = NetWorkClient.class.getCanonicalName();

    private BaseServerApi mServerApi;

    /**
     * JSON bodies for post and put use the first type; the second is used both for file parts and
     * for plain text parameters in uploads.
     */
    private MediaType mJsonMediaType = MediaType.parse("application/json; charset=utf-8");
    private MediaType mDataMediaType = MediaType.parse("multipart/form-data");

    public static class Builder {

        private String mBaseUrl = "";

        /**
         * All three values are seconds, because build() applies them with TimeUnit.SECONDS:
         * connect 30 s, write 10 × 60 = 600 s, read 5 × 60 = 300 s. Only the connect value can be
         * changed, through timeOut().
         */
        private int mTimeOut = 30;
        private int mWriteTimeout = 10 * 60;
        private int mReadTimeout = 5 * 60;

        private CustomGsonConverterFactory mCustomGsonConverterFactory;

        private RxJava2CallAdapterFactory mJavaCallAdapterFactory;

        private UploadFileInterceptor mUploadFileFactory;

        private CacheInterceptor mCacheFactory;

        private DownloadFileInterceptor mDownloadFileFactory;

        private OkHttpClient mOkHttpClient;

        private Retrofit.Builder mRetrofitBuilder;

        private Retrofit mRetrofit;

        private BaseServerApi mServerApi;

        private OkHttpClient.Builder mOkHttpClientBuilder;

        /**
         * Both builders are created before initDefaultConfig runs, so that addHeader and client()
         * always have an OkHttp builder to act on. The defaults install the custom Gson converter
         * and the RxJava2 adapter, and either can be replaced before build().
         */
        public Builder(String baseUrl) {
            mRetrofitBuilder = new Retrofit.Builder();
            mOkHttpClientBuilder = new OkHttpClient.Builder();
            initDefaultConfig(baseUrl);
        }

        private void initDefaultConfig(String baseUrl) {
            baseUrl(baseUrl);
            addCustomGsonConverterFactory(CustomGsonConverterFactory.create());
            // createAsync makes the adapter issue calls through OkHttp's asynchronous enqueue
            // rather than a blocking execute.
            addRxJavaCallAdapterFactory(RxJava2CallAdapterFactory.createAsync());
        }

        public Builder baseUrl(String baseUrl) {
            mBaseUrl = baseUrl;
            return this;
        }

        public Builder addCustomGsonConverterFactory(CustomGsonConverterFactory factory) {
            mCustomGsonConverterFactory = factory;
            return this;
        }

        public Builder addRxJavaCallAdapterFactory(RxJava2CallAdapterFactory factory) {
            mJavaCallAdapterFactory = factory;
            return this;
        }

        /**
         * For upload and download the given instance itself is added in build(). For the cache,
         * only whether a value was set matters: build() then installs a disk cache and
         * CacheInterceptor.create().
         */
        public Builder addUploadFileFactory(UploadFileInterceptor factory) {
            mUploadFileFactory = factory;
            return this;
        }

        public Builder addCacheFactory(CacheInterceptor factory) {
            mCacheFactory = factory;
            return this;
        }

        public Builder addDownloadFileFactory(DownloadFileInterceptor factory) {
            mDownloadFileFactory = factory;
            return this;
        }

        public Builder timeOut(int timeOut) {
            mTimeOut = timeOut;
            return this;
        }

        /**
         * Each call adds another DecorateHeaderInterceptor. OkHttp runs application interceptors
         * in the order they were added, so headers added here run before the interceptors that
         * build() appends.
         */
        public Builder addHeader(Map<String, String> Header) {
            mOkHttpClientBuilder.addInterceptor(new DecorateHeaderInterceptor(Header));
            return this;
        }

        /**
         * Starts over from the given client's own builder, keeping that client's settings and
         * interceptors, and appends any interceptors already added here (for example by addHeader)
         * after them. Calls to addHeader made after client() go onto this new builder.
         */
        public Builder client(OkHttpClient client) {
            mOkHttpClient = client;
            OkHttpClient.Builder clientBuilder = client.newBuilder();
            clientBuilder.interceptors().addAll(mOkHttpClientBuilder.interceptors());
            mOkHttpClientBuilder = clientBuilder;
            return this;
        }

        /**
         * Interceptors are appended in this order: request-common, no-network, then upload, cache
         * and download when present. The timeouts set here replace any that came from client().
         * Because everything is appended to the same builder, each further build() call adds
         * another copy of these interceptors.
         */
        public NetWorkClient build() {
            mOkHttpClientBuilder.addInterceptor(RequestComInterceptor.create());
            mOkHttpClientBuilder.addInterceptor(NotNetWorkInterceptor.create());
            if (null != mCustomGsonConverterFactory) {
                mRetrofitBuilder.addConverterFactory(mCustomGsonConverterFactory);
            }
            if (null != mUploadFileFactory) {
                mOkHttpClientBuilder.addInterceptor(mUploadFileFactory);
            }
            if (null != mCacheFactory) {
                // The cache lives on disk under AppStorage's directory and is capped at the size
                // computed in provideCache.
                mOkHttpClientBuilder.cache(provideCache());
                mOkHttpClientBuilder.addInterceptor(CacheInterceptor.create());
            }
            if (null != mDownloadFileFactory) {
                mOkHttpClientBuilder.addInterceptor(mDownloadFileFactory);
            }
            mOkHttpClientBuilder.connectTimeout(mTimeOut, TimeUnit.SECONDS);
            mOkHttpClientBuilder.readTimeout(mReadTimeout, TimeUnit.SECONDS);
            mOkHttpClientBuilder.writeTimeout(mWriteTimeout, TimeUnit.SECONDS);
            mOkHttpClient = mOkHttpClientBuilder.build();
            if (null != mJavaCallAdapterFactory) {
                mRetrofitBuilder.addCallAdapterFactory(mJavaCallAdapterFactory);
            }
            // When the base URL is null, Retrofit is left without one, and
            // Retrofit.Builder.build() then throws IllegalStateException.
            if (null != mBaseUrl) {
                mRetrofitBuilder.baseUrl(mBaseUrl);
            }
            mRetrofitBuilder.client(mOkHttpClient);
            mRetrofit = mRetrofitBuilder.build();
            // Retrofit returns a proxy that implements BaseServerApi. Every request method in
            // NetWorkClient goes through this single instance.
            mServerApi = mRetrofit.create(BaseServerApi.class);

            return new NetWorkClient(mServerApi);
        }

        private Cache provideCache() {
            final String cacheUrl = AppStorage.getStorageDirectory().getPath() + "/alviria/cmw/cache/net";
            File cacheDirectory = new File(cacheUrl);
            // 1024 × 1024 × 10 = 10,485,760 bytes, that is, 10 MiB.
            long cacheSize = (long) (1024 * 1024 * 10);
            return new Cache(cacheDirectory, cacheSize);
        }

    }

    private NetWorkClient(BaseServerApi api) {
        mServerApi = api;
    }

    /**
     * Returns null rather than an empty map when no files are given, and that null is passed
     * straight on to the service by both upload methods. Otherwise it works in two passes. First
     * it creates a raw body per file, so that the progress manager can be given the complete set.
     * Then it wraps each raw body in an UploadFileRequestBody tied to that same manager.
     */
    private HashMap<String, RequestBody> displayFile(Map<String, File> fileUrlMap,
                                                     MultiUploadFileProgressListener uploadFileProgressListener) {
        int size = fileUrlMap.size();
        if (size <= 0) {
            LogUtil.debug(TAG, "[displayFile] upload no found file!");
            return null;
        }
        // Keyed by part name, so each entry gets its own body here.
        HashMap<String, RequestBody> fileProcessMap = new HashMap();
        HashMap<String, RequestBody> fileRequestBodyMap = new HashMap();
        for (Map.Entry<String, File> entry : fileUrlMap.entrySet()) {
            File file = entry.getValue();
            // The body refers to the file itself, and its content is read from disk when the
            // request is written.
            RequestBody requestBody = RequestBody.create(mDataMediaType, file);
            fileProcessMap.put(entry.getKey(), requestBody);
        }
        // The manager is built from the full map of raw bodies before any wrapper exists. Every
        // wrapper in the loop below shares this one manager together with the caller's listener.
        UploadFileProcessManager processRequestManager = new UploadFileProcessManager(fileProcessMap,
                uploadFileProgressListener);

        for (Map.Entry<String, File> entry : fileUrlMap.entrySet()) {
            String keys = entry.getKey();
            File file = entry.getValue();
            String fileName = file.getName();
            RequestBody requestBody = fileProcessMap.get(keys);
            UploadFileRequestBody uploadFileRequestBody = new UploadFileRequestBody(fileName, requestBody,
                    processRequestManager);
            // The map key carries the file name after the part name. Key "avatar" with file
            // "a.png" becomes avatar"; filename="a.png, so a header that quotes the key as
            // name="…" ends up reading name="avatar"; filename="a.png".
            fileRequestBodyMap.put(keys + "\"; filename=\"" + fileName, uploadFileRequestBody);
        }
        return fileRequestBodyMap;
    }

    /**
     * Each parameter becomes a multipart/form-data text part: a null value is sent as "", and any
     * other value goes through String.valueOf, so 42 becomes "42" and true becomes "true".
     */
    private Map<String, RequestBody> generateRequestBody(Map<String, Object> params) {
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        for (String key : params.keySet()) {
            RequestBody requestBody = RequestBody.create(mDataMediaType,
                    params.get(key) == null ? "" : String.valueOf(params.get(key)));
            requestBodyMap.put(key, requestBody);
        }
        return requestBodyMap;
    }

    /**
     * Subscribes on the IO scheduler and delivers results on the Android main thread. Every
     * request method except get uses this version.
     */
    private <T> ObservableTransformer<T, T> observableTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    private <T> ObservableTransformer<T, T> observableTransformer(boolean isSubThread) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> observable) {
                // With isSubThread true there is no observeOn step, so the subscriber's callbacks
                // run on whatever thread emits the response instead of the main thread.
                if (isSubThread) {
                    return observable.subscribeOn(Schedulers.io());
                }
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * get请求
     *
     * @param url                  路径
     * @param isSubThread          是否在子线程执行
     * @param httpRespondResultCallBack 回调
     */
    public void get(String url, boolean isSubThread, HttpRespondResultCallBack httpRespondResultCallBack) {
        // The map step comes before compose, so BaseFunction runs on the emitting thread and never
        // on the main thread, even when observeOn is applied.
        mServerApi.get(url)
                .map(new BaseFunction(httpRespondResultCallBack))
                .compose(observableTransformer(isSubThread))
                .subscribe(new BaseNetWorkSubscriber(httpRespondResultCallBack));
    }

    public void get(String url, Map<String, Object> params, boolean isSubThread, HttpRespondResultCallBack httpRespondResultCallBack) {
        mServerApi.get(url, params)
                .map(new BaseFunction(httpRespondResultCallBack))
                .compose(observableTransformer(isSubThread))
                .subscribe(new BaseNetWorkSubscriber(httpRespondResultCallBack));
    }

    /**
     * delete(url)类型请求
     *
     * @param url                  路径
     * @param httpRespondResultCallBack 回调
     */

    public void delete(String url, HttpRespondResultCallBack httpRespondResultCallBack) {
        mServerApi.delete(url)
                .map(new BaseFunction(httpRespondResultCallBack))
                .compose(this.observableTransformer())
                .subscribe(new BaseNetWorkSubscriber(httpRespondResultCallBack));
    }

    public void delete(String url, Map<String, Object> params, HttpRespondResultCallBack httpRespondResultCallBack) {
        mServerApi.delete(url, params)
                .map(new BaseFunction(httpRespondResultCallBack))
                .compose(this.observableTransformer())
                .subscribe(new BaseNetWorkSubscriber(httpRespondResultCallBack));
    }

    /**
     * post请求
     *
     * @param url                  路径
     * @param jsonParams           json参数
     * @param httpRespondResultCallBack 回调
     */
    public void post(String url, Map jsonParams, HttpRespondResultCallBack httpRespondResultCallBack) {
        // The map is serialized by GsonUtil.toJson2 and sent as one application/json;
        // charset=utf-8 body. put below builds its body the same way.
        String json = GsonUtil.toJson2(jsonParams);
        RequestBody requestBody = RequestBody.create(mJsonMediaType, json);
        mServerApi.post(url, requestBody)
                .map(new BaseFunction(httpRespondResultCallBack))
                .compose(this.observableTransformer())
                .subscribe(new BaseNetWorkSubscriber(httpRespondResultCallBack));
    }

    /**
     * put请求
     *
     * @param url                  路径
     * @param jsonParams           json参数
     * @param httpRespondResultCallBack 回调
     */
    public void put(String url, Map jsonParams, HttpRespondResultCallBack httpRespondResultCallBack) {
        String json = GsonUtil.toJson2(jsonParams);
        RequestBody requestBody = RequestBody.create(mJsonMediaType, json);
        mServerApi.put(url, requestBody)
                .map(new BaseFunction(httpRespondResultCallBack))
                .compose(this.observableTransformer())
                .subscribe(new BaseNetWorkSubscriber(httpRespondResultCallBack));
    }

    /**
     * 上传文件
     *
     * @param url                       路径
     * @param fileUrl                   文件路径
     * @param params                    参数
     * @param httpRespondResultCallBack 回调
     */
    public void upload(String url, Map<String, File> fileUrl, Map<String, Object> params,
                           HttpRespondResultCallBack httpRespondResultCallBack,
                           MultiUploadFileProgressListener uploadFileProgressListener) {
        // Files and parameters travel as two separate part maps. An empty fileUrl map reaches the
        // service as null, because displayFile returns null in that case.
        mServerApi.upload(url, displayFile(fileUrl, uploadFileProgressListener), generateRequestBody(params))
                .map(new BaseFunction(httpRespondResultCallBack))
                .compose(this.observableTransformer())
                .subscribe(new BaseNetWorkSubscriber(httpRespondResultCallBack));
    }

    /**
     * 上传文件
     *
     * @param url                       路径
     * @param fileUrl                   文件路径
     * @param httpRespondResultCallBack 回调
     */
    public void upload(String url, Map<String, File> fileUrl,
                           HttpRespondResultCallBack httpRespondResultCallBack,
                           MultiUploadFileProgressListener uploadFileProgressListener) {
        // Same as the overload above, but only file parts are sent, with no text parameters.
        mServerApi.upload(url, displayFile(fileUrl, uploadFileProgressListener))
                .map(new BaseFunction(httpRespondResultCallBack))
                .compose(this.observableTransformer())
                .subscribe(new BaseNetWorkSubscriber(httpRespondResultCallBack));
    }

    /**
     * 下载文件
     *
     * @param url                       路径
     * @param httpRespondResultCallBack 回调
     */
    public void download(String url, HttpRespondResultCallBack httpRespondResultCallBack) {
        // Results are always delivered on the main thread. File-download handling applies only
        // when a DownloadFileInterceptor was added through the Builder.
        mServerApi.download(url)
                .map(new BaseFunction(httpRespondResultCallBack))
                .compose(this.observableTransformer())
                .subscribe(new BaseNetWorkSubscriber(httpRespondResultCallBack));
    }

}
