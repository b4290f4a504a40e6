/*
 * Gson model of user counts: the current and accumulative totals, and group_count read into a map
 * with integer keys. Gson converts the JSON object's string keys to Integer when it parses the
 * map.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The number of users (user_count_change), also per group.
 */
public class LPResRoomUserCountModel extends LPResRoomModel {
    @SerializedName("user_count")
    public int userCount;
    @SerializedName("accumulative_user_count")
    public int accumulativeUserCount;
    @SerializedName("group_count")
    public Map<Integer, Integer> groupCnt;
}
