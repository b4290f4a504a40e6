/*
 * Builds the repaint request for one page. The constructor fills the document id, page, ratio and
 * user. It doesn't set the inherited room fields, so class_id and user_id keep whatever
 * LPDataModel and LPResRoomModel give them.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;
import com.google.gson.annotations.SerializedName;

/**
 * A request to repaint a handwriting board page.
 */
public class LPReqBdsRepaintModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    public int page;
    public float ratio;
    public LPUserModel user;

    public LPReqBdsRepaintModel(String docId, int page, float ratio, LPUserModel user) {
        this.docId = docId;
        this.page = page;
        this.ratio = ratio;
        this.user = user;
    }
}
