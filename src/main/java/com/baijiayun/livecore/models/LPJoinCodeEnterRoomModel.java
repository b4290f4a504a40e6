/*
 * Collects the join code, display name, avatar, user type and custom string sent when entering by
 * code, under snake_case keys.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

/**
 * What entering a room with a join code needs.
 */
public class LPJoinCodeEnterRoomModel {
    @SerializedName("join_code")
    public String joinCode;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("user_avatar")
    public String userAvatar;
    @SerializedName("user_type")
    public LPConstants.LPUserType userType;
    @SerializedName("custom_str")
    public String customStr;
}
