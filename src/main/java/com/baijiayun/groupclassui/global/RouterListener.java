/*
 * Extends the liveuibase contract with the group-class router and the registration of
 * IRoomStatusListener objects; BaseLayer calls all three on its Context.
 */
package com.baijiayun.groupclassui.global;

import com.baijiayun.groupclassui.window.IRoomStatusListener;

/**
 * What the group-class screen offers its windows besides the live room: the router, and the list of
 * windows told when the room becomes active or inactive.
 */
public interface RouterListener extends com.baijiayun.liveuibase.base.RouterListener {

    IRouter getRouter();

    void addRoomStatusListener(IRoomStatusListener listener);

    void removeRoomStatusListener(IRoomStatusListener listener);
}
