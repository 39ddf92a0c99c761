package com.ixnezo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galmevo.airplug.CLibService;

import java.util.Stack;

/**
 * The stack of live activities. An activity adds itself when created and removes itself when
 * destroyed; the top of the stack is the one created last.
 */
public class ActivityManagement {
    private static ActivityManagement instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    public static ActivityManagement getInstance() {
        if (instance == null) {
            instance = new ActivityManagement();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * The activity added last that is still alive, or null when none is.
     */
    public Activity currentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.lastElement();
    }

    /**
     * The first live activity of this class, or null.
     */
    public Activity getActivityByClassName(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Finishes every live activity of this class.
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : activityStack.toArray(new Activity[0])) {
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * Finishes every live activity except keep.
     */
    public void finishOtherActivity(Activity keep) {
        for (Activity activity : activityStack.toArray(new Activity[0])) {
            if (activity != keep) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack.toArray(new Activity[0])) {
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * Closes every page. Unless isBackground, the library service is stopped too, which ends
     * the process (CLibService.onDestroy).
     */
    public void AppExit(Context context, boolean isBackground) {
        finishAllActivity();
        if (!isBackground) {
            context.stopService(new Intent(context, CLibService.class));
        }
    }
}
