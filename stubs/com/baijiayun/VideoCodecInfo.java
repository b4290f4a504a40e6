/*
 * Stand-in for WebRTC's VideoCodecInfo (repackaged as com.baijiayun): a codec name and its
 * parameters. Plain data.
 */
package com.baijiayun;

import java.util.Map;

/**
 * Unlike WebRTC's class, it has no equals override, so instances compare by identity.
 */
public class VideoCodecInfo {
    public final String name;
    public final Map<String, String> params;

    public VideoCodecInfo(String name, Map<String, String> params) {
        this.name = name;
        this.params = params;
    }
}
