/*
 * Builds the app's single ObjectBox store by reflection on a generated model class and hands it
 * out statically. getInstance records the class, context and optional directory in static fields.
 * The private constructor then runs initGreenDao, which looks up the class's builder method,
 * invokes it, applies the directory and builds the store into sBoxStore. getBoxStore returns that
 * store; while it is still null it retries setup with the last recorded arguments and throws if
 * that fails too.
 */
package com.alviria.common.source.local.box;

import android.content.Context;

import com.alviria.common.base.BaseApplication;
import com.alviria.helper.log.LogUtil;

import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;

import java.io.File;
import java.lang.reflect.Method;

/**
 * ObjectBox 管理器
 */

public class BoxStoreManager {

    private static volatile BoxStoreManager sSingleton = null;

    private static BoxStore   sBoxStore    = null;
    private static Class      sClass;
    private static Context    sContext;
    private static File       sPath;
    private static final String TAG = "BoxStoreManager";

    private BoxStoreManager() {
        //初始化
        initGreenDao();
    }

    /**
     * If no class was ever recorded, the retry cannot build anything, so a getInstance call with
     * the model class must come first.
     */
    public static BoxStore getBoxStore() {
        if (sBoxStore == null) {
            BoxStoreManager boxStoreManager = BoxStoreManager.getInstance(sClass, sPath, sContext);
            if (boxStoreManager == null) {
                LogUtil.error(TAG, "getBoxStore() boxStoreManager is null");
            }
            if (sBoxStore == null){
                throw new RuntimeException("BoxStore为空，没有初始化");
            }
        }
        return sBoxStore;
    }

    /**
     * Returns null when the class has no declared no-argument builder method, and the later invoke
     * on null then throws inside initGreenDao's catch.
     */
    private Method getBuildMethod() {
        Method buildMethod = null;
        try {
            buildMethod = sClass.getDeclaredMethod("builder");
        }
        catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, "没有找到MyObjectBox的build方法");
        }
        return buildMethod;
    }

    /**
     * Accepts the method only when its return type's simple name is BoxStoreBuilder, and throws
     * otherwise.
     */
    private Class getBuilderReturnType(Method method) {
        if (method == null) {
            throw new IllegalArgumentException("method == null");
        }
        Class returnType = method.getReturnType();
        if (!returnType.getSimpleName().equals("BoxStoreBuilder")) {
            throw new RuntimeException("MyObjectBox的build方法返回错误");
        }
        return returnType;
    }

    public static BoxStoreManager getInstance(Class boxStoreClass, Context context) {
        // Once an instance and its store exist, later calls return it and ignore their arguments. The volatile
        // field plus the second check under the lock keep concurrent first calls from building
        // twice.
        if (sSingleton == null || sBoxStore == null) {      //第一次检查
            synchronized (BoxStoreManager.class) {
                //第二次检查
                if (sSingleton==null||sBoxStore == null) {
                    if (boxStoreClass == null){
                        LogUtil.error(TAG,"boxStoreClass == null");
                    }
                    sClass = boxStoreClass;
                    sContext = context;
                    sSingleton = new BoxStoreManager();
                }
            }
        }
        return sSingleton;
    }

    /**
     * Any failure here is only logged, which leaves sBoxStore null so the next getBoxStore call
     * throws.
     */
    private void initGreenDao() {
        try {
            BoxStoreBuilder builder = (BoxStoreBuilder) getBuildMethod().invoke(sClass);
            if (sPath != null) {
                builder.directory(sPath);
            }
            sBoxStore = builder
                    .androidContext(BaseApplication.getAppContext())
                    .build();
        }
        catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, "BoxStoreBuilder调用invoke异常 ： " + LogUtil.getStackTrace(e));
        }
    }

    /**
     * The directory is stored before the lock and only takes effect if this call ends up building
     * the store.
     */
    public static BoxStoreManager getInstance(Class boxStoreClass, File path, Context context) {
        BoxStoreManager.sPath = path;//数据库存放目录
        return getInstance(boxStoreClass, context);
    }


}
