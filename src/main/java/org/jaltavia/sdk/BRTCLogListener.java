/*
 * A single callback that receives each log line with its level and tag.
 */
package org.jaltavia.sdk;

/**
 * Receives BRTC's log lines.
 */
public interface BRTCLogListener {
    void onLog(String msg, int level, String tag);
}
