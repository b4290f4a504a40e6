/*
 * Gson model of a shape deletion on a page and layer. Gson uses the blank constructor, and the
 * other two build deletions in code.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * Shapes deleted from a page: one shape by id, or all when no id is given.
 */
public class LPResRoomShapeDelModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    public int page;
    public String layer;
    @SerializedName("shape_id")
    public String shapeId;

    public LPResRoomShapeDelModel() {
    }

    /**
     * All shapes of the page.
     */
    public LPResRoomShapeDelModel(String docId, int page) {
        // layer and shapeId stay null here.
        this.docId = docId;
        this.page = page;
    }

    public LPResRoomShapeDelModel(String docId, int page, String shapeId) {
        // Reuses the two-argument constructor and then adds the id. layer still stays null.
        this(docId, page);
        this.shapeId = shapeId;
    }
}
