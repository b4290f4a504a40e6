/*
 * Caches the application context that init receives and answers both queries from system services
 * on it. Until init runs, each query returns a fixed fallback instead of failing.
 */
package org.jaltavia.sdk.adapter.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The network and carrier that error reports name, read from the context BRTC was created with.
 */
public class NetworkUtils {
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    /**
     * Keeping the application context rather than the given one means the static field never holds
     * an Activity alive. A null appContext throws here.
     */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /**
     * "WIFI", "MOBILE", ... as the system names the active network; "none" without one, "unknown"
     * before init.
     */
    public static String getNetworkType() {
        if (context == null) {
            return "unknown";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network, giving
        // "none".
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null ? info.getTypeName() : "none";
    }

    /**
     * Returns "" before init, when there is no TelephonyManager, or when it reports a null name.
     */
    public static String getSimOperatorName() {
        if (context == null) {
            return "";
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null && manager.getSimOperatorName() != null ? manager.getSimOperatorName() : "";
    }
}
