/*
 * Reports are dropped until start and after stop. While running, each report call writes one info
 * line with the type, session id, tag, the number of stats entries and the token, not the entries'
 * contents.
 */
package com.baijiayun.bjyrtcsdk.Common;

import com.baijiayun.StatsReport;
import com.baijiayun.utils.LogUtil;

import java.util.List;

/**
 * Reports peer connection statistics while started; each report goes to the log, tagged with
 * its session.
 */
public class PeerStatsReporter {
    private static final String TAG = "bjyrtc-PeerStats";

    private final PeerStatsReportParams params;
    /**
     * Volatile, so a start or stop on one thread is seen by report calls on another.
     */
    private volatile boolean running;

    public PeerStatsReporter(PeerStatsReportParams params) {
        this.params = params;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public void report(Enums.LogReportType type, List<StatsReport> statsReports, String sessionId, String tag) {
        if (!running) {
            return;
        }
        LogUtil.i(TAG, "[" + type + "][" + sessionId + "][" + tag + "] " + statsReports.size() + " reports, token " + params.mToken);
    }
}
