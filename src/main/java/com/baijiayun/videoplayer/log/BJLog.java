/*
 * Static wrappers over Android's Log at the verbose, debug, warning and error levels. Each message
 * goes through String.valueOf, so a null message is logged as the text "null" instead of being
 * passed on as null.
 */
package com.baijiayun.videoplayer.log;

import android.util.Log;

/**
 * The player SDK's log lines, on Android's log under the tag "BJYPlayer" unless one is given.
 */
public class BJLog {
    private static final String TAG = "BJYPlayer";

    /**
     * Private so that the class is used only through its static methods.
     */
    private BJLog() {
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
