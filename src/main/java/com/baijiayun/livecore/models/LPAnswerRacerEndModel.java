/*
 * Gson model of a finished answer race: its id, the winning user if any, and whether it was
 * revoked.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/**
 * The race to answer ended; the winner, if any.
 */
public class LPAnswerRacerEndModel extends LPResRoomModel {
    public String id;
    public LPUserModel user;
    @SerializedName("is_revoke")
    public boolean isRevoke;
}
