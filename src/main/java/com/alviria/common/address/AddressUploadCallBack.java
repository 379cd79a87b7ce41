/*
 * Receives the generated map image address, or the failure code and message.
 */
package com.alviria.common.address;

/**
 * 地图图片生成结果：图片地址
 */
public interface AddressUploadCallBack {
    void onResult(String filePath);

    void onFailure(int code, String msg);
}
