/*
 * Carries only the picked user's number and name, read from the snake_case keys of a room message.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/**
 * A user picked at random by the teacher.
 */
public class LPRandomSelectValueModel extends LPResRoomModel {
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("user_name")
    public String userName;
}
