/*
 * Gson model that reads user_list as an array of users into blockedUserList, beside the common
 * room fields.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;
import com.google.gson.annotations.SerializedName;

public class LPResRoomBlockedUserListMOdel extends LPResRoomModel {
    @SerializedName("user_list")
    public LPUserModel[] blockedUserList;
}
