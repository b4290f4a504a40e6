/*
 * Gson model; status is the raw integer sent, and from is the user the question came from.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

/**
 * A question of the Q&A that the teacher published (answered or not).
 */
public class LPQuestionPubModel extends LPDataModel {
    @SerializedName("id")
    public String id;
    @SerializedName("status")
    public int status;
    @SerializedName("content")
    public String content;
    @SerializedName("from")
    public LPUserModel from;
}
