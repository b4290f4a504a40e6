/*
 * Gson model carrying one LPShapeModel with the document id, page and layer it belongs to. layer
 * is null when the message carries none.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPShapeModel;
import com.google.gson.annotations.SerializedName;

/**
 * One shape added, appended, moved or pointed at (shape_add, shape_append, shape_laser), on a page
 * of a document and, on a small blackboard, a layer.
 */
public class LPResRoomShapeSingleModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    public int page;
    public String layer;
    public LPShapeModel shape;
}
