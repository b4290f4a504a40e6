package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * A request to repaint a handwriting board page.
 */
public class LPReqBdsRepaintModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    public int page;
    public float ratio;
}
