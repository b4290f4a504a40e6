/*
 * Stand-in for WebRTC's Loggable (repackaged as com.baijiayun): the injectable native logger. The
 * stand-in engine writes no native log, so it is never called.
 */
package com.baijiayun;

public interface Loggable {
    void onLogMessage(String message, Logging.Severity severity, String tag);
}
