/*
 * Names the revoked message by id and its sender by from_uid.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * A chat message taken back by its sender.
 */
public class LPMessageRevoke extends LPDataModel {
    @SerializedName("id")
    public String messageId;
    @SerializedName("from_uid")
    public String fromUid;
}
