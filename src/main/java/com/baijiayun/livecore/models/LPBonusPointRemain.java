/*
 * Gson model carrying a user's remaining bonus points in remain.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

/**
 * The bonus points a user still has.
 */
public class LPBonusPointRemain extends LPResRoomModel {
    public int remain;
}
