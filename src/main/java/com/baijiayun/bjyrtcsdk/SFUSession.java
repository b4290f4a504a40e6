/*
 * publish logs the requested tracks and the signal server, marks the session published, and then
 * calls the completion callback synchronously on the caller's thread. Callers therefore continue
 * at once.
 */
package com.baijiayun.bjyrtcsdk;

import com.baijiayun.utils.LogUtil;

/**
 * A session with the media server (SFU) at a signal server address. The signalling protocol is
 * not part of this code, so publishing goes no further than the local stream: publish only
 * records that it was asked and finishes.
 */
public class SFUSession {
    private static final String TAG = "bjyrtc-SFUSession";

    private final String signalServer;
    private boolean published;

    public SFUSession(String signalServer) {
        this.signalServer = signalServer;
    }

    public void publish(boolean audio, boolean video, boolean simulcast, AsyncTaskEvents events) {
        LogUtil.w(TAG, "publish(a:" + audio + ", v:" + video + ", simulcast:" + simulcast + ") to " + signalServer
                + ": no SFU signalling, the stream stays local");
        published = true;
        // A null callback is allowed; the publish still counts as done.
        if (events != null) {
            events.onFinished();
        }
    }

    /**
     * Writes a debug line and changes no bitrate.
     */
    public void updatePublisherBitrateRange() {
        LogUtil.d(TAG, "updatePublisherBitrateRange");
    }
}
