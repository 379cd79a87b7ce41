/*
 * Adds request bodies to the base request. The add methods record one payload and set a shared
 * mediaType. generateRequestBody later picks a single body in a fixed priority order, or otherwise
 * builds a form or multipart body from params. generateRequestBuilder then records the body length
 * as a Content-Length header before copying all headers onto the okhttp builder.
 */
package com.alviria.common.source.network.retrofit.request.base;

import com.alviria.common.source.network.retrofit.model.HttpParams;
import com.alviria.common.source.network.retrofit.utils.Convert;
import com.alviria.common.source.network.retrofit.utils.HttpUtils;
import com.alviria.helper.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BodyRequest<T, R extends BodyRequest> extends BaseRequest<T, R>
        implements
        Body<R> {

    protected boolean isMultipart = false;
    protected String content;
    protected byte[] bs;
    /**
     * One media type serves content, bs and file alike, so the last add call decides it.
     */
    protected transient MediaType mediaType;
    protected transient File file;
    protected RequestBody requestBody;

    public BodyRequest(String url) {
        super(url);
    }

    public BodyRequest(String url, String baseUrl) {
        super(url, baseUrl);
    }

    @Override
    public R params(String key, File file) {
        // Files go into params, so they only reach the wire through the multipart fallback in
        // generateRequestBody.
        params.put(key, file);
        return (R) this;
    }

    @Override
    public R params(String key, File file, String fileName) {
        params.put(key, file, fileName);
        return (R) this;
    }

    @Override
    public R addFileParams(String key, List<File> files) {
        params.putFileParams(key, files);
        return (R) this;
    }

    @Override
    public R addJson(String json) {
        content = json;
        mediaType = HttpParams.MEDIA_TYPE_JSON;
        return (R) this;
    }

    @Override
    public R addJson(Map<String, Object> jsonMap) {
        content = Convert.toJson((Object) jsonMap);
        mediaType = HttpParams.MEDIA_TYPE_JSON;
        return (R) this;
    }

    @Override
    public R addJson(JSONObject jsonObject) {
        content = jsonObject.toString();
        mediaType = HttpParams.MEDIA_TYPE_JSON;
        return (R) this;
    }

    @Override
    public R addJson(JSONArray jsonArray) {
        content = jsonArray.toString();
        mediaType = HttpParams.MEDIA_TYPE_JSON;
        return (R) this;
    }




    @Override
    public R addString(String content) {
        this.content = content;
        mediaType = HttpParams.MEDIA_TYPE_PLAIN;
        return (R) this;
    }

    @Override
    public R addBytes(byte[] bs) {
        this.bs = bs;
        mediaType = HttpParams.MEDIA_TYPE_STREAM;
        return (R) this;
    }

    @Override
    public R addFile(File file) {
        this.file = file;
        // The media type is guessed from the file name; a null file fails here at getName.
        mediaType = HttpUtils.guessMimeType(file.getName());
        return (R) this;
    }

    @Override
    public R isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return (R) this;
    }

    @Override
    public RequestBody generateRequestBody() {
        // The priority is a preset requestBody, then content, bs and file, each only with a
        // mediaType. For example, addJson followed by addBytes sends the JSON text, since content
        // is checked first, but labelled with the media type addBytes set.
        if (requestBody != null) {
            return requestBody;
        } else if (content != null && mediaType != null) {
            return RequestBody.create(mediaType, content);
        } else if (bs != null && mediaType != null) {
            return RequestBody.create(mediaType, bs);
        } else if (file != null && mediaType != null) {
            return RequestBody.create(mediaType, file);
        }

        // This is reached only when no single payload applies; params, including any files, become
        // the body.
        return HttpUtils.generateMultipartRequestBody(params, isMultipart);
    }

    protected Request.Builder generateRequestBuilder(RequestBody requestBody) {

        try {
            // contentLength is -1 when the body cannot tell its size. The header is written into
            // the shared headers field, so it persists across builds.
            headers("Content-Length", String.valueOf(requestBody.contentLength()));
        } catch (IOException e) {
            // On failure the header is skipped and the request still builds.
            LogUtil.error(e.getMessage());
        }
        return HttpUtils.appendHeaders(new okhttp3.Request.Builder(), headers);
    }
}
