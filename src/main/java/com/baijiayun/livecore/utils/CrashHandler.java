/*
 * Holds one process-wide instance that can put back a previously kept default uncaught-exception
 * handler.
 */
package com.baijiayun.livecore.utils;

/**
 * Process-wide handle on the crash hook of the live room. Nothing installs a handler here, so
 * destroy only forgets the one that was kept.
 */
public class CrashHandler {
    private static final CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler previousHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public synchronized void destroy() {
        if (previousHandler != null) {
            // The handler is cleared after it is restored, so a second call does nothing;
            // synchronized keeps two threads from restoring at the same time.
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
            previousHandler = null;
        }
    }
}
