/*
 * Maps Android's active-network info to the class's own int codes, read fresh through
 * ConnectivityManager on every call.
 */
package com.baijiayun.livecore.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtils {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_UNKNOWN = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_WIFI = 3;
    public static final int NETWORK_MOBILE_4G = 4;

    private NetUtils() {
    }

    /**
     * The kind of the active network: one of the NETWORK_ codes. Mobile networks are 4 for LTE
     * and newer, 2 for older ones.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager gives NETWORK_UNKNOWN, not NETWORK_NONE, which keeps
        // "cannot tell" apart from "offline".
        if (manager == null) {
            return NETWORK_UNKNOWN;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that exists but is not connected, both count as NETWORK_NONE.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                int subtype = info.getSubtype();
                // Only the LTE and NR subtypes give NETWORK_MOBILE_4G; every other mobile subtype,
                // unknown included, gives NETWORK_MOBILE, and ethernet, VPN and other network
                // types fall to the default.
                return subtype == TelephonyManager.NETWORK_TYPE_LTE || subtype == TelephonyManager.NETWORK_TYPE_NR
                        ? NETWORK_MOBILE_4G : NETWORK_MOBILE;
            default:
                return NETWORK_UNKNOWN;
        }
    }
}
