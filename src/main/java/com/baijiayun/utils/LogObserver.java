/*
 * Callback that receives each log message together with its LogUtil level.
 */
package com.baijiayun.utils;

/**
 * Notified by LogUtil of every message at or above its level, as "tag:message".
 */
public interface LogObserver {
    void onLog(String msg, LogUtil.LogUtilLevel level);
}
