package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

public class LPQuestionPubModel extends LPResRoomModel {
    public String id;
    public String content;
    public int status;
    public LPUserModel from;
    public long time;
}
