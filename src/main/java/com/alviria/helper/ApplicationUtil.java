package com.alviria.helper;

import android.app.Application;
import android.content.Context;

/**
 * 全局 Context 获取工具：取当前进程的 Application
 */
public class ApplicationUtil {

    public static Context getContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
