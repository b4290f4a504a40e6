/*
 * Gson model naming a document by doc_id. The object under extra is parsed into an
 * LPDocUpdateExtraModel and kept as docUpdateExtraModel.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDocUpdateExtraModel;
import com.google.gson.annotations.SerializedName;

/**
 * A document moved to another page or scroll position (doc_update).
 */
public class LPResRoomDocUpdateModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    @SerializedName("extra")
    public LPDocUpdateExtraModel docUpdateExtraModel;
}
