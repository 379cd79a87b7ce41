/*
 * Receives converted search results, or an error code and message.
 */
package com.alviria.common.address;

import java.util.List;

/**
 * 地点搜索结果
 */
public interface SearchAddressCallBack {
    void onSuccess(List<SearchAddressBean> addresses);

    void onError(int rCode, String error);
}
