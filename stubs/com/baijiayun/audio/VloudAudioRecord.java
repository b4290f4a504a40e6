/*
 * Stand-in for the WebRTC build's VloudAudioRecord (com.baijiayun.audio), the microphone recorder:
 * plain stand-in, no microphone is opened. It gives silence like VloudFakeAudioRecord.
 */
package com.baijiayun.audio;

import android.content.Context;
import android.media.AudioManager;

import java.util.concurrent.ScheduledExecutorService;

public class VloudAudioRecord extends VloudFakeAudioRecord {

    public VloudAudioRecord(Context context, ScheduledExecutorService scheduler, AudioManager audioManager,
                            int audioSource, int audioFormat,
                            JavaAudioDeviceModule.AudioRecordErrorCallback errorCallback,
                            JavaAudioDeviceModule.AudioRecordStateCallback stateCallback) {
        super(10, audioFormat);
    }
}
