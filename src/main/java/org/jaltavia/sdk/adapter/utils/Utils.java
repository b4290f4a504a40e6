/*
 * Gets work onto the main thread through one shared handler.
 */
package org.jaltavia.sdk.adapter.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread helper.
 */
public class Utils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Runs the task now when called on the main thread, or posts it there.
     */
    public static void runOnUiThread(Runnable task) {
        // Looper identity tells whether the caller is on the main thread. Off it, the task runs
        // later in queue order and is not done when this returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
