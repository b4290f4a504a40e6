/*
 * Gson model of a survey: its id, its title, and data kept as an unparsed JsonObject.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class LPResRoomSurveyReceiveModel extends LPResRoomModel {
    @SerializedName("survey_id")
    public String surveyId;
    public String title;
    public JsonObject data;
}
