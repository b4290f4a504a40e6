/*
 * Writes debug messages to logcat under one fixed tag.
 */
package com.nj.baijiayun.logger.log;

import android.util.Log;

public class AppLogger {
    private static final String TAG = "AppLogger";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
