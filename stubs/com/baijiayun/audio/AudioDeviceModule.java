/*
 * Stand-in for WebRTC's AudioDeviceModule (repackaged as com.baijiayun.audio, with the build's own
 * setAudioRecordEnable switch): the members the code calls.
 */
package com.baijiayun.audio;

public interface AudioDeviceModule {

    void setAudioRecordEnable(boolean enable);

    void release();
}
