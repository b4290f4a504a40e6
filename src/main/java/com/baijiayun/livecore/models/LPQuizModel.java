/*
 * Parsed quiz message with its id, title, force_join int and end flag; solution is left as a
 * generic map, so it holds whatever the JSON holds.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * A quiz and, once answered, its solution.
 */
public class LPQuizModel extends LPResRoomModel {
    @SerializedName("quiz_id")
    public long quizId;
    public String title;
    @SerializedName("force_join")
    public int forceJoin;
    public Map<String, Object> solution;
    @SerializedName("is_end")
    public boolean isEnd;
}
