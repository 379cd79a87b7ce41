package com.alviria.helper;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 已打开页面的栈，退出应用时全部关闭
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final Stack<Activity> activities = new Stack<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void exitApp(Context context) {
        while (!activities.isEmpty()) {
            activities.pop().finish();
        }
    }
}
