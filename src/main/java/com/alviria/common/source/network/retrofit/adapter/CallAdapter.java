/*
 * Turns a Call into some other return type, such as a Single.
 */
package com.alviria.common.source.network.retrofit.adapter;

/**
 * 适配器
 */
public interface CallAdapter<T,ReturnT>{

    ReturnT adapt(Call<T> call);
}
