/*
 * Pairs an API identifier string with its result; both fields stay publicly reassignable.
 */
package com.alviria.common.source.network.base;

/**
 * @Description: 可变的结果。
 */
public class MutableResult<T> {
    public String api;
    public T result;

    public MutableResult(String api, T result){
        this.api = api;
        this.result = result;
    }
}
