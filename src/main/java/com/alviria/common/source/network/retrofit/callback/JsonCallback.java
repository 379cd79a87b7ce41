/*
 * Callback that parses the response body as JSON through JsonConvert, taking the target type from
 * its class's generic superclass.
 */
package com.alviria.common.source.network.retrofit.callback;

import com.alviria.common.source.network.retrofit.convert.JsonConvert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public class JsonCallback<T> extends AbsCallback<T> {
    private Type type;

    @Override
    public T convertResponse(Response response) throws Throwable {
        // Recomputed on every call; the type is concrete only in a subclass that fixes it, as in
        // new JsonCallback<User>(){}, which yields User.
        Type genType = getClass().getGenericSuperclass();
        type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        JsonConvert<T> convert = new JsonConvert<>(type);
        return convert.convertResponse(response);
    }
}
