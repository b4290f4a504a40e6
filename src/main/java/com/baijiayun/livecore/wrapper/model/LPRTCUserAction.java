/*
 * Queued in `LPRTCStreamModel.actionQueue`; a close can wait there like a play.
 */
package com.baijiayun.livecore.wrapper.model;

/**
 * A play request that waits until the remote stream can take it.
 */
public enum LPRTCUserAction {
    PLAY_AUDIO,
    PLAY_VIDEO,
    PLAY_CLOSE
}
