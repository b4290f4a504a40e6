/*
 * Captures microphone audio for native code, which creates this object, sets its handle, sizes a
 * shared direct buffer with initRecording and then calls startRecording and stopRecording.
 * startRecording builds a recorder wrapper of the requested kind and falls back to the other kind
 * if that fails. A dedicated thread then reads 10 ms chunks into the shared buffer and tells
 * native each time a full chunk is ready. setRealRecordEnable can swap the wrapper while recording
 * runs, and switchRecordLock guards that swap. Failures are logged and passed to whichever
 * optional callbacks were supplied.
 */
package com.baijiayun.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.baijiayun.CalledByNative;
import com.baijiayun.ThreadUtils;
import com.baijiayun.utils.LogUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds one capture session at a time; audioRecord being non-null marks a session in progress.
 */
class WebRtcAudioRecord {
    private static final String TAG = "VloudAudioRecordEngine";
    private static final long AUDIO_RECORD_THREAD_JOIN_TIMEOUT_MS = 2000L;
    public static final int DEFAULT_AUDIO_SOURCE = 7;
    public static final int DEFAULT_AUDIO_FORMAT = 2;
    /**
     * Together with BUFFERS_PER_SECOND this matches initRecording's sampleRate / 100 frames per
     * buffer, for example 480 frames for one 10 ms buffer at 48000 Hz.
     */
    private static final int CALLBACK_BUFFER_SIZE_MS = 10;
    private static final int BUFFERS_PER_SECOND = 100;
    /**
     * State codes passed to doAudioRecordStateCallback; the audio thread passes the literals 0 and
     * 1.
     */
    private static final int AUDIO_RECORD_START = 0;
    private static final int AUDIO_RECORD_STOP = 1;
    /**
     * Wall-clock milliseconds of the first read in a run of zero-byte reads, with 0 meaning no run
     * is in progress; each full read resets it.
     */
    private long lastReadZeroTime;
    @Nullable
    private ByteBuffer byteBuffer;
    /**
     * Zero-filled array of the buffer's capacity, written over the buffer while the microphone is
     * muted.
     */
    private byte[] emptyBytes;
    @Nullable
    private final JavaAudioDeviceModule.AudioRecordErrorCallback errorCallback;
    @Nullable
    private final JavaAudioDeviceModule.AudioRecordStateCallback stateCallback;
    @Nullable
    private final JavaAudioDeviceModule.SamplesReadyCallback audioSamplesReadyCallback;
    private final boolean isAcousticEchoCancelerSupported;
    private final boolean isNoiseSuppressorSupported;
    private final boolean isAutomaticGainControlSupported;
    @Nullable
    private AudioRecordThread audioThread;
    private int bufferSize;
    private final ScheduledExecutorService executor;
    /**
     * Volatile because it is set from any caller and read by the audio thread on every full read.
     */
    private volatile boolean microphoneMute = false;
    /**
     * Native handle passed back into every native method; it stays 0 until setNativeAudioRecord
     * runs.
     */
    private long nativeAudioRecord;
    private final Context context;
    private final AudioManager audioManager;
    private final WebRtcAudioEffects effects = new WebRtcAudioEffects();
    /**
     * Requested wrapper kind; it is read and changed under switchRecordLock.
     */
    private boolean isRealRecord = false;
    private int sampleRate;
    private int channels;
    @Nullable
    private IAudioRecordWrap audioRecord;
    final private Object switchRecordLock = new Object();

    @Nullable
    private AudioDeviceInfo preferredDevice;
    private final int audioFormat;
    private final int audioSource;

    @CalledByNative
    WebRtcAudioRecord(Context context, AudioManager audioManager) {
        this(context,
                             newDefaultScheduler(),
                             audioManager,
                DEFAULT_AUDIO_SOURCE,
                DEFAULT_AUDIO_FORMAT,
                             null /* errorCallback */,
                             null /* stateCallback */,
                             null /* audioSamplesReadyCallback */,
                WebRtcAudioEffects.isAcousticEchoCancelerSupported(),
                WebRtcAudioEffects.isNoiseSuppressorSupported(),
                WebRtcAudioEffects.isAutomaticGainControlSupported());
    }

