/*
 * Gson model naming a document by doc_id and a page by the integer page_id.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * A whiteboard page added or deleted (page_add, page_del).
 */
public class LPRoomDocPageModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    @SerializedName("page_id")
    public int pageId;
}
