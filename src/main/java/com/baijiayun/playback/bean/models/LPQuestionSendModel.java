/*
 * Gson model; also the element type of the item list of a listed question.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

/**
 * A question a student asked in the Q&A.
 */
public class LPQuestionSendModel extends LPDataModel {
    @SerializedName("id")
    public String id;
    @SerializedName("content")
    public String content;
    @SerializedName("from")
    public LPUserModel from;
}
