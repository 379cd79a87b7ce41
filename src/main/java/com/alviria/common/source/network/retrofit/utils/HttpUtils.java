/*
 * Static helpers that turn parameters and headers into OkHttp pieces. They join a base URL with a
 * path, append encoded query parameters, copy headers onto a Request.Builder, and choose between a
 * plain form body and a multipart body depending on files. MIME types for file parts are guessed
 * from the upload name.
 */
package com.alviria.common.source.network.retrofit.utils;

import com.alviria.common.source.network.retrofit.model.HttpHeaders;
import com.alviria.common.source.network.retrofit.model.HttpParams;

import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 请求的拼装工具：url、请求头、请求体
 */
public class HttpUtils {

    public static void checkNotNull(Object object, String message) {
        if (object == null) throw new NullPointerException(message);
    }

    /**
     * baseUrl 与相对路径之间只留一个 "/"
     */
    public static String generalUrl(String baseUrl, String url) {
        if (baseUrl.endsWith("/") && url.startsWith("/")) return baseUrl + url.substring(1);
        if (baseUrl.endsWith("/") || url.startsWith("/")) return baseUrl + url;
        return baseUrl + "/" + url;
    }

    /**
     * 把参数以 UTF-8 编码拼到 url 后
     */
    public static String createUrlFromParams(String url, Map<String, List<String>> params) {
        StringBuilder sb = new StringBuilder(url);
        // Starts with "&" when the URL already has a query. Empty params return the URL unchanged.
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        try {
            for (Map.Entry<String, List<String>> entry : params.entrySet()) {
                for (String value : entry.getValue()) {
                    // Each value of a key becomes its own pair, and URLEncoder turns spaces into
                    // "+". For example, "x?k=1" with a=[1, "2 3"] gives "x?k=1&a=1&a=2+3".
                    sb.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(value, "UTF-8"));
                    separator = '&';
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch only wraps the checked exception.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static Request.Builder appendHeaders(Request.Builder builder, HttpHeaders headers) {
        for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
            // header() replaces any header of the same name already on the builder.
            builder.header(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    /**
     * 没有文件且不强制表单上传时为普通表单，否则为 multipart 表单
     */
    public static RequestBody generateMultipartRequestBody(HttpParams params, boolean isMultipart) {
        // Multipart is used when there is any file, or when isMultipart forces it. In the
        // multipart body, text values come before file parts.
        if (params.fileParamsMap.isEmpty() && !isMultipart) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    bodyBuilder.add(entry.getKey(), value);
                }
            }
            return bodyBuilder.build();
        }
        MultipartBody.Builder multipartBodybuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                multipartBodybuilder.addFormDataPart(entry.getKey(), value);
            }
        }
        for (Map.Entry<String, List<HttpParams.FileWrapper>> entry : params.fileParamsMap.entrySet()) {
            for (HttpParams.FileWrapper fileWrapper : entry.getValue()) {
                // Uses fileName, not the file's path, both for the guessed type and for the part's
                // file name.
                RequestBody fileBody = RequestBody.create(guessMimeType(fileWrapper.fileName), fileWrapper.file);
                multipartBodybuilder.addFormDataPart(entry.getKey(), fileWrapper.fileName, fileBody);
            }
        }
        return multipartBodybuilder.build();
    }

    /**
     * 按文件名猜 MediaType，猜不出时为 application/octet-stream
     */
    public static MediaType guessMimeType(String fileName) {
        String contentType = URLConnection.getFileNameMap().getContentTypeFor(fileName);
        if (contentType == null) return HttpParams.MEDIA_TYPE_STREAM;
        return MediaType.parse(contentType);
    }
}
