/*
 * Adds two RTMP-only callbacks, so one listener can serve both kinds of player.
 */
package com.baijiayun.livecore.wrapper.listener;

/**
 * A player listener that also hears the buffering and the end of RTMP (CDN, cloud video) playback.
 */
public interface LPRTMPPlayerListener extends LPPlayerListener {

    void onBufferingUpdate(String mediaId, int percent);

    void onPlayComplete(String mediaId);
}
