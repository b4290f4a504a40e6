/*
 * Adds class_id and user_id to LPDataModel and exposes the inherited messageType. Most models in
 * this package extend it to share these fields.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

/**
 * Base of the room socket's messages: the common fields that every room message carries.
 */
public class LPResRoomModel extends LPDataModel {
    @SerializedName("class_id")
    public String classId;
    @SerializedName("user_id")
    public String userId;

    public String getMessageType() {
        return messageType;
    }

    /**
     * The id of the user whose action caused this message.
     */
    public String getSenderUserId() {
        // Returns the same value as the public userId field, read from user_id. No separate sender
        // key is read.
        return userId;
    }
}
