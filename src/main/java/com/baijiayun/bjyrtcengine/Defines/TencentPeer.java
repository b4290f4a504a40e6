/*
 * Per-user state for the Tencent engine: a uid fixed at creation, attach flags for audio and
 * video, and flags for the publish result and first video frame already reported. All flags start
 * false.
 */
package com.baijiayun.bjyrtcengine.Defines;

/**
 * A Tencent engine user, by engine uid: which of its tracks are attached and which results have
 * already been reported for it.
 */
public class TencentPeer {
    private final int uid;
    private boolean hasFiredPublishResult;
    private boolean mHasFiredFirstVideoFrame;
    private boolean audioAttach;
    private boolean videoAttach;

    public TencentPeer(int uid) {
        this.uid = uid;
    }

    public boolean hasFiredPublishResult() {
        return hasFiredPublishResult;
    }

    public void setHasFiredPublishResult(boolean fired) {
        hasFiredPublishResult = fired;
    }

    public boolean hasFiredFirstVideoFrame() {
        return mHasFiredFirstVideoFrame;
    }

    /**
     * Sets the flag that hasFiredFirstVideoFrame reads.
     */
    public void setmHasFiredFirstVideoFrame(boolean fired) {
        mHasFiredFirstVideoFrame = fired;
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
