/*
 * Gson model of a page position: doc_id, the page index, page_id and step, with each integer 0
 * when absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * The page that the room shows (page_change).
 */
public class LPResRoomPageChangeModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    public int page;
    @SerializedName("page_id")
    public int pageId;
    public int step;
}
