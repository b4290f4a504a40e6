/*
 * Answers an invite; from is a plain string and confirm an int.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

public class LPSpeakInviteConfirmModel extends LPResRoomModel {
    public String from;
    public int confirm;
}
