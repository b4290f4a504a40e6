/*
 * Callback invoked with no arguments on each tick of the player's timer.
 */
package com.baijiayun.videoplayer.event;

/**
 * One tick of the player timer.
 */
public interface OnCounterListener {
    void onCount();
}
