/*
 * Stand-in for WebRTC's WebRtcAudioUtils (repackaged as com.baijiayun.audio): the two logging
 * helpers the code uses, working for real on android.util.Log.
 */
package com.baijiayun.audio;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

public class WebRtcAudioUtils {

    public static String getThreadInfo() {
        Thread thread = Thread.currentThread();
        return "@[name=" + thread.getName() + ", id=" + thread.getId() + "]";
    }

    public static void logAudioState(String tag, Context context, AudioManager audioManager) {
        // Logs only these four fields, where WebRTC's also reports volumes and audio devices.
        Log.d(tag, "Audio state: mode=" + audioManager.getMode()
                + ", speakerphone=" + audioManager.isSpeakerphoneOn()
                + ", micMute=" + audioManager.isMicrophoneMute()
                + ", musicActive=" + audioManager.isMusicActive());
    }
}
