/*
 * Gson model of one listed question; item_list holds its messages as send models, and status is
 * the raw integer sent.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One question of the Q&A list, with its replies.
 */
public class LPQuestionPullResItem extends LPDataModel {
    @SerializedName("id")
    public String id;
    @SerializedName("status")
    public int status;
    @SerializedName("item_list")
    public List<LPQuestionSendModel> itemList;
}
