package com.baijiayun.blive.player;

import android.annotation.SuppressLint;
import android.content.Context;

import com.baijiayun.utils.LogUtil;

/**
 * The player of CDN (RTMP/FLV) streams, one per process. A phone call stops the streams it plays
 * and they restart after it.
 */
public class BLiveRtmpEngine {
    private static final String TAG = "BLiveRtmpEngine";

    @SuppressLint("StaticFieldLeak")
    private static BLiveRtmpEngine instance;

    private final Context context;
    private BLiveRtmpEventObserver rtmpEngineObserver;
    private boolean avStreamStopped;

    private BLiveRtmpEngine(Context context) {
        this.context = context;
    }

    public static synchronized BLiveRtmpEngine getInstance(Context context) {
        if (instance == null) {
            instance = new BLiveRtmpEngine(context.getApplicationContext());
        }
        return instance;
    }

    public BLiveRtmpEventObserver getRtmpEngineObserver() {
        return rtmpEngineObserver;
    }

    public void setRtmpEngineObserver(BLiveRtmpEventObserver observer) {
        rtmpEngineObserver = observer;
    }

    /**
     * Stops (true) or restarts (false) the stream with this id, or every stream for null.
     */
    public void stopOrRestartAvStream(boolean stop, String streamId) {
        LogUtil.i(TAG, (stop ? "stop " : "restart ") + (streamId == null ? "all streams" : streamId));
        avStreamStopped = stop;
    }

}
