/*
 * Stand-in for Tencent TRTC's TRTCStatistics: the statistics report that onStatistics carries.
 * Plain data; the TRTCCloud stand-in sends none, since it carries no media.
 */
package com.tencent.trtc;

import java.util.ArrayList;

/**
 * Only loss and the per-user lists are kept here; the TRTC class also reports fields such as rtt
 * and CPU use.
 */
public class TRTCStatistics {
    public int upLoss;
    public int downLoss;
    public ArrayList<TRTCLocalStatistics> localArray = new ArrayList<>();
    public ArrayList<TRTCRemoteStatistics> remoteArray = new ArrayList<>();

    public static class TRTCLocalStatistics {
        public int width;
        public int height;
        public int frameRate;
        public int videoBitrate;
        public int audioBitrate;
    }

    public static class TRTCRemoteStatistics {
        public String userId;
        public int finalLoss;
        public int width;
        public int height;
        public int frameRate;
        public int videoBitrate;
        public int audioBitrate;
    }
}
