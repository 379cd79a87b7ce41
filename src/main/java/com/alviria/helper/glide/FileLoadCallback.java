package com.alviria.helper.glide;

import java.io.File;

/**
 * 图片下载为文件的结果回调
 */
public interface FileLoadCallback {
    void onStart();

    void onSuccess(File file);

    void onFailure();
}
