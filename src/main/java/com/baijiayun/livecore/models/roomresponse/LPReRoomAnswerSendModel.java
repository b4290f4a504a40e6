/*
 * Gson model of an answer-sheet reply: the command type, the receiving user id, the chosen options
 * and the time used. Only command_type is mapped to another key; the rest use their field names as
 * keys.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A student's answers to an answer sheet, sent to the teacher; keys in the camel case of the
 * answerer protocol.
 */
public class LPReRoomAnswerSendModel {
    @SerializedName("command_type")
    public String commandType;
    public String toUserId;
    public List<LPAnswerSheetOptionModel> answers;
    public long timeUsed;
}
