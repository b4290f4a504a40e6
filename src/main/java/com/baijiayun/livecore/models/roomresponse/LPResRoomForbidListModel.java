/*
 * Gson model mapping user_list to a list of LPForbidUserModel entries, on top of the common room
 * fields.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPForbidUserModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPResRoomForbidListModel extends LPResRoomModel {
    @SerializedName("user_list")
    public List<LPForbidUserModel> userList;
}
