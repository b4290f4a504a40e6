/*
 * Snapshot holder built from one cloud video message; its public fields can be updated afterwards.
 */
package com.baijiayun.livecore.wrapper.model;

import com.baijiayun.livecore.models.broadcast.LPPlayCloudVideoModel;

/**
 * The last known state of a cloud video played over RTMP: url, status (1 playing, 2 paused),
 * position in seconds and rate.
 */
public class LPRtmpStreamModel {
    public String url;
    public int status;
    public int currentTime;
    public float rate;

    /**
     * Copies the message's values once; later changes to the message do not reach this model,
     * since the fields are primitives or a `String`.
     */
    public LPRtmpStreamModel(LPPlayCloudVideoModel model) {
        this.url = model.getUrl();
        this.status = model.status;
        this.currentTime = model.currentTime;
        this.rate = model.playbackRate;
    }
}
