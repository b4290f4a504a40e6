/*
 * Builds one shared request manager on first use and hands the same one to every caller. It has a
 * 15-second connect timeout and 30-second read and write timeouts, and the reporter and subtitle
 * loader both send through it.
 */
package com.baijiayun.videoplayer;

import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;

/**
 * The one HTTP request manager of the player SDK.
 */
public class RequestManagerProvider {
    /**
     * volatile, so a thread that sees a non-null value in the unlocked check also sees the fully
     * built manager.
     */
    private static volatile BJNetRequestManager requestManager;

    private RequestManagerProvider() {
    }

    public static BJNetRequestManager getRequestManager() {
        if (requestManager == null) {
            synchronized (RequestManagerProvider.class) {
                // The second check, under the lock, keeps two threads racing past the first one
                // from building two managers.
                if (requestManager == null) {
                    requestManager = new BJNetRequestManager(new BJNetworkClient.Builder()
                            .setConnectTimeoutAtSeconds(15)
                            .setReadTimeoutAtSeconds(30)
                            .setWriteTimeoutAtSeconds(30)
                            .build());
                }
            }
        }
        return requestManager;
    }
}
