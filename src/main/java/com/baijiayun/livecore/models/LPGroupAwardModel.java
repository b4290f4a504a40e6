/*
 * Reports one group's award as its number, name and count, on top of the room response fields.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/**
 * An award given to a group (award_group_res).
 */
public class LPGroupAwardModel extends LPResRoomModel {
    public int group;
    @SerializedName("group_name")
    public String groupName;
    public int count;
}
