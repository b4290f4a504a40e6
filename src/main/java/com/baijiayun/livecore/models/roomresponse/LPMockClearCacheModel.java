/*
 * Gson model naming a document and a page under doc_id and page, on top of the inherited room
 * fields.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * The room tells that its cached shapes were cleared (mock_clear_cache).
 */
public class LPMockClearCacheModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    public int page;
}
