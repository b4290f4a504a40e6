/*
 * Gson model of a page's shapes. doc_id, page and layer locate them, and shape_list and
 * shape_append_list are two lists of LPShapeModel. Either list is null when its key is absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPShapeModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Several shapes of one page (shape_all_res, shape_update).
 */
public class LPResRoomShapeMultipleModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    public int page;
    public String layer;
    @SerializedName("shape_list")
    public List<LPShapeModel> shapeList;
    @SerializedName("shape_append_list")
    public List<LPShapeModel> shapeAppendList;
}
