/*
 * Stand-in for WebRTC's Logging (repackaged as com.baijiayun): the severities the code names and
 * the switch for native debug output, which does nothing here since there is no native log.
 */
package com.baijiayun;

public class Logging {

    /**
     * WebRTC also has LS_WARNING, LS_ERROR and LS_NONE.
     */
    public enum Severity {
        LS_VERBOSE,
        LS_INFO
    }

    public static void enableLogToDebugOutput(Severity severity) {
    }
}
