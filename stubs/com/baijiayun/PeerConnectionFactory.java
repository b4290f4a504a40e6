/*
 * Stand-in for WebRTC's PeerConnectionFactory (repackaged as com.baijiayun): plain stand-in, no
 * media. No native library is loaded; initialize, creation and disposal are recorded in CALLS,
 * and the builder always gives a factory.
 */
package com.baijiayun;

import android.content.Context;

import com.baijiayun.audio.AudioDeviceModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PeerConnectionFactory {

    /** Every call made on the factory, in order. Tests may read or clear it. */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private PeerConnectionFactory() {
    }

    public static void initialize(InitializationOptions options) {
        CALLS.add("initialize(" + options.nativeLibraryName + ", " + options.fieldTrials + ")");
    }

    public static Builder builder() {
        return new Builder();
    }

    public static void stopInternalTracingCapture() {
        CALLS.add("stopInternalTracingCapture()");
    }

    public static void shutdownInternalTracer() {
        CALLS.add("shutdownInternalTracer()");
    }

    public void dispose() {
        CALLS.add("dispose()");
    }

    public static class Options {
        public boolean disableNetworkMonitor;
    }

    public static class InitializationOptions {
        final String nativeLibraryName;
        final String fieldTrials;

        private InitializationOptions(String nativeLibraryName, String fieldTrials) {
            this.nativeLibraryName = nativeLibraryName;
            this.fieldTrials = fieldTrials;
        }

        /**
         * The context is ignored, where WebRTC keeps the application context.
         */
        public static Builder builder(Context context) {
            return new Builder();
        }

        public static class Builder {
            /**
             * Empty by default, where WebRTC defaults to jingle_peerconnection_so.
             */
            private String nativeLibraryName = "";
            private String fieldTrials = "";

            public Builder setNativeLibraryName(String nativeLibraryName) {
                this.nativeLibraryName = nativeLibraryName;
                return this;
            }

            public Builder setFieldTrials(String fieldTrials) {
                this.fieldTrials = fieldTrials;
                return this;
            }

            public Builder setEnableInternalTracer(boolean enable) {
                return this;
            }

            /** The stand-in writes no native log, so the logger is never called. */
            public Builder setInjectableLogger(Loggable logger, Logging.Severity severity) {
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(nativeLibraryName, fieldTrials);
            }
        }
    }

    public static class Builder {
        private Builder() {
        }

        /**
         * Every builder setting is ignored, and none reaches the factory.
         */
        public Builder setOptions(Options options) {
            return this;
        }

        public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
            return this;
        }

        public Builder setVideoEncoderFactory(VideoEncoderFactory encoderFactory) {
            return this;
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory decoderFactory) {
            return this;
        }

        /**
         * WebRTC throws here if initialize was never called; this stub does not check.
         */
        public PeerConnectionFactory createPeerConnectionFactory() {
            CALLS.add("createPeerConnectionFactory()");
            return new PeerConnectionFactory();
        }
    }
}
