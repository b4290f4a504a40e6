/*
 * A toast helper whose context-free variants use ContextHolder's application context.
 */
package com.nj.baijiayun.basic.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts, posted to the main thread from any thread; empty messages are skipped.
 */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, String message) {
        // A null context (as from ContextHolder before setup) or a null or empty message shows
        // nothing.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The application context is used so that a toast shown later does not hold an activity.
        Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showToast(String message) {
        showToast(ContextHolder.getContext(), message);
    }

    public static void showText(String message) {
        // Behaves the same as showToast(String).
        showToast(ContextHolder.getContext(), message);
    }
}
