package com.alviria.helper;

import android.os.Handler;
import android.os.Looper;

/**
 * 切换到主线程执行
 */
public class MainThreadHandler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void postOnMainThread(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
