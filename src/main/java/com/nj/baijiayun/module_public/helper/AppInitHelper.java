/*
 * init writes ARouter's route index into ARouter's own preferences and only then calls
 * ARouter.init. This order is required, because the index has to be in place before ARouter.init
 * runs. The route names come from a fixed list, so the index is the same on every run.
 */
package com.nj.baijiayun.module_public.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.Consts;
import com.nj.baijiayun.module_public.BaseApp;

import java.util.Arrays;
import java.util.HashSet;

/**
 * What the app sets up for every module once the SDKs are in: the router.
 */
public class AppInitHelper {
    /**
     * The route classes that arouter-compiler makes for the app ("app") and that arouter-api
     * ships ("arouterapi").
     */
    private static final String[] ROUTE_CLASSES = {
            "ARouter$$Root$$app", "ARouter$$Providers$$app",
            "ARouter$$Root$$arouterapi", "ARouter$$Providers$$arouterapi"};

    public static void init() {
        BaseApp app = BaseApp.getInstance();
        writeRouteIndex(app);
        ARouter.init(app);
    }

    /**
     * ARouter finds the route classes by listing the APK's dex files, then keeps their names in its
     * preferences for this app version. The names are known when the app is built, so the app
     * writes that list for the running version and ARouter loads the routes from it: it works the
     * same with no dex files to list, as on a JVM.
     */
    private static void writeRouteIndex(Context context) {
        try {
            // The package's own version name and code are stored with the names, so the cached
            // list counts as current for the running version. If the package cannot be found,
            // start-up fails with an IllegalStateException.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            HashSet<String> names = new HashSet<>();
            for (String name : ROUTE_CLASSES) {
                // Each short name gets ARouter's route root package and a dot in front of it,
                // which gives the full class name that ARouter loads.
                names.add(Consts.ROUTE_ROOT_PAKCAGE + Consts.DOT + name);
            }
            SharedPreferences sp = context.getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE);
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so ARouter.init, called right after, already sees the new values.
            sp.edit().putStringSet(Consts.AROUTER_SP_KEY_MAP, names)
                    .putString(Consts.LAST_VERSION_NAME, info.versionName)
                    .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
                    .apply();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
