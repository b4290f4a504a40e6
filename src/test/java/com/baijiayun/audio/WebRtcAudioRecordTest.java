/*
 * Builds a WebRtcAudioRecord on the Robolectric application with the default source and format,
 * and a callback that records every error tagged with its phase. It then drives initRecording
 * reflectively and checks that it fails with exactly one init error and leaves both verification
 * flags unset.
 */
package com.baijiayun.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The microphone capture of the WebRTC engine, as the native audio module drives it, as far as
 * it goes on this host: the 10 ms buffer is a direct buffer that the native side reads, and a
 * direct buffer has no backing array on the JVM, so recording is refused at init.
 */
@RunWith(RobolectricTestRunner.class)
public class WebRtcAudioRecordTest {

    @Test
    public void refusesToRecordIntoADirectBufferWithoutBackingArray() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each entry is prefixed with the phase that reported it, so the assertions can tell an
        // init failure from a start or runtime one.
        List<String> errors = new ArrayList<>();
        JavaAudioDeviceModule.AudioRecordErrorCallback errorCallback = new JavaAudioDeviceModule.AudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {
                errors.add("init: " + errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {
                errors.add("start: " + errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordError(String errorMessage) {
                errors.add("run: " + errorMessage);
            }
        };
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        WebRtcAudioRecord record = new WebRtcAudioRecord(app, WebRtcAudioRecord.newDefaultScheduler(), audioManager,
                WebRtcAudioRecord.DEFAULT_AUDIO_SOURCE, WebRtcAudioRecord.DEFAULT_AUDIO_FORMAT, errorCallback, null, null,
                false, false, false);

        record.setMicrophoneMute(true);
        record.setRealRecordEnable(true);
        // Called from native code, which reaches private methods too.
        Method initRecording = WebRtcAudioRecord.class.getDeclaredMethod("initRecording", int.class, int.class);
        // Needed because initRecording is private; without it, invoke throws
        // IllegalAccessException.
        initRecording.setAccessible(true);
        // At 48000 Hz in mono, a 10 ms buffer holds 480 frames. The expected -1 is autoboxed to an
        // Integer, which matches the boxed value that invoke returns.
        assertEquals(-1, initRecording.invoke(record, 48000, 1));
        // Exactly one entry means the failure stopped at init and no start or runtime error
        // followed.
        assertEquals(1, errors.size());
        assertEquals("init: ByteBuffer does not have backing array.", errors.get(0));
        assertFalse(record.isAudioConfigVerified());
        assertFalse(record.isAudioSourceMatchingRecordingSession());
    }
}
