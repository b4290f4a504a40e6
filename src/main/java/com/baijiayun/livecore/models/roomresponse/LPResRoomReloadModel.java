/*
 * Gson model adding webrtc_type, read as an integer into webRTCType, to the room fields.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * The room asks its users to enter again (room_reload, webrtc_type_change).
 */
public class LPResRoomReloadModel extends LPResRoomModel {
    @SerializedName("webrtc_type")
    public int webRTCType;
}
