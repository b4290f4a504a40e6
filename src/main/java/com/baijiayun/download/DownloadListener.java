/*
 * Receives each step of a download task; every call carries the task, so its status, lengths and
 * paths can be read from it.
 */
package com.baijiayun.download;

/**
 * Told, on the main thread, how a download goes.
 */
public interface DownloadListener {
    void onProgress(DownloadTask task);

    void onError(DownloadTask task, Exception error);

    void onPaused(DownloadTask task);

    void onStarted(DownloadTask task);

    void onFinish(DownloadTask task);

    void onDeleted(DownloadTask task);
}
