/*
 * Gson model shared by three kinds. user, userId and userCount are filled according to
 * messageType, and userCount stays 0 when absent.
 */
package com.baijiayun.playback.bean.models.roomresponse;

import com.baijiayun.playback.bean.models.LPDataModel;
import com.baijiayun.playback.bean.models.LPUserModel;
import com.google.gson.annotations.SerializedName;

/**
 * A user message of the replayed room: user_in, user_out or user_count_change.
 */
public class LPResRoomUserListModel extends LPDataModel {
    @SerializedName("message_type")
    public String messageType;
    @SerializedName("user")
    public LPUserModel user;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("user_count")
    public int userCount;
}
