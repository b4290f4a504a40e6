/*
 * Stand-in for WebRTC's VideoEncoderFactory (repackaged as com.baijiayun): the one member the code
 * calls. No encoder is ever made.
 */
package com.baijiayun;

public interface VideoEncoderFactory {
    VideoCodecInfo[] getSupportedCodecs();
}
