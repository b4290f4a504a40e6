/*
 * A static holder of the process's application context.
 */
package com.nj.baijiayun.basic.utils;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Holds the application context for code that has no context of its own; AppUtils.init sets it.
 */
public class ContextHolder {
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    static void setContext(Context context) {
        // Keeping the application context rather than the one passed in means no activity is held;
        // getContext returns null until this runs.
        ContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
