/*
 * Runs asynchronous file downloads through one shared BJNetRequestManager built over the app cache
 * directory, with 30-second connect, read and write timeouts. downloadFile rebuilds that manager
 * if releaseAll has dropped it, and release cancels the calls tied to one file and then deletes
 * the file.
 */
package com.baijiayun.livecore.network.request;

import android.content.Context;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiayun.livecore.utils.LPSdkVersionUtils;
import com.baijiayun.log.BJFileLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownLoadManager {
    static DownLoadManager downLoadManager;

    File cacheDir;
    BJNetRequestManager mNetRequestManager;
    BJNetworkClient mNetworkClient;

    /**
     * The cache directory comes from the context of the first call; contexts passed later are
     * ignored.
     */
    public static DownLoadManager getInstance(Context context) {
        if (downLoadManager == null) {
            downLoadManager = new DownLoadManager();
            downLoadManager.cacheDir = context.getCacheDir();
            downLoadManager.init();
        }
        return downLoadManager;
    }

    public synchronized void downloadFile(String url, File file, BJDownloadCallback listener) {
        // Rebuilds the manager when releaseAll has cleared it, so downloads still work after a
        // full release.
        if (mNetRequestManager == null) {
            init();
        }
        Map<String, String> headers = new HashMap<>();
        // The User-Agent is the system "http.agent" property, then "|", then the SDK version.
        headers.put("User-Agent", System.getProperty("http.agent") + "|" + LPSdkVersionUtils.getSdkVersion());
        mNetRequestManager.newDownloadCall(url, file, headers).executeAsync(file, listener);
    }

    void init() {
        mNetworkClient = new BJNetworkClient.Builder()
                .setCacheDir(cacheDir)
                .setConnectTimeoutAtSeconds(30)
                .setReadTimeoutAtSeconds(30)
                .setWriteTimeoutAtSeconds(30)
                .setEnableLog(false)
                .setBodyLogMaxSize(1024 * 8)// 8k
                .build();
        mNetRequestManager = new BJNetRequestManager(mNetworkClient);
    }

    public synchronized void release(File file) {
        // A null file does nothing; otherwise pending calls for the file are cancelled before it
        // is deleted, and a failed delete is only logged.
        if (file == null) {
            return;
        }
        if (mNetRequestManager != null) {
            mNetRequestManager.cancelCalls(file);
        }
        if (file.exists()) {
            boolean isSuccess = file.delete();
            if (!isSuccess) {
                BJFileLog.e(DownLoadManager.class, "删除" + file + "失败");
            }
        }

    }

    public void releaseAll() {
        if (mNetRequestManager != null) {
            mNetRequestManager.release();
            mNetRequestManager = null;
        }
    }

}
