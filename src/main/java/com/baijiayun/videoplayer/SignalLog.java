/*
 * Writes signal-replay messages at debug level under the tag SignalLog; the class has only static
 * members.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.videoplayer.log.BJLog;

/**
 * Log lines of the signal replay.
 */
public class SignalLog {

    private SignalLog() {
    }

    public static void log(String msg) {
        BJLog.d("SignalLog", msg);
    }
}
