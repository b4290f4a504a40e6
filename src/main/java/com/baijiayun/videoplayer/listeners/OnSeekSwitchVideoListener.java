/*
 * Callback fired when a seek lands in a different video of a mixed playback.
 */
package com.baijiayun.videoplayer.listeners;

/**
 * Told of a seek that crosses from one video of a mixed playback to another, in seconds of the
 * joined timeline.
 */
public interface OnSeekSwitchVideoListener {
    void onSeekSwitch(int oldTime, int newTime);
}
