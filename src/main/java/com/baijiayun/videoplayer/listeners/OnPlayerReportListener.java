/*
 * Callback given each playback report as an event name and a map of string fields.
 */
package com.baijiayun.videoplayer.listeners;

import java.util.Map;

/**
 * Told each playback report (start, pause, seek, definition or rate change, CDN switch, ...) with
 * its fields.
 */
public interface OnPlayerReportListener {
    void onReport(String event, Map<String, String> fields);
}
