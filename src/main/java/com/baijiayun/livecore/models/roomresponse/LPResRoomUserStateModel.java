/*
 * Gson model nesting the user's state. user_state holds a detail object whose forbid_send_message
 * entry is parsed as a full LPRoomForbidChatModel.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPResRoomUserStateModel extends LPResRoomModel {
    @SerializedName("user_state")
    public LPResUserStateDetailModel userState;

    public static class LPResUserStateDetailModel {
        @SerializedName("forbid_send_message")
        public LPRoomForbidChatModel forbidSendMessage;
    }
}
