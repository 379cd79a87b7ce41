/*
 * Shared Gson instance for JSON conversion; Gson instances are thread-safe. The Type parameter
 * lets callers read generic types such as lists.
 */
package com.alviria.common.source.network.retrofit.utils;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

/**
 * Json 与对象互转
 */
public class Convert {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(JsonReader reader, Type type) {
        return gson.fromJson(reader, type);
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }
}
