/*
 * Stand-in for WebRTC's JavaAudioDeviceModule (repackaged as com.baijiayun.audio; this build's
 * builder takes no Context): plain stand-in, no audio is recorded or played. It keeps the settings
 * it is built with, records calls in CALLS, and reports no built-in echo canceler or noise
 * suppressor. The callback types are those the code implements; the stand-in never calls them.
 */
package com.baijiayun.audio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JavaAudioDeviceModule implements AudioDeviceModule {

    /** Every call made on a module, in order. Tests may read or clear it. */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private final boolean useHardwareAcousticEchoCanceler;
    private final boolean useHardwareNoiseSuppressor;

    private JavaAudioDeviceModule(Builder builder) {
        this.useHardwareAcousticEchoCanceler = builder.useHardwareAcousticEchoCanceler;
        this.useHardwareNoiseSuppressor = builder.useHardwareNoiseSuppressor;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static boolean isBuiltInAcousticEchoCancelerSupported() {
        return WebRtcAudioEffects.isAcousticEchoCancelerSupported();
    }

    public static boolean isBuiltInNoiseSuppressorSupported() {
        return WebRtcAudioEffects.isNoiseSuppressorSupported();
    }

    @Override
    public void setAudioRecordEnable(boolean enable) {
        CALLS.add("setAudioRecordEnable(" + enable + ")");
    }

    /**
     * Only records the call, where WebRTC's release frees the native module it created.
     */
    @Override
    public void release() {
        CALLS.add("release()");
    }

    @Override
    public String toString() {
        return "JavaAudioDeviceModule stand-in [useHardwareAcousticEchoCanceler=" + useHardwareAcousticEchoCanceler
                + ", useHardwareNoiseSuppressor=" + useHardwareNoiseSuppressor + "]";
    }

    public static class Builder {
        private boolean useHardwareAcousticEchoCanceler;
        private boolean useHardwareNoiseSuppressor;

        private Builder() {
        }

        public Builder setUseHardwareAcousticEchoCanceler(boolean use) {
            // Kept as given even though the effects report no canceler, where WebRTC turns an
            // unsupported one off.
            useHardwareAcousticEchoCanceler = use;
            return this;
        }

        public Builder setUseHardwareNoiseSuppressor(boolean use) {
            // Likewise kept as given, where WebRTC switches an unsupported suppressor off.
            useHardwareNoiseSuppressor = use;
            return this;
        }

        /**
         * This callback and the playout one below are dropped, so they are never called, where
         * WebRTC keeps them.
         */
        public Builder setAudioRecordErrorCallback(AudioRecordErrorCallback callback) {
            return this;
        }

        public Builder setAudioTrackErrorCallback(AudioTrackErrorCallback callback) {
            return this;
        }

        public JavaAudioDeviceModule createAudioDeviceModule() {
            CALLS.add("createAudioDeviceModule()");
            return new JavaAudioDeviceModule(this);
        }
    }

    /** Why recording failed to start; the stand-in never fails. */
    public enum AudioRecordStartErrorCode {
    }

    /** Why playout failed to start; the stand-in never fails. */
    public enum AudioTrackStartErrorCode {
    }

    public interface AudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    public interface AudioTrackErrorCallback {
        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackStartError(AudioTrackStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioTrackError(String errorMessage);

        void onWebRtcAudioTrackRun();
    }

    public interface AudioRecordStateCallback {
        void onWebRtcAudioRecordStart();

        void onWebRtcAudioRecordStop();
    }

    public interface SamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
    }

    /** One buffer of recorded audio. */
    public static class AudioSamples {
        private final int audioFormat;
        private final int channelCount;
        private final int sampleRate;
        private final byte[] data;

        public AudioSamples(int audioFormat, int channelCount, int sampleRate, byte[] data) {
            this.audioFormat = audioFormat;
            this.channelCount = channelCount;
            this.sampleRate = sampleRate;
            this.data = data;
        }
    }
}
