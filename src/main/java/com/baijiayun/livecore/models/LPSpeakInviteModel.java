/*
 * The invited user is named by the plain string in to.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

/**
 * The teacher invites a user on stage (speak_invite_req): invite 1 invites, 0 withdraws.
 */
public class LPSpeakInviteModel extends LPResRoomModel {
    public String to;
    public int invite;
}
