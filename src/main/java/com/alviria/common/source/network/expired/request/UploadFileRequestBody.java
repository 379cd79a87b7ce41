/*
 * Wraps another RequestBody so that every chunk it writes passes through a counting sink, which
 * reports the chunk size, the bytes written so far and this body's length to a shared
 * UploadFileProcessManager; length and content type come from the wrapped body.
 */
package com.alviria.common.source.network.expired.request;

import com.alviria.helper.log.LogUtil;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 上传文件请求体
 *
 */

public class UploadFileRequestBody extends RequestBody {

    private RequestBody mRequestBody;
    private final UploadFileProcessManager mManager;
    private CountingSink mCountingSink;
    private long mContentLength = -1;//上传的文件的字节数

    private String mFileName;

    public UploadFileRequestBody(String fileName, RequestBody requestBody, UploadFileProcessManager manager) {
        mFileName = fileName;
        mRequestBody = requestBody;
        mManager = manager;
        LogUtil.info("UploadFileRequestBody", "UploadFileRequestBody  UploadFileRequestBody");
    }

    @Override
    public long contentLength() {

        try {

            // -1 means not yet read; the length is fetched once and cached, and after an
            // IOException it stays -1 so the next call tries again.
            if (mContentLength == -1) {
                mContentLength = mRequestBody.contentLength();
            }

            return mContentLength;

        }
        catch (IOException e) {

            return mContentLength;
        }

    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {

        // A new sink per writeTo call restarts the byte counter at zero, so a body written twice
        // reports from the start again.
        mCountingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(mCountingSink);
        mRequestBody.writeTo(bufferedSink);

        // Flushing pushes bytes still held in the buffer through the counting sink before writeTo
        // returns; without it the last chunk would be neither sent nor reported.
        bufferedSink.flush();

    }

    protected final class CountingSink extends ForwardingSink {


        private long mByteWritten;//数据流当前发送出去的字节数

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);

            // Example: a 10000-byte body written as 8192 then 1808 bytes reports (8192, 8192,
            // 10000) and then (1808, 10000, 10000).
            mByteWritten += byteCount;

            mManager.updateSingleProcess(mFileName, byteCount, mByteWritten, contentLength());

        }

    }

}
