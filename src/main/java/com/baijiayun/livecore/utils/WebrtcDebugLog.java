/*
 * Collects the latest WebRTC local and per-remote-user stream statistics as text and hands them to
 * a listener at most once per callback interval. The two put methods format a stats object into
 * one line under a key, either local or remote plus the uid. They pass that line to the
 * synchronized put, which keeps only the newest value per key and decides when to emit.
 * setListener must run first: until a listener is set, every report is dropped.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.livecore.listener.OnWebrtcStreamStatsListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebrtcDebugLog {

    private OnWebrtcStreamStatsListener mListener;
    private long mStartTime;
    private int mCallbackTime;
    private ConcurrentHashMap<String, String> mMap = new ConcurrentHashMap<>();
    private StringBuffer mStringBuffer;

    /**
     * The first report only stamps the start time and is not emitted. A later report emits once at
     * least mCallbackTime ms have passed. For example, with 1000, reports at 0, 400 and 1000 ms
     * give one callback at 1000 ms, holding the newest value of every key stored since the start.
     * After that the map is cleared and the clock restarts. With 0, every report after the first
     * emits.
     */
    private synchronized void put(String key, String value) {
        if (mListener == null || mStartTime < 0) {
            return;
        }
        if (mMap.containsKey(key)) {
            mMap.remove(key);
        }
        mMap.put(key, value);

        if (mStartTime == 0) {
            mStartTime = System.currentTimeMillis();
            return;
        } else {
            if (System.currentTimeMillis() - mStartTime < mCallbackTime) {
                return;
            }
            if (mStringBuffer == null) {
                mStringBuffer = new StringBuffer();
            }
            for (Map.Entry<String, String> entry : mMap.entrySet()) {
                mStringBuffer.append(entry.getKey()).append(" : ").append(entry.getValue()).append("\n\n");
            }
            mListener.onWebrtcStreamStats(mStringBuffer.toString());
            mMap.clear();
            mStartTime = System.currentTimeMillis();
            mStringBuffer.delete(0, mStringBuffer.length());
        }
    }

    public void putLocalStreamState(BJYRtcEventObserver.LocalStreamStats stats) {
        if (stats == null) {
            return;
        }
        put("local", "sessionType " + stats.sessionType + " : videoBitrateSent " + stats.videoBitrateSent + " : videoPacketsLostRateSent " + stats.videoPacketsLostRateSent + " : fpsSent " + stats.fpsSent + " : width " + stats.width + " : height " + stats.height + " : videoRtt " + stats.videoRtt + " : audioBitrateSent " + stats.audioBitrateSent + " : audioPacketsLostRateSent " + stats.audioPacketsLostRateSent + " : audioRtt " + stats.audioRtt);
    }

    public void putRemoteStreamState(BJYRtcEventObserver.RemoteStreamStats stats) {
        if (stats == null) {
            return;
        }
        put("remote" + stats.uid, " uid " + stats.uid + " : sessType " + stats.sessType + " : width " + stats.width + " : height " + stats.height + " : fps " + stats.fps + " : receivedVideoBitrate " + stats.receivedVideoBitrate + " : receivedVideoLostRate " + stats.receivedVideoLostRate + " : receivedAudioBitrate " + stats.receivedAudioBitrate + " : receivedAudioLossRate " + stats.receivedAudioLossRate);
    }

    /**
     * Clears pending values only; the listener, the interval and the start time keep their values.
     */
    public void release() {
        mMap.clear();
    }

    public void setListener(int callbackTime, OnWebrtcStreamStatsListener listener) {
        mCallbackTime = callbackTime;
        mListener = listener;
    }
}
