/*
 * Stand-in for WebRTC's SoftwareVideoEncoderFactory (repackaged as com.baijiayun): plain stand-in,
 * no encoder. It lists the codec names that software encoders offer, VP8 and VP9, without H264.
 */
package com.baijiayun;

import java.util.HashMap;

public class SoftwareVideoEncoderFactory implements VideoEncoderFactory {

    /**
     * A fixed list, where WebRTC lists VP9 only if its build supports it.
     */
    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        return new VideoCodecInfo[] {
                new VideoCodecInfo("VP8", new HashMap<String, String>()),
                new VideoCodecInfo("VP9", new HashMap<String, String>())
        };
    }
}
