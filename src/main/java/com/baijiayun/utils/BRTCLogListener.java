/*
 * Callback that receives each log message with its numeric level and tag.
 */
package com.baijiayun.utils;

/**
 * The log listener of LogUtil's deprecated setBRTCLogListener.
 */
@Deprecated
public interface BRTCLogListener {
    void onLog(String msg, int level, String tag);
}
