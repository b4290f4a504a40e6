/*
 * Reads and writes boolean values in private SharedPreferences files, with the file chosen by name
 * on each call.
 */
package com.nj.baijiayun.basic.utils;

import android.content.Context;

/**
 * Values in named SharedPreferences files.
 */
public class SpUtils {

    public static boolean getBoolean(Context context, String fileName, String key, boolean defValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        // apply saves to disk asynchronously, but reads in this process see the new value at once.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
