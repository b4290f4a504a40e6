/*
 * Gson model whose only field is the message type string; it carries no state of its own.
 */
package com.baijiayun.playback.bean.models.roomresponse;

import com.baijiayun.playback.bean.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

/**
 * Sent by the replay before it sends the room's state again (after a seek): what is shown must
 * be dropped.
 */
public class LPMockClearCacheModel extends LPDataModel {
    @SerializedName("message_type")
    public String messageType;
}
