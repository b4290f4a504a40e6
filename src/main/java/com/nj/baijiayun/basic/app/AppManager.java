/*
 * Builds a process-wide list of activities by adding each one when it is created and removing it
 * when it is destroyed, so the list mirrors which activities exist, in creation order. The
 * callbacks must be registered with the application for the list to fill. The class lookup and the
 * newest-activity query both read the same static list.
 */
package com.nj.baijiayun.basic.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of live activities, oldest first, kept from the application's lifecycle callbacks.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {
    private static final AppManager INSTANCE = new AppManager();
    /**
     * getActivityList returns this list itself, not a copy, so callers see later changes.
     */
    private static final List<Activity> activityList = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public static List<Activity> getActivityList() {
        return activityList;
    }

    public boolean hasActivity(Class<?> cls) {
        for (Activity activity : activityList) {
            // Exact class match: an instance of a subclass of cls does not count.
            if (activity.getClass() == cls) {
                return true;
            }
        }
        return false;
    }

    /**
     * The newest activity, or null when none is alive.
     */
    public Activity currentActivity() {
        return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityList.add(activity);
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
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityList.remove(activity);
    }
}
