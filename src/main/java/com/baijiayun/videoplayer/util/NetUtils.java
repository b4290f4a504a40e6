/*
 * Reads the active network from ConnectivityManager and maps it to the integer codes listed above;
 * getNetworkTypeString turns a code into a short label.
 */
package com.baijiayun.videoplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The network the device is on: 0 none, 1 not connected, 2 mobile, 3 Wi-Fi, 4 mobile 4G or
 * better, 5 another kind.
 */
public class NetUtils {

    private NetUtils() {
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both give 0.
        if (manager == null) {
            return 0;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return 0;
        }
        if (!info.isConnected()) {
            return 1;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 3;
            case ConnectivityManager.TYPE_MOBILE:
                // A mobile network gives 4 only for the LTE or NR subtypes; any other mobile
                // subtype, such as 3G, gives 2.
                return info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE
                        || info.getSubtype() == TelephonyManager.NETWORK_TYPE_NR ? 4 : 2;
            default:
                return 5;
        }
    }

    public static String getNetworkTypeString(Context context) {
        switch (getNetworkType(context)) {
            case 2:
                return "mobile";
            case 3:
                return "wifi";
            case 4:
                return "4g";
            case 5:
                return "other";
            default:
                // Codes 0 and 1 both land here, so a network that exists but is not connected also
                // reads "none".
                return "none";
        }
    }
}
