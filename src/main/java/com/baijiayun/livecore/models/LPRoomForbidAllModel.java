/*
 * Names the user who issued the forbid in from; group and duration arrive as plain numbers.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

/**
 * Chat forbidden for everyone (group 0) or a group, for a duration in seconds
 * (message_send_forbid_all).
 */
public class LPRoomForbidAllModel extends LPResRoomModel {
    public LPUserModel from;
    public int group;
    public long duration;
}
