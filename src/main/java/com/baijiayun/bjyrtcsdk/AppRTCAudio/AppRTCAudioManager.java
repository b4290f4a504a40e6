/*
 * Holds only shared types: AudioDevice is the device vocabulary that AppRTCAudioManager2 works in,
 * and AudioManagerEvents is its callback.
 */
package com.baijiayun.bjyrtcsdk.AppRTCAudio;

import java.util.Set;

/**
 * The audio devices a call can play through, and the events an audio manager sends about them.
 */
public class AppRTCAudioManager {

    public enum AudioDevice {
        SPEAKER_PHONE,
        WIRED_HEADSET,
        EARPIECE,
        BLUETOOTH,
        NONE
    }

    public interface AudioManagerEvents {
        /**
         * Gets the device now chosen and a copy of the devices that could be chosen.
         */
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }
}
