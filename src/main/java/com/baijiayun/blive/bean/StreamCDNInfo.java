/*
 * Each entry sits in a StreamResolution's cdnList, one entry per size.
 */
package com.baijiayun.blive.bean;

import com.baijiayun.blive.context.BLiveDef;

/**
 * One size of a mixed stream on a CDN and its FLV and RTMP addresses.
 */
public class StreamCDNInfo {
    private BLiveDef.BLiveResolution resolution;
    private String flvUrl;
    private String rtmpUrl;

    public BLiveDef.BLiveResolution getResolution() {
        return resolution;
    }

    public String getFlvUrl() {
        return flvUrl;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }
}
