/*
 * The list key holds the quizzes' ids as strings.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The quizzes the room keeps for late comers.
 */
public class LPQuizCacheModel {
    @SerializedName("list")
    public List<String> quizIdList;
}
