package com.alviria.common.source.network.expired.callback;

/**
 * Reports combined progress across all files and separate progress for each file by name.
 */
public interface MultiUploadFileProgressListener {

    /**
     * 监听多文件上传进度
     *
     * @param totalWriteCount
     * @param totalWriteBytes
     * @param writeDone
     */
    void onAllUploadProgress(long totalWriteCount, long totalWriteBytes, boolean writeDone);

    /**
     * 监听单文件上传进度
     *
     * @param fileName
     * @param totalWriteCount
     * @param totalWriteBytes
     * @param writeDone
     */
    void onSingleUploadProgress(String fileName, long totalWriteCount, long totalWriteBytes, boolean writeDone);
}
