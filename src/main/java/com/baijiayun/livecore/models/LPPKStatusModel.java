/*
 * Holds a pk vote's status, the users taking part as LPVoteUserModel entries, and its duration.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A vote between users (pk).
 */
public class LPPKStatusModel extends LPResRoomModel {
    public LPConstants.LPPKStatus status;
    @SerializedName("user_list")
    public List<LPVoteUserModel> userList;
    public long duration;
}
