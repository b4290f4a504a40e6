/*
 * Callbacks for entering a room: step counts toward totalStep, and the launch ends with
 * onLaunchSuccess, carrying the room, or with onLaunchError.
 */
package com.baijiayun.livecore.listener;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;

/**
 * Progress of entering a room: one call per finished launch step, then success or an error.
 */
public interface LPLaunchListener {
    void onLaunchSteps(int step, int totalStep);

    void onLaunchError(LPError error);

    void onLaunchSuccess(LiveRoom liveRoom);
}
