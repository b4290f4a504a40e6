/*
 * Callback contracts only; an implementation receives a context and an LPRoomExitCallback through
 * which it answers.
 */
package com.baijiayun.liveuibase.listeners;

import android.content.Context;

import com.baijiayun.livecore.context.LPConstants;

/**
 * Hooks a live-room screen gives its host app: asked before the screen closes, and when the same
 * user entered the room elsewhere.
 */
public interface LPRoomListener {

    /**
     * Asked before the room screen finishes; the screen closes only when the callback's exit is
     * called.
     */
    interface LPRoomExitListener {
        void onRoomExit(Context context, LPRoomExitCallback callback);
    }

    /**
     * Told that this user was logged in elsewhere (endType says from which end); either answer
     * closes the screen.
     */
    interface RoomEnterConflictListener {
        void onConflict(Context context, LPConstants.LPEndType endType, LPRoomExitCallback callback);
    }

    /**
     * The host's answer to either listener above, given by calling one of its methods.
     */
    interface LPRoomExitCallback {
        void exit();

        void cancel();
    }
}
