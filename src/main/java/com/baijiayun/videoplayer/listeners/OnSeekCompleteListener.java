/*
 * Callback fired once a seek finishes, with both ends of the jump.
 */
package com.baijiayun.videoplayer.listeners;

/**
 * Told where a finished seek started and where it landed, in seconds.
 */
public interface OnSeekCompleteListener {
    void onSeekComplete(int fromPosition, int toPosition);
}
