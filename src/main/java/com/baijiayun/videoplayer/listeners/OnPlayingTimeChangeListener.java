/*
 * Callback fed the playing position and the total duration during playback.
 */
package com.baijiayun.videoplayer.listeners;

/**
 * Told the play position and the duration, both in seconds, about once a second while playing.
 */
public interface OnPlayingTimeChangeListener {
    void onPlayingTimeChange(int currentTime, int duration);
}
