/*
 * Identity is the video id alone, so a hashed set holds one entry per video, and contains or
 * remove find it whatever position was saved.
 */
package com.baijiayun.videoplayer.bean;

/**
 * The saved play position of one video, in seconds. Equal when the video ids are.
 */
public class BreakPointMemoryModel {
    public long videoId;
    public int pos;
    public int duration;

    public BreakPointMemoryModel(long videoId, int pos, int duration) {
        this.videoId = videoId;
        this.pos = pos;
        this.duration = duration;
    }

    @Override
    public boolean equals(Object obj) {
        // Example: (7, 10, 100) equals (7, 55, 100); hashCode uses the same id, so hashed
        // collections agree with equals.
        return obj instanceof BreakPointMemoryModel && ((BreakPointMemoryModel) obj).videoId == videoId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(videoId);
    }
}
