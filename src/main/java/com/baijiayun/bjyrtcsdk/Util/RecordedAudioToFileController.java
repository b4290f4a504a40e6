/*
 * Two calls bracket a recording: start begins saving and stop ends it.
 */
package com.baijiayun.bjyrtcsdk.Util;

/**
 * Saves the recorded microphone audio to a file while started.
 */
public interface RecordedAudioToFileController {
    void start();

    void stop();
}
