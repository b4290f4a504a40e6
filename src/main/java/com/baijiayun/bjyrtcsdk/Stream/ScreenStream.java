/*
 * Only binds a screen stream to its LivePlayer, which getLivePlayer returns unchanged.
 */
package com.baijiayun.bjyrtcsdk.Stream;

import com.baijiayun.bjyrtcsdk.LivePlayer;

/**
 * The screen share stream of a LivePlayer.
 */
public class ScreenStream {
    private final LivePlayer livePlayer;

    public ScreenStream(LivePlayer livePlayer) {
        this.livePlayer = livePlayer;
    }

    public LivePlayer getLivePlayer() {
        return livePlayer;
    }
}
