/*
 * Static helpers that read app identity from the PackageManager, the carrier name from
 * TelephonyManager and screen size from the display metrics of the context's resources. Every call
 * reads these facts fresh; nothing is cached.
 */
package com.baijiayun.livecore.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * App and device facts for the SDK report. Every getter answers "" (or 0) when the fact cannot be
 * read.
 */
public class LPReportUtil {
    private LPReportUtil() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // loadLabel falls back to the package name when the app has no label of its own.
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getCellularOperatorType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name is read twice; the first read only guards against null, and an empty
        // name comes back as it is.
        if (manager == null || manager.getNetworkOperatorName() == null) {
            return "";
        }
        return manager.getNetworkOperatorName();
    }

    /**
     * Pixels, as "width*height".
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /**
     * Density-independent points, as "width*height".
     */
    public static String getScreenPointSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels are divided by density and each side is rounded on its own. Example: 1080 by 2340
        // pixels at density 3.0 give "360*780".
        return Math.round(metrics.widthPixels / metrics.density) + "*" + Math.round(metrics.heightPixels / metrics.density);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for no extra package data; a NameNotFoundException becomes null, which
            // both version getters turn into their empty value.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
