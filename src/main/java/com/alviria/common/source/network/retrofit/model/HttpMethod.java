/*
 * HTTP methods a request can use: GET and POST only.
 */
package com.alviria.common.source.network.retrofit.model;

/**
 * 请求方式
 */
public enum HttpMethod {
    GET,
    POST
}
