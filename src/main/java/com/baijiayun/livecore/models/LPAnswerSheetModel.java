/*
 * Gson model of a sheet as a window shows it. Every key is read under the field's name except
 * desc, which reads "description".
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer sheet as a student's window keeps it; the keys keep the camel case of the answerer
 * protocol, which LPGlobalViewModel reads from answer_start.
 */
public class LPAnswerSheetModel {
    public boolean isJudgement;
    public long startCountDownTime;
    public long countDownTime;
    @SerializedName("description")
    public String desc;
    /**
     * Uses the same option type as LPAnswerModel.
     */
    public List<LPAnswerSheetOptionModel> options;
}
