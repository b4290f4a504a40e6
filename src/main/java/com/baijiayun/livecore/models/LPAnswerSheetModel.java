package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer sheet as a student's window keeps it.
 */
public class LPAnswerSheetModel {
    @SerializedName("is_judgement")
    public boolean isJudgement;
    @SerializedName("start_count_down_time")
    public long startCountDownTime;
    @SerializedName("count_down_time")
    public long countDownTime;
    public String desc;
    public List<LPAnswerSheetOptionModel> options;
}
