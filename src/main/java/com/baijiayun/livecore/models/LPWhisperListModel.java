/*
 * Extends LPDataModel and maps snake-case keys onto the fields; userNumber and talkerNumber name
 * the two sides, and hasMore tells whether further messages lie beyond this page.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the private chat between two users (message_whisper_list_res).
 */
public class LPWhisperListModel extends LPDataModel {
    @SerializedName("user_num")
    public String userNumber;
    @SerializedName("talker_num")
    public String talkerNumber;
    @SerializedName("message_list")
    public List<LPMessageModel> messageList;
    @SerializedName("has_more")
    public boolean hasMore;
}
