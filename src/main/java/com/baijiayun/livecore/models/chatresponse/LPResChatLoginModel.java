/*
 * Extends LPDataModel with a single list that Gson fills from message_list; the list stays null
 * when the key is absent.
 */
package com.baijiayun.livecore.models.chatresponse;

import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the chat server to login_req: the recent messages of the room.
 */
public class LPResChatLoginModel extends LPDataModel {
    @SerializedName("message_list")
    public List<LPMessageModel> messageList;
}
