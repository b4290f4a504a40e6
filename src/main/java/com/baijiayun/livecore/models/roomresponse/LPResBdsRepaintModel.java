/*
 * Gson model of a repaint answer: the document under doc_id, the page, the ratio, and whether it
 * worked, under is_success.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPResBdsRepaintModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    public int page;
    public float ratio;
    @SerializedName("is_success")
    public boolean isSuccess;
}
