/*
 * Callback the room calls with its errors after entry.
 */
package com.baijiayun.livecore.context;

/**
 * Errors of a room that is already entered.
 */
public interface OnLiveRoomListener {
    void onError(LPError error);
}
