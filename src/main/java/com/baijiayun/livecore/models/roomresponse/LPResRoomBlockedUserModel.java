/*
 * Gson model adding one field, a user, to the common room fields.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;

/**
 * A user kicked out and kept out of the room.
 */
public class LPResRoomBlockedUserModel extends LPResRoomModel {
    public LPUserModel user;
}
