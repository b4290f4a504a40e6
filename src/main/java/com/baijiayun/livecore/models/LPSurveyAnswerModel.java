/*
 * Sends a survey id with the chosen answers as strings.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPSurveyAnswerModel {
    @SerializedName("survey_id")
    public String surveyId;
    public List<String> answers;
}
