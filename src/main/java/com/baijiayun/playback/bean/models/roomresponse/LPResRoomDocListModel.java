/*
 * One Gson model for all four message kinds. Which fields are filled depends on messageType, and
 * the others keep their defaults.
 */
package com.baijiayun.playback.bean.models.roomresponse;

import com.baijiayun.playback.bean.models.LPDataModel;
import com.baijiayun.playback.bean.models.LPDocumentModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A document message of the replayed room: doc_all_res (the whole list and the page shown),
 * doc_add, page_add or page_change.
 */
public class LPResRoomDocListModel extends LPDataModel {
    @SerializedName("message_type")
    public String messageType;
    @SerializedName("doc")
    public LPDocumentModel doc;
    @SerializedName("doc_list")
    public List<LPDocumentModel> docList;
    @SerializedName("doc_id")
    public String docId;
    /**
     * Page index in the document, read separately from the page id below.
     */
    @SerializedName("page")
    public int page;
    /**
     * -1 when the message carries no page id.
     */
    @SerializedName("page_id")
    public int pageId = -1;
    @SerializedName("step")
    public int step;
    @SerializedName("offset_timestamp")
    public int offsetTimestamp;
    /**
     * Read separately from offset_timestamp; nothing here converts between the two.
     */
    @SerializedName("offset_timestamp_ms")
    public int offsetTimeStampMs;
}
