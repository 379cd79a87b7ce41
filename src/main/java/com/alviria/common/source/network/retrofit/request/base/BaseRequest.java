/*
 * Holds the state every request type shares (URL, parameters, headers, tag, client, converter and
 * callback) and exposes chaining setters that return the concrete subclass. Subclasses supply the
 * method, body and okhttp Request, and getRawCall joins them into an okhttp Call on a client
 * fetched lazily from NetWork. Execution goes through a Call from adapt, a caller-supplied
 * CallAdapter, or the RxJava pipeline in defaultConfig. The converter is resolved at that point
 * and falls back to the callback.
 */
package com.alviria.common.source.network.retrofit.request.base;

import com.alviria.common.source.network.retrofit.NetWork;
import com.alviria.common.source.network.retrofit.adapter.Call;
import com.alviria.common.source.network.retrofit.adapter.CallAdapter;
import com.alviria.common.source.network.retrofit.adapter.DefaultCall;
import com.alviria.common.source.network.retrofit.adapter.SingleResponse;
import com.alviria.common.source.network.retrofit.callback.Callback;
import com.alviria.common.source.network.retrofit.convert.Converter;
import com.alviria.common.source.network.retrofit.model.HttpHeaders;
import com.alviria.common.source.network.retrofit.model.HttpMethod;
import com.alviria.common.source.network.retrofit.model.HttpParams;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;
import com.alviria.common.source.network.retrofit.utils.HttpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * <p>描述：所有请求方式的基类</p>
 * 核心功能：url，参数，请求头，Converter<p>
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<T, R extends BaseRequest> implements Serializable {

  /**
   * Both adapt methods prefer this when it is set; otherwise a fresh DefaultCall wraps this
   * request.
   */
  protected transient Call<T> call;
  protected String baseUrl;
  protected String url;
  protected HttpParams params = new HttpParams();
  protected HttpHeaders headers = new HttpHeaders();

  /**
   * Transient fields are skipped on serialization, so a deserialized request has no client, tag,
   * converter or callback and relies on the lazy client lookup and a newly supplied converter or
   * callback.
   */
  protected transient Request mRequest;
  protected transient OkHttpClient client;
  protected transient Object tag;
  protected transient Converter<T> converter;
  protected transient Callback<T> callback;

  public BaseRequest(String url) {
    this.url = url;
    // Both start equal; Get later rewrites url from baseUrl plus the URL parameters.
    this.baseUrl = url;
  }

  public BaseRequest(String url, String baseUrl) {
    this.url = HttpUtils.generalUrl(baseUrl, url);
    this.baseUrl = HttpUtils.generalUrl(baseUrl, url);
  }

  /** 以下为BaseRequest通用的方法 */
  public abstract HttpMethod getMethod();

  /**
   * 根据不同的请求方式和RequestBody，生成Request
   *
   * @param requestBody
   * @return
   */
  public abstract Request generateRequest(RequestBody requestBody);

  protected abstract RequestBody generateRequestBody();

  /**
   * 以下为BaseRequest类独有的的方法
   */
  public R tag(Object tag) {
    this.tag = tag;
    // The unchecked cast relies on each subclass passing itself as R, as Get<T> extends
    // BaseRequest<T, Get<T>> does.
    return (R) this;
  }

  public R headers(String key, String value) {
    headers.put(key, value);
    return (R) this;
  }

  /**
   * add headers("name","value").headers("code","value") 可以链式继续添加
   */
  public R headers(Map<String, String> headers) {
    this.headers.put(headers);
    return (R) this;
  }

  /**
   * add params("name","test01")
   */
  public R params(String key, String value, boolean ... isReplace) {
    // isReplace is forwarded as given, possibly empty, and HttpParams decides how an existing key
    // is handled.
    params.put(key, value, isReplace);
    return (R) this;
  }

  public R params(Map<String, String> value, boolean ... isReplace) {
    params.put(value, isReplace);
    return (R) this;
  }

  public R params(String key, int value, boolean ... isReplace) {
    params.put(key, value, isReplace);
    return (R) this;
  }

  public R params(String key, float value, boolean ... isReplace) {
    params.put(key, value, isReplace);
    return (R) this;
  }

  public R params(String key, double value, boolean ... isReplace) {
    params.put(key, value, isReplace);
    return (R) this;
  }

  public R params(String key, long value, boolean ... isReplace) {
    params.put(key, value, isReplace);
    return (R) this;
  }

  public R params(String key, char value, boolean ... isReplace) {
    params.put(key, value, isReplace);
    return (R) this;
  }

  public R params(String key, boolean value, boolean ... isReplace) {
    params.put(key, value, isReplace);
    return (R) this;
  }

  public R converter(Converter<T> converter) {
    HttpUtils.checkNotNull(converter, "converter == null");
    this.converter = converter;
    return (R) this;
  }

  public Call<T> adapt() {
    return call == null ? new DefaultCall<>(this) : call;
  }

  public <ReturnT> ReturnT adapt(CallAdapter<T, ReturnT> adapter) {
    return adapter.adapt(call == null ? new DefaultCall<>(this) : call);
  }

  public <M> Disposable defaultConfig(ResponseConsumer consumer){
      // This always wraps a new DefaultCall, ignoring the call field, runs it on the io scheduler
      // and delivers on the Android main thread. Results go to consumer and errors to its
      // mOnError.
      return  new SingleResponse<T>() {
      }.adapt(new DefaultCall<>(this)).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(consumer,consumer.mOnError);
  }

  /**
   * 生成Request并获取okhttp的Call
   * @return
   */
  public okhttp3.Call getRawCall() {
    // The Request is regenerated on every call, so params or headers changed since the last build
    // take effect.
    mRequest = generateRequest(generateRequestBody());
    // The NetWork singleton's client is looked up only once; later calls reuse it.
    if (client == null) client = NetWork.getInstance().getOkHttpClient();
    return client.newCall(mRequest);
  }

  public Response execute() throws IOException {
    return getRawCall().execute();
  }

  public Converter<T> getConverter() {
    // converter优先级别最高，如果有，则直接返回
    // 其次使用接口回调的数据类型
    if (converter == null) converter = callback;
    // The fallback is cached in converter, so a later execute(Callback) with a different callback
    // keeps the first conversion. With neither set, checkNotNull receives the hint message.
    HttpUtils.checkNotNull(converter, "converter == null, do you forget to call Request#converter(Converter<T>) ?");
    return converter;
  }

  public String getBaseUrl() {
    return baseUrl;
  }

  public Object getTag() {
    return tag;
  }

  public String getUrl() {
    return url;
  }

  public void execute(Callback<T> callback) {
    HttpUtils.checkNotNull(callback, "callback == null");
    // The callback is stored before execution so getConverter can fall back to it when no
    // converter was set.
    this.callback = callback;
    adapt().execute(callback);
  }


}
