/*
 * Gson model of a started answer sheet: its options, plus running counts of participation,
 * submissions and correct answers.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import java.util.List;

/**
 * An answer sheet that the teacher started (answer_start); the keys keep the camel case of the
 * answerer protocol. Times are in milliseconds, the duration in seconds.
 */
public class LPAnswerModel extends LPResRoomModel {
    public String id;
    public List<LPAnswerSheetOptionModel> options;
    public boolean isJudgement;
    public String description;
    /**
     * The duration is in seconds, while timeStart is in milliseconds. A sheet with timeStart 10000
     * and duration 30 ends at 10000 + 30 * 1000 = 40000.
     */
    public long duration;
    public long timeStart;
    public boolean isShowAnswer;
    public int userParticipateCount;
    public int userSubmitCount;
    public int userCorrectCount;

    public boolean isJudgement() {
        return isJudgement;
    }

    /**
     * Despite its name, this only sets isJudgement.
     */
    public void setType(boolean isJudgement) {
        this.isJudgement = isJudgement;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
