/*
 * Gson model carrying end_time as a long, 0 when absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPResRoomClassEndModel extends LPResRoomModel {
    @SerializedName("end_time")
    public long endTime;
}