    /**
     * Maps 0 to the start callback and 1 to the stop callback; without a callback it only logs.
     */
    private void doAudioRecordStateCallback(int audioState) {
        LogUtil.d(TAG,"doAudioRecordStateCallback: " + audioStateToString(audioState));
        if (this.stateCallback != null) {
            if (audioState == 0) {
                this.stateCallback.onWebRtcAudioRecordStart();
            } else if (audioState == 1) {
                this.stateCallback.onWebRtcAudioRecordStop();
            } else {
                LogUtil.e(TAG,"Invalid audio state");
            }
        }

    }

    @CalledByNative
    private boolean enableBuiltInAEC(boolean enable) {
        LogUtil.i(TAG,"enableBuiltInAEC(" + enable + ')');
        // Returns the effect's own result to native unchanged, as do the AGC and NS variants
        // below.
        return this.effects.setAEC(enable);
    }

    @CalledByNative
    private boolean enableBuiltInAGC(boolean enable) {
        LogUtil.i(TAG,"enableBuiltInAGC(" + enable + ')');
        return this.effects.setAGC(enable);
    }

    @CalledByNative
    private boolean enableBuiltInNS(boolean enable) {
        LogUtil.i(TAG,"enableBuiltInNS(" + enable + ')');
        return this.effects.setNS(enable);
    }

    /**
     * Maps a format code to bytes per sample: 3 gives 1; 1, 2 and 13 give 2; 4 gives 4. Any other
     * code throws, and the exception leaves initRecording.
     */
    private static int getBytesPerSample(int audioFormat) {
        switch(audioFormat) {
            case 3:
                return 1;
            case 1:
            case 2:
            case 13:
                return 2;
            case 4:
                return 4;
            default:
                throw new IllegalArgumentException("Bad audio format " + audioFormat);
        }
    }

    @CalledByNative
    private int initRecording(int sampleRate, int channels) {
        LogUtil.i(TAG,"initRecording(sampleRate=" + sampleRate + ", channels=" + channels + ')');

        // A live wrapper means the previous session was never stopped.
        if(audioRecord != null) {
            this.reportVloudAudioRecordInitError("InitRecording called twice without StopRecording.");
            return -1;
        } else {
            int bytesPerSample = getBytesPerSample(audioFormat);
            int bytesPerFrame = channels * bytesPerSample;
            int framesPerBuffer = sampleRate / 100;
            this.byteBuffer = ByteBuffer.allocateDirect(bytesPerFrame * framesPerBuffer);
            if(!this.byteBuffer.hasArray()) {
                this.reportVloudAudioRecordInitError("ByteBuffer does not have backing array.");
                return -1;
            } else {
                LogUtil.d(TAG,"byteBuffer.capacity: " + this.byteBuffer.capacity());
                this.emptyBytes = new byte[this.byteBuffer.capacity()];
                // Native keeps this buffer's address, so every later read must go into this same
                // buffer; each call allocates a new buffer and caches its address again.
                this.nativeCacheDirectBufferAddress(this.nativeAudioRecord, this.byteBuffer);
                this.sampleRate = sampleRate;
                this.channels = channels;
                // bufferSize, sampleRate and channels are handed to every wrapper started later.
                this.bufferSize = this.byteBuffer.capacity();
                return framesPerBuffer;
            }
        }
    }

