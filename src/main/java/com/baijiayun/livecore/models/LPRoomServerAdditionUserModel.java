/*
 * Keeps only id, group, number and type, so the room server gets a compact sender instead of a
 * full LPUserModel.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

/**
 * The sender description ("signal_send_by") added to every message sent to the room server.
 */
public class LPRoomServerAdditionUserModel {
    @SerializedName("id")
    public String userId;
    @SerializedName("group")
    public int groupId;
    public String number;
    public LPConstants.LPUserType type;
}
