/*
 * Static helpers only. For example, on a thread named main with id 1, getThreadInfo gives
 * "@[name=main, id=1]".
 */
package com.baijiayun.bjyrtcsdk.Util;

/**
 * Small helpers of the WebRTC engine.
 */
public class Util {
    /**
     * The current thread for log lines, as "@[name=..., id=...]".
     */
    public static String getThreadInfo() {
        Thread thread = Thread.currentThread();
        return "@[name=" + thread.getName() + ", id=" + thread.getId() + "]";
    }
}
