/*
 * Gson model of the room's documents. doc_list holds the documents, and doc_id, page, page_id and
 * step give the current position. page and page_id are separate integers, both 0 when absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDocumentModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * All documents of the room and the page shown (doc_all_res).
 */
public class LPResRoomDocAllModel extends LPResRoomModel {
    @SerializedName("doc_list")
    public List<LPDocumentModel> docList;
    @SerializedName("doc_id")
    public String docId;
    public int page;
    @SerializedName("page_id")
    public int pageId;
    public int step;
    @SerializedName("original_class_id")
    public String originalClassId;
}
