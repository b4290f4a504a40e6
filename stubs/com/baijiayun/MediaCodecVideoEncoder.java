/*
 * Stand-in for WebRTC's MediaCodecVideoEncoder (repackaged as com.baijiayun): the hardware-encoder
 * queries the code makes. Plain stand-in: no hardware encoder is reported.
 */
package com.baijiayun;

public class MediaCodecVideoEncoder {

    /**
     * Fixed false, where WebRTC asks the device's MediaCodec list.
     */
    public static boolean isVp8HwSupported() {
        return false;
    }

    public static boolean isVp9HwSupported() {
        return false;
    }

    public static boolean isH264HwSupported() {
        return false;
    }

    public static boolean isH264HighProfileHwSupported() {
        return false;
    }
}
