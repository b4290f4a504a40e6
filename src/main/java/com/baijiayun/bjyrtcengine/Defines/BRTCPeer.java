/*
 * Per-user state for the BRTC engine: a uid fixed at creation, attach flags for audio and video,
 * and flags for results already reported. All the flags start false and change only through the
 * setters.
 */
package com.baijiayun.bjyrtcengine.Defines;

/**
 * A BRTC engine user, by engine uid: which of its tracks are attached and which results have
 * already been reported for it.
 */
public class BRTCPeer {
    private final int uid;
    private boolean hasFiredPublishResult;
    private boolean hasFiredAudioAvailable;
    private boolean audioAttach;
    private boolean videoAttach;

    public BRTCPeer(int uid) {
        this.uid = uid;
    }

    public boolean hasFiredPublishResult() {
        return hasFiredPublishResult;
    }

    public void setHasFiredPublishResult(boolean fired) {
        hasFiredPublishResult = fired;
    }

    public void setHasFiredAudioAvailable(boolean fired) {
        hasFiredAudioAvailable = fired;
    }

    public boolean isAudioAttach() {
        return audioAttach;
    }

    public void setAudioAttach(boolean attach) {
        audioAttach = attach;
    }

    public boolean isVideoAttach() {
        return videoAttach;
    }

    public void setVideoAttach(boolean attach) {
        videoAttach = attach;
    }
}
