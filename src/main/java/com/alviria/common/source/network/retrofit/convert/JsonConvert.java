/*
 * Parses an OkHttp response body as JSON into T using Gson's JsonReader and Convert.fromJson. The
 * target type comes from the constructor or, if none was given, is read from the generic
 * superclass on first use and then kept in the field.
 */
package com.alviria.common.source.network.retrofit.convert;

import com.google.gson.stream.JsonReader;
import com.alviria.common.source.network.retrofit.callback.AbsCallback;
import com.alviria.common.source.network.retrofit.utils.Convert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class JsonConvert<T> extends AbsCallback<T> {

    private Type type;

    public JsonConvert() {
    }

    public JsonConvert(Type type) {
        this.type = type;
    }

    private T parseType(Response response, Type type) throws Exception {
        // A missing type or a missing body yields null rather than an error.
        if (type == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        T data = Convert.fromJson(jsonReader, type);
        // Closed only after parsing, because the reader streams from the body.
        response.close();
        return data;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        if (type != null) return parseType(response, type);
        Type genType = getClass().getGenericSuperclass();
        type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        return parseType(response, type);
    }
}
