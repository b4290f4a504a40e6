/*
 * Answers a question pull with the page number, the forbid_status flag, the page's questions and
 * the category object with the total.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPQuestionPullResModel extends LPResRoomModel {
    public int page;
    @SerializedName("forbid_status")
    public boolean forbidStatus;
    public List<LPQuestionPullResItem> list;
    @SerializedName("category")
    public LPQuestionCategoryModel lpQuestionCategoryModel;
}
