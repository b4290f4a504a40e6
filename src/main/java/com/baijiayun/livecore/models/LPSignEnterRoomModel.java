/*
 * Gson writes these fields under snake_case keys for entering a room by sign.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

/**
 * What entering a room with a sign needs: the room, the user and the sign that the partner's
 * server computed.
 */
public class LPSignEnterRoomModel {
    @SerializedName("room_id")
    public long roomId;
    public String sign;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("user_avatar")
    public String userAvatar;
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("user_type")
    public LPConstants.LPUserType userType;
    @SerializedName("group_id")
    public int groupId;
    /**
     * The replace fields name, by number and role, another user this one stands in for;
     * LPUserModel.canReplaceOtherUser compares such a number with another user's number.
     */
    @SerializedName("replace_user_number")
    public String replaceUserNumber;
    @SerializedName("replace_user_role")
    public String replaceUserRole;
    /**
     * customStr passes through as an opaque string.
     */
    @SerializedName("custom_str")
    public String customStr;
}
