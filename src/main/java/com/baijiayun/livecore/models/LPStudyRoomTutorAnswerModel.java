/*
 * An answer type number and the student's code, read from snake_case keys.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPStudyRoomTutorAnswerModel {
    @SerializedName("answer_type")
    public int answerType;
    @SerializedName("student_code")
    public String studentCode;
}
