/*
 * Holds who answered, their answer strings and the time used.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One user's answer to an answer sheet.
 */
public class LPUserAnswerDetail {
    public LPUserModel user;
    public List<String> answers;
    @SerializedName("time_used")
    public long timeUsed;

    /**
     * Shallow copy: user and answers are shared with other, not duplicated, and a null other
     * throws a NullPointerException.
     */
    public void copy(LPUserAnswerDetail other) {
        user = other.user;
        answers = other.answers;
        timeUsed = other.timeUsed;
    }
}
