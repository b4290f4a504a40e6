/*
 * Plain mutable data: every field is public and starts at zero or an empty list. The nested
 * classes give one entry per local stream in localArray and one per remote stream in remoteArray.
 */
package org.jaltavia.sdk.model.output;

import java.util.ArrayList;
import java.util.List;

/**
 * One statistics report: the room's loss rates (percent), the local streams and the remote ones.
 */
public class BRTCStatistics {
    public int upLoss;
    public int downLoss;
    public ArrayList<BRTCLocalStatistics> localArray = new ArrayList<>();
    public List<BRTCRemoteStatistics> remoteArray = new ArrayList<>();

    public static class BRTCLocalStatistics {
        public int width;
        public int height;
        public int frameRate;
        public int videoBitrate;
        public int audioBitrate;
    }

    public static class BRTCRemoteStatistics {
        public String userId;
        public int finalLoss;
        public int width;
        public int height;
        public int frameRate;
        public int videoBitrate;
        public int audioBitrate;
    }
}
