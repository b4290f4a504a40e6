/*
 * Creates one ReactInstanceManager from the ContextHolder context on first use and gives that same
 * one to every caller.
 */
package com.nj.baijiyun.rnroot;

import android.app.Activity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.nj.baijiayun.basic.utils.ContextHolder;

/**
 * Owns the app's one RN instance, which every RN page shares.
 */
public class RnRootManager {
    private static final RnRootManager INSTANCE = new RnRootManager();
    private ReactInstanceManager reactInstanceManager;

    public static RnRootManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two first callers on different threads cannot each build a manager.
     */
    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = new ReactInstanceManager(ContextHolder.getContext());
        }
        return reactInstanceManager;
    }

    /**
     * The activity that shows the RN page in front, or null.
     */
    public Activity getCurrentActivity() {
        ReactContext context = getReactInstanceManager().getCurrentReactContext();
        // Null until RN has a context, then whatever activity that context reports, which may
        // itself be null.
        return context == null ? null : context.getCurrentActivity();
    }
}
