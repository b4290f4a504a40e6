/*
 * Callback that receives a player failure as a code and message pair.
 */
package com.baijiayun.videoplayer.listeners;

import com.baijiayun.videoplayer.player.error.PlayerError;

public interface OnPlayerErrorListener {
    void onError(PlayerError error);
}
