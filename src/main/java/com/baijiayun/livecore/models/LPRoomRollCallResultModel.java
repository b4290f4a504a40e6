/*
 * Carries a has_history flag and two user lists, ack_list and nack_list, each parsed as full
 * LPUserModel entries.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPRoomRollCallResultModel extends LPResRoomModel {
    @SerializedName("has_history")
    public boolean hasHistory;
    @SerializedName("ack_list")
    public List<LPUserModel> ackList;
    @SerializedName("nack_list")
    public List<LPUserModel> nackList;
}
