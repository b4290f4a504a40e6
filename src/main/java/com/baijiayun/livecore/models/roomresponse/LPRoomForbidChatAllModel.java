/*
 * Gson model of two long durations, duration and super_duration, both 0 when absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * The state of forbid-all (message_send_forbid_all_res): for the room and for the user's group.
 */
public class LPRoomForbidChatAllModel extends LPResRoomModel {
    public long duration;
    @SerializedName("super_duration")
    public long superDuration;
}
