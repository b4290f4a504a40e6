/*
 * Callback pair that marks when playback stalls to buffer and when it goes on.
 */
package com.baijiayun.videoplayer.listeners;

public interface OnBufferingListener {
    void onBufferingStart();

    void onBufferingEnd();
}
