// Stand-in for the Tiny image library's batch compression result: success flag, error and one
// single result per input.
package com.zxy.tiny.common;

public class FileWithBitmapBatchResult {
    public boolean success;
    public Throwable throwable;
    public FileWithBitmapResult[] results;
}
