/*
 * Carries a message id with its translated content and the from and to values as sent.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * The translation of a chat message (message_translate_receive).
 */
public class LPMessageTranslateModel extends LPDataModel {
    @SerializedName("id")
    public String messageId;
    public String content;
    public String from;
    public String to;
}
