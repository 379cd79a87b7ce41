/*
 * Lazily creates one shared holder under a class-level lock; each newSingleThreadExecutor call
 * starts a fresh single-thread executor, so services returned by separate calls run their work
 * independently.
 */
package com.alviria.ctb.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 提供单线程执行器
 */
public class ExecutorHolder {
    private static ExecutorHolder instance;

    private ExecutorHolder() {
    }

    public static synchronized ExecutorHolder getInstance() {
        try {
            if (instance == null) {
                instance = new ExecutorHolder();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    public ExecutorService newSingleThreadExecutor() {
        return Executors.newSingleThreadExecutor();
    }
}
