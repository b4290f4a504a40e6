/*
 * Gson model carrying only the attention check's duration.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

/**
 * The end of an attention check.
 */
public class LPAttentionEndModel extends LPResRoomModel {
    public long duration;
}
