/*
 * start saves the AudioManager's mode, speakerphone and microphone-mute states, switches to
 * MODE_IN_COMMUNICATION, builds the available device set and selects the default device. stop
 * writes all three saved states back and empties the set. selectAudioDevice is the one place the
 * speakerphone is switched, and it reports every accepted choice to the events given to start.
 * Before start and after stop the device set is empty, so any selection then is ignored.
 */
package com.baijiayun.bjyrtcsdk.AppRTCAudio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import com.baijiayun.bjyrtcsdk.AppRTCAudio.AppRTCAudioManager.AudioDevice;
import com.baijiayun.utils.LogUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Routes call audio on the system AudioManager: while started it keeps the communication mode,
 * and the selected device decides the speakerphone. The earpiece is offered only on devices with
 * telephony; the speaker always. The mode and speaker state from before start are put back on
 * stop.
 */
public class AppRTCAudioManager2 {
    private static final String TAG = "bjyrtc-AppRTCAudioManager2";

    private final Context context;
    private final AudioManager audioManager;
    /**
     * When true, setDefaultAudioDevice always settles on the speaker.
     */
    private final boolean useSpeaker;
    private AudioDevice defaultAudioDevice = AudioDevice.SPEAKER_PHONE;
    /**
     * NONE while stopped; changed only by a successful selectAudioDevice and reset by stop.
     */
    private AudioDevice selectedAudioDevice = AudioDevice.NONE;
    private final Set<AudioDevice> audioDevices = new HashSet<>();
    /**
     * Non-null only between start and stop, so selections outside that window send no callback.
     */
    private AppRTCAudioManager.AudioManagerEvents events;
    private boolean started;
    private int savedAudioMode;
    private boolean savedSpeakerphoneOn;
    private boolean savedMicrophoneMute;

    public AppRTCAudioManager2(Context context, boolean useSpeaker) {
        this.context = context;
        this.useSpeaker = useSpeaker;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The device chosen on start; with useSpeaker the speaker is chosen whatever is asked here.
     */
    public void setDefaultAudioDevice(AudioDevice device) {
        // Only an EARPIECE request on a telephony device without useSpeaker is kept.
        // WIRED_HEADSET, BLUETOOTH or NONE all become SPEAKER_PHONE, as start never offers them.
        if (useSpeaker || device != AudioDevice.EARPIECE || !hasEarpiece()) {
            defaultAudioDevice = AudioDevice.SPEAKER_PHONE;
        } else {
            defaultAudioDevice = device;
        }
    }

    public void start(AppRTCAudioManager.AudioManagerEvents events) {
        if (started) {
            LogUtil.w(TAG, "AudioManager is already active");
            return;
        }
        // Events are stored before the selection at the end of start, so the default device is
        // reported to them.
        this.events = events;
        started = true;
        // The states are read before the mode changes, so stop can put back exactly what was there
        // before this call.
        savedAudioMode = audioManager.getMode();
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        savedMicrophoneMute = audioManager.isMicrophoneMute();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioDevices.clear();
        audioDevices.add(AudioDevice.SPEAKER_PHONE);
        if (hasEarpiece()) {
            audioDevices.add(AudioDevice.EARPIECE);
        }
        selectAudioDevice(defaultAudioDevice);
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        // Restoring sends no device-changed callback; events is dropped afterwards.
        audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
        audioManager.setMicrophoneMute(savedMicrophoneMute);
        audioManager.setMode(savedAudioMode);
        audioDevices.clear();
        selectedAudioDevice = AudioDevice.NONE;
        events = null;
    }

    public Set<AudioDevice> getAudioDevices() {
        // A copy, so callers cannot change the available set.
        return new HashSet<>(audioDevices);
    }

    public AudioDevice getSelectedAudioDevice() {
        return selectedAudioDevice;
    }

    /**
     * A device that is not available is ignored.
     */
    public void selectAudioDevice(AudioDevice device) {
        if (!audioDevices.contains(device)) {
            LogUtil.w(TAG, "Can not select " + device + " from available " + audioDevices);
            return;
        }
        // Any device other than SPEAKER_PHONE, such as EARPIECE, turns the speakerphone off.
        audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        selectedAudioDevice = device;
        if (events != null) {
            events.onAudioDeviceChanged(selectedAudioDevice, getAudioDevices());
        }
    }

    public void setMicrophoneMute(boolean mute) {
        // Takes effect at once whether or not started; a later stop overwrites it with the mute
        // state saved by start.
        audioManager.setMicrophoneMute(mute);
    }

    private boolean hasEarpiece() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
