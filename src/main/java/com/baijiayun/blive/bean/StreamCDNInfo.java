package com.baijiayun.blive.bean;

import com.baijiayun.blive.context.BLiveDef;

/**
 * One size of a mixed stream on a CDN and its FLV address.
 */
public class StreamCDNInfo {
    private BLiveDef.BLiveResolution resolution;
    private String flvUrl;

    public BLiveDef.BLiveResolution getResolution() {
        return resolution;
    }

    public String getFlvUrl() {
        return flvUrl;
    }
}
