package com.alviria.common.source.network.expired.callback;

/**
 * Progress for one upload body, without any file name.
 */
public interface UploadFileProgressListener {

    /**
     * 监听上传文件进度
     *
     * @param totalWriteCount
     * @param totalWriteBytes
     * @param writeDone
     */
    void onUploadProgress(long totalWriteCount, long totalWriteBytes, boolean writeDone);
}
