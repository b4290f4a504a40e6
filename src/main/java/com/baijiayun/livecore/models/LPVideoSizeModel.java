/*
 * Carries one user's video width and height for a session type; the constructor sets all four
 * fields at once, and Gson writes userId and sessionType under snake-case keys.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPVideoSizeModel {
    @SerializedName("user_id")
    public String userId;
    @SerializedName("session_type")
    public int sessionType;
    public int width;
    public int height;

    public LPVideoSizeModel(String userId, int sessionType, int width, int height) {
        this.userId = userId;
        this.sessionType = sessionType;
        this.width = width;
        this.height = height;
    }
}
