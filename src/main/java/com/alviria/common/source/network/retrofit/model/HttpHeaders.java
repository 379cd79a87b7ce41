/*
 * Ordered header map. Putting a name again replaces its value but keeps its first position,
 * because LinkedHashMap orders entries by first insertion. Each put copies the entries in.
 */
package com.alviria.common.source.network.retrofit.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求头，同名的头后放入的覆盖先放入的
 */
public class HttpHeaders implements Serializable {

    public LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        headersMap.put(key, value);
    }

    public void put(Map<String, String> headers) {
        headersMap.putAll(headers);
    }

    public void put(HttpHeaders headers) {
        headersMap.putAll(headers.headersMap);
    }
}
