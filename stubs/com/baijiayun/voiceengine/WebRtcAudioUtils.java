/*
 * Stand-in for the older WebRTC voice engine's WebRtcAudioUtils (repackaged as
 * com.baijiayun.voiceengine): the echo-canceler switch the code sets. It is only kept here.
 */
package com.baijiayun.voiceengine;

public class WebRtcAudioUtils {
    private static boolean useWebRtcBasedAcousticEchoCanceler;

    public static synchronized void setWebRtcBasedAcousticEchoCanceler(boolean enable) {
        useWebRtcBasedAcousticEchoCanceler = enable;
    }
}
