/*
 * Per-stream playback callbacks; `onStreamConnectionChange` carries both directions, true on
 * connect and false on loss.
 */
package com.baijiayun.livecore.wrapper.listener;

/**
 * Playback events of remote streams; the id is a user id or a media id, as the player uses.
 */
public interface LPPlayerListener {

    void onPlayVideoSuccess(String id);

    void onPlayAudioSuccess(String id);

    void onPlayClose(String id);

    void onReadyToPlay(String id);

    void onStreamConnectionChange(String id, boolean isConnected);
}
