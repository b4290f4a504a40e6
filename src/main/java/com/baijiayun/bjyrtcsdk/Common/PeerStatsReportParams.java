/*
 * Holds the token that PeerStatsReporter puts in each log line.
 */
package com.baijiayun.bjyrtcsdk.Common;

/**
 * What a peer stats reporter needs: the token the reports are sent under.
 */
public class PeerStatsReportParams {
    public String mToken = "";

    public PeerStatsReportParams(String token) {
        mToken = token;
    }
}
