/*
 * Gson model of a branch hall, with room_id, name and user_count read into fields.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * A branch hall of a dual-teacher class.
 */
public class LPBranchHallInfo {
    @SerializedName("room_id")
    public String roomId;
    public String name;
    @SerializedName("user_count")
    public int userCount;
}
