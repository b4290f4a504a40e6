/*
 * Gson model of the switch target. class_type, target_class_id and group_id map to fields, and an
 * absent group_id reads as 0, the same as a sent 0.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * The class moved between the large class and the groups; class_type -1 means no change, 0 all in
 * the large class.
 */
public class LPResRoomClassSwitchModel extends LPResRoomModel {
    @SerializedName("class_type")
    public int classType;
    @SerializedName("target_class_id")
    public String targetClassId;
    @SerializedName("group_id")
    public int groupId;
}
