/*
 * Stand-in for WebRTC's DefaultVideoEncoderFactory (repackaged as com.baijiayun): plain stand-in,
 * no encoder. It lists the codec names VP8, VP9 and H264, so the code's codec choice can go
 * either way.
 */
package com.baijiayun;

import java.util.HashMap;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {

    /**
     * The flags and the context are ignored, and the codec list below is fixed.
     */
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        return new VideoCodecInfo[] {
                new VideoCodecInfo("VP8", new HashMap<String, String>()),
                new VideoCodecInfo("VP9", new HashMap<String, String>()),
                new VideoCodecInfo("H264", new HashMap<String, String>())
        };
    }
}
