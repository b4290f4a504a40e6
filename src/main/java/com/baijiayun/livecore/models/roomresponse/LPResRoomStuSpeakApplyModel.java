/*
 * Gson model that reads the applying user under from as a full active-user model.
 */
package com.baijiayun.livecore.models.roomresponse;

public class LPResRoomStuSpeakApplyModel extends LPResRoomModel {
    public LPResRoomActiveUserModel from;
}
