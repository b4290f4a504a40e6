/*
 * Gson model that maps each user key to that user's answer details for the sheet named by id.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The answers of the users to one answer sheet (answer_pull_res), by user.
 */
public class LPAnswerRecordModel {
    public String id;
    @SerializedName("user_details")
    public Map<Object, LPUserAnswerDetail> userDetails;
}
