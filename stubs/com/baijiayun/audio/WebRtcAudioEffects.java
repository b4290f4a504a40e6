/*
 * Stand-in for WebRTC's WebRtcAudioEffects (repackaged as com.baijiayun.audio): the built-in
 * echo canceler, gain control and noise suppressor. Plain stand-in: none is reported, so none can
 * be switched on.
 */
package com.baijiayun.audio;

public class WebRtcAudioEffects {

    /**
     * Fixed false, where WebRTC asks the device's effect descriptors.
     */
    public static boolean isAcousticEchoCancelerSupported() {
        return false;
    }

    public static boolean isNoiseSuppressorSupported() {
        return false;
    }

    public static boolean isAutomaticGainControlSupported() {
        return false;
    }

    public boolean setAEC(boolean enable) {
        return false;
    }

    public boolean setAGC(boolean enable) {
        return false;
    }

    public boolean setNS(boolean enable) {
        return false;
    }

    public void release() {
    }
}
