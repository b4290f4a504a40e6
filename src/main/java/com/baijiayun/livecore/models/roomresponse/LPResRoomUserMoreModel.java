/*
 * Gson model of a page of users. The user_list entries parse as the nested subclass of
 * LPUserModel, which adds no fields, and has_more is a flag that reads false when absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPResRoomUserMoreModel extends LPResRoomModel {
    @SerializedName("user_list")
    public List<LPResRoomUserMoreDetailModel> userList;
    @SerializedName("has_more")
    public boolean hasMore;

    public static class LPResRoomUserMoreDetailModel extends LPUserModel {
    }
}
