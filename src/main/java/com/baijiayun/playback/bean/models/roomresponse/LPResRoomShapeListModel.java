/*
 * Gson model shared by all five kinds. messageType says which fields matter, and docId with page
 * names the page the change applies to.
 */
package com.baijiayun.playback.bean.models.roomresponse;

import com.baijiayun.playback.bean.models.LPDataModel;
import com.baijiayun.playback.bean.models.LPShapeModel;
import com.google.gson.annotations.SerializedName;

/**
 * A whiteboard message of the replayed room: shape_add, shape_update, shape_append (a chunk of a
 * stroke being drawn), shape_del or shape_clear, on one page of one document.
 */
public class LPResRoomShapeListModel extends LPDataModel {
    @SerializedName("message_type")
    public String messageType;
    @SerializedName("doc_id")
    public String docId;
    @SerializedName("page")
    public int page;
    /**
     * shape and shapeId are separate keys; either may be null depending on the message.
     */
    @SerializedName("shape")
    public LPShapeModel shape;
    @SerializedName("shape_id")
    public String shapeId;
    @SerializedName("offset_timestamp")
    public int offsetTimestamp;
}
