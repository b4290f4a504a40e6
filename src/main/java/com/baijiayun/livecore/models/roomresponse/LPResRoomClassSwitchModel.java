package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPResRoomClassSwitchModel extends LPResRoomModel {
    @SerializedName("target_class_id")
    public String targetClassId;
    @SerializedName("group_id")
    public int groupId;
}
