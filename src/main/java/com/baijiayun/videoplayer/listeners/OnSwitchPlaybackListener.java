/*
 * Callback pair that tracks a mixed playback's move between rooms, from the start of the switch to
 * first playing.
 */
package com.baijiayun.videoplayer.listeners;

/**
 * Told when a mixed playback moves to another of its rooms: ready when the switch starts,
 * success once the new room plays.
 */
public interface OnSwitchPlaybackListener {
    void onSwitchPlaybackReady();

    void onSwitchPlaybackSuccess();
}
