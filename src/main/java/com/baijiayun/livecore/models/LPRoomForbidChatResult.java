/*
 * Holds whether chat is forbidden and the LPForbidChatType the flag applies to.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

public class LPRoomForbidChatResult {
    @SerializedName("is_forbid")
    public boolean isForbid;
    public LPConstants.LPForbidChatType type;
}
