/*
 * Gson model of a user update: the user as an active-user model, and the update_keys strings.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPResRoomUserUpdateModel extends LPResRoomModel {
    public LPResRoomActiveUserModel user;
    @SerializedName("update_keys")
    public List<String> updateKeys;
}
