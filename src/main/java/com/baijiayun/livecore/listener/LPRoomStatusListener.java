/*
 * Adds a quit callback to the launch callbacks it inherits.
 */
package com.baijiayun.livecore.listener;

/**
 * Launch progress of every (re)entry of the room, and the room being quit.
 */
public interface LPRoomStatusListener extends LPLaunchListener {
    void onQuitRoom();
}
