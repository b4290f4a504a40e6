/*
 * Application base class. It installs MultiDex when the base context attaches. In onCreate it
 * initialises AppUtils in every process. Only the main process, whose name equals the package
 * name, then stores the static instance and runs the subclass's initSdk followed by
 * AppInitHelper.init; any other process calls onNonMainProcess and returns. getInstance is
 * therefore null in other processes and before onCreate.
 */
package com.nj.baijiayun.module_public;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.nj.baijiayun.basic.utils.AppUtils;
import com.nj.baijiayun.basic.utils.ProcessUtils;
import com.nj.baijiayun.module_public.helper.AppInitHelper;

import dagger.android.DaggerApplication;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseApp extends DaggerApplication {
    private static BaseApp instance;
    /**
     * Static, so one map is shared for the whole process; it starts with capacity 2.
     */
    private static Map<String, Boolean> startUpMap = new HashMap<>(2);

    public static BaseApp getInstance() {
        return instance;
    }


    public abstract void initSdk();

    public static Map<String, Boolean> getStartUpMap() {
        return startUpMap;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
        //判断是否是主进程，只有主进程才初始化
        String processName = ProcessUtils.getProcessName(this.getApplicationContext());
        if (!this.getApplicationInfo().packageName.equals(processName)) {
            //其他进程
            onNonMainProcess();
            return;
        }
        // Assigned before initSdk so that subclass SDK setup can already reach getInstance.
        instance = this;
        initSdk();
        AppInitHelper.init();
    }

    protected abstract void onNonMainProcess();
}
