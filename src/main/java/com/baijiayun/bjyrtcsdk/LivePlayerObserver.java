/*
 * Each method is one event from the player to its adapter, and none returns anything to the
 * player.
 */
package com.baijiayun.bjyrtcsdk;

import com.baijiayun.utils.Errors;

/**
 * What a LivePlayer reports to the engine adapter that drives it.
 */
public interface LivePlayerObserver {
    /** The player is closing; sessions built on it must be released. */
    void dispose();

    /**
     * isFront is true when the camera now in use faces the front.
     */
    void cameraSwitchDone(boolean isFront);

    void error(Errors error);

    /** The local stream rendered its first frame. */
    void played();

    /** The peer connection factory exists; previews and publishing can run. */
    void ready();

    /** The stream should be published again with these tracks. */
    void republish(boolean audio, boolean video, String reason);
}
