/*
 * Generic Retrofit service with one method per HTTP verb. Because @Url supplies the path on each
 * call, one interface serves every endpoint, and each method yields the raw ResponseBody for later
 * parsing, for example by BaseFunction.
 */
package com.alviria.common.source.network.expired;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 统一的ServerApi类
 * 和Retrofit结合使用
 */
public interface BaseServerApi {

    @GET
    Observable<ResponseBody> get(@Url String url);

    /**
     * Each map entry becomes a query parameter. Retrofit rejects null map values, so every entry
     * must be non-null.
     */
    @GET
    Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, Object> param);

    @POST
    Observable<ResponseBody> post(@Url String url, @Body RequestBody body);

    @DELETE
    Observable<ResponseBody> delete(@Url String url);

    @DELETE
    Observable<ResponseBody> delete(@Url String url, @QueryMap Map<String, Object> param);

    @PUT
    Observable<ResponseBody> put(@Url String url, @Body RequestBody body);

    @Multipart
    @POST
    Observable<ResponseBody> upload(@Url String url, @PartMap Map<String, RequestBody> fileRequestBody);

    /**
     * Both maps become multipart parts keyed by part name. The first map holds file bodies and the
     * second holds plain form fields.
     */
    @Multipart
    @POST
    Observable<ResponseBody> upload(@Url String url, @PartMap Map<String, RequestBody> fileRequestBody,
                                    @PartMap Map<String, RequestBody> param);

    @GET
    Observable<ResponseBody> download(@Url String url);

    @GET
    Observable<ResponseBody> downloadFile(@Url String url);
}
