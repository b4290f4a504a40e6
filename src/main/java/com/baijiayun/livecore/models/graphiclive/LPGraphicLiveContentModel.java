package com.baijiayun.livecore.models.graphiclive;

public class LPGraphicLiveContentModel {
    public String id;
    public String content;
    public long time;
}
