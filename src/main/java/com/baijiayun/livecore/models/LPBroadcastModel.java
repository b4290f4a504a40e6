/*
 * Gson model of the relay state: status is a boolean flag and relation_class a string naming the
 * related class.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/**
 * The relay of this class to other rooms (transfer_class_*).
 */
public class LPBroadcastModel extends LPResRoomModel {
    public boolean status;
    @SerializedName("relation_class")
    public String relationClass;
}
