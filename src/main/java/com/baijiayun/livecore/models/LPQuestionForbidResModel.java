package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

public class LPQuestionForbidResModel extends LPResRoomModel {
    public boolean forbid;
}
