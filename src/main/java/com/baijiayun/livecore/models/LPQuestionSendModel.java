/*
 * Echoes a sent question with its id, text, sender, status and time, plus the category object
 * holding the question total.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/**
 * A question a student sent (question_send_res).
 */
public class LPQuestionSendModel extends LPResRoomModel {
    public String id;
    public String content;
    public LPUserModel from;
    public int status;
    public long time;
    @SerializedName("category")
    public LPQuestionCategoryModel lpQuestionCategoryModel;
}
