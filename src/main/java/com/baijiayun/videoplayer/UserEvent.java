/*
 * Carries the user id of a user_in or user_out signal. This constructor does not read the id, so
 * userId stays 0 until setUserId is called.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

/**
 * A user joining (user_in) or leaving (user_out) the recorded class.
 */
public class UserEvent extends BaseSignal {
    public long userId;

    public UserEvent(JsonObject json, int offsetTimestamp, String messageType) {
        super(json, offsetTimestamp, messageType);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
