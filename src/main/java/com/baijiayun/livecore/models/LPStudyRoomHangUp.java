/*
 * Says whether the user with this number is hung up.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPStudyRoomHangUp {
    @SerializedName("is_hang_up")
    public boolean isHangUp;
    @SerializedName("user_number")
    public String userNumber;
}
