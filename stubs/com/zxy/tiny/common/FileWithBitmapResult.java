// Stand-in for the Tiny image library's single compression result: success flag, error, output
// file path and bitmap.
package com.zxy.tiny.common;

import android.graphics.Bitmap;

public class FileWithBitmapResult {
    public boolean success;
    public Throwable throwable;
    public String outfile;
    public Bitmap bitmap;
}
