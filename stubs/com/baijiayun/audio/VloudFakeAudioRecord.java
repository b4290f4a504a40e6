/*
 * Stand-in for the WebRTC build's VloudFakeAudioRecord (com.baijiayun.audio), the recorder that
 * WebRtcAudioRecord falls back to when the microphone cannot be used: it gives silence, one
 * buffer every bufferMs, and touches no device.
 */
package com.baijiayun.audio;

import android.media.AudioDeviceInfo;
import android.os.SystemClock;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VloudFakeAudioRecord implements WebRtcAudioRecord.IAudioRecordWrap {
    private final int bufferMs;
    private final int audioFormat;
    private int sampleRate;
    private int channelCount;
    private long nextReadTime;

    public VloudFakeAudioRecord(int bufferMs, int audioFormat) {
        this.bufferMs = bufferMs;
        this.audioFormat = audioFormat;
    }

    @Override
    public boolean startRecording(int sampleRate, int channels, int bufferSize, AudioDeviceInfo preferredDevice) {
        this.sampleRate = sampleRate;
        this.channelCount = channels;
        this.nextReadTime = SystemClock.elapsedRealtime();
        return true;
    }

    /** Waits for the next buffer's time, then fills the buffer with zeros. */
    @Override
    public int read(ByteBuffer byteBuffer, int bufferCapacity) {
        nextReadTime += bufferMs;
        long wait = nextReadTime - SystemClock.elapsedRealtime();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Cleared through Buffer, whose clear() has the same signature on every JDK.
        ((Buffer) byteBuffer).clear();
        byteBuffer.put(new byte[bufferCapacity]);
        ((Buffer) byteBuffer).clear();
        return bufferCapacity;
    }

    @Override
    public void stop() {
    }

    @Override
    public void stopRecording() {
    }

    @Override
    public boolean setPreferredDevice(AudioDeviceInfo preferredDevice) {
        return true;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public int getChannelCount() {
        return channelCount;
    }

    @Override
    public int getAudioFormat() {
        return audioFormat;
    }

    /** Null: no audio source is checked here. */
    @Override
    public Boolean getAudioSourceMatchingRecordingSession() {
        return null;
    }
}
