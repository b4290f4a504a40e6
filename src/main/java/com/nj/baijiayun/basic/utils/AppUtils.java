/*
 * Gives the basic module its process-wide state in a single call.
 */
package com.nj.baijiayun.basic.utils;

import android.app.Application;

import com.nj.baijiayun.basic.app.AppManager;

/**
 * Sets up the basic module for the process: the application context and the activity stack.
 */
public class AppUtils {

    public static void init(Application application) {
        ContextHolder.setContext(application);
        // Activities created before this registration never enter AppManager's list.
        application.registerActivityLifecycleCallbacks(AppManager.getInstance());
    }
}