    /**
     * The flag changes first, so when nothing is recording only the flag changes and the next
     * startRecording honours it. Otherwise the new wrapper starts outside the lock while the old
     * one keeps feeding the thread. On failure the flag is reverted. If recording stopped
     * meanwhile, the new wrapper is discarded. Otherwise the wrappers are swapped and the old one
     * is stopped outside the lock.
     */
    private void maybeSwitchRecord(boolean realRecord) {
        LogUtil.d(TAG,"maybeSwitchRecord " + realRecord);
        synchronized(switchRecordLock) {
            if (isRealRecord == realRecord) {
                return;
            }

            isRealRecord = realRecord;

            if (audioRecord == null) {
                return;
            }
        }

        IAudioRecordWrap tmpAudioRecord = initAudioRecordWrap(realRecord);
        // Starting before the swap means the audio thread never sees a wrapper that is not yet
        // running.
        if (!tmpAudioRecord.startRecording(sampleRate, channels, bufferSize, preferredDevice)) {
            tmpAudioRecord.stopRecording();
            synchronized(switchRecordLock) {
                this.isRealRecord = !realRecord;
            }
            return;
        }
        IAudioRecordWrap prevAudioRecord;
        synchronized(switchRecordLock) {
            // stopRecording may have cleared the wrapper while the new one was starting.
            if (audioRecord == null) {
                tmpAudioRecord.stopRecording();
                return;
            }
            prevAudioRecord = audioRecord;
            audioRecord = tmpAudioRecord;
        }

        if (prevAudioRecord != null) {
            prevAudioRecord.stopRecording();
        }
        LogUtil.d(TAG,"maybeSwitchRecord " + realRecord + " done.");
    }

