/*
 * Gson wrapper whose list is null when the answer has no list key.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The Q&A list of the room.
 */
public class LPQuestionPullResModel extends LPDataModel {
    @SerializedName("list")
    public List<LPQuestionPullResItem> list;
}
