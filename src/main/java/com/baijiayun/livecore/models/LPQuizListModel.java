/*
 * Reads the list key into full quiz models.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPQuizListModel {
    @SerializedName("list")
    public List<LPQuizModel> quizModelList;
}
