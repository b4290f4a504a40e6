package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPQuestionPullResModel extends LPResRoomModel {
    public int page;
    @SerializedName("has_more")
    public boolean hasMore;
    public List<LPQuestionPullResItem> list;
}
