/*
 * Gson model of an alert: its content and the list of recipients in to.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import java.util.List;

/**
 * An alert sent to the users who lost attention.
 */
public class LPAttentionAlertModel extends LPResRoomModel {
    public List<String> to;
    public String content;
}
