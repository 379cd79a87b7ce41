/*
 * Abstraction over JSON conversion, so callers parse and build bodies without naming a library.
 */
package com.alviria.common.source.network.base;

import java.lang.reflect.Type;
import java.util.Map;

public interface ISerializer {

    //解析为对象
     <T> T fromJson(String json, Class<T> clazz);

    <T> T fromJson(String json, Type token);

    String toJson(Map params);
    String toJson(Object bean);
}
