package com.alviria.helper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson 序列化工具
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson2(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson2(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJsonType(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * The element type is built from clazz, so Gson deserializes each element as that class.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
