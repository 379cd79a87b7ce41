/*
 * ISerializer backed by one Gson instance with default settings, with each method delegating
 * straight to Gson.
 */
package com.alviria.common.source.network.base;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

public class GsonSerializer implements ISerializer {
    private Gson mGson = new Gson();

    @Override
    public <T> T fromJson(String json, Class<T> tClass) {
        return mGson.fromJson(json, tClass);
    }

    /**
     * The Type overload serves generic targets such as DefaultResponse<List<X>>, which a Class
     * cannot express.
     */
    @Override
    public <T> T fromJson(String json, Type token) {
        return mGson.fromJson(json, token);
    }

    @Override
    public String toJson(Map params) {
        return mGson.toJson(params);
    }

    @Override
    public String toJson(Object bean) {
        return mGson.toJson(bean);
    }


}
