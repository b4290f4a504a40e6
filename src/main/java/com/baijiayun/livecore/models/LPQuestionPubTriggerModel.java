/*
 * Holds a question id, its text and a new status; unlike the pub message, content here is a single
 * string.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

/**
 * The teacher publishes or answers a question.
 */
public class LPQuestionPubTriggerModel extends LPResRoomModel {
    public String id;
    public String content;
    public int status;
}
