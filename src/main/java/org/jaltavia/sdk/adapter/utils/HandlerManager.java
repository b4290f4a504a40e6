/*
 * Keeps two process-wide HandlerThreads, each with a Handler bound to its looper, behind a lazily
 * created singleton. All state is static, and Instance and DestroyInstance are synchronized on the
 * class, so building and tearing down the threads do not interleave. Instance rebuilds both
 * threads whenever either has died.
 */
package org.jaltavia.sdk.adapter.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;

public class HandlerManager {
    private static HandlerThread apiTaskThread;
    private static Handler apiTask;
    private static HandlerThread vloudJavaThread;
    private static Handler vloudJava;
    private static HandlerManager handlerManager;

    @SuppressLint("NewApi")
    public synchronized static void DestroyInstance() {
        if (apiTaskThread != null) {
            apiTaskThread.quitSafely();
            try {
                apiTaskThread.join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }

        if (vloudJavaThread != null) {
            vloudJavaThread.quitSafely();
            try {
                vloudJavaThread.join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }

        handlerManager = null;
    }

    public synchronized static HandlerManager Instance() {
        // If either thread has stopped, both are torn down and recreated below, so callers never
        // receive a manager with a dead thread.
        if ((apiTaskThread != null && !apiTaskThread.isAlive())
                || (vloudJavaThread != null && !vloudJavaThread.isAlive())) {
            DestroyInstance();
        }

        if (handlerManager == null) {
            handlerManager = new HandlerManager();
            handlerManager.init();
        }
        return handlerManager;
    }

    private void init() {
        apiTaskThread = new HandlerThread("APITaskThread");
        apiTaskThread.start();
        // getLooper blocks until the started thread has prepared its looper, so the Handler is
        // bound to a live looper.
        apiTask = new Handler(apiTaskThread.getLooper());
        vloudJavaThread = new HandlerThread("VloudJavaThread");
        vloudJavaThread.start();
        vloudJava = new Handler(vloudJavaThread.getLooper());
    }

    /**
     * A Handler obtained before DestroyInstance stays bound to the quit looper; callers should
     * fetch it again through Instance.
     */
    public Handler getApiTask() {
        return apiTask;
    }

    public HandlerThread getApiTaskThread() {
        return apiTaskThread;
    }

    public Handler getVloudJava() {
        return vloudJava;
    }

    public HandlerThread getVloudJavaThread() {
        return vloudJavaThread;
    }
}
