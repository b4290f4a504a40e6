package com.baijiayun.groupclassui.window;

/**
 * Told when the room becomes active (entered) or inactive (left or disconnected).
 */
public interface IRoomStatusListener {
    /**
     * Returns whether the change was handled now.
     */
    boolean onRoomStatusChange(boolean isActive);
}
