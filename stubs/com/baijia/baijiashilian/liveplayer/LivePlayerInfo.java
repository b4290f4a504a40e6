/*
 * Stand-in for the native live player's LivePlayerInfo (statistics of one stream): plain data,
 * all zero, since the stand-in player sends nothing.
 */
package com.baijia.baijiashilian.liveplayer;

public class LivePlayerInfo {
    private int captureFps;
    private double videoLossRate;
    private double audioLossRate;

    public int getCaptureFps() {
        return captureFps;
    }

    public double getVideoLossRate() {
        return videoLossRate;
    }

    public double getAudioLossRate() {
        return audioLossRate;
    }
}
