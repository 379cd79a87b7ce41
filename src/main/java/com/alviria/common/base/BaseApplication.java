/*
 * Application that stores a static reference to itself in attachBaseContext and installs MultiDex
 * there. In onCreate it tracks activities through lifecycle callbacks, reads the base URL from
 * assets, chains a crash handler and configures crash recovery. It keeps two lists. mActivities
 * holds the live instances: each is added on create, removed on destroy and used by
 * finishAllActivity. mActivityList holds classes: a class is added only on a fresh create, removed
 * only when an instance is finishing, and backs the existence queries.
 */
package com.alviria.common.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.alviria.common.source.network.retrofit.NetWork;
import com.alviria.ctb.business.main.MainActivity;
import com.alviria.helper.log.LogUtil;
import com.alviria.helper.preference.PreferenceStore;
import com.zxy.recovery.core.Recovery;

import io.objectbox.BoxStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Stack;

public class BaseApplication extends Application {
    private static BoxStore sBoxStore;

    private static BaseApplication sAppContext;

    private static final String TAG = "common.BaseApplication";

    private Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;

    /**
     * Holds classes in creation order. An activity recreated from saved state is not added again,
     * and one destroyed without finishing, such as on a configuration change, keeps its entry.
     */
    private List<Class> mActivityList;
    private final List<Activity> mActivities = new ArrayList<>();
    private int mForegroundActivityCount;

    /**
     * 用于进行单元测试
     */
    private boolean mTest = false;


    public static BaseApplication getAppContext() {
        return sAppContext;
    }

    private void prepareActivityStackManagement() {
        if (mActivityList == null) {
            mActivityList = new Stack<>();
        } else {
            mActivityList.clear();
        }
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (savedInstanceState == null) {
                    mActivityList.add(activity.getClass());
                }
                mActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The instance is dropped on every destroy, whether or not it is finishing,
                // because the object is gone either way.
                mActivities.remove(activity);
                if (!activity.isFinishing()) {
                    return;
                }
                // The scan runs from the newest entry, but remove(Object) deletes the first equal
                // class. So with [A, B, A], finishing an A leaves [B, A].
                int i = mActivityList.size() - 1;
                while (i >= 0) {
                    if (mActivityList.get(i).equals(activity.getClass())) {
                        mActivityList.remove(activity.getClass());
                        break;
                    }
                    i--;
                }
            }
        });
    }

    /**
     * 在Application里面初始化你的Context
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sAppContext = this;
        MultiDex.install(this);
    }

    public void finishAllActivity() {
        synchronized (this) {
            // Walks from newest to oldest and finishes only BaseActivity subclasses. finish does
            // not shrink the list here; the destroy callback removes entries later, so the index
            // walk stays valid.
            for (int i = (mActivities.size() - 1); i >= 0; i--) {
                Activity activity = mActivities.get(i);
                if (activity instanceof BaseActivity) {
                    activity.finish();
                }
            }
        }
    }

    public boolean isActivityExistent(Class clazz) {
        if (clazz == null) {
            return true;
        }
        for (Class activityClass : mActivityList) {
            if (clazz.equals(activityClass)) {
                return true;
            }
        }
        return false;
    }

    public boolean isActivityOnlyExistent(Class clazz) {
        if (clazz == null) {
            return false;
        }
        // Returns true only when exactly one class is recorded and it equals clazz. For example,
        // [Main] with Main gives true, while [Main, Other] gives false.
        if (mActivityList == null || mActivityList.size() != 1) {
            return false;
        }
        for (Class activityClass : mActivityList) {
            if (clazz.equals(activityClass)) {
                return true;
            }
        }
        return false;
    }

    protected boolean isMainProcess() {
        // Finds this pid among the running processes. If no entry matches, the name stays empty
        // and cannot equal the package name, which is the main process's name.
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        String processName = "";
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                processName = processInfo.processName;
                break;
            }
        }
        return processName.equals(getPackageName());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Callbacks are registered first, so activities started by any later step are tracked.
        prepareActivityStackManagement();

        // 接口地址来自 assets/server.properties
        try (InputStream in = getAssets().open("server.properties")) {
            Properties server = new Properties();
            server.load(in);
            NetWork.getInstance().setBaseUrl(server.getProperty("base_url"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }

        Log.i(TAG, "BaseApplication JPushInterface init()");

        // The previous default handler is kept so the new one can log the crash and store
        // bugReportId, then pass the crash on for normal handling.
        mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                LogUtil.error(TAG, "!! Application Crashes !! "
                        + e, e);

                // The id is the crash time in milliseconds, written as a decimal string.
                PreferenceStore.getDefault().putString("bugReportId", String.valueOf(System.currentTimeMillis()));

                //再执行系统默认action
                mDefaultUncaughtExceptionHandler.uncaughtException(t, e);
            }
        });

        // 崩溃恢复设置
        Recovery.getInstance()
                .debug(true)
                .recoverInBackground(false)
                .recoverStack(true)
                .mainPage(MainActivity.class)
                .recoverEnabled(true)
                .silent(false, Recovery.SilentMode.RECOVER_ACTIVITY_STACK)
                .init(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public void initUnitTests() {
    }

    public void logoutAndLaunchLoginPage() {
    }

    //直播统计功能相关的常量定义
    public static final String STATISTICS_TRACK_TYPE_LIVE = "page_live";

    /**
     * Keys for page statistics records; only the constants are defined here.
     */
    public static final String STATISTICS_PAGE_START_TIME = "page_start_time";
    public static final String STATISTICS_PAGE_END_TIME = "page_end_time";
    public static final String STATISTICS_PAGE_DURATION = "page_duration";
    public static final String STATISTICS_PAGE_NAME = "page_name";
}
