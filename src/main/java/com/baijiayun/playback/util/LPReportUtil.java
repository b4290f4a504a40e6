/*
 * Reads the app's identity, the mobile operator and the screen size from an Android Context for
 * reports, turning any missing value into "" or 0 instead of failing. The version name and the
 * version code share one package lookup helper that swallows its exceptions.
 */
package com.baijiayun.playback.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * The app, device and screen facts that an SDK report carries.
 */
public class LPReportUtil {

    private LPReportUtil() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // A failed lookup and an absent versionName both give "", so callers never get null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The mobile operator's name, or "" without one.
     */
    public static String getCellularOperatorType(Context context) {
        // A null service and a null operator name both yield "".
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null || manager.getNetworkOperatorName() == null) {
            return "";
        }
        return manager.getNetworkOperatorName();
    }

    /**
     * Width x height in pixels.
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * Width x height in dp.
     */
    public static String getScreenPointSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels are divided by density and cut to int: 1080 px at density 3.0 gives 360, and 1081
        // px also gives 360.
        return (int) (metrics.widthPixels / metrics.density) + "x" + (int) (metrics.heightPixels / metrics.density);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic package info; any failure, such as an unknown
            // package, becomes null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
