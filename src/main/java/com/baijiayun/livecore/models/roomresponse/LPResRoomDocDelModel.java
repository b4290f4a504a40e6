/*
 * Gson model carrying one document id under doc_id, over the room fields.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPResRoomDocDelModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
}
