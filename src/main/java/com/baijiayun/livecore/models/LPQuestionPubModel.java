/*
 * The thread arrives as a list of entries, each with its text, sender and time; category carries
 * the question total.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A question published or answered by the teacher (question_pub): its thread.
 */
public class LPQuestionPubModel extends LPResRoomModel {
    public String id;
    public int status;
    public List<LPQuestionPullListItem> content;
    @SerializedName("category")
    public LPQuestionCategoryModel categoryModel;
}