    /**
     * Core pool size 0. Thread names combine a class-wide scheduler counter with a per-scheduler
     * thread counter, so the first thread of the first scheduler is named
     * VloudAudioRecordScheduler-0-0.
     */
    static ScheduledExecutorService newDefaultScheduler() {
        AtomicInteger nextThreadId = new AtomicInteger(0);
        return Executors.newScheduledThreadPool(0, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = Executors.defaultThreadFactory().newThread(r);
                thread.setName(String.format("VloudAudioRecordScheduler-%s-%s", nextSchedulerId.getAndIncrement(), nextThreadId.getAndIncrement()));
                return thread;
            }
        });
    }

    /**
     * Each of the three report methods logs, dumps audio state, then forwards to the matching
     * callback method if one was given.
     */
    private void reportVloudAudioRecordError(final String errorMessage) {
        LogUtil.e(TAG,"Run-time recording error: " + errorMessage);
        WebRtcAudioUtils.logAudioState(TAG, this.context, this.audioManager);
        if(this.errorCallback != null) {
            this.errorCallback.onWebRtcAudioRecordError(errorMessage);
        }
    }
    private void reportVloudAudioRecordInitError(final String errorMessage) {
        LogUtil.e(TAG,"Init recording error: " + errorMessage);
        WebRtcAudioUtils.logAudioState(TAG, this.context, this.audioManager);
        if(this.errorCallback != null) {
            this.errorCallback.onWebRtcAudioRecordInitError(errorMessage);
        }

    }
    private void reportVloudAudioRecordStartError(final JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, final String errorMessage) {
        LogUtil.e(TAG,"Start recording error: " + errorCode + ". " + errorMessage);
        WebRtcAudioUtils.logAudioState(TAG, this.context, this.audioManager);
        if(this.errorCallback != null) {
            this.errorCallback.onWebRtcAudioRecordStartError(errorCode, errorMessage);
        }

    }

    @CalledByNative
    private boolean startRecording() {
        LogUtil.i(TAG,"startRecording");
        IAudioRecordWrap tmpAudioRecord;
        synchronized(switchRecordLock) {
            tmpAudioRecord = initAudioRecordWrap(isRealRecord);
            if (!tmpAudioRecord.startRecording(sampleRate, channels, bufferSize, preferredDevice)) {
                tmpAudioRecord.stopRecording();

                tmpAudioRecord = initAudioRecordWrap(!isRealRecord);
                if (!tmpAudioRecord.startRecording(sampleRate, channels, bufferSize, preferredDevice)) {
                    tmpAudioRecord.stopRecording();
                    return false;
                }
                isRealRecord = !isRealRecord;
            }

            audioRecord = tmpAudioRecord;
        }
        // Started only after audioRecord is assigned, because run reads it immediately.
        audioThread = new AudioRecordThread("AudioRecordJavaThread");
        audioThread.start();
        return true;
    }

    @CalledByNative
    private boolean stopRecording() {
        LogUtil.i(TAG, "stopRecording");

        audioThread.stopThread();
        if(!ThreadUtils.joinUninterruptibly(audioThread, 2000L)) {
            LogUtil.e(TAG,"Join of AudioRecordJavaThread timed out");
            WebRtcAudioUtils.logAudioState(TAG, this.context, this.audioManager);
        }

        audioThread = null;
        effects.release();
        synchronized (switchRecordLock) {
            if (audioRecord != null) {
                audioRecord.stopRecording();
                audioRecord = null;
            }
        }

        return true;
    }

    public int getRecordVolume() {
        return nativeGetRecordVolume(nativeAudioRecord);
    }
    @CalledByNative
    boolean isAcousticEchoCancelerSupported() {

        return this.isAcousticEchoCancelerSupported;
    }

    @CalledByNative
    boolean isAudioConfigVerified() {
        IAudioRecordWrap currentAudioRecord = this.audioRecord;
        return currentAudioRecord != null && currentAudioRecord.getAudioSourceMatchingRecordingSession() != null;
    }

    @CalledByNative
    boolean isAudioSourceMatchingRecordingSession() {
        IAudioRecordWrap currentAudioRecord = this.audioRecord;
        Boolean audioSourceMatchesRecordingSession = currentAudioRecord != null ? currentAudioRecord.getAudioSourceMatchingRecordingSession() : null;
        if(audioSourceMatchesRecordingSession == null) {
            LogUtil.w(TAG,"Audio configuration has not yet been verified");
            return false;
        } else {
            return audioSourceMatchesRecordingSession.booleanValue();
        }
    }

    @CalledByNative
    boolean isAutomaticGainControlSupported() {

        return this.isAutomaticGainControlSupported;
    }

    @CalledByNative
    boolean isNoiseSuppressorSupported() {

        return this.isNoiseSuppressorSupported;
    }

    /**
     * Takes effect on the thread's next full read, which then delivers silence.
     */
    public void setMicrophoneMute(boolean mute) {
        LogUtil.w(TAG,"setMicrophoneMute(" + mute + ")");
        this.microphoneMute = mute;
    }

    @CalledByNative
    public void setNativeAudioRecord(long nativeAudioRecord){
        this.nativeAudioRecord = nativeAudioRecord;
    }

    @TargetApi(23)
    @RequiresApi(23)
    void setPreferredDevice(@Nullable AudioDeviceInfo preferredDevice) {
        LogUtil.d(TAG,"setPreferredDevice " + (preferredDevice != null ? preferredDevice.getId() : null));
        this.preferredDevice = preferredDevice;
        IAudioRecordWrap currentAudioRecord = this.audioRecord;
        if(currentAudioRecord != null && !currentAudioRecord.setPreferredDevice(preferredDevice)) {
            LogUtil.e(TAG,"setPreferredDevice failed");
        }
    }

    public void setRealRecordEnable(boolean enable) {
        this.maybeSwitchRecord(enable);
    }

    public void setRecordVolume(int gain) {
        nativeSetRecordVolume(this.nativeAudioRecord, gain);
    }

    @Override
    public String toString() {
        return "VloudAudioRecord:" +
                "[micMute:" + this.microphoneMute +
                ", isAcousticEchoCancelerSupported:" + this.isAcousticEchoCancelerSupported +
                ", isNoiseSuppressorSupported:" + this.isNoiseSuppressorSupported +
                ", isAutomaticGainControlSupported:" + this.isAutomaticGainControlSupported +
                "]";
    }

    /**
     * Each requested effect must be available on the device, or IllegalArgumentException is thrown
     * before any field is set.
     */
    public WebRtcAudioRecord(Context context, ScheduledExecutorService scheduler, AudioManager audioManager, int audioSource, int audioFormat, @Nullable JavaAudioDeviceModule.AudioRecordErrorCallback errorCallback, @Nullable JavaAudioDeviceModule.AudioRecordStateCallback stateCallback, @Nullable JavaAudioDeviceModule.SamplesReadyCallback audioSamplesReadyCallback, boolean isAcousticEchoCancelerSupported, boolean isNoiseSuppressorSupported, boolean isAutomaticGainControlSupported) {
        if(isAcousticEchoCancelerSupported && !WebRtcAudioEffects.isAcousticEchoCancelerSupported()) {
            throw new IllegalArgumentException("HW AEC not supported");
        } else if(isNoiseSuppressorSupported && !WebRtcAudioEffects.isNoiseSuppressorSupported()) {
            throw new IllegalArgumentException("HW NS not supported");
        } else if(isAutomaticGainControlSupported && !WebRtcAudioEffects.isAutomaticGainControlSupported()) {
            throw new IllegalArgumentException("HW AGC not supported");
        } else {
            this.context = context;
            this.executor = scheduler;
            this.audioManager = audioManager;
            this.audioSource = audioSource;
            this.audioFormat = audioFormat;
            this.errorCallback = errorCallback;
            this.stateCallback = stateCallback;
            this.audioSamplesReadyCallback = audioSamplesReadyCallback;
            this.isAcousticEchoCancelerSupported = isAcousticEchoCancelerSupported;
            this.isNoiseSuppressorSupported = isNoiseSuppressorSupported;
            this.isAutomaticGainControlSupported = isAutomaticGainControlSupported;
            LogUtil.i(TAG,"Ctor" + WebRtcAudioUtils.getThreadInfo() + ", source:" + audioSource + ", format:" + audioFormat);
        }
    }

    /**
     * Only the real kind receives the context, executor, source and callbacks; the other kind gets
     * the constant 10 and the format.
     */
    private IAudioRecordWrap initAudioRecordWrap(boolean realRecord) {
        return realRecord ?
                new VloudAudioRecord(this.context, this.executor, this.audioManager, this.audioSource, this.audioFormat, this.errorCallback, this.stateCallback)
                : new VloudFakeAudioRecord(10, this.audioFormat);
    }

    /**
     * Reads the current wrapper into the shared buffer until keepAlive is cleared or the wrapper
     * disappears.
     */
    private class AudioRecordThread extends Thread {
        private volatile boolean keepAlive = true;

        public AudioRecordThread(String name) {
            super(name);
        }

        public void run() {
            // Sets the thread's priority to -19 before any reads, then sends the start callback
            // from this thread.
            android.os.Process.setThreadPriority(-19);
            LogUtil.d(TAG,"AudioRecordThread" + WebRtcAudioUtils.getThreadInfo());
            WebRtcAudioRecord.this.doAudioRecordStateCallback(0);
            long lastTime = System.nanoTime();
            while(keepAlive) {
                // Reads the field on every pass without the lock, so a wrapper swapped by
                // maybeSwitchRecord is picked up on the next pass.
                int ret = audioRecord.read(byteBuffer, byteBuffer.capacity());
                // Only a full-buffer read counts as data; short reads go to the error branch.
                if(ret == byteBuffer.capacity()) {
                    lastReadZeroTime = 0;
                    if(microphoneMute) {
                        // 通过Buffer类型调用clear，避免不同JDK下ByteBuffer.clear签名不一致
                        ((Buffer) byteBuffer).clear();
                        // After clear, put writes zeros from position 0 to capacity, so native
                        // reading through the cached address sees silence.
                        byteBuffer.put(emptyBytes);
                    }

                    // Checked again so nothing reaches native once stopThread has been called
                    // during the read.
                    if(keepAlive) {
                        nativeDataIsRecorded(nativeAudioRecord, ret);
                    }

                    if(audioSamplesReadyCallback != null) {
                        // Copies the buffer's slice of its backing array, starting at arrayOffset,
                        // so the callback gets its own snapshot that later reads cannot overwrite.
                        byte[] data = Arrays.copyOfRange(byteBuffer.array(), byteBuffer.arrayOffset(), byteBuffer.capacity() + byteBuffer.arrayOffset());
                        // Holding the lock keeps format, channel count and rate from one wrapper;
                        // a null wrapper means stopRecording ran, so the loop ends.
                        synchronized(switchRecordLock) {
                            if(audioRecord != null) {
                                audioSamplesReadyCallback.onWebRtcAudioRecordSamplesReady(new JavaAudioDeviceModule.AudioSamples(audioRecord.getAudioFormat(), audioRecord.getChannelCount(), audioRecord.getSampleRate(), data));
                            } else {
                                break;
                            }
                        }

                    }
                } else {
                    String errorMessage = "AudioRecord.read failed: " + ret;
                    Log.e(TAG, errorMessage);
                    // The first zero read starts the timer. Zero reads from t up to t + 30001 ms
                    // then end the loop with an error. Only a full read resets the timer, so short
                    // positive reads leave it running.
                    if(ret == 0) {
                        if (lastReadZeroTime == 0) {
                            lastReadZeroTime = Calendar.getInstance().getTimeInMillis();
                        } else {
                            if (Calendar.getInstance().getTimeInMillis() - lastReadZeroTime > 30*1000) {
                                keepAlive = false;
                                WebRtcAudioRecord.this.reportVloudAudioRecordError("Not capture any audio data about 30 seconds");
                            }
                        }
                    }

                    // -3 ends the loop and is reported as a run-time error.
                    if(ret == -3) {
                        keepAlive = false;
                        WebRtcAudioRecord.this.reportVloudAudioRecordError(errorMessage);
                    }

                    // Any negative result asks for the non-real wrapper, which does nothing if
                    // that kind is already in use.
                    if (ret < 0) {
                        WebRtcAudioRecord.this.maybeSwitchRecord(false);
                    }
                }
            }

            // Stops the current wrapper and sends the stop callback only if a wrapper is still
            // present; an IllegalStateException from stop is only logged.
            try {
                if(WebRtcAudioRecord.this.audioRecord != null) {
                    WebRtcAudioRecord.this.audioRecord.stop();
                    WebRtcAudioRecord.this.doAudioRecordStateCallback(1);
                }
            } catch (IllegalStateException e) {
                LogUtil.e(TAG,"AudioRecord.stop failed: " + e.getMessage());
            }

        }

        /**
         * Only clears the flag; the loop exits after the read in progress returns.
         */
        public void stopThread() {
            LogUtil.d(TAG,"stopThread");
            this.keepAlive = false;
        }
    }

    /**
     * Common surface of the real and alternative recorders, so the session code can swap between
     * them.
     */
    public interface IAudioRecordWrap {
        void stop();

        boolean setPreferredDevice(AudioDeviceInfo preferredDevice);

        int getSampleRate();

        int getChannelCount();

        int getAudioFormat();

        void stopRecording();

        boolean startRecording(int sampleRate, int channels, int bufferSize, AudioDeviceInfo preferredDevice);

        /**
         * Null means the source has not yet been checked against the recording session.
         */
        Boolean getAudioSourceMatchingRecordingSession();

        /**
         * The audio thread treats a return equal to bufferCapacity as data, 0 as a stall and a
         * negative value as an error.
         */
        int read(ByteBuffer byteBuffer, int bufferCapacity);
    }

    private static String audioStateToString(int audioState) {
        switch (audioState) {
            case AUDIO_RECORD_START:
                return "START";
            case AUDIO_RECORD_STOP:
                return "STOP";
            default:
                return "INVALID";
        }
    }
    /**
     * Static so each newDefaultScheduler call gets its own id for thread names.
     */
    private static final AtomicInteger nextSchedulerId = new AtomicInteger(0);
    private native void nativeCacheDirectBufferAddress(long nativeAudioRecord, ByteBuffer byteBuffer);
    /**
     * Tells native how many bytes are ready in the cached buffer.
     */
    private native void nativeDataIsRecorded(long nativeAudioRecord, int bytes);
    private native int nativeGetRecordVolume(long nativeAudioRecord);
    private native void nativeSetRecordVolume(long nativeAudioRecord, int volume);
}
