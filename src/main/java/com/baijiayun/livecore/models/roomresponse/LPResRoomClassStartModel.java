/*
 * Gson model carrying start_time as a long, 0 when absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPResRoomClassStartModel extends LPResRoomModel {
    @SerializedName("start_time")
    public long startTime;
}
