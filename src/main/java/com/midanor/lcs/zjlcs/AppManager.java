/*
 * Keeps a process-wide stack of Activity objects so callers can find the newest, close all of one
 * class, or close all at once.
 */
package com.midanor.lcs.zjlcs;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序 Activity 管理类：记录打开的界面，用于按类关闭或全部退出
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    public static AppManager getAppManager() {
        // Created lazily on the first call.
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /** 添加 Activity 到栈 */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** 当前 Activity（最后压入的） */
    public Activity currentActivity() {
        // Returns null when no activity has been added.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public Activity getTopActivity() {
        return currentActivity();
    }

    /** 移出并结束指定的 Activity */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** 结束指定类名的所有 Activity */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy because finishActivity(activity) removes entries during the loop.
        // equals matches the exact class only, not subclasses.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /** 结束所有 Activity */
    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Entries are not removed during the loop above, so the stack is cleared afterwards in one
        // step.
        activityStack.clear();
    }
}
