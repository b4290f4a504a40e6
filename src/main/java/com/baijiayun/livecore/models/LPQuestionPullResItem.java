/*
 * One entry of a pull answer's list: the question id, its status and its ordered thread items.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A question with its thread.
 */
public class LPQuestionPullResItem {
    public String id;
    public int status;
    @SerializedName("item_list")
    public List<LPQuestionPullListItem> itemList;
}
